/*
 * Persistence contract for OsCodeSerialNumberDO records keyed by oid. It finds the one record for
 * an according value and a ruleOid, and counts the records for a rule. Paged listing uses a
 * condition map with a PageHelper and a Long count.
 */
package com.taltatro.web.dao;

import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.web.model.OsCodeSerialNumberDO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface OsCodeSerialNumberDaoI {

    int deleteByPrimaryKey(String oid);

    int insert(OsCodeSerialNumberDO record);

    OsCodeSerialNumberDO selectByPrimaryKey(String oid);

    List<OsCodeSerialNumberDO> selectByPrimaryKeys(String oid);

    List<OsCodeSerialNumberDO> selectByPrimaryKeyCollection(Collection<String> oids);

    List<OsCodeSerialNumberDO> selectAll();

    int updateByPrimaryKey(OsCodeSerialNumberDO record);

    List<OsCodeSerialNumberDO> selectByWrapper(Map<String, String> condition, PageHelper pageHelper);

    Long countByWrapper(Map<String, String> condition);

    String selectNameByOid(String oid);

    long batchDeleteByOids(Collection<String> oids);

    /**
     * Returns one record for the according and ruleOid pair, not a list.
     */
    OsCodeSerialNumberDO selectByAccordingAndRuleOid(String according,String ruleOid);

    /**
     * Counts by ruleOid alone and returns a primitive long.
     */
    long countByRuleOid(String ruleOid);
}
