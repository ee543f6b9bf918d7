/*
 * Declares the duty service contract over OrgDutyVO: lookups by one or many oids, name lookup,
 * per-user queries, paged DataGrid listings, and reference grid and tree data. It has no write
 * methods, and five of its methods declare VciBaseException.
 */
package com.taltatro.web.service;

import com.taltatro.frameworkcore.pagemodel.OrgDutyVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface OrgDutyQueryServiceI {

    OrgDutyVO getDutyByDutyOid(String dutyOid) throws VciBaseException;

    List<OrgDutyVO> listDutyByDutyOids(Collection<String> dutyOids) throws VciBaseException;

    DataGrid<OrgDutyVO> gridDutys(Map<String, String> condition, PageHelper pageHelper) throws VciBaseException;

    String getDutyNameByDutyOid(String dutyOid);

    /**
     * Unlike the list-returning per-user queries around it, this returns a single OrgDutyVO, so
     * each call yields one duty object for the user.
     */
    OrgDutyVO listDutyByUserOid(String userOid, Map<String, String> condition);

    List<OrgDutyVO> listDutyUnInUserOid(String userOid, Map<String, String> condition);

    DataGrid<OrgDutyVO> gridDutyUninUserOid(String userOid, Map<String, String> condition, PageHelper pageHelper);

    /**
     * Returns duty lists grouped under string keys, not one merged list.
     */
    Map<String,List<OrgDutyVO>> batchListDutyByUserOids(Collection<String> userOids, Map<String, String> condition);

    DataGrid<OrgDutyVO> refGridDutys(Map<String, String> condition, PageHelper pageHelper) throws VciBaseException;

    List<Tree> refTreeDutys(TreeQueryObject treeQueryObject) throws VciBaseException;

}
