/*
 * Declares data access for OsCodeRuleElementDO rows: key-based CRUD, batch insert and delete, a
 * condition-map query with paging, and several lookups that take a single rule oid to return that
 * rule's elements.
 */
package com.taltatro.web.dao;

import com.taltatro.model.OsCodeRuleElementDO;
import com.taltatro.starter.web.pagemodel.PageHelper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * -编码规则元素设置表 DAO操作接口
 */
public interface OsCodeRuleElementDaoI {

	int deleteByPrimaryKey(String value);
    
    int insert(OsCodeRuleElementDO record);

    OsCodeRuleElementDO selectByPrimaryKey(String value);
    
    List<OsCodeRuleElementDO> selectByPrimaryKeys(String oid);
    
    List<OsCodeRuleElementDO> selectByPrimaryKeyCollection(Collection<String> values);

    List<OsCodeRuleElementDO> selectAll();
    
    int updateByPrimaryKey(OsCodeRuleElementDO record);
    
    List<OsCodeRuleElementDO> selectByWrapper(Map<String,String> condition, PageHelper pageHelper);

	/**
	 * As in OsCodeRuleDaoI, the count is typed as a String rather than a number.
	 */
	String countByWrapper(Map<String,String> condition);

	String selectNameByOid(String value);

	long batchDeleteByOids(Collection<String> oids);

    List<OsCodeRuleElementDO> selectByRuleOid(String ruleOid);

	int batchInsert(List<OsCodeRuleElementDO> elements);

    /**
     * Returns a list even for one order number, so the declared contract allows several elements,
     * or none, at a given index.
     */
    List<OsCodeRuleElementDO> selectByRuleOidAndIndex(String ruleOid, int orderNumber);

	List<OsCodeRuleElementDO> selectByRuleOidOrderByRuleOrderNumber(String ruleOid);
}
