/*
 * Declares the department service contract over OrgDepartmentVO. It covers lookups by oid, by
 * parent, by user and in bulk, paged DataGrid queries, tree and tree-grid reference data, changes
 * to departments and to user membership, template download and file import. Most read methods take
 * a Map<String,String> condition, while the write methods return a boolean and declare
 * PLException.
 */
package com.taltatro.web.service;

import com.taltatro.corba.common.PLException;
import com.taltatro.dto.OrgDepartmentDTO;
import com.taltatro.frameworkcore.pagemodel.OrgDepartmentVO;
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

public interface OrgDeptQueryServiceI {

    OrgDepartmentVO getDeptByDeptOid(String oid) throws VciBaseException;

    //根据父部门ID和查询条件获取子部门
    List<OrgDepartmentVO> getDeptByDeptpOidAndCondition(String deptOid,Map<String,String> condition) throws VciBaseException;

    //获取全部部门（含全称）
    List<OrgDepartmentVO> getDeptAllFullName() throws VciBaseException;

    /**
     * Takes a collection of oids and returns one flat list, whereas the batch methods further down
     * return lists grouped under string keys.
     */
    List<OrgDepartmentVO> listDeptByDeptOids(Collection<String> deptOids) throws VciBaseException;

    DataGrid<OrgDepartmentVO> gridDepts(Map<String, String> condition, PageHelper pageHelper) throws VciBaseException;

    String getDeptNameByDeptOid(String deptOid);

    List<OrgDepartmentVO> listDeptByUserOid(String userOid, Map<String, String> condition);

    List<OrgDepartmentVO> listDeptUnInUserOid(String userOid, Map<String, String> condition);

    DataGrid<OrgDepartmentVO> gridDeptUninUserOid(String userOid, Map<String, String> condition, PageHelper pageHelper);

    /**
     * Returns a map of string keys to department lists rather than one list, so results stay
     * grouped instead of merged.
     */
    Map<String,List<OrgDepartmentVO>> batchListDeptByUserOids(Collection<String> userOids, Map<String, String> condition);

    /**
     * 根据用户主键批量获取部门名称
     */
    Map<String,Map<String,String>> batchMapDeptNameByUserOids(Collection<String> userOids, Map<String, String> condition);

    List<OrgDepartmentVO> listChildrenDeptByParentOid(String parentId, Map<String, String> condition);

    List<OrgDepartmentVO> listAllLevelChildrenDeptByParentOid(String parentId, Map<String, String> condition);

    /**
     * Both reference methods take the same TreeQueryObject; refTreeDept returns Tree nodes, and
     * refTreeGridDept returns an untyped DataGrid.
     */
    List<Tree> refTreeDept(TreeQueryObject treeQueryObject);

    DataGrid refTreeGridDept(TreeQueryObject treeQueryObject);

    /**
     * One call assigns a whole array of user oids to a single department oid.
     */
    boolean saveUsersDept(String[] userOids, String deptOid) throws PLException;

    boolean addDept(OrgDepartmentDTO dto) throws PLException;

    boolean updateDept(OrgDepartmentDTO dto) throws PLException;

    boolean deleteDept(String[] deptOids) throws PLException;

    Map<String,OrgDepartmentVO> getDeptAllTreeMap();

    String downloadImportTemplate(String fileName);

    /**
     * Declares a bare Exception, so callers must catch Exception itself and not only PLException
     * or VciBaseException.
     */
    BaseResult importDept(File file) throws Exception;
}
