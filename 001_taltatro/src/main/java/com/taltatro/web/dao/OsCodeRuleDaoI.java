/*
 * Persistence contract for OsCodeRuleDO records keyed by oid. Apart from the usual CRUD and paged
 * queries it sets lcStatus on one record or on a collection of records, and looks a rule up by id
 * or by a ruleFlag and version pair. Its count method returns a String, so callers need to convert
 * it before using it as a number.
 */
package com.taltatro.web.dao;

import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.web.model.OsCodeRuleDO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface OsCodeRuleDaoI {

    int deleteByPrimaryKey(String oid);

    int insert(OsCodeRuleDO record);

    OsCodeRuleDO selectByPrimaryKey(String oid);

    List<OsCodeRuleDO> selectByPrimaryKeys(String oid);

    List<OsCodeRuleDO> selectByPrimaryKeyCollection(Collection<String> oids);

    List<OsCodeRuleDO> selectAll();

    int updateByPrimaryKey(OsCodeRuleDO record);

    List<OsCodeRuleDO> selectByWrapper(Map<String,String> condition, PageHelper pageHelper);

    /**
     * The count is declared as a String, not a number.
     */
    String countByWrapper(Map<String,String> condition);

    String selectNameByOid(String oid);

    /**
     * Writes one lcStatus value to every record in the collection and returns a long, where the
     * single-record form returns an int.
     */
    long batchUpdateLcStatus(Collection<String> oids,String lcStatus);

    int updateLcStatus(String oid,String lcStatus);

    long batchDeleteByOids(Collection<String> oids);

    OsCodeRuleDO selectById(String id);

    /**
     * Both ruleFlag and version go into the lookup, and it returns one record.
     */
    OsCodeRuleDO selectByRuleFlag(String ruleFlag,String version);
}
