/*
 * Declares data access for OsCodeRuleDO records: key-based CRUD, condition-map paging, lookups by
 * id or by an id and rule type, and lifecycle status updates for one oid or a batch of oids.
 */
package com.taltatro.web.dao;

import com.taltatro.model.OsCodeRuleDO;
import com.taltatro.starter.web.pagemodel.PageHelper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * -编码规则表 DAO操作接口
 */
public interface OsCodeRuleDaoI {

	int deleteByPrimaryKey(String value);
    
    int insert(OsCodeRuleDO record);

    OsCodeRuleDO selectByPrimaryKey(String value);
    
    List<OsCodeRuleDO> selectByPrimaryKeys(String oid);
    
    List<OsCodeRuleDO> selectByPrimaryKeyCollection(Collection<String> values);

    List<OsCodeRuleDO> selectAll();
    
    int updateByPrimaryKey(OsCodeRuleDO record);
    
    List<OsCodeRuleDO> selectByWrapper(Map<String,String> condition, PageHelper pageHelper);

	/**
	 * The count is declared as a String rather than a numeric type, so it needs parsing before
	 * arithmetic.
	 */
	String countByWrapper(Map<String,String> condition);

	String selectNameByOid(String value);

	/**
	 * The batch form returns a long, while the single-oid updateLcStatus returns an int.
	 */
	long batchUpdateLcStatus(Collection<String> oids, String lcStatus);

	int updateLcStatus(String oid, String lcStatus);

	long batchDeleteByOids(Collection<String> oids);

	OsCodeRuleDO selectById(String id);

	OsCodeRuleDO selectByRuleFlag(String id, String ruleType);
}
