/*
 * Declares data access for OsCodeSerialNumberDO rows: key-based CRUD, a condition-map query with
 * paging and a Long count, batch delete returning a long, and a lookup by an according value plus
 * rule oid.
 */
package com.taltatro.web.dao;

import com.taltatro.model.OsCodeSerialNumberDO;
import com.taltatro.starter.web.pagemodel.PageHelper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * -编码流水号信息表 DAO操作接口
 */
public interface OsCodeSerialNumberDaoI {

	int deleteByPrimaryKey(String value);
    
    int insert(OsCodeSerialNumberDO record);

    OsCodeSerialNumberDO selectByPrimaryKey(String value);
    
    List<OsCodeSerialNumberDO> selectByPrimaryKeys(String oid);
    
    List<OsCodeSerialNumberDO> selectByPrimaryKeyCollection(Collection<String> values);

    List<OsCodeSerialNumberDO> selectAll();
    
    int updateByPrimaryKey(OsCodeSerialNumberDO record);
    
    List<OsCodeSerialNumberDO> selectByWrapper(Map<String,String> condition, PageHelper pageHelper);

	Long countByWrapper(Map<String,String> condition);

	String selectNameByOid(String value);

	long batchDeleteByOids(Collection<String> oids);

	OsCodeSerialNumberDO selectByAccordingAndRuleOid(String according, String ruleOid);

	/**
	 * Counts by rule oid alone and returns a primitive long, so the result can never be null.
	 */
	long countByRuleOid(String ruleOid);
}
