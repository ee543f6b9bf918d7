package com.taltatro.web.service;

import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.web.dto.WFWorkflowNodeFavDTO;
import com.taltatro.web.model.WFWorkflowNodeFavDO;
import com.taltatro.web.pageModel.WFWorkflowNodeFavItemVO;
import com.taltatro.web.pageModel.WFWorkflowNodeFavVO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Service for workflow node favourites. Besides the usual add, edit and delete, it can list
 * favourite items by schema.
 */
public interface WFWorkflowNodeFavServiceI {

	/**
	 * 根据查询参数查询分页
	 * @param params 查询参数
	 * @param pageHelper 分页参数
	 * @return
	 */
	DataGrid<WFWorkflowNodeFavVO> gridWFWorkflowNodeFav(Map<String, String> params, PageHelper pageHelper) throws VciBaseException;

	/**
	 * Converts a collection of data objects to VOs in one call. Prefer it for lists.
	 */
	List<WFWorkflowNodeFavVO> wFWorkflowNodeFavDO2VOs(Collection<WFWorkflowNodeFavDO> wFWorkflowNodeFavDOs) throws VciBaseException;

	/**
	 * Single-object form of wFWorkflowNodeFavDO2VOs.
	 */
	WFWorkflowNodeFavVO wFWorkflowNodeFavDO2VO(WFWorkflowNodeFavDO wFWorkflowNodeFavDO) throws VciBaseException;

	/**
	 * 新增数据
	 * @param wFWorkflowNodeFavDTO 新增需要的数据
	 * @return
	 * @throws VciBaseException
	 */
	WFWorkflowNodeFavVO addSave(WFWorkflowNodeFavDTO wFWorkflowNodeFavDTO) throws VciBaseException;

	/**
	 * 根据OID修改值信息
	 * @param wFWorkflowNodeFavDTO
	 * @return
	 * @throws VciBaseException
	 */
	WFWorkflowNodeFavVO editSave(WFWorkflowNodeFavDTO wFWorkflowNodeFavDTO)throws  VciBaseException;

	/**
	 * 删除数据
	 * @param wFWorkflowNodeFavDTO
	 * @return
	 */
	BaseResult deleteWFWorkflowNodeFav(WFWorkflowNodeFavDTO wFWorkflowNodeFavDTO) throws VciBaseException;
	
	/**
	 * 根据oid获取当前VO信息
	 * @param oid
	 * @return
	 */
	WFWorkflowNodeFavVO getObjectByOid(String oid) throws VciBaseException;
	
	/**
	 * 根据oids获取当前VO信息集合
	 * @param oids
	 * @return
	 */
	Collection<WFWorkflowNodeFavVO> listWFWorkflowNodeFavByOids(Collection<String> oids) throws VciBaseException;
	
	/**
	 * 根据参照关系获取当前参照分页信息
	 * @param params 参照过滤条件
	 * @param pageHelper 分页信息
	 * @return
	 * @throws VciBaseException
	 */
	DataGrid<WFWorkflowNodeFavVO> refDataGridWFWorkflowNodeFav(Map<String, String> params, PageHelper pageHelper) throws VciBaseException;

	/**
	 * 根据schema查询域信息
	 * @param schemaId 域信息
	 * @return
	 */
	List<WFWorkflowNodeFavItemVO> listNodeFavItemVOBySchema(String schemaId) throws VciBaseException;
}
