package com.taltatro.frameworkcore.compatibility;

import com.taltatro.frameworkcore.pagemodel.SmRoleVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 角色查询service
 */
public interface SmRoleQueryServiceI {
    /**
     * 获取角色VO
     */
    SmRoleVO getRoleByRoleOid(String roleOid) throws VciBaseException;

    /**
     * 根据角色roleOid获取角色信息
     */
    List<SmRoleVO> listRoleByRoleOids(Collection<String> roleOids) throws VciBaseException;

    /**
     * 分页查询角色信息
     */
    DataGrid<SmRoleVO> gridRoles(Map<String, String> params, PageHelper pageHelper) throws VciBaseException;

    /**
     * 根据roleOid获取角色名称
     *
     */
    String getRoleNameByRoleOid(String oid);

    /**
     * 根据userOid获取用户拥有角色列表
     *
     */
    List<SmRoleVO> listRoleByUserOid(String userOid, Map<String, String> params);

    /**
     * 根据用户oid分页查询用户拥有的角色列表
     *
     */
    DataGrid<SmRoleVO> gridRoleByUserOid(String userOid, Map<String, String> params, PageHelper pageHelper);

    /**
     * 根据userOid获取用户无权限的角色列表
     *
     */
    List<SmRoleVO> listRoleUnInUserOid(String userOid, Map<String, String> params);

    /**
     * 根据userOid分页获取用户无权限的角色列表
     *
     */
    DataGrid<SmRoleVO> gridRoleUninUserOid(String userOid, Map<String, String> params, PageHelper pageHelper);

    /**
     * 批量获取用户的角色列表
     *
     * @return key为未处理的传入oid, 即与传入变量一致的oid 作为key, 以便于调用者获取对应关系, 调用者可自行用方法processBatchResult处理结果
     */
    Map<String, List<SmRoleVO>> batchListRoleByUserOids(Collection<String> userOids, Map<String, String> params);

    /**
     * 根据功能id查询角色
     */
    List<SmRoleVO> listRoleByFunctionOid(String functionOid, Map<String, String> params);

    /**
     * 分页根据功能id获取角色
     */
    DataGrid<SmRoleVO> gridRoleByFunctionOid(String functionOid, Map<String, String> params, PageHelper pageHelper);

    /**
     * 根据functionOid获取功能无权限的角色列表
     */
    List<SmRoleVO> listRoleUnInFunctionOid(String functionOid, Map<String, String> params);

    /**
     * 根据functionOid分页获取功能无权限的角色列表
     */
    DataGrid<SmRoleVO> gridRoleUnInFunctionOid(String functionOid, Map<String, String> params, PageHelper pageHelper);

    /**
     * 批量获取角色列表
     *
     * @return key为未处理的传入oid, 即与传入变量一致的oid 作为key, 以便于调用者获取对应关系, 调用者可自行用方法processBatchResult处理结果
     */
    Map<String, List<SmRoleVO>> batchListRoleByFunctionOids(Collection<String> functionOids, Map<String, String> params);

    /**
     * 分页查询角色表格
     */
    DataGrid<SmRoleVO> refGridRoles(Map<String, String> params, PageHelper pageHelper) throws VciBaseException;

    /**
     * 返回树形角色
     */
    List<Tree> refTreeRoles(TreeQueryObject treeQueryObject) throws VciBaseException;
}
