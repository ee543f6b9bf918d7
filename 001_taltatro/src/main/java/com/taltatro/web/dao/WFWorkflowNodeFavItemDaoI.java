/*
 * Persistence contract for WFWorkflowNodeFavItemDO records keyed by oid, built the same way as the
 * favourites DAO: every write returns a BatchCBO, and filtered reads and counts take a
 * VciQueryWrapperForDO. It also lists items by schemaOid.
 */
package com.taltatro.web.dao;

import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.model.WFWorkflowNodeFavItemDO;
import com.taltatro.web.pageModel.BatchCBO;

import java.util.Collection;
import java.util.List;

public interface WFWorkflowNodeFavItemDaoI {

    BatchCBO deleteByPrimaryKey(String oid);

    BatchCBO insert(WFWorkflowNodeFavItemDO record);

    BatchCBO batchInsert(List<WFWorkflowNodeFavItemDO> records);

    WFWorkflowNodeFavItemDO selectByPrimaryKey(String oid);

    /**
     * Takes one oid String yet returns a list.
     */
    List<WFWorkflowNodeFavItemDO> selectByPrimaryKeys(String oid);

    List<WFWorkflowNodeFavItemDO> selectByPrimaryKeyCollection(Collection<String> oids);

    List<WFWorkflowNodeFavItemDO> selectAll();

    BatchCBO updateByPrimaryKey(WFWorkflowNodeFavItemDO record);

    BatchCBO batchUpdate(List<WFWorkflowNodeFavItemDO> records);

    List<WFWorkflowNodeFavItemDO> selectByWrapper(VciQueryWrapperForDO condition);

    Long countByWrapper(VciQueryWrapperForDO condition);

    String selectNameByOid(String oid);

    BatchCBO batchDeleteByOids(Collection<String> oids);

    /**
     * Returns every item whose schemaOid matches, as a list.
     */
    List<WFWorkflowNodeFavItemDO> selectBySchemaOid(String schemaOid);

}
