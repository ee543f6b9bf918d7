package com.taltatro.provider;

import com.taltatro.file.pagemodel.VciFileObjectVO;
import com.taltatro.starter.web.pagemodel.BaseResult;

/** Stand-in for the file service's client interface of this name (not available); written from its callers here. */
public interface VciFileQueryProvider {

    BaseResult<VciFileObjectVO> getFileObjectByOid(String fileOid);

    BaseResult<VciFileObjectVO> listFilesByOwnbiz(String ownbizOid, String ownBtmname);

    BaseResult<VciFileObjectVO> listFilesByOwnbizAndClassify(String ownbizOid, String ownBtmname, String docClassifyId);

    BaseResult releasedFile(String fileOids);
}
