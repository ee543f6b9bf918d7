/*
 * Declares the read-side operations for functions, and extends OsBaseServiceI. They fetch function
 * VOs in several ways: all of them, as a map keyed by oid, by user, by one role or a collection of
 * roles, or as those not held by a role. They also build menu and function trees, either in full
 * or as the children of a parent taken from a TreeQueryObject. Paged variants return a DataGrid
 * driven by a PageHelper. Most user- and role-scoped queries, and all tree queries, also take a
 * ResourceControlTypeEnum alongside their parameters. The batch role query returns a map keyed by
 * the role oids exactly as passed, so callers can match results back to their inputs.
 */
package com.taltatro.frameworkcore.compatibility;

import com.taltatro.corba.common.VCIError;
import com.taltatro.frameworkcore.enumpck.ResourceControlTypeEnum;
import com.taltatro.frameworkcore.pagemodel.MenuVO;
import com.taltatro.frameworkcore.pagemodel.SmFunctionVO;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;
import com.taltatro.web.pageModel.UIContentVO;
import com.taltatro.web.service.OsBaseServiceI;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 功能的业务服务
 *
 */
public interface ISmFunctionQueryService extends OsBaseServiceI {

    /**
     * 返回系统中的所有功能
     */
    List<SmFunctionVO> selectAllFunction();

    /**
     * 返回所有功能数据，以map的结构返回，方便查询
     * @return oid:functionVO 的功能对象map集合
     */
    Map<String, SmFunctionVO> selectAllFunctionMap();

    /**
     * 查询特定用户Oid的功能列表
     */
    List<SmFunctionVO> listFunctionByUserOid(String userOid, Map<String, String> queryParams, ResourceControlTypeEnum resourceControlTypeEnum);

    /**
     * 获取当前登录用户的菜单树
     */
    List<MenuVO> treeCurrentUserMenu(TreeQueryObject treeQueryObject, ResourceControlTypeEnum resourceControlTypeEnum) throws VCIError;

    /**
     * 获取系统中的全部菜单树<br>
     * 非管理员用户只能看到他的授权功能 <br>
     * 管理员用户能够看到全部的功能
     */
    List<Tree> treeAllMenu(TreeQueryObject treeQueryObject, ResourceControlTypeEnum resourceControlTypeEnum);

    /**
     * 按照特定的parentOid条件，返回此parentOid拥有的子功能
     */
    List<Tree> treeFunctionByParent(TreeQueryObject treeQueryObject, ResourceControlTypeEnum resourceControlTypeEnum);

    /**
     * Takes the same TreeQueryObject and ResourceControlTypeEnum pair as treeFunctionByParent and
     * returns the same List of Tree shape. Which children it returns is left to the implementing
     * class.
     */
    List<Tree> treeCurrentFunctionByParent(TreeQueryObject treeQueryObject, ResourceControlTypeEnum resourceControlTypeEnum);

    /**
     * 返回表格治理的功能的定义
     */
    public DataGrid<SmFunctionVO> dataGrid(Map<String, String> params, PageHelper pageHelper);

    /**
     * 获取特定RoleOid拥有的功能列表
     *
     * @param queryParams 查询对象参数
     */
    List<SmFunctionVO> listFunctionByRoleOid(String roleOid, Map<String, String> queryParams, ResourceControlTypeEnum resourceControlTypeEnum);

    /**
     * 某角色没有的功能列表
     */
    List<SmFunctionVO> listFunctionUnInRoleOid(String roleOid, Map<String, String> queryParams, ResourceControlTypeEnum resourceControlTypeEnum);

    /**
     * 某角色没有的功能列表表格
     */
    DataGrid<SmFunctionVO> gridFunctionUninRoleOid(String roleOid, Map<String, String> params, PageHelper pageHelper, ResourceControlTypeEnum resourceControlTypeEnum);

    /**
     * 批量获取多个指定角色拥有的功能 (根据角色批量获取功能列表)
     *
     * @param roleOids 需要查询的功能在list中的顺序与返回的linkedHashMap中的顺序一致
     * @return key为未处理的传入oid, 即与传入变量一致的oid 作为key, 以便于调用者获取对应关系, 调用者可自行用方法processBatchResult处理结果
     */
    Map<String, List<SmFunctionVO>> batchListFunctionByRoleOids(Collection<String> roleOids, Map<String, String> queryParams, ResourceControlTypeEnum resourceControlTypeEnum);

    /**
     * 根据角色集合获取功能
     */
    List<SmFunctionVO> listFunctionByRoleOids(Collection<String> roleOids, Map<String, String> queryParams, ResourceControlTypeEnum resourceControlTypeEnum);

    /**
     * 根据角色集合获取功能表格
     */
    DataGrid<SmFunctionVO> gridFunctionByRoleOids(Collection<String> roleOids, Map<String, String> queryParams, PageHelper pageHelper, ResourceControlTypeEnum resourceControlTypeEnum);

    /**
     * 以XML的形式返回指定BtmType的指定功能的ID的具体字段的内容<br>
     * 如果类型不正确，或者没有指定功能Id，查询不到则会抛出异常
     */
    UIContentVO getUIContentByBtmTypeAndId(TreeQueryObject treeQueryObject, ResourceControlTypeEnum resourceControlTypeEnum) throws VCIError;
}
