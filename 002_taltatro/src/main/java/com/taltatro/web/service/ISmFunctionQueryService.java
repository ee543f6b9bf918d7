package com.taltatro.web.service;

import com.taltatro.common.exception.VciException;
import com.taltatro.corba.common.PLException;
import com.taltatro.dto.RoleInfoDTO;
import com.taltatro.dto.RoleRightParamDTO;
import com.taltatro.frameworkcore.pagemodel.MenuVO;
import com.taltatro.frameworkcore.pagemodel.SmFunctionVO;
import com.taltatro.web.pageModel.UIContentVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;
import com.taltatro.web.enumpck.ResourceControlTypeEnum;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 功能查询服务
 */

public interface ISmFunctionQueryService extends OsBaseServiceI {

	/**
	 * 功能：获取所有功能列表<br>
	 * 
	 * @return 返回功能列表
	 * 
	 */
	public List<SmFunctionVO> selectAllFunction();

	/**
	 * 功能：获取所有功能映射<br>
	 * 
	 * @return 返回功能映射
	 * 
	 */
	public Map<String, SmFunctionVO> selectAllFunctionMap();

	/**
	 * 功能：根据用户Oid获取用户对应功能列表<br>
	 * 
	 * @param userOid 用户OID
	 * @param queryCondition 查询条件
	 * @param controlType 资源控制权
	 * 
	 * @return 返回功能列表
	 * 
	 */
	public List<SmFunctionVO> listFunctionByUserOid(String userOid, Map<String, String> queryCondition,
			ResourceControlTypeEnum controlType);

	/**
	 * 按钮树列表查询
	 * 
	 * @param queryObject 查询条件
	 * @return 按钮列表
	 */
	List<MenuVO> buttons(TreeQueryObject queryObject);

	/**
	 * 功能：获取当前用户的菜单
	 * 
	 * @param queryObject 查询条件
	 * @param controlType 资源控制权
	 * 
	 * @return 用户的菜单列表
	 * 
	 * @throws PLException
	 * 
	 */
	public List<MenuVO> treeCurrentUserMenu(TreeQueryObject queryObject, ResourceControlTypeEnum controlType)
			throws PLException;

	/**
	 * 功能：根据父节点获取该父节点下的菜单<br>
	 * 根据父节点获取相应的模板下的菜单列表
	 * 
	 * @param pid 当前选中的树id
	 * @param skey 基础模版
	 * @param isParent 是否为树型格式
	 * 
	 * @return 菜单列表
	 * 
	 * @throws VciBaseException
	 * 
	 */
	public List<MenuVO> getSysModelTreeMenuByPID(String pid, String skey, boolean isParent) throws VciBaseException;

	/**
	 * 功能：获取系统模块授权树
	 * 
	 * @param isParent 是否为树型格式
	 * 
	 * @return 菜单列表
	 * 
	 * @throws VciBaseException
	 * 
	 */
	public List<MenuVO> getSysModelAuthTreeMenuByPID(boolean isParent) throws VciBaseException, PLException;

	/**
	 * 检测树节点下功能是否存在下级节点
	 * 
	 * @param pid 树节点id
	 */
	public int checkChildObject(String pid) throws VciException;

	/***
	 * 
	 * 功能：查询所有功能树形列表<br>
	 * 
	 * @param queryObject 查询条件
	 * @param controlType 资源控制权
	 * 
	 * @return 所有功能树形列表
	 * 
	 */
	public List<Tree> treeAllMenu(TreeQueryObject queryObject, ResourceControlTypeEnum controlType);

	/***
	 * 
	 * 功能：根据上级功能查询树形列表<br>
	 * 
	 * @param queryObject 查询条件
	 * @param controlType 资源控制权
	 * 
	 * @return 树形列表
	 * 
	 */
	public List<Tree> treeFunctionByParent(TreeQueryObject queryObject, ResourceControlTypeEnum controlType);

	/***
	 * 
	 * 功能：根据上级功能查询树形列表（权限控制）<br>
	 * 
	 * @param queryObject 查询条件
	 * @param controlType 资源控制权
	 * 
	 * @return 树形列表
	 * 
	 */
	public List<Tree> treeCurrentFunctionByParent(TreeQueryObject queryObject, ResourceControlTypeEnum controlType);

