/*
 * Declares data access for OsCodeGenSchemaDO: key-based insert, update, delete and lookup, a full
 * listing, and a condition-map query paged by PageHelper whose matching count comes back as an
 * Integer.
 */
package com.taltatro.web.dao;

import com.taltatro.model.OsCodeGenSchemaDO;
import com.taltatro.starter.web.pagemodel.PageHelper;

import java.util.List;
import java.util.Map;

/**
 * -编码生成方案对象表（OsCodeGenSchemaDO） DAO操作接口
 */
public interface OsCodeGenSchemaDaoI {

	int deleteByPrimaryKey(String value);
    
    int insert(OsCodeGenSchemaDO record);

    OsCodeGenSchemaDO selectByPrimaryKey(String value);
    
    List<OsCodeGenSchemaDO> selectAll();
    
    int updateByPrimaryKey(OsCodeGenSchemaDO record);
    
    List<OsCodeGenSchemaDO> selectByWrapper(Map<String,String> condition, PageHelper pageHelper);

	Integer countByWrapper(Map<String,String> condition);

}
