package com.taltatro.web.service;

import com.taltatro.file.dto.VciFileObjectDTO;
import com.taltatro.file.pagemodel.VciFileObjectVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;

import java.util.Collection;

import org.springframework.web.multipart.MultipartFile;

/**
 * 文件上传服务类,可以上传到业务对象的文件，也可以是没有归属关系的文件
 */
public interface VciFileUploadServiceI {
	/**
	 * 文件上传服务类
	 * @param ownerFile 用户传递的文件
	 * @param fileObjectDTO 文件的信息以及附件的数据
	 * @return
	 */
	BaseResult uploadFile(MultipartFile ownerFile, VciFileObjectDTO fileObjectDTO) throws VciBaseException;

	/**
	 * 共享文件OID到BO中
	 * @param fileOid 文件Oid
	 * @param ownerType boType
	 * @param ownerId oId
	 * @param specialFlag 特殊标识符
	 * @return
	 */
	BaseResult<VciFileObjectVO> shareFilesToBO(String fileOid, String ownerType, String ownerId,String specialFlag) throws VciBaseException;

	/**
	 * 共享文件OID到Bo中,没有特殊标记
	 * @param fileOid 文件Oid
	 * @param ownerType boType
	 * @param ownerId oid
	 * @return
	 * @throws VciBaseException
	 */
	BaseResult<VciFileObjectVO> shareFilesToBO(String fileOid, String ownerType, String ownerId) throws VciBaseException;

	/**
	 * 上传一批文件到bo上
	 * @param fileOidCollection		文件OID集合
	 * @param ownerType 			业务类型
	 * @param ownerId	 			业务对象OID
	 * @return
	 * @throws VciBaseException
	 */
	BaseResult<VciFileObjectVO> shareFilesToBO(Collection<String> fileOidCollection, String ownerType, String ownerId) throws VciBaseException;

	/**
	 * 上传文件到文件服务系统上
	 * @param file
	 * @param volumeOid
	 * @param fileSize
	 * @return
	 * @throws VciBaseException
	 */
	BaseResult<VciFileObjectVO> uploadFileForOtherService(MultipartFile file, long volumeOid, String fileSize)throws VciBaseException;

	/**
	 * 将文件初始信息进行存储到临时表中
	 * @param fileObjectDTOList
	 * @return
	 */
	BaseResult initUploadFileInfo(Collection<VciFileObjectDTO> fileObjectDTOList) throws VciBaseException;

	/**
	 * 共享文件OID到BO中,并赋予名称,权限信息等
     * @param fileOid 文件oid
	 * @param specialFlag 与业务对象的特殊标识符  vci_fileobject字段
	 * @return
	 */
	BaseResult<VciFileObjectVO> shareAnnexFilesToBO(String fileOid, String ownerType, String ownerId, String specialFlag) throws VciBaseException;

}
