/*
 * Declares data access for WFWorkflowNodeFavItemDO rows with the same shape as
 * WFWorkflowNodeFavDaoI: every write returns a BatchCBO, and reads go by key, key collection or
 * VciQueryWrapperForDO.
 */
package com.taltatro.web.dao;

import com.taltatro.model.WFWorkflowNodeFavItemDO;
import com.taltatro.pagemodel.BatchCBO;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;

import java.util.Collection;
import java.util.List;

/**
 * -工作流审批人收藏子表 DAO操作接口
 */
public interface WFWorkflowNodeFavItemDaoI {

	BatchCBO deleteByPrimaryKey(String value);
    
    BatchCBO insert(WFWorkflowNodeFavItemDO record);

    BatchCBO batchInsert(List<WFWorkflowNodeFavItemDO> records);

    WFWorkflowNodeFavItemDO selectByPrimaryKey(String value);
    
    List<WFWorkflowNodeFavItemDO> selectByPrimaryKeys(String oid);
    
    List<WFWorkflowNodeFavItemDO> selectByPrimaryKeyCollection(Collection<String> values);

    List<WFWorkflowNodeFavItemDO> selectAll();
    
    BatchCBO updateByPrimaryKey(WFWorkflowNodeFavItemDO record);
    
    BatchCBO batchUpdate(List<WFWorkflowNodeFavItemDO> records);
    
    List<WFWorkflowNodeFavItemDO> selectByWrapper(VciQueryWrapperForDO ew);

	Long countByWrapper(VciQueryWrapperForDO ew);

	String selectNameByOid(String value);

	BatchCBO batchDeleteByOids(Collection<String> oids);

	/**
	 * Returns all items matching one schema oid as a list; it is the only lookup here that filters
	 * on a field other than the key or a wrapper.
	 */
	List<WFWorkflowNodeFavItemDO> selectBySchemaOid(String schemaOid);
}
