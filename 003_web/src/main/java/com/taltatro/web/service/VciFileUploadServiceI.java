package com.taltatro.web.service;

import com.taltatro.dto.VciFileObjectDTO;
import com.taltatro.pagemodel.VciFileObjectVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;

import java.util.Collection;

import org.springframework.web.multipart.MultipartFile;

/**
 * 文件上传服务接口
 *
 */
public interface VciFileUploadServiceI {

    /**
     * 上传文件
     *
     * @param file
     * @param fileObjectDTO
     * @return
     */
    BaseResult uploadFile(MultipartFile file, VciFileObjectDTO fileObjectDTO) throws VciBaseException;

    /**
     * 将指定业务内的文件与工作对象关联
     *
     * @param ownBizType
     * @param ownBizId
     * @param boId
     * @param boTypeId
     * @return
     */
    BaseResult<VciFileObjectVO> shareFilesToBO(String ownBizType, String ownBizId, String boId, String boTypeId) throws VciBaseException;

    /**
     * 将指定业务内的文件与工作对象关联
     *
     * @param ownBizType
     * @param ownBizId
     * @param boId
     * @return
     */
    BaseResult<VciFileObjectVO> shareFilesToBO(String ownBizType, String ownBizId, String boId) throws VciBaseException;

    /**
     * 将指定的文件与工作对象关联
     *
     * @param fileObjectIds
     * @param boId
     * @param boTypeId
     * @return
     */
    BaseResult<VciFileObjectVO> shareFilesToBO(Collection<String> fileObjectIds, String boId, String boTypeId) throws VciBaseException;

    /**
     * 其它接口调用时的上传文件
     *
     * @param uploadFile
     * @param sourceMax  文件最大大小
     * @param tabName    校验表名称
     * @return
     */
    BaseResult<VciFileObjectVO> uploadFileForOtherService(MultipartFile uploadFile, long sourceMax, String tabName) throws VciBaseException;

    /**
     * 初始化上传文件信息
     * <br>无实际文件
     *
     * @param fileDTOS
     * @return
     */
    BaseResult initUploadFileInfo(Collection<VciFileObjectDTO> fileDTOS) throws VciBaseException;

    /**
     * 将指定业务内的附件文件与工作对象关联
     *
     * @param ownBizType
     * @param ownBizId
     * @param boId
     * @param boTypeId
     * @return
     */
    BaseResult<VciFileObjectVO> shareAnnexFilesToBO(String ownBizType, String ownBizId, String boId, String boTypeId) throws VciBaseException;
}
