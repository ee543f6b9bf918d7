/*
 * Persistence contract for OsCodeEnumDO records keyed by oid. Besides the usual key lookups it
 * reads the records by ruleOid or by a collection of element oids, and returns one String for a
 * ruleOid and value pair. Its "wrapper" queries take a condition map and a PageHelper rather than
 * a wrapper object, and the count takes the map alone.
 */
package com.taltatro.web.dao;

import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.web.model.OsCodeEnumDO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface OsCodeEnumDaoI {

    int deleteByPrimaryKey(String oid);

    int insert(OsCodeEnumDO record);

    OsCodeEnumDO selectByPrimaryKey(String oid);

    List<OsCodeEnumDO> selectByPrimaryKeys(String oid);

    List<OsCodeEnumDO> selectByPrimaryKeyCollection(Collection<String> oids);

    List<OsCodeEnumDO> selectAll();

    int updateByPrimaryKey(OsCodeEnumDO record);

    /**
     * Despite the name, takes a plain condition map, not a VciQueryWrapperForDO.
     */
    List<OsCodeEnumDO> selectByWrapper(Map<String, String> condition, PageHelper pageHelper);

    Long countByWrapper(Map<String, String> condition);

    String selectNameByOid(String oid);

    long batchDeleteByOids(Collection<String> oids);

    /**
     * Returns a single String for the rule and value pair rather than a record.
     */
    String selectMapValueByRuleOidAndValue(String ruleOid,String value);

    int batchInsert(List<OsCodeEnumDO> records);

    List<OsCodeEnumDO> selectByRuleOid(String ruleOid);

    List<OsCodeEnumDO> selectByElementOidCollection(Collection<String> elementOids);
}
