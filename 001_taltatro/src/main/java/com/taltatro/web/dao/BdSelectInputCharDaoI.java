/*
 * Persistence contract for BdSelectInputCharDO records, keyed by a String oid. Every write method,
 * single or batch, returns a BatchCBO and not a row count, so callers get that object back from
 * insert, update and delete alike. Queries come in two forms: a condition map with a PageHelper,
 * paired with a count that takes only the map, and a VciQueryWrapperForDO with its own count.
 */
package com.taltatro.web.dao;

import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.model.BdSelectInputCharDO;
import com.taltatro.web.pageModel.BatchCBO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface BdSelectInputCharDaoI {

    BatchCBO deleteByPrimaryKey(String oid);

    BatchCBO insert(BdSelectInputCharDO record);

    BatchCBO batchInsert(List<BdSelectInputCharDO> records);

    BdSelectInputCharDO selectByPrimaryKey(String oid);

    /**
     * Takes one oid String yet returns a list, unlike selectByPrimaryKey.
     */
    List<BdSelectInputCharDO> selectByPrimaryKeys(String oid);

    List<BdSelectInputCharDO> selectByPrimaryKeyCollection(Collection<String> oids);

    List<BdSelectInputCharDO> selectAll();

    BatchCBO updateByPrimaryKey(BdSelectInputCharDO record);

    BatchCBO batchUpdate(List<BdSelectInputCharDO> records);

    List<BdSelectInputCharDO> selectByCondition(Map<String, String> condition, PageHelper pageHelper);

    /**
     * Has no PageHelper, so it gives the total over the same conditions that selectByCondition
     * pages through.
     */
    Long countByCondition(Map<String, String> condition);

    List<BdSelectInputCharDO> selectByWrapper(VciQueryWrapperForDO wrapper);

    Long countByWrapper(VciQueryWrapperForDO wrapper);

    String selectNameByOid(String oid);

    BatchCBO batchDeleteByOids(Collection<String> oids);
}
