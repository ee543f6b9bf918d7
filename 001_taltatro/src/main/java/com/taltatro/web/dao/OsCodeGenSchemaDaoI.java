/*
 * Persistence contract for OsCodeGenSchemaDO records: single insert, update and delete by oid, a
 * full listing, and a paged query on a condition map whose count comes back as an Integer.
 */
package com.taltatro.web.dao;

import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.web.model.OsCodeGenSchemaDO;

import java.util.List;
import java.util.Map;

public interface OsCodeGenSchemaDaoI {

    int deleteByPrimaryKey(String oid);

    int insert(OsCodeGenSchemaDO record);

    OsCodeGenSchemaDO selectByPrimaryKey(String oid);

    List<OsCodeGenSchemaDO> selectAll();

    int updateByPrimaryKey(OsCodeGenSchemaDO record);

    List<OsCodeGenSchemaDO> selectByWrapper(Map<String, String> condition, PageHelper pageHelper);

    /**
     * Takes only the condition map, giving the total for paging with selectByWrapper.
     */
    Integer countByWrapper(Map<String, String> condition);
}
