/*
 * Persistence contract for OsCodeRuleElementDO records, the elements that belong to a rule through
 * ruleOid. Beyond CRUD by oid and a paged query on a condition map, it lists a rule's elements as
 * they come, filtered by an index, or ordered by rule order number. Its count returns a String.
 */
package com.taltatro.web.dao;

import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.web.model.OsCodeRuleElementDO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface OsCodeRuleElementDaoI {

    int deleteByPrimaryKey(String oid);

    int insert(OsCodeRuleElementDO record);

    OsCodeRuleElementDO selectByPrimaryKey(String oid);

    List<OsCodeRuleElementDO> selectByPrimaryKeys(String oid);

    List<OsCodeRuleElementDO> selectByPrimaryKeyCollection(Collection<String> oids);

    List<OsCodeRuleElementDO> selectAll();

    int updateByPrimaryKey(OsCodeRuleElementDO record);

    List<OsCodeRuleElementDO> selectByWrapper(Map<String, String> condition, PageHelper pageHelper);

    /**
     * Returns the count as a String.
     */
    String countByWrapper(Map<String, String> condition);

    String selectNameByOid(String oid);

    long batchDeleteByOids(Collection<String> oids);

    List<OsCodeRuleElementDO> selectByRuleOid(String ruleOid);

    int batchInsert(List<OsCodeRuleElementDO> records);

    /**
     * The index is an int and the result is a list, so more than one element may share a rule and
     * index.
     */
    List<OsCodeRuleElementDO> selectByRuleOidAndIndex(String ruleOid,int index);

    /**
     * Use this where element order matters; selectByRuleOid declares no ordering.
     */
    List<OsCodeRuleElementDO> selectByRuleOidOrderByRuleOrderNumber(String ruleOid);
}
