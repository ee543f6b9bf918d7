/*
 * Serves the platform's function (menu/resource) records. Rows are read as SmFunctionForPlatform1
 * through WebBoServiceI query wrappers and turned into SmFunctionVO by
 * functionForPlatform1ToFunctionVO. They are then filtered by resource control type, by a user's
 * or role's grants, or by parent, and returned as lists, oid maps, paged DataGrids or Tree
 * hierarchies. The current user's menu instead comes from the FunctionInfo map built by
 * RightControlUtil and is shaped into MenuVO trees. Role queries put a backslash-prefixed IN or
 * NOTIN subquery on plroleright under the "ploid" condition key for the wrapper to read.
 */
package com.taltatro.frameworkcore.compatibility.impl;

import com.alibaba.fastjson.JSONObject;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.FunctionInfo;
import com.taltatro.corba.framework.data.RoleRightInfo;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.frameworkcore.compatibility.ISmFunctionQueryService;
import com.taltatro.frameworkcore.enumpck.ResourceControlTypeEnum;
import com.taltatro.frameworkcore.model.SmFunctionForPlatform1;
import com.taltatro.frameworkcore.model.SmRoleForPlatform1;
import com.taltatro.frameworkcore.pagemodel.MenuVO;
import com.taltatro.frameworkcore.pagemodel.SmFunctionVO;
import com.taltatro.omd.utils.ObjectTool;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.pageModel.UIContentVO;
import com.taltatro.web.service.UIEngineServiceI;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.RightControlUtil;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class SmFunctionQueryServicePlatformImpl implements ISmFunctionQueryService {
	private Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Parent id used as the menu root for ordinary users in treeCurrentUserMenu; dos2Trees also
	 * treats any node whose parent equals it, ignoring case, as a root.
	 */
	private final String ROOT_MENU_Id = "modelManagmentNode";

/**
 * Subquery that yields the function oids granted through any role the user holds; callers append a
 * where clause on u.pluseruid.
 */
public static final String QUERY_BY_USER="select r.PLFUNCOID from plroleright r left join pluserrole u on r.PLROLEOID = u.PLROLEUID ";

	@Autowired
	private WebBoServiceI boService;

	@Autowired(required = false)
	@Lazy
	private ISmFunctionQueryService self;

	@Autowired
	private UIEngineServiceI uiEngineServiceI;

	@Autowired
    private PlatformClientUtil platformClientUtil;

	@Autowired
	RightControlUtil rightControlUtil;


	/**
	 * 获取用户id所拥有的资源
	 *
	 * @param queryMap
	 * @param resourceControlTypeEnum
	 * @return
	 */
	@Override
	public List<SmFunctionVO> listFunctionByUserOid(String userOid, Map<String, String> queryMap, ResourceControlTypeEnum resourceControlTypeEnum) {
		// A blank user oid returns an empty list without running any query.
		if (StringUtils.isBlank(userOid)) {
			return new ArrayList<>();
		}
		VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(queryMap, SmFunctionForPlatform1.class);

		// The user oid is trimmed and single quotes are doubled so the value stays inside the
		// quoted SQL literal of the subquery.
		queryWrapper.in("ploid",QUERY_BY_USER+" where u.pluseruid = '"+userOid.trim().replace("'", "''")+"'");

		List<SmFunctionForPlatform1> functions = boService.selectByQueryWrapper(queryWrapper, SmFunctionForPlatform1.class);
		if (CollectionUtils.isEmpty(functions)) {
			return new ArrayList<>();
		}
		// A null type falls back to BS, so by default only BS resources are returned.
		if (resourceControlTypeEnum == null) {
			resourceControlTypeEnum = ResourceControlTypeEnum.BS;
		}
		String controlType = resourceControlTypeEnum.getValue();
		List<SmFunctionVO> functionVOS = functionForPlatform1ToFunctionDOs(functions);
		// Filtering happens after conversion because the control type is derived there from
		// whichever resource column is filled; a row with both plresourceb and plresourcedotnet
		// set counts as BS, so it is dropped when DOTNET is asked for.
		return functionVOS.stream().filter(s -> controlType.equalsIgnoreCase(s.getResourceControlType())).collect(Collectors.toList());
	}

	/**
	 * 获取所有的菜单信息
	 *
	 * @return
	 */
	@Override
	public List<SmFunctionVO> selectAllFunction() {
		// A null query map gives a wrapper with no conditions, so every function row is read.
		VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(null, SmFunctionForPlatform1.class);
		List<SmFunctionForPlatform1> functions = boService.selectByQueryWrapper(queryWrapper, SmFunctionForPlatform1.class);
		return functionForPlatform1ToFunctionDOs(functions);
	}


	/**
	 * 获取所有的菜单信息
	 *
	 * @return
	 */
	@Override

	public Map<String, SmFunctionVO> selectAllFunctionMap() {
		// A null list from self becomes an empty map; toMap throws IllegalStateException if two
		// functions share an oid.
		return Optional.ofNullable(self.selectAllFunction()).orElseGet(() -> new ArrayList<>()).stream().collect(Collectors.toMap(s -> s.getOid(), t -> t));
	}

	/**
	 * Keeps the input order; a null or empty input gives an empty list.
	 */
	private List<SmFunctionVO> functionForPlatform1ToFunctionDOs(List<SmFunctionForPlatform1> functionForPlatform1List) {

		List<SmFunctionVO> functionVOList = new ArrayList<>();
		if (!CollectionUtils.isEmpty(functionForPlatform1List)) {
			for (int i = 0; i < functionForPlatform1List.size(); i++) {
				functionVOList.add(functionForPlatform1ToFunctionVO(functionForPlatform1List.get(i)));
			}
		}
		return functionVOList;
	}

	private SmFunctionVO functionForPlatform1ToFunctionVO(SmFunctionForPlatform1 functionForPlatform1) {
		SmFunctionVO functionVO = new SmFunctionVO();
		functionVO.setOid(functionForPlatform1.getPloid());
		// String concatenation turns a null module number into the text "null".
		functionVO.setId(functionForPlatform1.getPlmoduleno() + "");
		functionVO.setName(functionForPlatform1.getPlname());
		functionVO.setLogName(functionForPlatform1.getPlaliasname());
		// The first non-blank column wins, in the order BS, DOTNET, MOBILE; if none is set the
		// record is CS and takes plresourcec as its url even when that is blank.
		if (StringUtils.isNotBlank(functionForPlatform1.getPlresourceb())) {
			functionVO.setResourceControlType(ResourceControlTypeEnum.BS.getValue());
			functionVO.setUrl(functionForPlatform1.getPlresourceb());
		} else if (StringUtils.isNotBlank(functionForPlatform1.getPlresourcedotnet())) {
			functionVO.setResourceControlType(ResourceControlTypeEnum.DOTNET.getValue());
			functionVO.setUrl(functionForPlatform1.getPlresourcedotnet());
		} else if (StringUtils.isNotBlank(functionForPlatform1.getPlresourcemobil())) {
			functionVO.setResourceControlType(ResourceControlTypeEnum.MOBILE.getValue());
			functionVO.setUrl(functionForPlatform1.getPlresourcemobil());
		} else {
			functionVO.setResourceControlType(ResourceControlTypeEnum.CS.getValue());
			functionVO.setUrl(functionForPlatform1.getPlresourcec());
		}

		functionVO.setResourceControlTypeText(ResourceControlTypeEnum.getTextByValue(functionVO.getResourceControlType()));

		// Displayed only when plisvalid equals 1; null or any other value gives false.
		functionVO.setDisplayFlag(functionForPlatform1.getPlisvalid() != null && 1 == functionForPlatform1.getPlisvalid().shortValue());
		functionVO.setControlRightFlag(true);

		functionVO.setParentFunctionId(functionForPlatform1.getPlparentid());
		functionVO.setOrderNum(functionForPlatform1.getPlmodulesequence());
		// The image column sets the icon first; an iconSrc key in the pldesc JSON below overrides
		// it.
		if (StringUtils.isNotBlank(functionForPlatform1.getPlimage())) {
			functionVO.setIconCss(functionForPlatform1.getPlimage());
		}
		if (StringUtils.isNotBlank(functionForPlatform1.getPldesc())) {
			// pldesc is read as JSON with optional iconSrc and desc keys; if parsing throws, for
			// example on plain text, the whole raw text becomes the description. Valid JSON
			// without desc leaves the description unset.
			try {
				JSONObject jo = JSONObject.parseObject(functionForPlatform1.getPldesc());
				if (jo != null && jo.containsKey("iconSrc")) {
					functionVO.setIconCss(jo.getString("iconSrc"));
				}
				if (jo != null && jo.containsKey("desc")) {
					functionVO.setDescription(jo.getString("desc"));
				}
			} catch (Exception e) {
				functionVO.setDescription(functionForPlatform1.getPldesc());
			}
		}
		functionVO.setBtmname("function");

		return functionVO;
	}

	@Override
	public List<MenuVO> treeCurrentUserMenu(TreeQueryObject treeQueryObject, ResourceControlTypeEnum resourceControlTypeEnum) throws PLException {
		SessionInfo sessionInfo = WebUtil.getCurrentUserSessionInfoNotException();

		String parentId ;
		//根菜单id
		if (rightControlUtil.isAdminOrDeveloperOrRoot(sessionInfo.getUserId())) {
			parentId = "systemManagmentNode";
		} else if (rightControlUtil.isThreeAdminCurUser()) {
			parentId = "systemManagmentNode";
		} else {
			parentId = ROOT_MENU_Id;

		}

		// The user's role rights are fetched once and passed into the children lookup.
		RoleRightInfo[] userRoleRights = rightControlUtil.getRoleRightByUserName(sessionInfo.getUserId());

		// The map is keyed by parent id with the child FunctionInfo list as value; only the root
		// key is read here, and deeper levels are read by findChildFunctionVO.
		Map<String, List<FunctionInfo>> map = rightControlUtil.getAllChildrenFunctionsByUserName(parentId, sessionInfo.getUserId(), userRoleRights);

		List<MenuVO> functionVOList = new ArrayList<>();
		List<FunctionInfo> children = map.get(parentId);
		if (CollectionUtils.isEmpty(children)) {
			return functionVOList;
		}
		for (FunctionInfo menu : children) {
			// An invalid node is skipped along with its whole subtree, because recursion starts
			// only from nodes that are kept.
			if (! menu.isValid) {
				continue;
			}
			MenuVO functionVO = new MenuVO();
			functionVO.setId(menu.id);
			functionVO.setSource(menu.image);
			functionVO.setPath(menu.resourceB);
			functionVO.setParentId(menu.parentId);
			functionVO.setCode( menu.aliasName);
			functionVO.setAlias(menu.aliasName);
			functionVO.setName(menu.name);
			functionVO.getMeta().put("keepAlive",false);
			functionVO.setSort((int) menu.seq);
			// Recursion descends through the same map; hasChildren is then set from whether any
			// valid child was found.
			functionVO.setChildren(findChildFunctionVO(menu.id, map));
			if (functionVO.getChildren().size() > 0) {
				functionVO.setHasChildren(true);
			} else {
				functionVO.setHasChildren(false);
			}

			functionVOList.add(functionVO);
		}
		// Siblings are ordered by seq ascending; the sort is stable, so ties keep the map's order.
		return functionVOList.stream().sorted(Comparator.comparing(s -> s.getSort())).collect(Collectors.toList());
	}

	/**
	 * Builds the MenuVO list for one parent using the same mapping as the top level; a parent with
	 * no map entry ends the recursion with an empty list.
	 */
	public List<MenuVO> findChildFunctionVO(String parentOid, Map<String, List<FunctionInfo>> map) throws PLException {

		List<FunctionInfo> menus = map.get(parentOid);
		List<MenuVO> functionVOList = new ArrayList<>();
		if (menus == null) {
			return functionVOList;
		}
		for (FunctionInfo menu : menus) {
			if (! menu.isValid) {
				continue;
			}
			MenuVO functionVO = new MenuVO();
			functionVO.setId(menu.id);
			functionVO.setSource(menu.image);
			functionVO.setPath(menu.resourceB);
			functionVO.setCode( menu.aliasName);
			functionVO.setAlias(menu.aliasName);
			functionVO.setParentId(menu.parentId);
			functionVO.setName(menu.name);
			functionVO.getMeta().put("keepAlive",false);
			functionVO.setSort((int) menu.seq);
			functionVO.setChildren(findChildFunctionVO(menu.id, map));
			if (functionVO.getChildren().size() > 0) {
				functionVO.setHasChildren(true);
			} else {
				functionVO.setHasChildren(false);
			}

			functionVOList.add(functionVO);
		}
		return functionVOList.stream().sorted(Comparator.comparing(s -> s.getSort())).collect(Collectors.toList());
	}


	/**
	 * 按关联类型和上下文编号查找UI布局
	 *
	 * @param treeQueryObject
	 * @param resourceControlTypeEnum
	 * @return
	 * @throws PLException
	 */

	@Override
	public UIContentVO getUIContentByBtmTypeAndId(TreeQueryObject treeQueryObject, ResourceControlTypeEnum resourceControlTypeEnum) throws PLException {
		WebUtil.getCurrentUserSessionInfoNotException();
		if (resourceControlTypeEnum == null) {
			resourceControlTypeEnum = ResourceControlTypeEnum.BS;
		}
		// Every layout is loaded and scanned in order, and the first one whose related type equals
		// the "type" condition and whose code equals "context" is converted; a missing key is
		// compared as "", and null is returned when nothing matches.
		PLUILayout layouts[] = platformClientUtil.getUIService().getAllPLUILayouts();
			for (PLUILayout uiLayout : layouts) {
				if(treeQueryObject.getConditionMap().getOrDefault("type","").equals(uiLayout.plRelatedType) && treeQueryObject.getConditionMap().getOrDefault("context","").equals(uiLayout.plCode)) {
					return uiEngineServiceI.UIContentDO2VO(uiLayout,true);
				}
			}
		return null;
	}

	@Override
	public List<Tree> treeAllMenu(TreeQueryObject treeQueryObject, ResourceControlTypeEnum resourceControlTypeEnum) {
		// resourceControlTypeEnum must not be null here, because getValue is called on it for each
		// function; only displayed functions of that type pass.
		List<SmFunctionVO> functionVOList = self.selectAllFunction().stream()
				.filter(s -> s.isDisplayFlag() && resourceControlTypeEnum.getValue().equalsIgnoreCase(s.getResourceControlType()))
				.collect(Collectors.toList());

		// Unless all levels are asked for, a non-blank parent oid narrows the list to that
		// parent's direct children, ignoring case.
		if (!treeQueryObject.isQueryAllLevel() && StringUtils.isNotBlank(treeQueryObject.getParentOid())) {
			functionVOList = functionVOList.stream().filter(s -> treeQueryObject.getParentOid().equalsIgnoreCase(s.getParentFunctionId())).collect(Collectors.toList());
		}
		// Sorted by orderNum before building so siblings come out in order; treeFunctionByParent
		// does the same work without this sort.
		return dos2Trees(functionVOList.stream().sorted(Comparator.comparing(s -> s.getOrderNum())).collect(Collectors.toList()), treeQueryObject == null ? null : treeQueryObject.getParentOid());
	}

	/**
	 * Splits the nodes into roots and children, and both lists go to Tree.getChildList. For
	 * example, with rootId "A", nodes with parent null, "A" or "modelManagmentNode" are roots, and
	 * a node with parent "B" is a child.
	 */
	public List<Tree> dos2Trees(List<SmFunctionVO> functionVOList, String rootId) {
		if (!CollectionUtils.isEmpty(functionVOList)) {
			List<Tree> rootList = new ArrayList();
			List<Tree> childList = new ArrayList();
			functionVOList.stream().forEach(s -> {
				Tree tree = DO2Tree(s);
				// The rootId match is case-sensitive, while the ROOT_MENU_Id match ignores case.
				if (tree.getParentId() == null || tree.getParentId().equals(rootId) || ROOT_MENU_Id.equalsIgnoreCase(tree.getParentId())) {
					rootList.add(tree);
				} else {
					childList.add(tree);
				}
			});
			return Tree.getChildList(rootList, childList);
		}
		return new ArrayList<Tree>();
	}

	/**
	 * Copies the display fields into a Tree and uses the order number as text for its index.
	 */
	public Tree DO2Tree(SmFunctionVO functionVO) {
		Tree tree = new Tree();
		tree.setOid(functionVO.getOid());
		tree.setText(functionVO.getName());
		tree.setIndex(functionVO.getOrderNum() + "");
		tree.setParentId(functionVO.getParentFunctionId());
		tree.setIconCls(functionVO.getIconCss());
		tree.setHref(functionVO.getUrl());
		// If copying the VO into the attribute map fails, the error is logged and the tree is
		// still returned, without attributes.
		try {
			tree.setAttributes(WebUtil.objectToMapString(functionVO));
		} catch (Throwable e) {
			logger.error("拷贝信息", e);
		}
		return tree;
	}

	@Override
	public List<Tree> treeFunctionByParent(TreeQueryObject treeQueryObject, ResourceControlTypeEnum resourceControlTypeEnum) {
		List<SmFunctionVO> functionVOList = self.selectAllFunction().stream()
				.filter(s -> s.isDisplayFlag() && resourceControlTypeEnum.getValue().equalsIgnoreCase(s.getResourceControlType()))
				.collect(Collectors.toList());

		if (!treeQueryObject.isQueryAllLevel() && StringUtils.isNotBlank(treeQueryObject.getParentOid())) {
			functionVOList = functionVOList.stream().filter(s -> treeQueryObject.getParentOid().equalsIgnoreCase(s.getParentFunctionId())).collect(Collectors.toList());
		}
		return dos2Trees(functionVOList, treeQueryObject == null ? null : treeQueryObject.getParentOid());
	}

	@Override
	public List<Tree> treeCurrentFunctionByParent(TreeQueryObject treeQueryObject, ResourceControlTypeEnum resourceControlTypeEnum) {
		// Uses the throwing session accessor; only functions whose oid is in the session's
		// function oids pass, so a null or empty set yields no functions.
		SessionInfo sessionInfo = WebUtil.getCurrentUserSessionInfo();
		List<SmFunctionVO> functionVOList = self.selectAllFunction().stream()
				.filter(s -> s.isDisplayFlag() && resourceControlTypeEnum.getValue().equalsIgnoreCase(s.getResourceControlType())
						&& !CollectionUtils.isEmpty(sessionInfo.getFunctionOids()) && sessionInfo.getFunctionOids().contains(s.getOid()))
				.collect(Collectors.toList());

		if (!treeQueryObject.isQueryAllLevel() && StringUtils.isNotBlank(treeQueryObject.getParentOid())) {
			functionVOList = functionVOList.stream().filter(s -> treeQueryObject.getParentOid().equalsIgnoreCase(s.getParentFunctionId())).collect(Collectors.toList());
		}

		return dos2Trees(functionVOList, treeQueryObject == null ? null : treeQueryObject.getParentOid());
	}

	@Override
	public DataGrid<SmFunctionVO> dataGrid(Map<String, String> queryMap, PageHelper pageHelper) {

		// The page helper goes into the wrapper so the select returns one page.
		VciQueryWrapperForDO queryWrapperForDO =
				new VciQueryWrapperForDO(queryMap, SmFunctionForPlatform1.class, pageHelper);

		List<SmFunctionForPlatform1> functionForPlatform1s =
				boService.selectByQueryWrapper(queryWrapperForDO,
						SmFunctionForPlatform1.class);

		List<SmFunctionVO> functionVOS = functionForPlatform1ToFunctionDOs(functionForPlatform1s);

		DataGrid dataGrid = new DataGrid();
		dataGrid.setData(functionVOS);
		// The count query runs only when the page has rows; an empty page leaves total at
		// DataGrid's default.
		if (!CollectionUtils.isEmpty(functionVOS)) {
			dataGrid.setTotal(boService.countByQueryWrapper(queryWrapperForDO,
					SmFunctionForPlatform1.class));
		}
		return dataGrid;
	}

	/**
	 * 获取角色id所拥有的资源
	 *
	 * @param queryMap
	 * @param
	 * @return
	 */
	@Override
	public List<SmFunctionVO> listFunctionByRoleOid(String roleOid, Map<String, String> queryMap, ResourceControlTypeEnum resourceControlTypeEnum) {

		// A null type falls back to BS before the unfiltered role lookup is filtered.
		String controlType = resourceControlTypeEnum == null ? ResourceControlTypeEnum.BS.getValue() : resourceControlTypeEnum.getValue();

		return Optional.ofNullable(listFunctionByRoleOid(roleOid, queryMap, false)).orElseGet(() -> new ArrayList<>()).stream().filter(s -> controlType.equalsIgnoreCase(s.getResourceControlType())).collect(Collectors.toList());
	}

	/**
	 * 这个是不属于这个角色的这里
	 *
	 * @param roleOid
	 * @param queryMap
	 * @param
	 * @return
	 */
	@Override
	public List<SmFunctionVO> listFunctionUnInRoleOid(String roleOid, Map<String, String> queryMap, ResourceControlTypeEnum resourceControlTypeEnum) {
		String controlType = resourceControlTypeEnum == null ? ResourceControlTypeEnum.BS.getValue() : resourceControlTypeEnum.getValue();
		// notIn=true turns the subquery into NOTIN, giving the functions this role has not been
		// granted.
		return Optional.ofNullable(listFunctionByRoleOid(roleOid, queryMap, true)).orElseGet(() -> new ArrayList<>()).stream().filter(s -> controlType.equalsIgnoreCase(s.getResourceControlType())).collect(Collectors.toList());
	}

	/**
	 * Shared by the IN and NOTIN lookups: a blank role oid yields an empty list, and a null query
	 * map is replaced by an empty one.
	 */
	private List<SmFunctionVO> listFunctionByRoleOid(String roleOid, Map<String, String> queryMap, boolean notIn) {
		if (StringUtils.isBlank(roleOid)) {
			return new ArrayList<>();
		}
		if (queryMap == null) {
			queryMap = new HashMap<>();
		}
		List<SmFunctionForPlatform1> functions = new ArrayList<>();
		// Several comma-separated roles are split and grouped by switchCollectionForOracleIn, and
		// each group runs its own query with results concatenated in order.
		if (roleOid.contains(",")) {

			Map<String, String> finalQueryMap = queryMap;
			WebUtil.switchCollectionForOracleIn(WebUtil.str2List(roleOid)).stream().forEach(roleOids -> {
				Map<String, String> conditionMap = new HashMap<>();
				// Each group gets its own copy of the query map, so one group's ploid condition
				// never reaches another group or the caller's map.
				finalQueryMap.forEach((key, value) -> conditionMap.put(key, value));
				conditionMap.put("ploid", (notIn ? "\\NOTIN" : "\\IN") + "select plfuncoid from plroleright where plroleoid in (" + WebUtil.toInSql(roleOids.toArray(new String[]{})) + ")");
				VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(conditionMap, SmRoleForPlatform1.class);
				List<SmFunctionForPlatform1> functionForPlatform1s = boService.selectByQueryWrapper(queryWrapper, SmFunctionForPlatform1.class);
				if (!CollectionUtils.isEmpty(functionForPlatform1s)) {
					functions.addAll(functionForPlatform1s);
				}
			});
		} else {
			// A single role writes its ploid condition straight into queryMap, so a
			// caller-supplied map keeps that entry afterwards.
			queryMap.put("ploid", (notIn ? "\\NOTIN" : "\\IN") + "select plfuncoid from plroleright where plroleoid ='" + roleOid.trim().replace("'", "''") + "'");

			VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(queryMap, SmRoleForPlatform1.class);
			List<SmFunctionForPlatform1> roleForPlatform1s = boService.selectByQueryWrapper(queryWrapper, SmFunctionForPlatform1.class);

			if (!CollectionUtils.isEmpty(roleForPlatform1s)) {
				functions.addAll(roleForPlatform1s);
			}
		}
		return functionForPlatform1ToFunctionDOs(functions);

	}

	/**
	 * 查询不属于角色的资源列表
	 *
	 * @param roleOid
	 * @param queryMap
	 * @param pageHelper
	 * @param resourceControlTypeEnum
	 * @return
	 */
	@Override
	public DataGrid<SmFunctionVO> gridFunctionUninRoleOid(String roleOid, Map<String, String> queryMap, PageHelper pageHelper, ResourceControlTypeEnum resourceControlTypeEnum) {
		// Same role query as the paged grid, with NOTIN so functions outside the role are listed.
		return gridFunctionByRoleOid(roleOid, queryMap, pageHelper, resourceControlTypeEnum, true);
	}

	@Override
	//建议手动调用的时候先判断资源是否在缓存中出现
	public Map<String, List<SmFunctionVO>> batchListFunctionByRoleOids(Collection<String> roleOidCollection, Map<String, String> queryMap, ResourceControlTypeEnum resourceControlTypeEnum) {
		// An empty role collection returns an empty map without querying.
		if (CollectionUtils.isEmpty(roleOidCollection)) {
			return new HashMap<>();
		}

		List<SmFunctionVO> functionVOList = new ArrayList<>();
		Map<String, List<String>> roleFunctionOidMap = new HashMap<>();
		String roleContoll = resourceControlTypeEnum == null ? ResourceControlTypeEnum.BS.getValue() : resourceControlTypeEnum.getValue();
		// For each group the functions are fetched and kept only if they match the type;
		// role-function pairs are read from plroleright only when that group has some matching
		// function.
		WebUtil.switchCollectionForOracleIn(roleOidCollection).stream().forEach(roleOids -> {
			List<SmFunctionVO> functionVOS = Optional.ofNullable(listFunctionByRoleOid(roleOids.stream().collect(Collectors.joining(",")), queryMap, false))
					.orElseGet(() -> new ArrayList<>()).stream().filter(s -> roleContoll.equalsIgnoreCase(s.getResourceControlType())).collect(Collectors.toList());
			if (!CollectionUtils.isEmpty(functionVOS)) {
				functionVOList.addAll(functionVOS);
				String sql = "select plfuncoid,plroleoid from plroleright where plroleoid in (" + WebUtil.toInSql(roleOids.toArray(new String[]{})) + ")";
				List<BusinessObject> cbos = boService.queryBySql(sql, null);
				if (!CollectionUtils.isEmpty(cbos)) {
					cbos.stream().forEach(cbo -> {
						String roleOid = ObjectTool.getBOAttributeValue(cbo, "plroleoid");
						// getOrDefault followed by put groups the function oids into one list per
						// role oid.
						List<String> functionOids = roleFunctionOidMap.getOrDefault(roleOid, new ArrayList<>());
						functionOids.add(ObjectTool.getBOAttributeValue(cbo, "plfuncoid"));
						roleFunctionOidMap.put(roleOid, functionOids);
					});

				}
			}

		});
		if (!CollectionUtils.isEmpty(functionVOList)) {
			// A role's function oid is kept only if it is among the type-filtered functions. For
			// example, if role R grants F1 (BS) and F2 (CS) and BS is requested, R maps to [F1].
			// Roles without rows in plroleright are absent from the result.
			Map<String, SmFunctionVO> functionVOMap = functionVOList.stream().collect(Collectors.toMap(s -> s.getOid(), t -> t));
			Map<String, List<SmFunctionVO>> roleFunctionVOMap = new HashMap<>();
			roleFunctionOidMap.forEach((roleOid, functionOids) -> {
				List<SmFunctionVO> functionVOS = new ArrayList<>();
				functionOids.forEach(functionOid -> {
					if (functionVOMap.containsKey(functionOid)) {
						functionVOS.add(functionVOMap.get(functionOid));
					}
				});
				roleFunctionVOMap.put(roleOid, functionVOS);
			});
			return roleFunctionVOMap;

		}
		// No matching function in any group gives an empty map.
		return new HashMap<>();
	}

	/**
	 * Adds the role subquery and a resource-column condition to queryMap in place, then hands off
	 * to dataGrid for paging and counting.
	 */
	private DataGrid<SmFunctionVO> gridFunctionByRoleOid(String roleOid, Map<String, String> queryMap, PageHelper pageHelper, ResourceControlTypeEnum resourceControlTypeEnum, boolean notIn) {

		if (queryMap == null) {
			queryMap = new HashMap<>();
		}

		// The null map is replaced before this check, so a blank role still returns an empty grid
		// without querying.
		if (StringUtils.isBlank(roleOid)) {
			return new DataGrid<>();
		}

		if (roleOid.contains(",")) {
			String[] roleOids = roleOid.trim().split(",");
			// More than 1000 role oids throw, since this path puts them all into one IN list
			// instead of splitting them into groups.
			if (roleOids.length > 1000) {
				throw new VciBaseException("这个方法不支持超过1000个角色的主键来查询");
			}
			queryMap.put("ploid", (notIn ? "\\NOTIN" : "\\IN") + "select plfuncoid from plroleright where plroleoid in (" + WebUtil.toInSql(roleOid) + ")");
		} else {
			queryMap.put("ploid", (notIn ? "\\NOTIN" : "\\IN") + "select plfuncoid from plroleright where plroleoid ='" + roleOid.trim().replace("'", "''") + "'");

		}

		if (resourceControlTypeEnum == null) {
			resourceControlTypeEnum = ResourceControlTypeEnum.BS;
		}
		// The type is chosen by requiring its resource column to be non-null; BS uses plresourceb,
		// DOTNET plresourcedotnet, MOBILE plresourcemobil, and any other type plsuffixc.
		switch (resourceControlTypeEnum) {
			case BS:
				queryMap.put("plresourceb", "!=null");
				break;
			case DOTNET:
				queryMap.put("plresourcedotnet", "!=null");
				break;
			case MOBILE:
				queryMap.put("plresourcemobil", "!=null");
				break;
			default:
				queryMap.put("plsuffixc", "!=null");
				break;
		}

		return dataGrid(queryMap, pageHelper);
	}

	/**
	 * 获取函数列表不支持缓存
	 */
	@Override

	public List<SmFunctionVO> listFunctionByRoleOids(Collection<String> roleOidCollection, Map<String, String> queryMap, ResourceControlTypeEnum resourceControlTypeEnum) {
		// Joins the roles with commas for the private lookup and returns functions of every
		// control type, since no type filter is applied.
		if (CollectionUtils.isEmpty(roleOidCollection)) {
			return new ArrayList<>();
		}

		return listFunctionByRoleOid(roleOidCollection.stream().collect(Collectors.joining(",")), queryMap, false);
	}

	/**
	 * 能管理的资源
	 *
	 * @param roleOidCollection
	 * @param queryMap
	 * @param pageHelper
	 * @param resourceControlTypeEnum
	 * @return
	 */
	@Override
	public DataGrid<SmFunctionVO> gridFunctionByRoleOids(Collection<String> roleOidCollection, Map<String, String> queryMap, PageHelper pageHelper, ResourceControlTypeEnum resourceControlTypeEnum) {
		if (CollectionUtils.isEmpty(roleOidCollection)) {
			return new DataGrid<>();
		}

		// Joins the role oids with commas and lists the granted functions, paged, for the
		// requested type.
		return gridFunctionByRoleOid(roleOidCollection.stream().collect(Collectors.joining(",")), queryMap, pageHelper, resourceControlTypeEnum, false);
	}

	@Override
	public void clearCache() {

	}
}
