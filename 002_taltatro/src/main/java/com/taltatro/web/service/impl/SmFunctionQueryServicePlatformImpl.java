/*
 * Answers menu, button and function-tree queries and reads and saves role rights over the
 * platform's function modules, using two sources. The first is function records queried through
 * boService with SQL-style wrappers, which functionForPlatform1ToFunctionVO turns into
 * SmFunctionVO and dos2Trees turns into Tree lists. The second is the framework service reached
 * through platformClientUtil, whose FunctionInfo and FuncOperationInfo arrays are mapped into
 * nested MenuVO trees. A role right stores a bit mask in rightValue, and each operation's number
 * is its bit position. buttons, getButtonsByAuth and getChildAuthNode test that bit, while
 * saveRoleRight sets it through countRightValue. The session-based methods start from "system" for
 * admin, developer or root users and from "business" for everyone else.
 */
package com.taltatro.web.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.framework.data.FuncOperationInfo;
import com.taltatro.corba.framework.data.FunctionInfo;
import com.taltatro.corba.framework.data.OperateInfo;
import com.taltatro.corba.framework.data.RoleInfo;
import com.taltatro.corba.framework.data.RoleRightInfo;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.dto.RoleInfoDTO;
import com.taltatro.dto.RoleRightParamDTO;
import com.taltatro.frameworkcore.model.SmFunctionForPlatform1;
import com.taltatro.frameworkcore.model.SmRoleForPlatform1;
import com.taltatro.omd.utils.ObjectTool;
import com.taltatro.frameworkcore.pagemodel.MenuVO;
import com.taltatro.pagemodel.RoleRightVO;
import com.taltatro.frameworkcore.pagemodel.SmFunctionVO;
import com.taltatro.web.pageModel.UIContentVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.enumpck.ResourceControlTypeEnum;
import com.taltatro.web.properties.JsonConfigReader;
import com.taltatro.web.service.ISmFunctionQueryService;
import com.taltatro.web.service.UIEngineServiceI;
import com.taltatro.web.service.UIManagerServiceI;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.RightControlUtil;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * @Description 功能查询服务
 */
@Service
public class SmFunctionQueryServicePlatformImpl implements ISmFunctionQueryService {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Module id of the business menu root. It is the start node for ordinary users, it marks a
     * tree root in dos2Trees, and saveRoleRight never stores a right on it.
     */
    private final String ROOT_MENU_ID = "business";

    /**
     * Module id of the system management root. buttons and treeCurrentUserMenu use it for admin,
     * developer, root and three-admin users, while getSysModelAuth and
     * getSysModelAuthTreeMenuByPID use it only for admin, developer and root users.
     */
    private final String SYSTEMMANAGMENTNODE = "system";
    /**
     * Root id of the operations tree. getSysModelTreeMenuByPID lists it from getOperateTreeList,
     * and saveRoleRight stores no right on it.
     */
    private final String OPERATENODE = "operateNode";

    /**
     * Holds the same role-right to user-role join that listFunctionByUserOid writes inline before
     * it appends its user condition.
     */
    public static final String QUERY_BY_USER="select r.PLFUNCOID from plroleright r left join pluserrole u on r.PLROLEOID = u.PLROLEUID ";

    /**
     * 基础管理逻辑对象服务
     */
    @Autowired
    private WebBoServiceI boService;

    @Autowired(required = false)
    @Lazy
    private ISmFunctionQueryService self;

    @Autowired
    private UIEngineServiceI uiEngineServiceI;

    @Autowired
    private UIManagerServiceI uiManagerServiceI;

    @Autowired
    private RightControlUtil rightControlUtil;

    @Autowired
    private PlatformClientUtil platformClientUtil;

    @Override
    public List<SmFunctionVO> selectAllFunction() {
        // A null condition map gives a wrapper with no conditions, so every function record is
        // selected.
        VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(null, SmFunctionForPlatform1.class);
        List<SmFunctionForPlatform1> functions = this.boService.selectByQueryWrapper(queryWrapper, SmFunctionForPlatform1.class);
        return this.functionForPlatform1ToFunctionDOs(functions);
    }

    @Override
    public Map<String, SmFunctionVO> selectAllFunctionMap() {
        // A null list becomes an empty map. Collectors.toMap throws IllegalStateException if two
        // functions share an oid, because no merge function is given.
        return Optional.ofNullable(self.selectAllFunction()).orElseGet(() -> new ArrayList<>()).stream()
                .collect(Collectors.toMap(s -> s.getOid(), t -> t));
    }

    @Override
    public List<SmFunctionVO> listFunctionByUserOid(String userOid, Map<String, String> queryMap, ResourceControlTypeEnum resourceControlTypeEnum) {
        // A blank user id returns an empty list before any query runs.
        if (StringUtils.isBlank(userOid)) {
            return new ArrayList<>();
        }
        // The ploid IN subquery keeps only functions granted to any role the user holds. Single
        // quotes in the user id are doubled so the id stays inside the SQL string literal, for
        // example a'b becomes a''b.
        VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(queryMap, SmFunctionForPlatform1.class);
        //查询用户所属角色授权的功能
        queryWrapper.in("ploid", "select r.PLFUNCOID from plroleright r left join pluserrole u on r.PLROLEOID = u.PLROLEUID  where u.pluseruid = '"+userOid.trim().replace("'", "''")+"'");
        List<SmFunctionForPlatform1> functions = this.boService.selectByQueryWrapper(queryWrapper, SmFunctionForPlatform1.class);
        if (CollectionUtils.isEmpty(functions)) {
            return new ArrayList<>();
        }
        // With no control type given, only BS (browser) functions are returned.
        if (resourceControlTypeEnum == null) {
            resourceControlTypeEnum = ResourceControlTypeEnum.BS;
        }
        String controlType = resourceControlTypeEnum.getValue();
        List<SmFunctionVO> functionVOS = functionForPlatform1ToFunctionDOs(functions);
        // The match is case-insensitive against the type that functionForPlatform1ToFunctionVO
        // derived. That type comes from the first non-blank resource column, so a function with
        // both a browser and a .NET resource counts only as BS.
        return functionVOS.stream().filter(s -> controlType.equalsIgnoreCase(s.getResourceControlType())).collect(Collectors.toList());
    }

