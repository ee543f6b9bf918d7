package com.taltatro.web.service;

import com.taltatro.file.dto.VciFileDocClassifyDTO;
import com.taltatro.file.dto.VciFileDocClassifyDTOList;
import com.taltatro.file.pagemodel.VciFileDocClassifyVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.web.pageModel.KeyValue;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.web.model.VciFileDocClassifyDO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Service for document classifications. Objects are looked up by oid or by classify id, so both
 * keys identify a record.
 */
public interface VciFileDocClassifyServiceI {

	/**
	 * 根据查询参数查询分页
	 * @param params 查询参数
	 * @param pageHelper 分页参数
	 * @return
	 */
	DataGrid<VciFileDocClassifyVO> gridVciFileDocClassify(Map<String, String> params, PageHelper pageHelper) throws VciBaseException;

	/**
	 * Converts a collection of data objects to VOs in one call. Callers that convert many records
	 * should use this rather than the single-object method.
	 */
	List<VciFileDocClassifyVO> vciFileDocClassifyDO2VOs(Collection<VciFileDocClassifyDO> vciFileDocClassifyDOs) throws VciBaseException;

	/**
	 * Single-object form of vciFileDocClassifyDO2VOs.
	 */
	VciFileDocClassifyVO vciFileDocClassifyDO2VO(VciFileDocClassifyDO vciFileDocClassifyDO) throws VciBaseException;

	/**
	 * 新增数据
	 * @param vciFileDocClassifyDTO 新增需要的数据
	 * @return
	 * @throws VciBaseException
	 */
	VciFileDocClassifyVO addSave(VciFileDocClassifyDTO vciFileDocClassifyDTO) throws VciBaseException;

	/**
	 * 根据OID修改值信息
	 * @param vciFileDocClassifyDTO
	 * @return
	 * @throws VciBaseException
	 */
	VciFileDocClassifyVO editSave(VciFileDocClassifyDTO vciFileDocClassifyDTO)throws  VciBaseException;

	/**
	 * 删除数据
	 * @param vciFileDocClassifyDTO
	 * @return
	 */
	BaseResult deleteVciFileDocClassify(VciFileDocClassifyDTO vciFileDocClassifyDTO) throws VciBaseException;
	
	/**
	 * 根据oid获取当前VO信息
	 * @param oid
	 * @return
	 */
	VciFileDocClassifyVO getObjectByOid(String oid) throws VciBaseException;
	
	/**
	 * 根据oids获取当前VO信息集合
	 * @param oids
	 * @return
	 */
	Collection<VciFileDocClassifyVO> listVciFileDocClassifyByOids(Collection<String> oids) throws VciBaseException;
	
	/**
	 * 根据参照关系获取当前参照分页信息
	 * @param params 参照过滤条件
	 * @param pageHelper 分页信息
	 * @return
	 * @throws VciBaseException
	 */
	DataGrid<VciFileDocClassifyVO> refDataGridVciFileDocClassify(Map<String, String> params, PageHelper pageHelper) throws VciBaseException;

	/**
	 * 检查当前文档的classifyId是否存在，没有就创建一个新的
	 * @param fileClassifyIds 文档信息
	 * @return
	 */
	BaseResult checkClassifyIdsExist(Collection<String> fileClassifyIds);

	/**
	 * 文档分类批量新增
	 * @param vciFileDocClassifyDTOList 对象参数
	 * @return
	 */
	BaseResult batchAddSave(VciFileDocClassifyDTOList vciFileDocClassifyDTOList);

	/**
	 * 根据文档分类ID获取对象信息
	 * @param classifyId 分类编码
	 * @return
	 */
	VciFileDocClassifyVO getObjectById(String classifyId) throws VciBaseException;

	/**
	 * 根据文档分类ID获取对象集合
	 * @param classifyIds 分类编码
	 * @return
	 */
	List<VciFileDocClassifyVO> listVciFileDocClassifyByIds(Collection<String> classifyIds) throws VciBaseException;

	/**
	 * 查询文档分类并且将其返回为KeyValue的结构
	 * 	给文档分类combotree使用
	 * @return
	 */
	List<KeyValue> comboFileDocClassify();
}
