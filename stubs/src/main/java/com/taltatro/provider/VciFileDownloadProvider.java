package com.taltatro.provider;

import com.taltatro.starter.web.pagemodel.BaseResult;

/** Stand-in for the file service's client interface of this name (not available); written from its callers here. */
public interface VciFileDownloadProvider {

    /** One section of the file's content, starting at the given offset. */
    BaseResult<byte[]> sectionDownloadByFileOid(String fileOid, long offset);

    BaseResult deleteFile(String fileOids);
}