	/**
	 * 分页查询功能列表
	 * 
	 * @param condition 查询条件
	 * @param pageReq 分页请求参数
	 * @return 功能列表
	 */
	DataGrid<SmFunctionVO> dataGrid(Map<String, String> condition, PageHelper pageReq);

	/**
	 * 功能：根据角色Oid获取功能列表<br>
	 * 
	 * @param roleOid 角色ID
	 * @param queryCondition 查询条件
	 * @param controlType 资源控制权
	 * 
	 * @return 功能列表
	 * 
	 */
	public List<SmFunctionVO> listFunctionByRoleOid(String roleOid, Map<String, String> queryCondition,
			ResourceControlTypeEnum controlType);

	/**
	 * 功能：根据角色Oid获取不在该角色中的功能列表<br>
	 * 
	 * @param roleOid 角色ID
	 * @param queryCondition 查询条件
	 * @param controlType 资源控制权
	 * 
	 * @return 功能列表
	 * 
	 */
	public List<SmFunctionVO> listFunctionUnInRoleOid(String roleOid, Map<String, String> queryCondition,
			ResourceControlTypeEnum controlType);

	/**
	 * 功能：根据角色Oid获取不在该角色中的功能列表(数据表格分页模式) <br>
	 * 
	 * @param roleOid 角色ID
	 * @param queryCondition 查询条件
	 * @param pageReq 分页请求参数
	 * @param controlType 资源控制权
	 * 
	 * @return 功能列表
	 * 
	 */
	public DataGrid<SmFunctionVO> gridFunctionUninRoleOid(String roleOid, Map<String, String> queryCondition,
			PageHelper pageReq, ResourceControlTypeEnum controlType);

	/**
	 * 
	 * 功能：批量根据角色获取包含的功能，一个角色对应多个功能结构<br>
	 * 
	 * @param roleOids 角色ID结构
	 * @param queryCondition 查询条件
	 * @param defaultControlType 资源控制权
	 * 
	 * @return 功能Map
	 * 
	 */
	Map<String, List<SmFunctionVO>> batchListFunctionByRoleOids(Collection<String> roleOids,
			Map<String, String> queryCondition, ResourceControlTypeEnum defaultControlType);

	/**
	 * 
	 * 功能：根据角色获取包含的功能，多个角色合并结果<br>
	 * 
	 * @param roleOids 角色ID结构
	 * @param queryCondition 查询条件
	 * @param defaultControlType 资源控制权
	 * 
	 * @return 功能列表
	 * 
	 */
	List<SmFunctionVO> listFunctionByRoleOids(Collection<String> roleOids, Map<String, String> queryCondition,
			ResourceControlTypeEnum defaultControlType);

	/**
	 * 功能：根据角色获取包含的功能，多个角色合并结果(数据表格分页模式) <br>
	 * 
	 * @param roleOids 角色ID结构
	 * @param queryCondition 查询条件
	 * @param pageReq 翻页对象
	 * @param controlType 资源控制权
	 * 
	 * @return 功能列表
	 * 
	 */
	DataGrid<SmFunctionVO> gridFunctionByRoleOids(Collection<String> roleOids, Map<String, String> queryCondition,
			PageHelper pageReq, ResourceControlTypeEnum controlType);

	/**
	 * 根据业务对象类型id和功能id获取功能对应的ui组件
	 * 
	 * @param queryParam 查询条件
	 * @param controlType 资源控制权
	 */
	public UIContentVO getUIContentByBtmTypeAndId(TreeQueryObject queryParam, ResourceControlTypeEnum controlType)
			throws PLException;

	/*
	 * 获取角色的权限信息
	 */
	public List<String> getSysModelAuth(String roleOid) throws PLException;

	/**
	 * 保存权限信息
	 * 
	 * @param roleRight 权限信息
	 * @param roleId 角色ID
	 */
	public BaseResult saveRoleRight(List<RoleRightParamDTO> roleRight, String roleId) throws PLException;

	/**
	 * 获取角色列表
	 * 
	 * @param keyword 关键字
	 * @return 角色列表
	 * @throws PLException
	 */
	List<RoleInfoDTO> getRoleList(String keyword) throws PLException;

}
