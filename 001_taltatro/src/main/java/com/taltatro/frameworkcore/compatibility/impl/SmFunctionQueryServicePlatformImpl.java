/*
 * Loads function (menu) records and turns them into SmFunctionVO objects, MenuVO menu trees, Tree
 * nodes and paged DataGrids, filtered by user, role or client resource type. Rows come from
 * WebBoServiceI as SmFunctionForPlatform1 and pass through functionForPlatform1ToFunctionVO, which
 * derives the resource control type from the first non-blank resource column. Later filtering by
 * control type happens either in memory on that derived value or through extra conditions in the
 * query map. Role filters are built as subquery strings on plroleright and placed under the ploid
 * key. treeCurrentUserMenu builds MenuVO trees instead, walking FunctionInfo children from the
 * frame service recursively. The all-function map is cached under one key, and clearCache evicts
 * it.
 */
package com.taltatro.frameworkcore.compatibility.impl;

import com.alibaba.fastjson.JSONObject;
import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.FunctionInfo;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.frameworkcore.compatibility.ISmFunctionQueryService;
import com.taltatro.frameworkcore.enumpck.ResourceControlTypeEnum;
import com.taltatro.frameworkcore.model.SmFunctionForPlatform1;
import com.taltatro.frameworkcore.model.SmRoleForPlatform1;
import com.taltatro.frameworkcore.pagemodel.MenuVO;
import com.taltatro.frameworkcore.pagemodel.SmFunctionVO;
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
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class SmFunctionQueryServicePlatformImpl implements ISmFunctionQueryService {
    /**
     * Written to only by DO2Tree, when copying a function's fields into tree attributes fails.
     */
    private Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Parent id of the top menu level: treeCurrentUserMenu starts its walk here, and dos2Trees
     * treats nodes with this parent (ignoring case) as roots.
     */
    private final String ROOT_MENU_Id = "modelManagmentNode";

    /**
     * Subquery over role rights joined to user-role links; listFunctionByUserOid appends a where
     * clause on the user so it yields the function oids granted through that user's roles.
     */
    public static final String QUERY_BY_USER = "select r.PLFUNCOID from plroleright r left join pluserrole u on r.PLROLEOID = u.PLROLEUID ";
    /**
     * Runs the query wrappers, counts and raw SQL for every database read in this class.
     */
    @Autowired
    private WebBoServiceI boService;
    // self-reference through the Spring proxy so that cached methods are used
    @Autowired(required = false)
    @Lazy
    private ISmFunctionQueryService self;
    /**
     * Converts a matched PLUILayout into the UIContentVO returned by getUIContentByBtmTypeAndId.
     */
    @Autowired
    private UIEngineServiceI uiEngineServiceI;

    /**
     * A null condition map gives an unfiltered query, so every function row is loaded and
     * converted; the tree methods here call it through self rather than this.
     */
    @Override
    public List<SmFunctionVO> selectAllFunction() {
        VciQueryWrapperForDO<SmFunctionForPlatform1> queryWrapper = new VciQueryWrapperForDO<>(null, SmFunctionForPlatform1.class);
        List<SmFunctionForPlatform1> functions = boService.selectByQueryWrapper(queryWrapper, SmFunctionForPlatform1.class);
        return functionForPlatform1ToFunctionDOs(functions);
    }

    @Override
    @Cacheable(value = "vci_object_service", key = "'allFunction'", unless = "#result == null")
    public Map<String, SmFunctionVO> selectAllFunctionMap() {
        // Calling through self routes the load through the Spring proxy; a null list is treated as
        // empty, which yields an empty map keyed by oid.
        return Optional.ofNullable(self.selectAllFunction()).orElseGet(() -> new ArrayList<>()).stream().collect(Collectors.toMap(s -> s.getOid(), t -> t));

    }

    @Override
    public List<SmFunctionVO> listFunctionByUserOid(String userOid, Map<String, String> queryMap, ResourceControlTypeEnum resourceControlTypeEnum) {
        // A blank user oid returns an empty list without touching the database.
        if (StringUtils.isBlank(userOid)) {
            return new ArrayList<>();
        }
        VciQueryWrapperForDO<SmFunctionForPlatform1> queryWrapper = new VciQueryWrapperForDO<>(queryMap, SmFunctionForPlatform1.class);
        // Restricts ploid to the subquery's result; single quotes in the oid are doubled so it
        // stays one SQL literal, e.g. a'b becomes 'a''b'.
        queryWrapper.in("ploid", QUERY_BY_USER + " where u.pluseruid = '" + userOid.trim().replace("'", "''") + "'");
        List<SmFunctionForPlatform1> functions = boService.selectByQueryWrapper(queryWrapper, SmFunctionForPlatform1.class);
        if (CollectionUtils.isEmpty(functions)) {
            return new ArrayList<>();
        }
        // A null control type means BS.
        if (resourceControlTypeEnum == null) {
            resourceControlTypeEnum = ResourceControlTypeEnum.BS;
        }
        String controlType = resourceControlTypeEnum.getValue();
        List<SmFunctionVO> functionVOS = functionForPlatform1ToFunctionDOs(functions);
        // The control type is filtered after conversion because it is derived from the resource
        // columns, not read from one; the comparison ignores case.
        return functionVOS.stream().filter(s -> controlType.equalsIgnoreCase(s.getResourceControlType())).collect(Collectors.toList());
    }

    /**
     * Null or empty input gives an empty list; output order follows input order.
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
        functionVO.setId(String.valueOf(functionForPlatform1.getPlmoduleno()));
        functionVO.setName(functionForPlatform1.getPlname());
        functionVO.setLogName(functionForPlatform1.getPlaliasname());
        // The order of checks sets priority: plresourceb, then plresourcedotnet, then
        // plresourcemobil, otherwise CS with plresourcec as the URL even if that is blank. A row
        // holding both plresourceb and plresourcemobil becomes BS only, so a MOBILE filter drops
        // it.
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
        // Displayed only when plisvalid is exactly 1; null or any other value hides the function.
        functionVO.setDisplayFlag((functionForPlatform1.getPlisvalid() != null) && (1 == functionForPlatform1.getPlisvalid().shortValue()));
        // Every converted function is marked as rights-controlled.
        functionVO.setControlRightFlag(true);
        functionVO.setParentFunctionId(functionForPlatform1.getPlparentid());
        functionVO.setOrderNum(functionForPlatform1.getPlmodulesequence());
        // plimage sets the icon first so that an iconSrc found in pldesc below can override it.
        if (StringUtils.isNotBlank(functionForPlatform1.getPlimage())) {
            functionVO.setIconCss(functionForPlatform1.getPlimage());
        }
        if (StringUtils.isNotBlank(functionForPlatform1.getPldesc())) {
            // pldesc may be JSON carrying iconSrc and desc; if parsing throws, the raw text
            // becomes the description. JSON without a desc key leaves the description unset.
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
        // Every converted record gets the fixed business type name function.
        functionVO.setBtmname("function");
        return functionVO;
    }



    @Override
    public List<MenuVO> treeCurrentUserMenu(TreeQueryObject treeQueryObject, ResourceControlTypeEnum resourceControlTypeEnum) throws VCIError {
        WebUtil.getCurrentUserSessionInfoNotException();
        if (resourceControlTypeEnum == null) {
            resourceControlTypeEnum = ResourceControlTypeEnum.BS;
        }
        // Top-level entries are the children of ROOT_MENU_Id as returned by the frame service.
        FunctionInfo[] menus = ServiceProvider.getFrameService().getModuleListByParentId(ROOT_MENU_Id, true);
        List<MenuVO> functionVOList = new ArrayList<>();
        for (FunctionInfo menu : menus) {
            // Invalid entries are skipped together with their whole subtree.
            if (menu.isValid) {
                MenuVO functionVO = new MenuVO();

                functionVO.setId(menu.id);
                functionVO.setSource(menu.image);
                // An entry with a blank resourceB is dropped before the recursive call below, so
                // none of its descendants appear either.
                if (StringUtils.isBlank(menu.resourceB)){
                    continue;
                }
                functionVO.setPath(menu.resourceB);
                functionVO.setParentId(menu.parentId);
                functionVO.setCode(menu.aliasName);
                functionVO.setAlias(menu.aliasName);
                functionVO.setName(menu.name);
                // Every menu node is sent with keepAlive set to false in its meta map.
                functionVO.getMeta().put("keepAlive", false);

                // seq is cast to int and used as the sort key for this level.
                functionVO.setSort((int) menu.seq);
                // Recursion makes one frame service call per kept node, so a menu three levels
                // deep is fetched level by level.
                functionVO.setChildren(findChildFunctionVO(menu.id));
                if (functionVO.getChildren().size() > 0) {
                    functionVO.setHasChildren(true);
                } else {
                    functionVO.setHasChildren(false);
                }

                functionVOList.add(functionVO);
            }

        }
        // Sorts ascending by sort; the sort is stable, so entries with equal seq keep the order
        // the service returned.
        return functionVOList.stream().sorted(Comparator.comparing(s -> s.getSort())).collect(Collectors.toList());
    }

    /**
     * Same node building as the top level but for the children of parentOid; recursion ends at
     * nodes that have no valid child with a resourceB.
     */
    public List<MenuVO> findChildFunctionVO(String parentOid) throws VCIError {
        FunctionInfo[] menus = ServiceProvider.getFrameService().getModuleListByParentId(parentOid, true);
        List<MenuVO> functionVOList = new ArrayList<>();
        for (FunctionInfo menu : menus) {
            if (menu.isValid) {
                MenuVO functionVO = new MenuVO();

                functionVO.setId(menu.id);
                functionVO.setSource(menu.image);
                if (StringUtils.isBlank(menu.resourceB)){
                    continue;
                }
                functionVO.setPath(menu.resourceB);
                functionVO.setCode(menu.aliasName);
                functionVO.setAlias(menu.aliasName);
                functionVO.setParentId(menu.parentId);
                functionVO.setName(menu.name);

                functionVO.getMeta().put("keepAlive", false);

                functionVO.setSort((int) menu.seq);
                functionVO.setChildren(findChildFunctionVO(menu.id));
                if (functionVO.getChildren().size() > 0) {
                    functionVO.setHasChildren(true);
                } else {
                    functionVO.setHasChildren(false);
                }


                functionVOList.add(functionVO);
            }

        }
        return functionVOList.stream().sorted(Comparator.comparing(s -> s.getSort())).collect(Collectors.toList());
    }


    @Override
    public UIContentVO getUIContentByBtmTypeAndId(TreeQueryObject treeQueryObject, ResourceControlTypeEnum resourceControlTypeEnum) throws VCIError {
        WebUtil.getCurrentUserSessionInfoNotException();
        if (resourceControlTypeEnum == null) {
            resourceControlTypeEnum = ResourceControlTypeEnum.BS;
        }
        // Scans all layouts and returns the first whose plRelatedType equals the condition type
        // and whose plCode equals the condition context. A missing key compares as an empty
        // string, so it matches only layouts whose field is an empty string.
        for (PLUILayout plPluiLayout : ServiceProvider.getUIService().getAllPLUILayouts()) {
            if (treeQueryObject.getConditionMap().getOrDefault("type", "").equals(plPluiLayout.plRelatedType) &&
            treeQueryObject.getConditionMap().getOrDefault("context", "").equals(plPluiLayout.plCode)){
                return uiEngineServiceI.UIContentDO2VO(plPluiLayout, true);
            }
        }
        // Null when no layout matches.
        return null;
    }


    @Override
    public List<Tree> treeAllMenu(TreeQueryObject treeQueryObject, ResourceControlTypeEnum resourceControlTypeEnum) {
        // Keeps only displayed functions whose derived control type equals the requested one,
        // ignoring case.
        List<SmFunctionVO> functionVOList = self.selectAllFunction().stream()
                .filter(s -> s.isDisplayFlag() && resourceControlTypeEnum.getValue().equalsIgnoreCase(s.getResourceControlType())).
                collect(Collectors.toList());
        // Unless all levels are requested, a non-blank parent oid narrows the list to that
        // parent's direct children, compared ignoring case.
        if (!treeQueryObject.isQueryAllLevel() && StringUtils.isNotBlank(treeQueryObject.getParentOid())) {
            functionVOList = functionVOList.stream().filter(s -> treeQueryObject.getParentOid().equalsIgnoreCase(s.getParentFunctionId())).collect(Collectors.toList());
        }
        // Sorted by orderNum before the tree is built, so siblings come out in that order.
        return dos2Trees(functionVOList.stream().sorted(Comparator.comparing(s -> s.getOrderNum())).collect(Collectors.toList()), treeQueryObject == null ? null : treeQueryObject.getParentOid());
    }

    /**
     * Splits the nodes into roots and children, then passes both lists to Tree.getChildList, whose
     * result is returned; empty input gives an empty list.
     */
    public List<Tree> dos2Trees(List<SmFunctionVO> functionVOList, String rootId) {
        if (!CollectionUtils.isEmpty(functionVOList)) {
            List<Tree> rootList = new ArrayList<>();
            List<Tree> childList = new ArrayList<>();
            functionVOList.stream().forEach(s -> {
                Tree tree = DO2Tree(s);
                // A node is a root when its parent is null, equals rootId exactly, or equals
                // ROOT_MENU_Id ignoring case. With rootId A, a node under A is a root and a node
                // under B goes to the child list.
                if ((tree.getParentId() == null || tree.getParentId().equals(rootId)) || ROOT_MENU_Id.equalsIgnoreCase(tree.getParentId())) {
                    rootList.add(tree);
                } else {
                    childList.add(tree);
                }
            });
            return Tree.getChildList(rootList, childList);
        }
        return new ArrayList<>();
    }

    public Tree DO2Tree(SmFunctionVO functionVO) {
        Tree tree = new Tree();
        tree.setOid(functionVO.getOid());
        tree.setText(functionVO.getName());
        // orderNum is concatenated to text, e.g. 3 becomes "3".
        tree.setIndex(functionVO.getOrderNum() + "");
        tree.setParentId(functionVO.getParentFunctionId());
        tree.setIconCls(functionVO.getIconCss());
        tree.setHref(functionVO.getUrl());
        // Every field of the VO is copied into the attributes map; any Throwable is logged and the
        // node is still returned, without attributes.
        try {
            tree.setAttributes(WebUtil.objectToMapString(functionVO));
        } catch (Throwable e) {
            logger.error("拷贝信息", e);
        }
        return tree;
    }

    @Override
    public List<Tree> treeFunctionByParent(TreeQueryObject treeQueryObject, ResourceControlTypeEnum resourceControlTypeEnum) {
        // Same filtering as treeAllMenu, but no sort is applied, so nodes keep the order of the
        // full function list.
        List<SmFunctionVO> functionVOList = self.selectAllFunction().stream()
                .filter(s -> s.isDisplayFlag() && resourceControlTypeEnum.getValue().equalsIgnoreCase(s.getResourceControlType())).
                collect(Collectors.toList());
        if (!treeQueryObject.isQueryAllLevel() && StringUtils.isNotBlank(treeQueryObject.getParentOid())) {
            functionVOList = functionVOList.stream().filter(s -> treeQueryObject.getParentOid().equalsIgnoreCase(s.getParentFunctionId())).collect(Collectors.toList());
        }
        return dos2Trees(functionVOList, treeQueryObject == null ? null : treeQueryObject.getParentOid());
    }

    @Override
    public List<Tree> treeCurrentFunctionByParent(TreeQueryObject treeQueryObject, ResourceControlTypeEnum resourceControlTypeEnum) {
        SessionInfo sessionInfo = WebUtil.getCurrentUserSessionInfo();
        // Besides the display and type checks, a function must be listed in the session's function
        // oids; an empty session list yields no nodes.
        List<SmFunctionVO> functionVOList = self.selectAllFunction().stream()
                .filter(s -> s.isDisplayFlag() && resourceControlTypeEnum.getValue().equalsIgnoreCase(s.getResourceControlType())
                        && !CollectionUtils.isEmpty(sessionInfo.getFunctionOids()) && sessionInfo.getFunctionOids().contains(s.getOid())).
                collect(Collectors.toList());
        if (!treeQueryObject.isQueryAllLevel() && StringUtils.isNotBlank(treeQueryObject.getParentOid())) {
            functionVOList = functionVOList.stream().filter(s -> treeQueryObject.getParentOid().equalsIgnoreCase(s.getParentFunctionId())).collect(Collectors.toList());
        }
        return dos2Trees(functionVOList, treeQueryObject == null ? null : treeQueryObject.getParentOid());
    }

    @Override
    public DataGrid<SmFunctionVO> dataGrid(Map<String, String> queryMap, PageHelper pageHelper) {
        // The page helper goes into the wrapper, and the same wrapper is reused below for the
        // count so both use identical conditions.
        VciQueryWrapperForDO<SmFunctionForPlatform1> queryWrapperForDO = new VciQueryWrapperForDO<>(queryMap, SmFunctionForPlatform1.class, pageHelper);
        List<SmFunctionForPlatform1> functionForPlatform1s = boService.selectByQueryWrapper(queryWrapperForDO, SmFunctionForPlatform1.class);
        List<SmFunctionVO> functionVOS = this.functionForPlatform1ToFunctionDOs(functionForPlatform1s);
        DataGrid dataGrid = new DataGrid();
        dataGrid.setData(functionVOS);
        // The total is counted only when the page has data; an empty page keeps the DataGrid's
        // default total.
        if (!CollectionUtils.isEmpty(functionVOS)) {
            dataGrid.setTotal(boService.countByQueryWrapper(queryWrapperForDO, SmFunctionForPlatform1.class));
        }
        return dataGrid;
    }

    @Override
    public List<SmFunctionVO> listFunctionByRoleOid(String roleOid, Map<String, String> queryMap, ResourceControlTypeEnum resourceControlTypeEnum) {
        // Functions granted to the role(s), narrowed to the requested control type (BS when null)
        // after conversion.
        String controlType = resourceControlTypeEnum == null ? ResourceControlTypeEnum.BS.getValue() : resourceControlTypeEnum.getValue();
        return Optional.ofNullable(this.listFunctionByRoleOid(roleOid, queryMap, false)).orElseGet(() -> new ArrayList<>()).
                stream().filter(s -> controlType.equalsIgnoreCase(s.getResourceControlType())).collect(Collectors.toList());
    }

    @Override
    public List<SmFunctionVO> listFunctionUnInRoleOid(String roleOid, Map<String, String> queryMap, ResourceControlTypeEnum resourceControlTypeEnum) {
        // Same as listFunctionByRoleOid but with the NOTIN subquery, giving functions not granted
        // to the role(s).
        String controlType = resourceControlTypeEnum == null ? ResourceControlTypeEnum.BS.getValue() : resourceControlTypeEnum.getValue();
        return Optional.ofNullable(this.listFunctionByRoleOid(roleOid, queryMap, true)).orElseGet(() -> new ArrayList<>()).
                stream().filter(s -> controlType.equalsIgnoreCase(s.getResourceControlType())).collect(Collectors.toList());
    }

    /**
     * Builds the role subquery under ploid with a \IN or \NOTIN marker and collects the matching
     * function rows. A blank role oid returns an empty list.
     */
    private List<SmFunctionVO> listFunctionByRoleOid(String roleOid, Map<String, String> queryMap, boolean notIn) {
        if (StringUtils.isBlank(roleOid)) {
            return new ArrayList<>();
        }
        if (queryMap == null) {
            queryMap = new HashMap<>();
        }
        List<SmFunctionForPlatform1> functions = new ArrayList<>();
        // A comma-separated value is split into the groups returned by
        // WebUtil.switchCollectionForOracleIn, and one query runs per group with results appended
        // in group order.
        if (roleOid.contains(",")) {
            Map<String, String> finalQueryMap = queryMap;
            (WebUtil.switchCollectionForOracleIn(WebUtil.str2List(roleOid))).stream().forEach(roleOids -> {
                // Each group gets a fresh copy of the caller's conditions so the ploid entry of
                // one group does not carry into the next.
                Map<String, String> conditionMap = new HashMap<>();
                finalQueryMap.forEach((key, value) -> {
                    conditionMap.put(key, value);
                });
                conditionMap.put("ploid", (notIn ? "\\NOTIN" : "\\IN") + "select plfuncoid from plroleright where plroleoid in (" + (WebUtil.toInSql(roleOids.toArray(new String[]{}))) + ")");
                VciQueryWrapperForDO<SmRoleForPlatform1> queryWrapper = new VciQueryWrapperForDO<>(conditionMap, SmRoleForPlatform1.class);
                List<SmFunctionForPlatform1> functionForPlatform1s = boService.selectByQueryWrapper(queryWrapper, SmFunctionForPlatform1.class);
                if (!CollectionUtils.isEmpty(functionForPlatform1s)) {
                    functions.addAll(functionForPlatform1s);
                }
            });
        } else {
            // A single role writes ploid straight into queryMap, so a map passed in by the caller
            // keeps this condition after the call.
            queryMap.put("ploid", (notIn ? "\\NOTIN" : "\\IN") + "select plfuncoid from plroleright where plroleoid ='" + (roleOid.trim().replace("'", "''")) + "'");
            VciQueryWrapperForDO<SmRoleForPlatform1> queryWrapper = new VciQueryWrapperForDO<>(queryMap, SmRoleForPlatform1.class);
            List<SmFunctionForPlatform1> roleForPlatform1s = boService.selectByQueryWrapper(queryWrapper, SmFunctionForPlatform1.class);
            if (!CollectionUtils.isEmpty(roleForPlatform1s)) {
                functions.addAll(roleForPlatform1s);
            }
        }
        return this.functionForPlatform1ToFunctionDOs(functions);
    }

    @Override
    public DataGrid<SmFunctionVO> gridFunctionUninRoleOid(String roleOid, Map<String, String> queryMap, PageHelper pageHelper, ResourceControlTypeEnum resourceControlTypeEnum) {
        // Paged list of functions not granted to the role(s), restricted by resource column.
        return gridFunctionByRoleOid(roleOid, queryMap, pageHelper, resourceControlTypeEnum, true);
    }


    /**
     * Returns role oid to granted functions of the requested control type (BS when null); empty
     * input gives an empty map.
     */
    @Override
    public Map<String, List<SmFunctionVO>> batchListFunctionByRoleOids(Collection<String> roleOidCollection, Map<String, String> queryMap, ResourceControlTypeEnum resourceControlTypeEnum) {
        if (CollectionUtils.isEmpty(roleOidCollection)) {
            return new HashMap<>();
        }
        List<SmFunctionVO> functionVOList = new ArrayList<>();
        Map<String, List<String>> roleFunctionOidMap = new HashMap<>();
        String roleContoll = resourceControlTypeEnum == null ? ResourceControlTypeEnum.BS.getValue() : resourceControlTypeEnum.getValue();
        (WebUtil.switchCollectionForOracleIn(roleOidCollection)).stream().forEach(roleOids -> {
            // Each group of role oids is joined back into a comma string, so the role-oid path of
            // listFunctionByRoleOid handles it.
            List<SmFunctionVO> functionVOS = Optional.ofNullable(this.listFunctionByRoleOid(roleOids.stream().collect(Collectors.joining(",")), queryMap, false)).orElseGet(() -> new ArrayList<>()).
                    stream().filter(s -> roleContoll.equalsIgnoreCase(s.getResourceControlType())).collect(Collectors.toList());
            // Role-right rows are read only for groups that produced functions, so roles in other
            // groups get no entry in the result.
            if (!CollectionUtils.isEmpty(functionVOS)) {
                functionVOList.addAll(functionVOS);
                String sql = "select plfuncoid,plroleoid from plroleright where plroleoid in (" + (WebUtil.toInSql(roleOids.toArray(new String[]{}))) + ")";
                List<ClientBusinessObject> cbos = boService.queryBySql(sql, null);
                if (!CollectionUtils.isEmpty(cbos)) {
                    cbos.stream().forEach(cbo -> {
                        String roleOid = cbo.getAttributeValue("plroleoid");
                        // Builds role oid to function oid lists; the getOrDefault list is put back
                        // so a role's first row creates its entry.
                        List<String> functionOids = roleFunctionOidMap.getOrDefault(roleOid, new ArrayList<>());
                        functionOids.add(cbo.getAttributeValue("plfuncoid"));
                        roleFunctionOidMap.put(roleOid, functionOids);
                    });
                }
            }
        });
        // Function oids whose function was filtered out by control type are dropped, so a role
        // whose rights hold only other types maps to an empty list.
        if (!CollectionUtils.isEmpty(functionVOList)) {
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
        // Empty map when no function of the requested type was found for any role.
        return new HashMap<>();

    }

    /**
     * Shared body for the role grid queries: adds the role subquery and a not-null condition on
     * the resource column of the requested type, then pages through dataGrid.
     */
    private DataGrid<SmFunctionVO> gridFunctionByRoleOid(String roleOid, Map<String, String> queryMap, PageHelper pageHelper, ResourceControlTypeEnum resourceControlTypeEnum, boolean notIn) {
        // The null map is replaced before the blank check, and the conditions below are put into
        // the map that was passed in.
        if (queryMap == null) {
            queryMap = new HashMap<>();
        }
        if (StringUtils.isBlank(roleOid)) {
            return new DataGrid<>();
        }
        if (roleOid.contains(",")) {
            String[] roleOids = roleOid.trim().split(",");
            // More than 1000 comma-separated oids is rejected with VciBaseException rather than
            // split into groups.
            if (roleOids.length > 1000) {
                throw new VciBaseException("这个方法不支持超过1000个角色的主键来查询");
            }
            // e.g. roleOid r1,r2 becomes a plroleright subquery with plroleoid in the list built
            // by WebUtil.toInSql.
            queryMap.put("ploid", (notIn ? "\\NOTIN" : "\\IN") + "select plfuncoid from plroleright where plroleoid in (" + (WebUtil.toInSql(roleOid)) + ")");
        } else {
            queryMap.put("ploid", (notIn ? "\\NOTIN" : "\\IN") + "select plfuncoid from plroleright where plroleoid ='" + (roleOid.trim().replace("'", "''")) + "'");
        }
        if (resourceControlTypeEnum == null) {
            resourceControlTypeEnum = ResourceControlTypeEnum.BS;
        }
        // only functions that have a resource for the requested client type
        switch (resourceControlTypeEnum) {
            case DOTNET:
                queryMap.put("plresourcedotnet", "!=null");
                break;
            case MOBILE:
                queryMap.put("plresourcemobil", "!=null");
                break;
            case BS:
                queryMap.put("plresourceb", "!=null");
                break;
            default:
                // Any other type, CS included, falls here and requires plsuffixc.
                queryMap.put("plsuffixc", "!=null");
                break;
        }

        return this.dataGrid(queryMap, pageHelper);
    }


    @Override
    public List<SmFunctionVO> listFunctionByRoleOids(Collection<String> roleOidCollection, Map<String, String> queryMap, ResourceControlTypeEnum resourceControlTypeEnum) {
        if (CollectionUtils.isEmpty(roleOidCollection)) {
            return new ArrayList<>();
        }
        // Joins the oids with commas and uses the granted-functions path with no NOTIN.
        return this.listFunctionByRoleOid(roleOidCollection.stream().collect(Collectors.joining(",")), queryMap, false);
    }

    @Override
    public DataGrid<SmFunctionVO> gridFunctionByRoleOids(Collection<String> roleOidCollection, Map<String, String> queryMap, PageHelper pageHelper, ResourceControlTypeEnum resourceControlTypeEnum) {
        if (CollectionUtils.isEmpty(roleOidCollection)) {
            return new DataGrid<>();
        }
        // Joins the oids with commas for the IN grid; more than 1000 oids throws.
        return this.gridFunctionByRoleOid(roleOidCollection.stream().collect(Collectors.joining(",")), queryMap, pageHelper, resourceControlTypeEnum, false);
    }

    /**
     * Evicts the allFunction cache entry; the method body is empty, so the next
     * selectAllFunctionMap call through the proxy rebuilds the map from the database.
     */
    @Override
    @CacheEvict(value = "vci_object_service", key = "'allFunction'")
    public void clearCache() {
    }


}
