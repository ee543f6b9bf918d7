package com.taltatro.web.service;

import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.web.dto.WFWorkflowNodeFavItemDTO;
import com.taltatro.web.model.WFWorkflowNodeFavItemDO;
import com.taltatro.web.pageModel.WFWorkflowNodeFavItemVO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Service for workflow node favourite items. Items follow the same add, edit, delete and oid
 * lookup pattern as the other data services.
 */
public interface WFWorkflowNodeFavItemServiceI {

	/**
	 * 根据查询参数查询分页
	 * @param params 查询参数
	 * @param pageHelper 分页参数
	 * @return
	 */
	DataGrid<WFWorkflowNodeFavItemVO> gridWFWorkflowNodeFavItem(Map<String, String> params, PageHelper pageHelper) throws VciBaseException;

	/**
	 * Converts a collection of data objects to VOs in one call. Prefer it for lists.
	 */
	List<WFWorkflowNodeFavItemVO> wFWorkflowNodeFavItemDO2VOs(Collection<WFWorkflowNodeFavItemDO> wFWorkflowNodeFavItemDOs) throws VciBaseException;

	/**
	 * Single-object form of wFWorkflowNodeFavItemDO2VOs.
	 */
	WFWorkflowNodeFavItemVO wFWorkflowNodeFavItemDO2VO(WFWorkflowNodeFavItemDO wFWorkflowNodeFavItemDO) throws VciBaseException;

	/**
	 * 新增数据
	 * @param wFWorkflowNodeFavItemDTO 新增需要的数据
	 * @return
	 * @throws VciBaseException
	 */
	WFWorkflowNodeFavItemVO addSave(WFWorkflowNodeFavItemDTO wFWorkflowNodeFavItemDTO) throws VciBaseException;

	/**
	 * 根据OID修改值信息
	 * @param wFWorkflowNodeFavItemDTO
	 * @return
	 * @throws VciBaseException
	 */
	WFWorkflowNodeFavItemVO editSave(WFWorkflowNodeFavItemDTO wFWorkflowNodeFavItemDTO)throws  VciBaseException;

	/**
	 * 删除数据
	 * @param wFWorkflowNodeFavItemDTO
	 * @return
	 */
	BaseResult deleteWFWorkflowNodeFavItem(WFWorkflowNodeFavItemDTO wFWorkflowNodeFavItemDTO) throws VciBaseException;
	
	/**
	 * 根据oid获取当前VO信息
	 * @param oid
	 * @return
	 */
	WFWorkflowNodeFavItemVO getObjectByOid(String oid) throws VciBaseException;
	
	/**
	 * 根据oids获取当前VO信息集合
	 * @param oids
	 * @return
	 */
	Collection<WFWorkflowNodeFavItemVO> listWFWorkflowNodeFavItemByOids(Collection<String> oids) throws VciBaseException;
	
	/**
	 * 根据参照关系获取当前参照分页信息
	 * @param params 参照过滤条件
	 * @param pageHelper 分页信息
	 * @return
	 * @throws VciBaseException
	 */
	DataGrid<WFWorkflowNodeFavItemVO> refDataGridWFWorkflowNodeFavItem(Map<String, String> params, PageHelper pageHelper) throws VciBaseException;
}
