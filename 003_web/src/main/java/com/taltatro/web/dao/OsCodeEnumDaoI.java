/*
 * Declares data access for OsCodeEnumDO rows: key-based CRUD, batch insert and delete, and lookups
 * by rule oid or by a collection of element oids. Despite the wrapper naming, the paged query and
 * its Long count both take a plain condition map, not a wrapper object.
 */
package com.taltatro.web.dao;

import com.taltatro.model.OsCodeEnumDO;
import com.taltatro.starter.web.pagemodel.PageHelper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * -编码枚举值设置表 DAO操作接口
 */
public interface OsCodeEnumDaoI {

	int deleteByPrimaryKey(String value);
    
    int insert(OsCodeEnumDO record);

    OsCodeEnumDO selectByPrimaryKey(String value);
    
    List<OsCodeEnumDO> selectByPrimaryKeys(String oid);
    
    List<OsCodeEnumDO> selectByPrimaryKeyCollection(Collection<String> values);

    List<OsCodeEnumDO> selectAll();
    
    int updateByPrimaryKey(OsCodeEnumDO record);
    
    List<OsCodeEnumDO> selectByWrapper(Map<String,String> condition, PageHelper pageHelper);

	Long countByWrapper(Map<String,String> condition);

	String selectNameByOid(String value);

	long batchDeleteByOids(Collection<String> oids);

	/**
	 * Returns a single String for a rule oid and a value, rather than the whole DO.
	 */
	String selectMapValueByRuleOidAndValue(String ruleOid, String value);

	int batchInsert(List<OsCodeEnumDO> enums);

	List<OsCodeEnumDO> selectByRuleOid(String ruleOid);

	List<OsCodeEnumDO> selectByElementOidCollection(Collection<String> elementOids);
}