    /**
     * Builds a flat list of the user's leaf menus (functionType 0) at any depth, and each entry's
     * children are replaced by the operation buttons the user may use on that menu.
     */
    @Override
    public List<MenuVO> buttons(TreeQueryObject treeQueryObject) {
        SessionInfo sessionInfo = WebUtil.getCurrentUserSessionInfoNotException();
        // Admin-like users and three-admin users start from the system node, and other users start
        // from the business root.
        boolean adminOrDeveloperOrRoot = rightControlUtil.isAdminOrDeveloperOrRoot(sessionInfo.getUserId());
        String parentId;
        if (adminOrDeveloperOrRoot) {
            parentId = SYSTEMMANAGMENTNODE;
        } else if (rightControlUtil.isThreeAdminCurUser()) {
            parentId = SYSTEMMANAGMENTNODE;
        } else {
            parentId = ROOT_MENU_ID;
        }
        // 当前用户的权限
        RoleRightInfo[] userRoleRights = rightControlUtil.getRoleRightByUserName(sessionInfo.getUserId());

        // The result maps a parent module id to its child functions, limited by the user's role
        // rights. Each level of the tree is reached by looking up a node's id in this map.
        Map<String, List<FunctionInfo>> map = rightControlUtil.getAllChildrenFunctionsByUserName(parentId, sessionInfo.getUserId(), userRoleRights);
        List<MenuVO> functionVOList = new ArrayList<MenuVO>();

        // If the chosen root has no children the user has no menus, so an empty list is returned.
        if (Func.isEmpty(map.get(parentId))) {
            return new ArrayList<MenuVO>();
        }
        for (FunctionInfo menu : map.get(parentId)) {
            // Invalid menus are skipped together with their whole subtree, because the recursion
            // below only starts from menus that are kept.
            if (!menu.isValid) {
                continue;
            }
            MenuVO functionVO = new MenuVO();
            functionVO.setId(menu.id);
            functionVO.setSource(menu.image);
            functionVO.setPath(menu.resourceB);
            functionVO.setParentId(menu.parentId);
            functionVO.setCode(menu.aliasName);
            functionVO.setAlias(menu.aliasName);
            functionVO.setName(menu.name);
            functionVO.setFunctionType(menu.functionType);
            functionVO.setIsValid(menu.isValid);
            // keepAlive is false here, while the menu tree in treeCurrentUserMenu sets it to true.
            functionVO.getMeta().put("keepAlive", false);
            functionVO.setSort((int) menu.seq);
            try {
                // findChildFunctionVO builds the full nested subtree from the same map. Its
                // checked PLException is rethrown as the unchecked VciBaseException, so the stream
                // code below needs no throws clause.
                functionVO.setChildren(findChildFunctionVO(menu.id, map));
            } catch (PLException e) {
                e.printStackTrace();
                String errorMsg = "菜单查询时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
                logger.error(errorMsg);
                throw new VciBaseException(errorMsg);
            }
            if (functionVO.getChildren().size() > 0) {
                functionVO.setHasChildren(true);
            } else {
                functionVO.setHasChildren(false);
            }
            functionVOList.add(functionVO);
        }
        List<MenuVO> menuVOList = new ArrayList<MenuVO>();
        // Flattens the nested tree so that only functionType 0 nodes remain, taken from every
        // depth.
        recursionFunction(functionVOList, menuVOList);
        menuVOList.stream().forEach(menuVO -> {
            try {
                // A user with several roles can hold several rights on one function. The merge
                // combines their bit masks, so every role's buttons are shown.
                Map<String, Long> authMap = Arrays.stream(userRoleRights).collect(Collectors.toMap(e -> e.funcId, e -> e.rightValue, (existing, replacement) -> existing | replacement));
                // The nested menu children are dropped here and replaced by buttons. The authMap
                // is built again for each menu from the same userRoleRights array.
                menuVO.setChildren(this.getButtonsByAuth(menuVO.getId(), adminOrDeveloperOrRoot, authMap));
            } catch (PLException e) {
                e.printStackTrace();
                String errorMsg = "按钮查询时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
                logger.error(errorMsg);
                throw new VciBaseException(errorMsg);
            }
        });
        return menuVOList;
    }

    /**
     * Walks depth-first and adds a node before its descendants. Children of nodes that are not
     * type 0 are still visited, so a tree A(0) > B(1) > C(0) yields [A, C].
     */
    private static void recursionFunction(List<MenuVO> sourceList, List<MenuVO> targetList) {
        for (MenuVO menu : sourceList) {
            if (menu.getFunctionType() == 0) {
                targetList.add(menu);
            }
            recursionFunction(menu.getChildren(), targetList);
        }
    }

    /**
     * Returns the module's operations as button MenuVOs: admin-like callers get every operation,
     * others only those whose bit is set in the right for the operation's funcId. A blank module
     * id gives an empty list.
     */
    private List<MenuVO> getButtonsByAuth(String parentOid, boolean adminOrDeveloperOrRoot, Map<String, Long> authMap) throws PLException {
        List<MenuVO> buttonList = new ArrayList<>();
        if (Func.isBlank(parentOid)) {
            return buttonList;
        }
        // 获取所有按钮
        FuncOperationInfo[] funcOperates = platformClientUtil.getFrameworkService().getFuncOperationByModule(parentOid, "", true);
        List<FuncOperationInfo> funcOperationList = new ArrayList<>();
        // 如果不是管理员，角色鉴权
        if (!adminOrDeveloperOrRoot) {
            // An operation whose funcId has no entry in authMap is left out for non-admin users.
            for (int i = 0; i < funcOperates.length; i++) {
                if (authMap.containsKey(funcOperates[i].funcId)) {
                    long rightValue = authMap.get(funcOperates[i].funcId);
                    long nodeValue = funcOperates[i].number;
                    // Shifts the mask right by the operation number and keeps the lowest bit. With
                    // rightValue 5 (binary 101), operations numbered 0 and 2 are kept and number 1
                    // is dropped.
                    long preValue = (rightValue >> (int) nodeValue) & 1;
                    if (preValue == 1) {
                        funcOperationList.add(funcOperates[i]);
                    }
                }
            }
        } else {
            // Arrays.asList returns a fixed-size view, which is fine here because the list is only
            // read afterwards.
            funcOperationList = Arrays.asList(funcOperates);
        }

        if (Func.isNotEmpty(funcOperationList)) {
            for (FuncOperationInfo info : funcOperationList) {
                MenuVO menuVO = new MenuVO();
                // childType 0, category 1 and functionType 2 mark this entry as a button leaf, and
                // its sort order is the operation number.
                menuVO.setChildType(0);
                menuVO.setId(info.id);
                menuVO.setFuncId(info.funcId);
                menuVO.setCode(info.operIndentify);
                menuVO.setOperId(info.operId);
                menuVO.setName(info.operName);
                menuVO.setAlias(info.operAlias);
                menuVO.setRemark(info.operDesc);
                menuVO.setSort((int) info.number);
                menuVO.setIsValid(info.isValid);
                menuVO.setHasChildren(false);
                menuVO.setCategory(1);
                menuVO.setFunctionType(2);
                menuVO.setSource(info.image);
                buttonList.add(menuVO);
            }
        }
        return buttonList;
    }


    /**
     * Converts records one by one in the order given. A null or empty input gives an empty list,
     * never null.
     */
    private List<SmFunctionVO> functionForPlatform1ToFunctionDOs(List<SmFunctionForPlatform1> functionForPlatform1List) {
        List<SmFunctionVO> functionVOList = new ArrayList<>();
        if (CollectionUtils.isEmpty(functionForPlatform1List)) {
            return functionVOList;
        }
        for (int i = 0; i < functionForPlatform1List.size(); i++) {
            functionVOList.add(this.functionForPlatform1ToFunctionVO(functionForPlatform1List.get(i)));
        }
        return functionVOList;
    }

