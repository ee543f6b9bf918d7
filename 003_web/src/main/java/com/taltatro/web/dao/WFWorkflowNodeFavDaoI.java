/*
 * Declares data access for WFWorkflowNodeFavDO rows, where every write, including single insert,
 * update and delete, returns a BatchCBO rather than a row count. Reads go by key, by key
 * collection, by VciQueryWrapperForDO, or by a name within an owner, schema and node.
 */
package com.taltatro.web.dao;

import com.taltatro.model.WFWorkflowNodeFavDO;
import com.taltatro.pagemodel.BatchCBO;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;

import java.util.Collection;
import java.util.List;

/**
 * -工作流常用审批人收藏表 DAO操作接口
 */
public interface WFWorkflowNodeFavDaoI {

	BatchCBO deleteByPrimaryKey(String value);
    
    BatchCBO insert(WFWorkflowNodeFavDO record);

    BatchCBO batchInsert(List<WFWorkflowNodeFavDO> records);

    WFWorkflowNodeFavDO selectByPrimaryKey(String value);
    
    List<WFWorkflowNodeFavDO> selectByPrimaryKeys(String oid);
    
    List<WFWorkflowNodeFavDO> selectByPrimaryKeyCollection(Collection<String> values);

    List<WFWorkflowNodeFavDO> selectAll();
    
    BatchCBO updateByPrimaryKey(WFWorkflowNodeFavDO record);
    
    BatchCBO batchUpdate(List<WFWorkflowNodeFavDO> records);
    
    List<WFWorkflowNodeFavDO> selectByWrapper(VciQueryWrapperForDO ew);

	Long countByWrapper(VciQueryWrapperForDO ew);

	String selectNameByOid(String value);

	BatchCBO batchDeleteByOids(Collection<String> oids);

	/**
	 * Returns one DO for the four values taken together, not a list.
	 */
	WFWorkflowNodeFavDO selectByName(String name, String ownerOid, String schemaOid, String nodeOid);
}
