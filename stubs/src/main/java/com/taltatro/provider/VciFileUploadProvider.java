package com.taltatro.provider;

import com.taltatro.dto.VciFileShareHasClassifyDTO;
import com.taltatro.file.dto.VciFileObjectDTO;
import com.taltatro.file.pagemodel.VciFileObjectVO;
import com.taltatro.pagemodel.VciFileShareResultVO;
import com.taltatro.starter.web.pagemodel.BaseResult;

import java.util.Collection;

import org.springframework.web.multipart.MultipartFile;

/** Stand-in for the file service's client interface of this name (not available); written from its callers here. */
public interface VciFileUploadProvider {

    BaseResult<VciFileObjectVO> initUploadFileInfo(VciFileObjectDTO fileObjectDTO);

    /** Uploads one section of a file's content, written at the given offset. */
    BaseResult uploadFileForOtherService(MultipartFile file, long offset, String fileOid);

    BaseResult updateFileInfos(Collection<VciFileObjectDTO> fileObjectDTOs);

    BaseResult<VciFileShareResultVO> batchShareFile(VciFileShareHasClassifyDTO shareHasClassifyDTO);

    BaseResult shareFilesToBO(String fileOids, String btmName, String businessOid);

    BaseResult<VciFileObjectVO> shareFilesToBO(String sourceBtmName, String sourceBusinessOid, String btmName, String businessOid);

    BaseResult shareAnnexFilesToBO(String sourceBtmName, String sourceBusinessOid, String btmName, String businessOid);
}
