/*
 * Declares the role service contract over SmRoleVO. It covers lookup by a condition map or by
 * oids, names, users or functions, plus paged and reference queries. It also covers creating,
 * updating, deleting and importing roles, and saving rights that tie roles to functions. Several
 * queries come in two forms, a list and a DataGrid that takes a PageHelper, and the batch methods
 * return lists grouped under string keys.
 */
package com.taltatro.web.service;

import com.taltatro.corba.common.PLException;
import com.taltatro.dto.SmRoleDTO;
import com.taltatro.frameworkcore.pagemodel.SmRoleVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface SmRoleQueryServiceI {

    /**
     * Returns one SmRoleVO from a whole condition map, not from an oid.
     */
    SmRoleVO getRoleByConditionMap(Map<String, String> condition) throws VciBaseException;

    List<SmRoleVO> listRoleByRoleOids(Collection<String> roleOids) throws VciBaseException;

    DataGrid<SmRoleVO> gridRoles(Map<String, String> condition, PageHelper pageHelper) throws VciBaseException;

    String getRoleNameByRoleOid(String roleOid);

    List<SmRoleVO> listRoleByRoleName(Collection<String> roleNames, Map<String, String> condition);

    List<SmRoleVO> listRoleByUserOid(String userOid, Map<String, String> condition);

    DataGrid<SmRoleVO> gridRoleByUserOid(String userOid, Map<String, String> condition, PageHelper pageHelper);

    List<SmRoleVO> listRoleUnInUserOid(String userOid, Map<String, String> condition);

    /**
     * Groups role lists under string keys instead of merging them into one list.
     */
    Map<String,List<SmRoleVO>> batchListRoleByUserOids(Collection<String> userOids, Map<String, String> condition);

    List<SmRoleVO> listRoleByFunctionOid(String functionOid, Map<String, String> condition);

    DataGrid<SmRoleVO> gridRoleByFunctionOid(String functionOid, Map<String, String> condition, PageHelper pageHelper);

    List<SmRoleVO> listRoleUnInFunctionOid(String functionOid, Map<String, String> condition);

    DataGrid<SmRoleVO> gridRoleUnInFunctionOid(String functionOid, Map<String, String> condition, PageHelper pageHelper);

    Map<String,List<SmRoleVO>> batchListRoleByFunctionOids(Collection<String> roleOids, Map<String, String> condition);

    DataGrid<SmRoleVO> refGridRoles(Map<String, String> condition, PageHelper pageHelper) throws VciBaseException;

    List<Tree> refTreeRoles(TreeQueryObject treeQueryObject) throws VciBaseException;

    /**
     * The write methods return a boolean and declare PLException; delete takes an array of role
     * oids, so one call can remove several roles.
     */
    boolean addRole(SmRoleDTO dto) throws PLException;

    boolean updateRole(SmRoleDTO dto) throws PLException;

    boolean deleteRole(String[] roleOids) throws PLException;

    /**
     * Declares a bare Exception, so callers must catch Exception itself, not just PLException.
     */
    BaseResult importRole(File file) throws Exception;

    /**
     * saveRights pairs many role oids with an array of rights, while saveRight pairs the same kind
     * of role oids with one function oid; both return a boolean and declare PLException.
     */
    boolean saveRights(String[] roleOids, String[] right) throws PLException;

    boolean saveRight(String[] roleOids, String functionOid) throws PLException;
}
