package com.taltatro.frameworkcore.compatibility;

import com.taltatro.corba.common.PLException;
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
 * 权限节点相关查询服务
 */
public interface ISmFunctionQueryService extends OsBaseServiceI {

    /**
     * 查询所有权限节点
     *
     * @return
     */
    List<SmFunctionVO> selectAllFunction();

    /**
     * 查询所有权限节点，放在map中
     *
     * @return
     */
    Map<String, SmFunctionVO> selectAllFunctionMap();

    /**
     * 获得某个用户的权限节点
     *
     * @param userOid 用户的主键
     * @return
     */
    List<SmFunctionVO> listFunctionByUserOid(String userOid, Map<String, String> queryMap, ResourceControlTypeEnum resourceControlTypeEnum);

    /**
     * 树形结构，显示当前用户有的菜单
     *
     * @param treeQueryObject
     * @return
     */
    List<MenuVO> treeCurrentUserMenu(TreeQueryObject treeQueryObject, ResourceControlTypeEnum resourceControlTypeEnum) throws PLException;

    /**
     * 树形结构，显示全部的菜单
     *
     * @param treeQueryObject 查询条件
     * @return
     */
    List<Tree> treeAllMenu(TreeQueryObject treeQueryObject, ResourceControlTypeEnum resourceControlTypeEnum);

    /**
     * 根据父节点，查询菜单
     *
     * @param treeQueryObject
     * @return
     */
    List<Tree> treeFunctionByParent(TreeQueryObject treeQueryObject, ResourceControlTypeEnum resourceControlTypeEnum);

    /**
     * 根据父节点，查询当前用户可用的菜单/按钮
     *
     * @param treeQueryObject
     * @return
     */
    List<Tree> treeCurrentFunctionByParent(TreeQueryObject treeQueryObject, ResourceControlTypeEnum resourceControlTypeEnum);

    /**
     * 列出权限节点，用于管理列表界面
     *
     * @param queryMap   查询条件
     * @param pageHelper 分页参数
     * @return
     */
    DataGrid<SmFunctionVO> dataGrid(Map<String, String> queryMap, PageHelper pageHelper);

    /**
     * 根据角色的主键，查询角色的权限节点
     *
     * @param roleOid 角色的主键
     * @param queryMap
     * @param resourceControlTypeEnum
     * @return
     */
    List<SmFunctionVO> listFunctionByRoleOid(String roleOid, Map<String, String> queryMap, ResourceControlTypeEnum resourceControlTypeEnum);

    /**
     * 根据角色主键，查询不在角色中的权限节点
     * @param roleOid
     * @param queryMap
     * @param resourceControlTypeEnum
     * @return
     */
    List<SmFunctionVO> listFunctionUnInRoleOid(String roleOid, Map<String, String> queryMap, ResourceControlTypeEnum resourceControlTypeEnum);

    /**
     * 根据角色的主键，查询不在角色中的权限节点，并加载表格
     *
     * @param roleOid  角色的主键
     * @param queryMap
     * @param pageHelper
     * @param resourceControlTypeEnum
     * @return
     */
    DataGrid<SmFunctionVO> gridFunctionUninRoleOid(String roleOid,Map<String, String> queryMap,PageHelper pageHelper,ResourceControlTypeEnum resourceControlTypeEnum);

    /**
     * 批量查询关联的权限节点
     *
     * @param roleOids
     * @param queryMap
     * @param resourceControlTypeEnum
     * @return
     */
    Map<String, List<SmFunctionVO>> batchListFunctionByRoleOids(Collection<String> roleOids, Map<String, String> queryMap, ResourceControlTypeEnum resourceControlTypeEnum);

    /**
     * 根据角色们的主键，查询角色们的权限节点
     *
     * @param roleOids
     * @param queryMap
     * @return
     */
    List<SmFunctionVO> listFunctionByRoleOids(Collection<String> roleOids, Map<String, String> queryMap, ResourceControlTypeEnum resourceControlTypeEnum);

    /**
     * 根据角色们的主键，查询角色们的权限节点，并加载表格
     *
     * @param roleOids
     * @param queryMap
     * @param pageHelper
     * @return
     */
    DataGrid<SmFunctionVO> gridFunctionByRoleOids(Collection<String> roleOids, Map<String, String> queryMap, PageHelper pageHelper, ResourceControlTypeEnum resourceControlTypeEnum);

    /**
     * 根据业务对象类型，业务对象id，查询显示内容
     *
     * @param treeQueryObject
     * @return
     */
    UIContentVO getUIContentByBtmTypeAndId(TreeQueryObject treeQueryObject, ResourceControlTypeEnum resourceControlTypeEnum) throws PLException;
}
