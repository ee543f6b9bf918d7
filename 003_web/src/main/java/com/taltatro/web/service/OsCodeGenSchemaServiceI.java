/*
 * Declares the contract for code-generation schemas. It covers paged search, conversion from
 * OsCodeGenSchemaDO to OsCodeGenSchemaVO singly or in bulk, add and edit from an
 * OsCodeGenSchemaDTO, lookup by oid, and three per-schema file operations.
 */
package com.taltatro.web.service;

import com.taltatro.corba.common.PLException;
import com.taltatro.web.dto.OsCodeGenSchemaDTO;
import com.taltatro.web.model.OsCodeGenSchemaDO;
import com.taltatro.web.pageModel.OsCodeGenSchemaVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;

import java.util.List;
import java.util.Map;

public interface OsCodeGenSchemaServiceI {

    DataGrid<OsCodeGenSchemaVO> gridSchema(Map<String, String> condition, PageHelper pageHelper) throws VciBaseException;

    List<OsCodeGenSchemaVO> codeGenSchemaDO2VOs(List<OsCodeGenSchemaDO> osCodeGenSchemaDOS);

    OsCodeGenSchemaVO codeGenSchemaDO2VO(OsCodeGenSchemaDO osCodeGenSchemaDO);

    OsCodeGenSchemaVO addSchema(OsCodeGenSchemaDTO addDto) throws VciBaseException;

    OsCodeGenSchemaVO editSchema(OsCodeGenSchemaDTO editDto) throws VciBaseException;

    /**
     * Only productCodeFile also declares PLException; previewCodeFile returns a string-to-string
     * map and downloadCodeFile a single String, each keyed by the schema oid.
     */
    void productCodeFile(String schemaOid) throws VciBaseException, PLException;

    Map<String, String> previewCodeFile(String schemaOid) throws VciBaseException;

    String downloadCodeFile(String schemaOid) throws VciBaseException;

    OsCodeGenSchemaVO getObjectByOid(String schemaOid) throws VciBaseException;
}
