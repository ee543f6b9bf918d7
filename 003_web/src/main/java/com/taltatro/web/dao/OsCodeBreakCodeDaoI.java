/*
 * Declares data access for OsCodeBreakCodeDO rows, with single-row writes returning an int and
 * batch deletion returning a long.
 */
package com.taltatro.web.dao;

import com.taltatro.model.OsCodeBreakCodeDO;
import com.taltatro.starter.web.pagemodel.PageHelper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * -编码断号信息表 DAO操作接口
 */
public interface OsCodeBreakCodeDaoI {

	int deleteByPrimaryKey(String value);
    
    int insert(OsCodeBreakCodeDO record);

    OsCodeBreakCodeDO selectByPrimaryKey(String value);
    
    List<OsCodeBreakCodeDO> selectByPrimaryKeys(String oid);
    
    List<OsCodeBreakCodeDO> selectByPrimaryKeyCollection(Collection<String> values);

    List<OsCodeBreakCodeDO> selectAll();
    
    int updateByPrimaryKey(OsCodeBreakCodeDO record);
    
    List<OsCodeBreakCodeDO> selectByCondition(Map<String,String> condition, PageHelper pageHelper);

	Long countByCondition(Map<String,String> condition);

	String selectNameByOid(String value);

	long batchDeleteByOids(Collection<String> oids);

	/**
	 * Returns one DO, not a list, for an according value and rule oid pair; selectByCondition is
	 * the list-returning alternative for broader filters.
	 */
	OsCodeBreakCodeDO selectByAccordingAndRuleOid(String according, String ruleOid);
}