    /**
     * Maps one function record to a view object, and decides its control type from which resource
     * column is filled.
     */
    private SmFunctionVO functionForPlatform1ToFunctionVO(SmFunctionForPlatform1 functionForPlatform1) {
        final SmFunctionVO functionVO = new SmFunctionVO();
        functionVO.setOid(functionForPlatform1.getPloid());
        functionVO.setName(functionForPlatform1.getPlname());
        functionVO.setLogName(functionForPlatform1.getPlaliasname());
        // The first non-blank column wins, checked in this order: browser, .NET, mobile. If all
        // three are blank the function counts as CS and its URL comes from plresourcec, which may
        // itself be blank.
        if (StringUtils.isNotBlank(functionForPlatform1.getPlresourceb())) {
            //BS
            functionVO.setResourceControlType(ResourceControlTypeEnum.BS.getValue());
            functionVO.setUrl(functionForPlatform1.getPlresourceb());
        } else if (StringUtils.isNotBlank(functionForPlatform1.getPlresourcedotnet())) {
            //C/S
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
        //是否展示
        functionVO.setDisplayFlag((functionForPlatform1.getPlisvalid() != null && 1 == functionForPlatform1.getPlisvalid().shortValue()));
        functionVO.setControlRightFlag(true);
        functionVO.setParentFunctionId(functionForPlatform1.getPlparentid());
        functionVO.setOrderNum(functionForPlatform1.getPlmodulesequence());
        // The image column sets the icon first, so an iconSrc in the JSON description below
        // replaces it.
        if (StringUtils.isNotBlank(functionForPlatform1.getPlimage())) {
            functionVO.setIconCss(functionForPlatform1.getPlimage());
        }
        if (StringUtils.isNotBlank(functionForPlatform1.getPldesc())) {
            try {
                // The description is read as JSON when it parses. For
                // {"iconSrc":"a.png","desc":"text"} the icon becomes a.png and the description
                // becomes text. If parsing throws, the raw column text becomes the description.
                // Parsed JSON without a desc key leaves the description unset.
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
        // Every converted function is tagged with the business type name "function".
        functionVO.setBtmName("function");
        return functionVO;
    }

    /**
     * Returns the user's top-level menus with nested valid children and keepAlive true. The root
     * node is chosen the same way as in buttons.
     */
    @Override
    public List<MenuVO> treeCurrentUserMenu(TreeQueryObject treeQueryObject, ResourceControlTypeEnum resourceControlTypeEnum) throws PLException {
        SessionInfo sessionInfo = WebUtil.getCurrentUserSessionInfoNotException();
        boolean adminOrDeveloperOrRoot = rightControlUtil.isAdminOrDeveloperOrRoot(sessionInfo.getUserId());
        String parentId;
        if (adminOrDeveloperOrRoot) {
            parentId = SYSTEMMANAGMENTNODE;
        } else if (rightControlUtil.isThreeAdminCurUser()) {
            parentId = SYSTEMMANAGMENTNODE;
        } else {
            parentId = ROOT_MENU_ID;
        }

        // 当前用户的权限
        RoleRightInfo[] userRoleRights = rightControlUtil.getRoleRightByUserName(sessionInfo.getUserId());

        Map<String, List<FunctionInfo>> map = rightControlUtil.getAllChildrenFunctionsByUserName(parentId, sessionInfo.getUserId(), userRoleRights);

        List<MenuVO> functionVOList = new ArrayList<>();

        if (Func.isEmpty(map.get(parentId))) {
            return functionVOList;
        }
        // Unlike buttons, these entries carry no code, function type or validity flag. Only alias,
        // path and the sort fields are copied.
        for (FunctionInfo menu : map.get(parentId)) {
            if (!menu.isValid) {
                continue;
            }
            MenuVO functionVO = new MenuVO();
            functionVO.setId(menu.id);
            functionVO.setSource(menu.image);
            functionVO.setPath(menu.resourceB);
            functionVO.setParentId(menu.parentId);
            functionVO.setAlias(menu.aliasName);
            functionVO.setName(menu.name);
            functionVO.getMeta().put("keepAlive", true);
            functionVO.setSort((int) menu.seq);
            try {
                functionVO.setChildren(findChildFunctionVO(menu.id, map));
            } catch (PLException e) {
                e.printStackTrace();
                String errorMsg = "菜单查询时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
                logger.error(errorMsg);
                throw new VciBaseException(errorMsg);
            }
            if (functionVO.getChildren().size() > 0) {
                functionVO.setHasChildren(true);
            } else {
                functionVO.setHasChildren(false);
            }
            functionVOList.add(functionVO);
        }
        // Admin-like users also get the system module node read from the JSON configuration, if
        // that node is configured.
        if (adminOrDeveloperOrRoot) {
            MenuVO menuVO = JsonConfigReader.getSysModuleConf().getSysModuleNode();
            if(Func.isNotEmpty(menuVO)){
                functionVOList.add(menuVO);
            }
        }

        // Sorted ascending by sort value after the configured node is added, so that node takes
        // its place by its own sort number.
        return functionVOList.stream().sorted(Comparator.comparing(s -> s.getSort())).collect(Collectors.toList());
    }


    /**
     * 获取模型管理的子节点（含对象树节点）
     *
     * @param parentId
     * @param modeType
     * @param isAll
     * @return
     * @throws VciBaseException
     */
    @Override
    public List<MenuVO> getSysModelTreeMenuByPID(String parentId, String modeType, boolean isAll) throws VciBaseException {
        List<MenuVO> menuVOList = new ArrayList<MenuVO>();
        if (Func.isBlank(parentId)) {
            return menuVOList;
        }
        // Nodes returned below carry the mode type FunctionObject, so when such a node is expanded
        // its request comes back through this flag.
        boolean isFunctionObject = Func.isNotBlank(modeType) && modeType.equalsIgnoreCase("FunctionObject");
        if(parentId.equals(SYSTEMMANAGMENTNODE) || parentId.equals(ROOT_MENU_ID) ||isFunctionObject) {
            // The child type is 0 when the node has no children, 1 when it has submodules and 2
            // when it holds operations. It decides which branch lists the children of a clicked
            // FunctionObject node.
            int childType = checkChildObject(parentId);
            //是否是点击的第一个节点
            if(!isFunctionObject){
                try {
                    MenuVO parentNode = null;
                    if (SYSTEMMANAGMENTNODE.equals(parentId)) {
                        parentNode = JsonConfigReader.getSysModuleConf().getSystemManagmentNode();
                    } else if (ROOT_MENU_ID.equals(parentId)) {
                        parentNode = JsonConfigReader.getSysModuleConf().getModelManagmentNode();
                    }
                    // In firstNode mode only the configured root node is returned. parentNode is
                    // set here because this branch is reached only for the system or business id.
                    if (Func.isNotBlank(modeType) && modeType.equals("firstNode")) {
                        menuVOList.add(parentNode);
                        return menuVOList;
                    }
                    // Lists the root's modules. Each child gets its own checkChildObject call
                    // here, plus another one inside functionInfoToMenuVO, so every child costs two
                    // remote checks.
                    FunctionInfo[] funcInfos = platformClientUtil.getFrameworkService().getModuleListByParentId(parentId, isAll);
                    for (int i = 0; i < funcInfos.length; i++) {
                        FunctionInfo funcInfo = funcInfos[i];
                        MenuVO menuVO = functionInfoToMenuVO(funcInfo);
                        menuVO.setModeType("FunctionObject");
                        //检查子类型（0表示没有子模块,1表示有子模块,2表示有功能）
                        childType = checkChildObject(funcInfos[i].id);
                        menuVO.setChildType(childType);
                        menuVO.setCategory(0);
                        menuVOList.add(menuVO);
                    }
                    return menuVOList;
                } catch (PLException e) {
                    e.printStackTrace();
                    // The framework error is turned into a VciBaseException that carries the same
                    // code and messages.
                    throw new VciBaseException(String.valueOf(e.code), e.messages);
                }
            }
            //如果点击的是功能节点
            try {
                // 2代表子节点是功能节点
                if (childType == 2) {
                    try {
                        FuncOperationInfo[] infos = platformClientUtil.getFrameworkService().getFuncOperationByModule(parentId, "", false);
                        if (Func.isNotEmpty(infos)) {
                            childType = checkChildObject(infos[0].id);
                            for (int i = 0; i < infos.length; i++) {
                                FuncOperationInfo info = infos[i];
                                MenuVO menuVO = new MenuVO();
                                menuVO.setChildType(childType);
                                menuVO.setId(info.id);
                                menuVO.setFuncId(info.funcId);
                                menuVO.setCode(info.operIndentify);
                                menuVO.setOperId(info.operId);
                                menuVO.setName(info.operName);
                                menuVO.setAlias(info.operAlias);
                                menuVO.setRemark(info.operDesc);
                                menuVO.setSort((int) info.number);
                                menuVO.setModeType("FunctionObject");
                                menuVO.setIsValid(info.isValid);
                                menuVO.setHasChildren(false);
                                menuVO.setCategory(1);
                                menuVO.setFunctionType(3);
                                menuVO.setSource(info.image);
                                menuVOList.add(menuVO);
                            }
                        }
                    } catch (PLException e) {
                        e.printStackTrace();
                        throw new VciBaseException(String.valueOf(e.code), e.messages);
                    }
                } else if(childType == 1){
                    try {
                        FunctionInfo[] funcInfos = platformClientUtil.getFrameworkService().getModuleListByParentId(parentId, isAll);
                        if (Func.isNotEmpty(funcInfos)) {
                            childType = checkChildObject(funcInfos[0].id);
                            for (int i = 0; i < funcInfos.length; i++) {
                                FunctionInfo funcInfo = funcInfos[i];
                                MenuVO menuVO = functionInfoToMenuVO(funcInfo);
                                menuVO.setChildType(childType);
                                menuVO.setModeType("FunctionObject");
                                menuVO.setCategory(0);
                                menuVOList.add(menuVO);
                            }
                        }
                    } catch (PLException e) {
                        e.printStackTrace();
                        throw new VciBaseException(String.valueOf(e.code), e.messages);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new VciBaseException("模块查询时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e));
            }
        } else if(parentId.equals(OPERATENODE)){
            try {
                //运维管理第一个节点
                MenuVO parentNode = JsonConfigReader.getSysModuleConf().getOperateNode();
                if (Func.isNotBlank(modeType) && modeType.equals("firstNode")) {
                    menuVOList.add(parentNode);
                    return menuVOList;
                }
                // Each operation entry becomes a leaf button (category 1, functionType 2,
                // childType 0) tagged operateObject, so no further expansion is offered for it.
                OperateInfo[] operateInfos = platformClientUtil.getFrameworkService().getOperateTreeList(parentId);
                for (int i = 0; i < operateInfos.length; i++) {
                    OperateInfo operateInfo = operateInfos[i];
                    MenuVO menuVO = new MenuVO();
                    menuVO.setId(operateInfo.id);
                    menuVO.setName(operateInfo.name);
                    menuVO.setCode(operateInfo.identify);
                    menuVO.setAlias(operateInfo.alias);
                    menuVO.setCategory(1);
                    menuVO.setFunctionType(2);
                    menuVO.setChildType(0);
                    menuVO.setRemark(operateInfo.desc);
                    menuVO.getMeta().put("keepAlive", true);
                    menuVO.setSort((int) operateInfo.seq);
                    menuVO.setModeType("operateObject");
                    menuVO.setHasChildren(false);
                    menuVO.setSource(operateInfo.image);
                    menuVOList.add(menuVO);
                }
            } catch (PLException e) {
                e.printStackTrace();
                throw new VciBaseException(String.valueOf(e.code), new String[]{VciBaseUtil.getExceptionMessage(e)});
            }
        }
        // Any other parent id falls through to an empty list. Only results that reach this point
        // are sorted by sort value, and the early returns above keep framework order.
        return menuVOList.stream().sorted(Comparator.comparing(s -> s.getSort())).collect(Collectors.toList());
    }

    /**
     * Copies a framework module into a MenuVO, including all four resource paths. hasChildren is
     * true whenever the remote check reports submodules or operations, which costs one remote call
     * per node.
     */
    private MenuVO functionInfoToMenuVO(FunctionInfo funcInfo) {
        MenuVO menuVO = new MenuVO();
        menuVO.setId(funcInfo.id);
        menuVO.setIsValid(funcInfo.isValid);
        menuVO.setSource(funcInfo.image);
        menuVO.setFunctionType(funcInfo.functionType);
        menuVO.setPathC(funcInfo.resourceC);
        menuVO.setResourceDotNet(funcInfo.resourceDotNet);
        menuVO.setResourceMobile(funcInfo.resourceMobile);
        menuVO.setPath(funcInfo.resourceB);
        menuVO.setParentId(funcInfo.parentId);
        menuVO.setAlias(funcInfo.aliasName);
        menuVO.setName(funcInfo.name);
        menuVO.getMeta().put("keepAlive", true);
        menuVO.setSort((int) funcInfo.seq);

        int nodeType = checkChildObject(menuVO.getId());
        if (nodeType == 0) {
            menuVO.setHasChildren(false);
        } else {
            menuVO.setHasChildren(true);
        }
        return menuVO;
    }

    /**
     * 检查子节点类型
     *
     * @param moduleId
     * @return
     * @throws VciBaseException
     */
    @Override
    public int checkChildObject(String moduleId) throws VciBaseException {
        long res = 0;
        try {
            res = platformClientUtil.getFrameworkService().checkChildObject(moduleId);
        } catch (PLException e) {
            e.printStackTrace();
            throw new VciBaseException(String.valueOf(e.code), e.messages);
        }
        return (int) res;
    }


    /**
     * Builds the valid subtree under parentOid by looking up each id in the parent-to-children
     * map. An id with no entry is a leaf and gets an empty list. Each level is sorted ascending by
     * its seq value.
     */
    public List<MenuVO> findChildFunctionVO(String parentOid, Map<String, List<FunctionInfo>> map) throws PLException {
        List<FunctionInfo> menus = map.get(parentOid);
        List<MenuVO> functionVOList = new ArrayList<MenuVO>();
        if (menus == null) {
            return functionVOList;
        }
        for (FunctionInfo menu : menus) {
            if (!menu.isValid) {
                continue;
            }
            MenuVO functionVO = new MenuVO();
            functionVO.setId(menu.id);
            functionVO.setSource(menu.image);
            functionVO.setFunctionType(menu.functionType);
            functionVO.setIsValid(menu.isValid);
            functionVO.setPath(menu.resourceB);
            functionVO.setAlias(menu.aliasName);
            functionVO.setParentId(menu.parentId);
            functionVO.setName(menu.name);
            functionVO.getMeta().put("keepAlive", true);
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
     * Fills functionVO's existing children list with the full module subtree through one remote
     * call per node. Unlike findChildFunctionVO it does not skip invalid modules or operations.
     */
    public void findChildAuthFunctionVO(MenuVO functionVO, boolean isAll) throws PLException {
        long type = platformClientUtil.getFrameworkService().checkChildObject(functionVO.getId());

        //type 类型（0表示没有子模块,1表示有子模块,2表示有功能）
        if (type == 1) {
            FunctionInfo[] funcObjs = platformClientUtil.getFrameworkService().getModuleListByParentId(functionVO.getId(), isAll);
            for (FunctionInfo funcObj : funcObjs) {
                MenuVO menuVO = new MenuVO();
                menuVO.setId(funcObj.id);
                menuVO.setSource(funcObj.image);
                menuVO.setPath(funcObj.resourceB);
                menuVO.setCode(funcObj.aliasName);
                menuVO.setAlias(funcObj.aliasName);
                menuVO.setParentId(funcObj.parentId);
                // Submodules carry childType 1 here, which is the type of their parent and not
                // their own.
                menuVO.setChildType((int) type);
                menuVO.setName(funcObj.name);
                menuVO.getMeta().put("keepAlive", true);
                menuVO.setSort((int) funcObj.seq);
                findChildAuthFunctionVO(menuVO, isAll);
                functionVO.getChildren().add(menuVO);
                functionVO.setHasChildren(true);
            }
        } else if (type == 2) {
            FuncOperationInfo[] infos = platformClientUtil.getFrameworkService().getFuncOperationByModule(functionVO.getId(), "", true);
            for (FuncOperationInfo info : infos) {
                MenuVO menuVO = new MenuVO();
                menuVO.setChildType((int) type);
                menuVO.setId(info.id);
                menuVO.setFuncId(info.funcId);
                menuVO.setCode(info.operIndentify);
                menuVO.setOperId(info.operId);
                menuVO.setName(info.operName);
                menuVO.setAlias(info.operAlias);
                menuVO.setRemark(info.operDesc);
                menuVO.setSort((int) info.number);
                menuVO.setModeType("FunctionObject");
                menuVO.setIsValid(info.isValid);
                menuVO.setHasChildren(false);
                functionVO.getChildren().add(menuVO);
                functionVO.setHasChildren(true);
            }
        } else {
            functionVO.setHasChildren(false);
        }
    }

    @Override
    public UIContentVO getUIContentByBtmTypeAndId(TreeQueryObject treeQueryObject, ResourceControlTypeEnum resourceControlTypeEnum) throws PLException {
        WebUtil.getCurrentUserSessionInfoNotException();
        // A null argument asks for the role-right map without narrowing it to a role, and this map
        // is passed into the layout conversion.
        Map<String, RoleRightVO> roleRightMap = uiManagerServiceI.getRoleRightMap(null);
        for (PLUILayout allPLUILayout : platformClientUtil.getUIService().getAllPLUILayouts()) {
            if (treeQueryObject.getConditionMap().getOrDefault("type", "").equals(allPLUILayout.plRelatedType) && treeQueryObject.getConditionMap().getOrDefault("context", "").equals(allPLUILayout.plCode)) {
                return uiEngineServiceI.UIContentDO2VO(allPLUILayout, true, roleRightMap);

            }
        }
        return null;
    }

    @Override
    public List<String> getSysModelAuth(String roleId) throws PLException {
        RoleRightInfo[] roleRightList = platformClientUtil.getFrameworkService().getRoleRightList(roleId, WebUtil.getCurrentUserId());
        // Duplicate function ids from the role's rights keep the first right value.
        Map<String, Long> authMap = Arrays.stream(roleRightList).collect(Collectors.toMap(e -> e.funcId, e -> e.rightValue, (existing, replacement) -> existing));
        SessionInfo sessionInfo = WebUtil.getCurrentUserSessionInfoNotException();
        boolean adminOrDeveloperOrRoot = rightControlUtil.isAdminOrDeveloperOrRoot(sessionInfo.getUserId());
        String parentId;
        // Unlike buttons, three-admin users are not moved to the system node here.
        if (adminOrDeveloperOrRoot) {
            parentId = SYSTEMMANAGMENTNODE;
        } else {
            parentId = ROOT_MENU_ID;
        }
        FunctionInfo[] moduleListByParentId = getModuleListByParentId(parentId, false);
        List<String> authList = new ArrayList<String>();
        for (FunctionInfo functionInfo : moduleListByParentId) {
            // Top-level modules with no right entry for the role are not descended into, so none
            // of their operations can be reported.
            if (authMap.containsKey(functionInfo.id)) {
                getChildAuthNode(functionInfo, authMap, authList);
            }
        }
        return authList;
    }

    @Override
    public BaseResult saveRoleRight(List<RoleRightParamDTO> roleRightDTOS, String roleId) throws PLException {
        Map<String, RoleRightInfo> rightMap = new HashMap<>();
        // Groups every DTO by parent id, whatever its type, so countRightValue also adds the
        // numbers of type 1 nodes that share an operation's parent. Collectors.groupingBy throws
        // NullPointerException on a null parent id.
        Map<String, List<RoleRightParamDTO>> parentMap = roleRightDTOS.stream().collect(Collectors.groupingBy(e -> e.parentId));
        for (RoleRightParamDTO dto : roleRightDTOS) {
            RoleRightInfo obj = null;
            // Root parents are skipped because no right is stored on the three fixed tree roots.
            if (dto.getType() == 1 && !dto.getParentId().equals(ROOT_MENU_ID) && !dto.getParentId().equals(SYSTEMMANAGMENTNODE) && !dto.getParentId().equals(OPERATENODE)) {
                if (!rightMap.containsKey(dto.getParentId())) {
                    obj = new RoleRightInfo();
                    obj.funcId = dto.getParentId();
                    obj.rightType = 1;
                    obj.rightValue = 1;
                    obj.roleId = roleId;
                    obj.createUser = WebUtil.getCurrentUserId();
                    obj.createTime = new Date().getTime();
                    obj.modifyUser = WebUtil.getCurrentUserId();
                    obj.modifyTime = new Date().getTime();
                    obj.licensor = "";
                } else {
                    obj = rightMap.get(dto.getParentId());
                    if (obj == null) {
                        obj = new RoleRightInfo();
                        obj.funcId = dto.getParentId();
                        obj.rightType = 1;
                        obj.rightValue = 1;
                        obj.roleId = roleId;
                        obj.createUser = WebUtil.getCurrentUserId();
                        obj.createTime = new Date().getTime();
                        obj.modifyUser = WebUtil.getCurrentUserId();
                        obj.modifyTime = new Date().getTime();
                        obj.licensor = "";
                    } else {
                        // An existing entry is forced to value 1. If an operation entry for the
                        // same parent came first, its mask is overwritten. If the type 1 entry
                        // comes first, the later operation entry sees the key and is skipped.
                        obj.rightValue = 1;
                    }
                }
                rightMap.put(dto.getParentId(), obj);
            } else if (dto.getType() == 2) {
                // The mask is computed once, on the first operation seen for a parent, from every
                // DTO in that parent's group.
                if (!rightMap.containsKey(dto.getParentId())) {
                    obj = new RoleRightInfo();
                    obj.funcId = dto.getParentId();
                    obj.rightType = 1;
                    obj.rightValue = countRightValue(parentMap.get(dto.getParentId()));
                    obj.roleId = roleId;
                    obj.createUser = WebUtil.getCurrentUserId();
                    obj.createTime = new Date().getTime();
                    obj.modifyUser = WebUtil.getCurrentUserId();
                    obj.modifyTime = new Date().getTime();
                    obj.licensor = "";
                    rightMap.put(dto.getParentId(), obj);
                }
            }
        }
        // Copies the map values into an array in HashMap iteration order, so the saved order is
        // not defined.
        RoleRightInfo[] roleRightObjs = new RoleRightInfo[rightMap.size()];
        Set<String> objSet = rightMap.keySet();
        Iterator<String> it = objSet.iterator();
        int i = 0;
        while (it.hasNext()) {
            roleRightObjs[i++] = rightMap.get(it.next());
        }
        // Names the acting user and a client module string, which the framework save call receives
        // together with the rights.
        UserEntityInfo userEntityInfo = new UserEntityInfo();
        userEntityInfo.setModules("com.taltatro.client.framework.rightdistribution.roleRight.RoleRightPanel");
        userEntityInfo.setUserName(WebUtil.getCurrentUserId());
        boolean res = platformClientUtil.getFrameworkService().saveRoleRight(roleRightObjs, roleId, WebUtil.getCurrentUserId(), userEntityInfo);
        // A false result from the framework becomes a PLException with code 500.
        if (!res) {
            throw new PLException("500", new String[]{"功能模块授权失败！"});
        }
        return BaseResult.success();
    }

    @Override
    public List<RoleInfoDTO> getRoleList(String roleName) throws PLException {
        RoleInfo[] roleInfos = platformClientUtil.getFrameworkService().fetchRoleInfoByUserType(WebUtil.getCurrentUserId());
        List<RoleInfoDTO> dtos = new ArrayList<>();
        for (RoleInfo roleInfo : roleInfos) {
            if (StringUtils.isBlank(roleName) || roleInfo.name.indexOf(roleName) != -1) {
                RoleInfoDTO dto = new RoleInfoDTO();
                dto.setName(roleInfo.name);
                dto.setDescription(roleInfo.description);
                dto.setId(roleInfo.id);
                dto.setGrantor(roleInfo.grantor);
                dto.setType(roleInfo.type);
                dto.setCreateTime(roleInfo.createTime);
                dto.setCreateUser(roleInfo.createUser);
                dto.setUpdateTime(roleInfo.updateTime);
                dto.setUpdateUser(roleInfo.updateUser);
                dtos.add(dto);
            }
        }
        return dtos;
    }

    /**
     * Adds 2 to the power of each number. Operations 0 and 2 give 1 + 4 = 5. A duplicate number is
     * added twice, so two entries numbered 1 give 4, which reads as bit 2.
     */
    private long countRightValue(List<RoleRightParamDTO> dtos) {
        long value = 0;
        for (RoleRightParamDTO dto : dtos) {
            value += (long) Math.pow(2, dto.getNumber());
        }
        return value;
    }

    /**
     * Recursively collects granted operation ids under funcObj into authList. Submodules without a
     * right entry are pruned, and the operation bit test is the same as in getButtonsByAuth.
     */
    private void getChildAuthNode(FunctionInfo funcObj, Map<String, Long> authMap, List<String> authList) throws PLException {
        long funcType = platformClientUtil.getFrameworkService().checkChildObject(funcObj.id);
        if (funcType == 1) {
            FunctionInfo[] funcInfos = platformClientUtil.getFrameworkService().getModuleListByParentId(funcObj.id, false);
            for (int i = 0; i < funcInfos.length; i++) {
                if (authMap.containsKey(funcInfos[i].id)) {
                    getChildAuthNode(funcInfos[i], authMap, authList);
                }
            }
        } else if (funcType == 2) {
            FuncOperationInfo[] funcOperates = platformClientUtil.getFrameworkService().getFuncOperationByModule(funcObj.id, "", true);
            for (int j = 0; j < funcOperates.length; j++) {
                if (authMap.containsKey(funcOperates[j].funcId)) {
                    long rightValue = authMap.get(funcOperates[j].funcId);
                    long nodeValue = funcOperates[j].number;
                    long preValue = (rightValue >> (int) nodeValue) & 1;
                    if (preValue == 1) {
                        authList.add(funcOperates[j].id);
                    }
                }
            }
        }
    }

    @Override
    public List<Tree> treeAllMenu(TreeQueryObject treeQueryObject, ResourceControlTypeEnum resourceControlTypeEnum) {
        List<SmFunctionVO> functionVOList = self.selectAllFunction()
                .stream().filter(s -> s.isDisplayFlag() && resourceControlTypeEnum.getValue().equalsIgnoreCase(s.getResourceControlType())).collect(Collectors.toList());
        //如果不需要查询多层
        if (!treeQueryObject.isQueryAllLevel() && StringUtils.isNotBlank(treeQueryObject.getParentOid())) {
            functionVOList = functionVOList.stream().filter(s -> treeQueryObject.getParentOid().equalsIgnoreCase(s.getParentFunctionId())).collect(Collectors.toList());
        }
        // Sorted ascending by order number before the tree is built, so siblings keep that order.
        return dos2Trees(functionVOList.stream().sorted(Comparator.comparing(s -> s.getOrderNum())).collect(Collectors.toList()), treeQueryObject == null ? null : treeQueryObject.getParentOid());
    }


    /**
     * A node is a root when its parent id is null, equals rootId, or equals "business" in any
     * letter case. With rootId null, a function whose parent is business is a root. All other
     * nodes go to Tree.getChildList to be attached. Empty input gives an empty list.
     */
    public List<Tree> dos2Trees(List<SmFunctionVO> functionVOList, String rootId) {
        if (!CollectionUtils.isEmpty(functionVOList)) {
            List<Tree> rootList = new ArrayList<Tree>();
            List<Tree> childList = new ArrayList<Tree>();
            functionVOList.stream().forEach(s -> {
                Tree tree = DO2Tree(s);
                if (tree.getParentId() == null || tree.getParentId().equals(rootId) || ROOT_MENU_ID.equalsIgnoreCase(tree.getParentId())) {
                    //根节点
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
        // String concatenation turns a null order number into the text "null".
        tree.setIndex(functionVO.getOrderNum() + "");
        tree.setParentId(functionVO.getParentFunctionId());
        //设置图标
        tree.setIconCls(functionVO.getIconCss());
        //启用链接
        tree.setHref(functionVO.getUrl());
        try {
            // Every field of the function is copied into the node's attributes. A failure is only
            // logged, and the node is returned without attributes.
            tree.setAttributes(WebUtil.objectToMapString(functionVO));
        } catch (Throwable e) {
            logger.error("拷贝信息", e);
        }
        return tree;
    }

    @Override
    public List<Tree> treeFunctionByParent(TreeQueryObject treeQueryObject, ResourceControlTypeEnum resourceControlTypeEnum) {
        List<SmFunctionVO> functionVOList = self.selectAllFunction()
                .stream().filter(s -> s.isDisplayFlag() && resourceControlTypeEnum.getValue().equalsIgnoreCase(s.getResourceControlType())).collect(Collectors.toList());
        //如果不需要查询多层
        if (!treeQueryObject.isQueryAllLevel() && StringUtils.isNotBlank(treeQueryObject.getParentOid())) {
            functionVOList = functionVOList.stream().filter(s -> treeQueryObject.getParentOid().equalsIgnoreCase(s.getParentFunctionId())).collect(Collectors.toList());
        }
        return dos2Trees(functionVOList, treeQueryObject == null ? null : treeQueryObject.getParentOid());
    }

    @Override
    public List<Tree> treeCurrentFunctionByParent(TreeQueryObject treeQueryObject, ResourceControlTypeEnum resourceControlTypeEnum) {
        SessionInfo sessionInfo = WebUtil.getCurrentUserSessionInfo();
        List<SmFunctionVO> functionVOList = self.selectAllFunction()
                .stream().filter(s -> s.isDisplayFlag() &&
                        resourceControlTypeEnum.getValue().equalsIgnoreCase(s.getResourceControlType()) &&
                        !CollectionUtils.isEmpty(sessionInfo.getFunctionOids()) && sessionInfo.getFunctionOids().contains(s.getOid()))
                .collect(Collectors.toList());
        //如果不需要查询多层
        if (!treeQueryObject.isQueryAllLevel() && StringUtils.isNotBlank(treeQueryObject.getParentOid())) {
            functionVOList = functionVOList.stream().filter(s -> treeQueryObject.getParentOid().equalsIgnoreCase(s.getParentFunctionId())).collect(Collectors.toList());
        }
        return dos2Trees(functionVOList, treeQueryObject == null ? null : treeQueryObject.getParentOid());
    }

    @Override
    public DataGrid<SmFunctionVO> dataGrid(Map<String, String> queryMap, PageHelper pageHelper) {
        VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(queryMap, SmFunctionForPlatform1.class, pageHelper);
        List<SmFunctionForPlatform1> functionForPlatform1s = this.boService.selectByQueryWrapper(queryWrapperForDO, SmFunctionForPlatform1.class);
        List<SmFunctionVO> functionVOS = this.functionForPlatform1ToFunctionDOs(functionForPlatform1s);
        DataGrid dataGrid = new DataGrid();
        dataGrid.setData(functionVOS);
        if (!CollectionUtils.isEmpty(functionVOS)) {
            //查询总数
            dataGrid.setTotal(this.boService.countByQueryWrapper(queryWrapperForDO, SmFunctionForPlatform1.class));
        }
        return dataGrid;
    }

    @Override
    public List<SmFunctionVO> listFunctionByRoleOid(String roleOid, Map<String, String> queryMap, ResourceControlTypeEnum resourceControlTypeEnum) {
        // A null control type defaults to BS before the role's functions are filtered.
        String controlType = resourceControlTypeEnum == null ? ResourceControlTypeEnum.BS.getValue() : resourceControlTypeEnum.getValue();
        return Optional.ofNullable(this.listFunctionByRoleOid(roleOid, queryMap, false))
                .orElseGet(() -> new ArrayList<>()).stream()
                .filter(s -> controlType.equalsIgnoreCase(s.getResourceControlType())).collect(Collectors.toList());
    }

    @Override
    public List<SmFunctionVO> listFunctionUnInRoleOid(String roleOid, Map<String, String> queryMap, ResourceControlTypeEnum resourceControlTypeEnum) {
        String controlType = resourceControlTypeEnum == null ? ResourceControlTypeEnum.BS.getValue() : resourceControlTypeEnum.getValue();
        return Optional.ofNullable(this.listFunctionByRoleOid(roleOid, queryMap, true))
                .orElseGet(() -> new ArrayList<>()).stream()
                .filter(s -> controlType.equalsIgnoreCase(s.getResourceControlType())).collect(Collectors.toList());
    }

    /**
     * Finds functions inside or outside the role grants through a ploid condition whose value
     * starts with a backslash operator marker followed by a subquery. A blank role id gives an
     * empty list.
     */
    private List<SmFunctionVO> listFunctionByRoleOid(String roleOid, Map<String, String> queryMap, boolean notIn) {
        if (StringUtils.isBlank(roleOid)) {
            return new ArrayList<>();
        }
        if (queryMap == null) {
            queryMap = new HashMap<>();
        }
        List<SmFunctionForPlatform1> functions = new ArrayList<>();

        // Comma-separated ids are split into groups, and each group is queried with a copied
        // condition map. A function granted to roles in two groups appears once for each group.
        if(roleOid.contains(",")) {
            final Map<String, String> finalQueryMap = queryMap;
            WebUtil.switchCollectionForOracleIn(WebUtil.str2List(roleOid)).stream().forEach(roleOids -> {
                Map<String,String> conditionMap = new HashMap<>();
                finalQueryMap.forEach((key,value)-> {
                    conditionMap.put(key, value);
                });
                conditionMap.put("ploid", (notIn ? "\\NOTIN" : "\\IN") + "select plfuncoid from plroleright where plroleoid in (" + WebUtil.toInSql(roleOids.toArray(new String[0]))+")");
                VciQueryWrapperForDO queryWrapper1 = new VciQueryWrapperForDO(conditionMap, SmRoleForPlatform1.class);
                List<SmFunctionForPlatform1> functionForPlatform1s = this.boService.selectByQueryWrapper(queryWrapper1, SmFunctionForPlatform1.class);
                if(!CollectionUtils.isEmpty(functionForPlatform1s)) {
                    functions.addAll(functionForPlatform1s);
                }
            });

        }else{
            // For a single role the caller's map is changed in place: its ploid entry is replaced.
            // The role id's single quotes are doubled inside the literal.
            queryMap.put("ploid", (notIn ? "\\NOTIN" : "\\IN") + "select plfuncoid from plroleright where plroleoid ='" + roleOid.trim().replace("'", "''")+"'");

            VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(queryMap, SmRoleForPlatform1.class);
            List<SmFunctionForPlatform1> roleForPlatform1s = this.boService.selectByQueryWrapper(queryWrapper, SmFunctionForPlatform1.class);
            if(!CollectionUtils.isEmpty(roleForPlatform1s)){
                functions.addAll(roleForPlatform1s);
            }
        }
        return this.functionForPlatform1ToFunctionDOs(functions);
    }

    @Override
    public DataGrid<SmFunctionVO> gridFunctionUninRoleOid(String roleOid, Map<String, String> queryMap, PageHelper pageHelper, ResourceControlTypeEnum resourceControlTypeEnum) {
        return this.gridFunctionByRoleOid(roleOid, queryMap, pageHelper, resourceControlTypeEnum, true);
    }

    @Override
    public Map<String, List<SmFunctionVO>> batchListFunctionByRoleOids(Collection<String> roleOidCollection, Map<String, String> queryMap, ResourceControlTypeEnum resourceControlTypeEnum) {
        if (CollectionUtils.isEmpty(roleOidCollection)) {
            return new HashMap<>();
        }
        List<SmFunctionVO> functionVOList = new ArrayList<>();
        Map<String,List<String>> roleFunctionOidMap = new HashMap<>();
        String roleContoll = resourceControlTypeEnum == null ? ResourceControlTypeEnum.BS.getValue() : resourceControlTypeEnum.getValue();
        WebUtil.switchCollectionForOracleIn(roleOidCollection).stream().forEach(roleOids -> {
            // A group of one id has no comma, so it takes the single-role path, which writes a
            // ploid entry into the caller's queryMap.
            List<SmFunctionVO> functionVOS = Optional.ofNullable(
                    this.listFunctionByRoleOid(roleOids.stream().collect(Collectors.joining(",")), queryMap, false))
                    .orElseGet(() -> new ArrayList<>()).stream()
                    .filter(s -> roleContoll.equalsIgnoreCase(s.getResourceControlType())).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(functionVOS)) {
                functionVOList.addAll(functionVOS);
                // Reads the raw role-to-function pairs for the same group so functions can be
                // assigned to each role. Only groups that returned at least one function are read.
                String sql = "select plfuncoid,plroleoid from plroleright where plroleoid in ("
                        + WebUtil.toInSql(roleOids.toArray(new String[0])) + ")";
                List<BusinessObject> cbos = this.boService
                        .queryBySql(sql, null);
                if (!CollectionUtils.isEmpty(cbos)) {
                    cbos.stream().forEach(cbo -> {
                        String roleOid = ObjectTool.getBOAttributeValue(cbo, "plroleoid");
                        List<String> functionOids = roleFunctionOidMap.getOrDefault(roleOid, new ArrayList<>());
                        functionOids.add(ObjectTool.getBOAttributeValue(cbo, "plfuncoid"));
                        roleFunctionOidMap.put(roleOid, functionOids);
                    });
                }
            }
        });
        if(!CollectionUtils.isEmpty(functionVOList)) {
            Map<String,SmFunctionVO> functionVOMap = functionVOList.stream().collect(Collectors.toMap(s->s.getOid(),t->t));
            Map<String,List<SmFunctionVO>> roleFunctionVOMap = new HashMap<>();
            // A function id whose view was filtered out by control type is skipped. Roles with no
            // grant rows are missing from the result.
            roleFunctionOidMap.forEach((roleOid,functionOids)->{
                List<SmFunctionVO> functionVOS = new ArrayList<>();
                functionOids.forEach(functionOid->{
                    if(functionVOMap.containsKey(functionOid)) {
                        functionVOS.add(functionVOMap.get(functionOid));
                    }
                });
                roleFunctionVOMap.put(roleOid, functionVOS);
            });
            return roleFunctionVOMap;
        }

        return new HashMap<>();
    }


    /**
     * Builds the role condition and a control-type condition, then pages through dataGrid. The
     * caller's non-null map is changed in place.
     */
    private DataGrid<SmFunctionVO> gridFunctionByRoleOid(String roleOid, Map<String, String> queryMap, PageHelper pageHelper, ResourceControlTypeEnum resourceControlTypeEnum, boolean notIn) {
        if (queryMap == null) {
            queryMap = new HashMap<>();
        }
        if (StringUtils.isBlank(roleOid)) {
            return new DataGrid<>();
        }
        if (roleOid.contains(",")) {
            String[] roleOids = roleOid.trim().split(",");
            // More than 1000 comma-separated ids are rejected before the query runs.
            if (roleOids.length > 1000) {
                throw new VciBaseException("这个方法不支持超过1000个角色的主键来查询");
            }
            queryMap.put("ploid", (notIn ? "\\NOTIN" : "\\IN") + "select plfuncoid from plroleright where plroleoid in (" + WebUtil.toInSql(roleOid)+")");
        } else {
            queryMap.put("ploid", (notIn ? "\\NOTIN" : "\\IN") + "select plfuncoid from plroleright where plroleoid ='" + roleOid.trim().replace("'", "''")+"'");
        }
        if (resourceControlTypeEnum == null) {
            resourceControlTypeEnum = ResourceControlTypeEnum.BS;
        }
        // Requires the resource column of the chosen type to be non-null. Any type other than BS,
        // DOTNET or MOBILE falls to the default case, which tests plsuffixc.
        switch (resourceControlTypeEnum){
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
        return this.dataGrid(queryMap, pageHelper);
    }

    @Override
    public List<SmFunctionVO> listFunctionByRoleOids(Collection<String> roleOidCollection, Map<String, String> queryMap, ResourceControlTypeEnum resourceControlTypeEnum) {
        if (CollectionUtils.isEmpty(roleOidCollection)) {
            return new ArrayList<>();
        }
        return this.listFunctionByRoleOid(roleOidCollection.stream().collect(Collectors.joining(",")), queryMap, false);
    }

    @Override
    public DataGrid<SmFunctionVO> gridFunctionByRoleOids(Collection<String> roleOidCollection, Map<String, String> queryMap, PageHelper pageHelper, ResourceControlTypeEnum resourceControlTypeEnum) {
        if (CollectionUtils.isEmpty(roleOidCollection)) {
            return new DataGrid<>();
        }
        return this.gridFunctionByRoleOid(roleOidCollection.stream().collect(Collectors.joining(",")), queryMap, pageHelper, resourceControlTypeEnum, false);
    }

    @Override
    public void clearCache() {

    }


    /**
     * 获取系统模块授权树
     *
     * @param isAll
     * @return
     * @throws VciBaseException
     */
    @Override
    public List<MenuVO> getSysModelAuthTreeMenuByPID(boolean isAll) throws VciBaseException, PLException {
        SessionInfo sessionInfo = WebUtil.getCurrentUserSessionInfoNotException();
        boolean adminOrDeveloperOrRoot = rightControlUtil.isAdminOrDeveloperOrRoot(sessionInfo.getUserId());
        String parentId;
        if (adminOrDeveloperOrRoot) {
            parentId = SYSTEMMANAGMENTNODE;
        } else {
            parentId = ROOT_MENU_ID;
        }
        List<MenuVO> functionVOList = new ArrayList<MenuVO>();
        FunctionInfo[] moduleListByParentId = getModuleListByParentId(parentId, isAll);

        for (FunctionInfo menu : moduleListByParentId) {
            if (!menu.isValid) {
                continue;
            }
            MenuVO functionVO = new MenuVO();
            functionVO.setId(menu.id);
            functionVO.setSource(menu.image);
            functionVO.setPath(menu.resourceB);
            functionVO.setParentId(menu.parentId);
            functionVO.setCode(menu.aliasName);
            functionVO.setAlias(menu.aliasName);
            functionVO.setName(menu.name);
            functionVO.getMeta().put("keepAlive", false);
            functionVO.setSort((int) menu.seq);
            findChildAuthFunctionVO(functionVO, isAll);
            if (functionVO.getChildren().size() > 0) {
                functionVO.setHasChildren(true);
            } else {
                functionVO.setHasChildren(false);
            }
            functionVOList.add(functionVO);
        }
        return functionVOList;
    }


    /**
     * Returns the framework's module list as it comes. getSysModelAuth and
     * getSysModelAuthTreeMenuByPID use it for their top level.
     */
    public FunctionInfo[] getModuleListByParentId(String parentId, boolean isAll) throws PLException {
        FunctionInfo[] funcInfos = null;
        funcInfos = platformClientUtil.getFrameworkService().getModuleListByParentId(parentId, isAll);
        return funcInfos;
    }
}
