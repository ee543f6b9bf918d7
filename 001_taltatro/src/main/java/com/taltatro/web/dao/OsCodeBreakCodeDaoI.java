/*
 * Persistence contract for OsCodeBreakCodeDO records keyed by oid, with single writes returning an
 * int and the batch delete returning a long. Listing uses a condition map with a PageHelper and a
 * count taking only the map. A lookup by the pair of according and ruleOid returns at most one
 * record.
 */
package com.taltatro.web.dao;

import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.web.model.OsCodeBreakCodeDO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface OsCodeBreakCodeDaoI {

    int deleteByPrimaryKey(String oid);

    int insert(OsCodeBreakCodeDO record);

    OsCodeBreakCodeDO selectByPrimaryKey(String oid);

    /**
     * Takes one oid String yet returns a list.
     */
    List<OsCodeBreakCodeDO> selectByPrimaryKeys(String oid);

    List<OsCodeBreakCodeDO> selectByPrimaryKeyCollection(Collection<String> oids);

    List<OsCodeBreakCodeDO> selectAll();

    int updateByPrimaryKey(OsCodeBreakCodeDO record);

    List<OsCodeBreakCodeDO> selectByCondition(Map<String, String> condition, PageHelper pageHelper);

    Long countByCondition(Map<String, String> condition);

    String selectNameByOid(String oid);

    long batchDeleteByOids(Collection<String> oids);

    /**
     * Declared to return one record for the according and ruleOid pair, not a list.
     */
    OsCodeBreakCodeDO selectByAccordingAndRuleOid(String according,String ruleOid);
}
