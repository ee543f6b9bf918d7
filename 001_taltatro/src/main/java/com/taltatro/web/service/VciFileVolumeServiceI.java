package com.taltatro.web.service;

import com.taltatro.file.dto.VciFileVolumeDTO;
import com.taltatro.file.pagemodel.VciFileVolumeVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.web.model.VciFileVolumeDO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Service for file volumes. Volumes are looked up by oid or by volume id, and can be enabled or
 * disabled.
 */
public interface VciFileVolumeServiceI {

	/**
	 * 根据查询参数查询分页
	 * @param params 查询参数
	 * @param pageHelper 分页参数
	 * @return
	 */
	DataGrid<VciFileVolumeVO> gridVciFileVolume(Map<String, String> params, PageHelper pageHelper) throws VciBaseException;

	/**
	 * Converts a collection of data objects to VOs in one call. Prefer it for lists.
	 */
	List<VciFileVolumeVO> vciFileVolumeDO2VOs(Collection<VciFileVolumeDO> vciFileVolumeDOs) throws VciBaseException;

	/**
	 * Single-object form of vciFileVolumeDO2VOs.
	 */
	VciFileVolumeVO vciFileVolumeDO2VO(VciFileVolumeDO vciFileVolumeDO) throws VciBaseException;

	/**
	 * 新增数据
	 * @param vciFileVolumeDTO 新增需要的数据
	 * @return
	 * @throws VciBaseException
	 */
	VciFileVolumeVO addSave(VciFileVolumeDTO vciFileVolumeDTO) throws VciBaseException;

	/**
	 * 根据OID修改值信息
	 * @param vciFileVolumeDTO
	 * @return
	 * @throws VciBaseException
	 */
	VciFileVolumeVO editSave(VciFileVolumeDTO vciFileVolumeDTO)throws  VciBaseException;

	/**
	 * 删除数据
	 * @param vciFileVolumeDTO
	 * @return
	 */
	BaseResult deleteVciFileVolume(VciFileVolumeDTO vciFileVolumeDTO) throws VciBaseException;

	/**
	 * 根据oid获取当前VO信息
	 * @param oid
	 * @return
	 */
	VciFileVolumeVO getObjectByOid(String oid) throws VciBaseException;

	/**
	 * 根据主键获取返回
	 * @param volumeId
	 * @return
	 */
	VciFileVolumeVO getObjectById(String volumeId) throws VciBaseException;

	/**
	 * 根据oids获取当前VO信息集合
	 * @param oids
	 * @return
	 */
	Collection<VciFileVolumeVO> listVciFileVolumeByOids(Collection<String> oids) throws VciBaseException;

	/**
	 * 启用卷
	 * @param vciFileVolumeDTO
	 * @return
	 */
	BaseResult enableVciFileVolume(VciFileVolumeDTO vciFileVolumeDTO) throws VciBaseException;

	/**
	 * 停用卷
	 * @param vciFileVolumeDTO
	 * @return
	 */
	BaseResult disableVciFileVolume(VciFileVolumeDTO vciFileVolumeDTO) throws VciBaseException;

	/**
	 * 根据参照关系获取当前参照分页信息
	 * @param params 参照过滤条件
	 * @param pageHelper 分页信息
	 * @return
	 * @throws VciBaseException
	 */
	DataGrid<VciFileVolumeVO> refDataGridVciFileVolume(Map<String, String> params, PageHelper pageHelper) throws VciBaseException;

	/**
	 * 获取所有的卷标信息
	 * @return
	 */
	List<VciFileVolumeDO> selectAll()throws VciBaseException;

	/***
	 * 更新卷标的已使用更新
	 * @param volumeOid
	 * @param fileSizeLong
	 */
	int updateUsedVolume(String volumeOid,long fileSizeLong);

	/**
	 *获取能上传的卷  按照“权重”、“成员容量”、“已使用容量”选择卷
	 * @return
	 */
	VciFileVolumeDO getUploadVolume();
}
