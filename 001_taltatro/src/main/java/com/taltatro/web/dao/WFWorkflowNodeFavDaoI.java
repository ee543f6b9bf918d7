/*
 * Persistence contract for WFWorkflowNodeFavDO records keyed by oid. Every write, single or batch,
 * returns a BatchCBO. Filtered reads and counts take a VciQueryWrapperForDO. A lookup by name
 * together with userOid, workFlowOid and nodeOid returns a single record.
 */
package com.taltatro.web.dao;

import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.model.WFWorkflowNodeFavDO;
import com.taltatro.web.pageModel.BatchCBO;

import java.util.Collection;
import java.util.List;

public interface WFWorkflowNodeFavDaoI {

    BatchCBO deleteByPrimaryKey(String oid);

    BatchCBO insert(WFWorkflowNodeFavDO record);

    BatchCBO batchInsert(List<WFWorkflowNodeFavDO> records);

    WFWorkflowNodeFavDO selectByPrimaryKey(String oid);

    List<WFWorkflowNodeFavDO> selectByPrimaryKeys(String oid);

    List<WFWorkflowNodeFavDO> selectByPrimaryKeyCollection(Collection<String> oids);

    List<WFWorkflowNodeFavDO> selectAll();

    BatchCBO updateByPrimaryKey(WFWorkflowNodeFavDO record);

    /**
     * Updates a whole list at once and returns one BatchCBO for it.
     */
    BatchCBO batchUpdate(List<WFWorkflowNodeFavDO> records);

    List<WFWorkflowNodeFavDO> selectByWrapper(VciQueryWrapperForDO condition);

    Long countByWrapper(VciQueryWrapperForDO condition);

    String selectNameByOid(String oid);

    BatchCBO batchDeleteByOids(Collection<String> oids);

    /**
     * All four values go into the lookup, so the same name under another user, workflow or node is
     * a different record.
     */
    WFWorkflowNodeFavDO selectByName(String name, String userOid, String workFlowOid, String nodeOid);
}
