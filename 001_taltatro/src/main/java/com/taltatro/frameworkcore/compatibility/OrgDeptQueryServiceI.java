package com.taltatro.frameworkcore.compatibility;

import com.taltatro.frameworkcore.pagemodel.OrgDepartmentVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 部门查询service
 */
public interface OrgDeptQueryServiceI {
    /**
     * 根据deptOid获取业务部门VO
     */
    OrgDepartmentVO getDeptByDeptOid(String deptOid) throws VciBaseException;

    /**
     * 根据部门deptOid获取部门信息
     */
    List<OrgDepartmentVO> listDeptByDeptOids(Collection<String> deptOids) throws VciBaseException;

    /**
     * 分页查询部门信息
     */
    DataGrid<OrgDepartmentVO> gridDepts(Map<String, String> params, PageHelper pageHelper) throws VciBaseException;

    /**
     * 根据oid获取部门名称
     */
    String getDeptNameByDeptOid(String oid);

    /**
     * 根据userOid获取所属部门
     */
    OrgDepartmentVO listDeptByUserOid(String userOid, Map<String, String> params);

    /**
     * 根据userOid获取部门列表(不在此用户中的部门列表)
     */
    List<OrgDepartmentVO> listDeptUnInUserOid(String userOid, Map<String, String> params);

    /**
     * 根据userOid分页获取部门列表(不在此用户中的部门列表)
     */
    DataGrid<OrgDepartmentVO> gridDeptUninUserOid(String userOid, Map<String, String> params, PageHelper pageHelper);

    /**
     * 批量获取用户的部门列表
     *
     * @return key为未处理的传入oid, 即与传入变量一致的oid 作为key, 以便于调用者获取对应关系, 调用者可自行用方法processBatchResult处理结果
     */
    Map<String, List<OrgDepartmentVO>> batchListDeptByUserOids(Collection<String> userOids, Map<String, String> params);

    /**
     *根据parentOid查询下级部门列表
     */
    List<OrgDepartmentVO> listChildrenDeptByParentOid(String parentOid, Map<String, String> params);

    /**
     *根据parentOid查询下级部门列表：包括递归各级子节点
     */
    List<OrgDepartmentVO> listAllLevelChildrenDeptByParentOid(String parentOid, Map<String, String> params);

    /**
     * 获取树
     */
    List<Tree> refTreeDept(TreeQueryObject treeQueryObject);

    /**
     * 获取树形表格
     */
    DataGrid refTreeGridDept(TreeQueryObject treeQueryObject);
}
