package com.taltatro.web.service;

import com.taltatro.file.dto.VciFileObjectDTO;
import com.taltatro.file.pagemodel.VciFileObjectVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.web.model.VciFileObjectDO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Service for file object records. Files can be tied to an owner by ownerType, ownerId and an
 * optional special flag.
 */
public interface VciFileObjectServiceI {

	/**
	 * 根据查询参数查询分页
	 * @param params 查询参数
	 * @param pageHelper 分页参数
	 * @return
	 */
	DataGrid<VciFileObjectVO> gridVciFileObject(Map<String, String> params, PageHelper pageHelper) throws VciBaseException;

	/**
	 * Converts a collection of data objects to VOs in one call. Prefer it over repeated single
	 * conversions.
	 */
	List<VciFileObjectVO> vciFileObjectDO2VOs(Collection<VciFileObjectDO> vciFileObjectDOs) throws VciBaseException;

	/**
	 * Single-object form of vciFileObjectDO2VOs.
	 */
	VciFileObjectVO vciFileObjectDO2VO(VciFileObjectDO vciFileObjectDO) throws VciBaseException;

	/**
	 * 新增数据
	 * @param vciFileObjectDTO 新增需要的数据
	 * @return
	 * @throws VciBaseException
	 */
	VciFileObjectVO addSave(VciFileObjectDTO vciFileObjectDTO) throws VciBaseException;

	/**
	 * 根据OID修改值信息
	 * @param vciFileObjectDTO
	 * @return
	 * @throws VciBaseException
	 */
	VciFileObjectVO editSave(VciFileObjectDTO vciFileObjectDTO)throws  VciBaseException;

	/**
	 * 删除数据
	 * @param vciFileObjectDTO
	 * @return
	 */
	BaseResult deleteVciFileObject(VciFileObjectDTO vciFileObjectDTO) throws VciBaseException;
	
	/**
	 * 根据oid获取当前VO信息
	 * @param oid
	 * @return
	 */
	VciFileObjectVO getObjectByOid(String oid) throws VciBaseException;
	
	/**
	 * 根据oids获取当前VO信息集合
	 * @param oids
	 * @return
	 */
	Collection<VciFileObjectVO> listVciFileObjectByOids(Collection<String> oids) throws VciBaseException;
	
	/**
	 * 根据参照关系获取当前参照分页信息
	 * @param params
	 * @param pageHelper
	 * @return
	 * @throws VciBaseException
	 */
	DataGrid<VciFileObjectVO> refDataGridVciFileObject(Map<String, String> params, PageHelper pageHelper) throws VciBaseException;

	/**
	 * 释放文件操作
	 * 根据文件OID删除FOS的文件操作
	 * @param fileOids
	 * @return
	 * @throws VciBaseException
	 */
	BaseResult releasedFile(Collection<String> fileOids) throws VciBaseException;

	/**
	 * 释放文件操作,同时删除记录数据
	 * 根据其主信息删除FOS文件
	 * 注意,ownerType和ownerId只能删除其特殊标志
	 * @param fileOids
	 * @return
	 * @throws VciBaseException
	 */
	BaseResult releasedFile(String ownerType, String ownerId, Collection<String> fileOids) throws VciBaseException;

	/**
	 * 通过ownerType和ownerId获取document对象的分页列表
	 * @param params 参照过滤条件
	 * @param pageHelper 分页信息
	 * @return
	 * @throws VciBaseException
	 */
	DataGrid<VciFileObjectVO> gridFilesByOwnbiz(Map<String, String> params, PageHelper pageHelper,String ownerType,String ownerId) throws VciBaseException;
	/**
	 * 通过ownerType和ownerId以及特殊标志获取document对象的分页列表
	 * @param params 参照过滤条件
	 * @param pageHelper 分页信息
	 * @return
	 * @throws VciBaseException
	 */
	DataGrid<VciFileObjectVO> gridFilesByOwnbiz(Map<String, String> params, PageHelper pageHelper,String ownerType,String ownerId,String specialFlag) throws VciBaseException;

	/**
	 * 根据ownType和ownerId以及特殊性文件对象
	 * @param ownerType
	 * @param ownerId
	 * @param specialFlag
	 * @return
	 */
	List<VciFileObjectVO> listFilesByOwnbiz(String ownerType,String ownerId,String specialFlag) throws VciBaseException;

	/**
	 * 根据多个ownerId以及ownerType以及特殊标志查询文件列表
	 * @param ownIds
	 * @param ownerType
	 * @param specialFlag
	 * @return
	 * @throws VciBaseException
	 */
	List<VciFileObjectVO> batchListFilesByOwnbizs(Collection<String> ownIds,String ownerType,String specialFlag) throws VciBaseException;

	/**
	 * 根据传入的特征码进行查询文件对象
	 * @param fileTypes
	 * @param keyInfoLike
	 * @return
	 */
	public BaseResult<VciFileObjectVO> listFileObjectByKeyInfo(Collection<String> fileTypes,String keyInfoLike) throws VciBaseException;

	/**
	 * 根据传入的特征码进行统计文件对象
	 * @param fileTypes
	 * @param keyInfoLike
	 * @return
	 */
	public Long countByKeyInfo(Collection<String> fileTypes,String keyInfoLike) throws VciBaseException;

	/**
	 * Despite the name fileVOs, the argument is a collection of strings, not VO objects.
	 */
	BaseResult deleteFiles(Collection<String> fileVOs) throws VciBaseException;

    /**
     * isEncrypt is passed as a string, not a boolean. It filters the files matched by the given
     * paths.
     */
    List<VciFileObjectVO> listFileObjectByPath(Collection<String> paths, String isEncrypt);
}
