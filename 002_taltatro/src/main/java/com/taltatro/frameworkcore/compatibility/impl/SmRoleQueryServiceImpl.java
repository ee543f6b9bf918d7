/*
 * Answers read-only queries about roles by turning platform role rows (SmRoleForPlatform1) into
 * SmRoleVO view objects. Roles are looked up by their own keys, by a page query, by their links to
 * users (pluserrole), or by their links to functions (plroleright). The user and function lookups
 * add a pluid condition whose value is a subquery string. That condition then goes either to a
 * list query or through gridRoles for paging. The batch methods run those list queries chunk by
 * chunk, load the link rows for each chunk, and group the roles per user or per function key.
 * Every result passes through platformRole2SmRoleVO, so all view objects are filled the same way.
 */
package com.taltatro.frameworkcore.compatibility.impl;

import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.frameworkcore.compatibility.SmRoleQueryServiceI;
import com.taltatro.frameworkcore.enumpck.RoleClassifyEnum;
import com.taltatro.frameworkcore.enumpck.RoleControlAreaEnum;
import com.taltatro.frameworkcore.model.SmRoleForPlatform1;
import com.taltatro.frameworkcore.pagemodel.SmRoleVO;
import com.taltatro.omd.utils.ObjectTool;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class SmRoleQueryServiceImpl  implements SmRoleQueryServiceI {

    /**
     * Every read in this class, whether by key, by query wrapper, by count or by raw SQL, goes
     * through this service.
     */
    @Autowired
    private WebBoServiceI boService;

    /**
     * 此方法获取角色对象模型
     *
     * @param roleOid 角色主键
     * @return 角色需要返回的对象数据信息
     * @throws VciBaseException
     */
    @Override
    public SmRoleVO getRoleByRoleOid(String roleOid) throws VciBaseException {
        // A blank key returns null rather than throwing, so callers must handle a null result.
        if (StringUtils.isBlank(roleOid)) {
            return null;
        }
        SmRoleForPlatform1 role = boService.selectByOid(roleOid, SmRoleForPlatform1.class);
        // A row counts as found only if it has a non-blank pluid, because that value becomes the
        // view object's oid.
        if (role != null && !StringUtils.isBlank(role.getPluid())) {
            return platformRole2SmRoleVO(role);
        }else {
            throw new VciBaseException("dataOidNotExist");
        }
    }

    /**
     * 此方法传入主键集合,返回对应的角色数据集合
     *
     * @param roleOidCollections 角色主键集合
     * @return 角色数据集合
     * @throws VciBaseException
     */
    @Override
    public List<SmRoleVO> listRoleByRoleOids(Collection<String> roleOidCollections) throws VciBaseException {
        // An empty or null collection returns a new empty list without querying.
        if (CollectionUtils.isEmpty(roleOidCollections)) {
            return new ArrayList<>();
        }
        List<SmRoleForPlatform1> roles = new ArrayList<>();
        // The keys are split into sub-collections and each one becomes its own IN query. Results
        // from every chunk are added to one list before conversion.
        WebUtil.switchCollectionForOracleIn(roleOidCollections).stream().forEach(
                roleOids -> {
                    // The wrapper starts with a null condition map, so pluid IN is the only filter
                    // applied here.
                    VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(null, SmRoleForPlatform1.class);
                    queryWrapper.in("pluid", VciBaseUtil.toInSql(roleOids.toArray(new String[0])));
                    List<SmRoleForPlatform1> roleForPlatform1s = boService.selectByQueryWrapper(queryWrapper, SmRoleForPlatform1.class);
                    if (!CollectionUtils.isEmpty(roleForPlatform1s)) {
                        roles.addAll(roleForPlatform1s);
                    }
                }
        );
        return platformRole2SmRoleVOs(roles);
    }

    /**
     * 此方法传入查询条件,返回对应的角色数据分页集合
     *
     * @param queryMap   角色数据表字段查询条件
     * @param pageHelper 分页信息
     * @return 角色数据分页集合
     * @throws VciBaseException
     */
    @Override
    public DataGrid<SmRoleVO> gridRoles(Map<String, String> queryMap, PageHelper pageHelper) throws VciBaseException {
        // Without paging info a PageHelper(-1) is used, and the default sort below is still added
        // to it.
        if (pageHelper == null) {
            pageHelper = new PageHelper(-1);
        }
        // Rows are sorted ascending by plname by default.
        pageHelper.addDefaultAsc("plname");
        VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(queryMap, SmRoleForPlatform1.class, pageHelper);
        // Only rows with pltype "2" are returned. These are never 1, so platformRole2SmRoleVO
        // marks all of them BUSINESS.
        queryWrapper.eq("pltype","2");
        List<SmRoleForPlatform1> roleForPlatform1s = boService.selectByQueryWrapper(queryWrapper, SmRoleForPlatform1.class);
        DataGrid<SmRoleVO> dataGrid = new DataGrid<>();
        // When the page is empty, the DataGrid returned has no data and no total set, and the
        // count query is skipped.
        if (!CollectionUtils.isEmpty(roleForPlatform1s)) {
            dataGrid.setData(platformRole2SmRoleVOs(roleForPlatform1s));
            // The count reuses the same wrapper, so it applies the same conditions as the page
            // query, including the pltype filter.
            dataGrid.setTotal(boService.countByQueryWrapper(queryWrapper, SmRoleForPlatform1.class));
        }
        return dataGrid;
    }


    /**
     * 通过角色主键获取角色名称
     *
     * @param roleOid 角色主键
     * @return
     */
    @Override
    public String getRoleNameByRoleOid(String roleOid) {
        WebUtil.alertNotNull(roleOid,"角色主键");
        // This dereferences the looked-up role directly, so an unknown key fails here just as it
        // does in getRoleByRoleOid.
        return getRoleByRoleOid(roleOid).getName();
    }

    /**
     * 获取和指定用户绑定的角色数据集合
     *
     * @param userOid  用户主键,支持多个主键路由
     * @param queryMap 条件选项
     * @return 用户角色数据集合
     */
    @Override
    public List<SmRoleVO> listRoleByUserOid(String userOid, Map<String, String> queryMap) {
        return listRoleByUserOid(userOid, queryMap, false);
    }

    /**
     * Shared by the bound and unbound list queries. The notIn flag only switches the prefix on the
     * pluid condition between "\IN" and "\NOTIN".
     */
    private List<SmRoleVO> listRoleByUserOid(String userOid, Map<String, String> queryMap, boolean notIn) {
        if (StringUtils.isBlank(userOid)) {
            return new ArrayList<>();
        }
        // A null map is replaced so the pluid condition can be added below. A non-null map is used
        // as given.
        if (queryMap == null) {
            queryMap = new HashMap<>();
        }
        List<SmRoleForPlatform1> roles = new ArrayList<>();
        // A comma means several user keys. For example, "u1,u2" goes through str2List and
        // chunking, while "u1" takes the single-key branch.
        if (userOid.contains(",")) {
            Map<String, String> finalQueryMap = queryMap;
            WebUtil.switchCollectionForOracleIn(WebUtil.str2List(userOid)).stream().forEach(
                    userOids -> {
                        // Each chunk gets its own copy of the caller's conditions. Without the
                        // copy, one chunk's pluid entry would overwrite another's in a shared map.
                        Map<String, String> conditionMap = new HashMap<>();
                        finalQueryMap.forEach((key, value) -> {
                            conditionMap.put(key, value);
                        });
                        // The subquery picks role keys from pluserrole rows whose pluseruid is in
                        // this chunk.
                        conditionMap.put("pluid", (notIn?"\\NOTIN":"\\IN") + "select plroleuid from pluserrole where pluseruid in (" + WebUtil.toInSql(userOids.toArray(new String[0])) + ")");
                        VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(conditionMap, SmRoleForPlatform1.class);
                        List<SmRoleForPlatform1> roleForPlatform1s = boService.selectByQueryWrapper(queryWrapper, SmRoleForPlatform1.class);
                        if (!CollectionUtils.isEmpty(roleForPlatform1s)) {
                            roles.addAll(roleForPlatform1s);
                        }
                    }
            );
        } else {
            // Single quotes are doubled so the key stays inside the SQL string literal. This
            // branch writes pluid into the caller's map itself.
            queryMap.put("pluid", (notIn?"\\NOTIN":"\\IN") + "select plroleuid from pluserrole where pluseruid ='" + userOid.trim().replace("'", "''") + "'");
            VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(queryMap, SmRoleForPlatform1.class);
            List<SmRoleForPlatform1> roleForPlatform1s = boService.selectByQueryWrapper(queryWrapper, SmRoleForPlatform1.class);
            if (!CollectionUtils.isEmpty(roleForPlatform1s)) {
                roles.addAll(roleForPlatform1s);
            }
        }
        return platformRole2SmRoleVOs(roles);
    }

    /**
     * 获取和指定用户绑定的角色数据集合分页
     *
     * @param userOid    用户主键,支持多个主键路由
     * @param queryMap   条件选项
     * @param pageHelper
     * @return 用户角色数据分页集合
     */
    @Override
    public DataGrid<SmRoleVO> gridRoleByUserOid(String userOid, Map<String, String> queryMap, PageHelper pageHelper) {
        return gridRoleByUserOid(userOid,queryMap,pageHelper,false);
    }

    /**
     * Shared by the bound and unbound grid queries. It only adds a pluid subquery condition to
     * queryMap, which it mutates, and then delegates to gridRoles. As a result, the pltype "2"
     * filter and the plname sort also apply here.
     */
    private DataGrid<SmRoleVO> gridRoleByUserOid(String userOid, Map<String, String> queryMap, PageHelper pageHelper, boolean notIn) {
        if (queryMap == null) {
            queryMap = new HashMap<>();
        }
        // The null-map replacement above runs first, but a blank key still returns an empty grid
        // without querying.
        if (StringUtils.isBlank(userOid)) {
            return new DataGrid<>();
        }
        if (userOid.contains(",")) {
            String[] userOids = userOid.trim().split(",");
            // Unlike the list methods, this path does not chunk. More than 1000 keys after
            // splitting throws instead of running several queries.
            if (userOids.length > 1000) {
                throw new VciBaseException("这个方法不支持超过1000个用户的主键来查询");
            }
            queryMap.put("pluid", (notIn?"\\NOTIN":"\\IN") + "select plroleuid from pluserrole where pluseruid in (" + WebUtil.toInSql(userOids) + ")");
        } else {
            queryMap.put("pluid", (notIn?"\\NOTIN":"\\IN") + "select plroleuid from pluserrole where pluseruid ='" + userOid.trim().replace("'", "''") + "'");
        }
        return gridRoles(queryMap, pageHelper);
    }

    /**
     * 获取和指定用户未绑定的角色数据集合
     *
     * @param userOid  用户主键,支持多个主键路由
     * @param queryMap 条件选项
     * @return 用户角色数据集合
     */
    @Override
    public List<SmRoleVO> listRoleUnInUserOid(String userOid, Map<String, String> queryMap) {
        return listRoleByUserOid(userOid, queryMap, true);
    }

    /**
     * 获取和指定用户未绑定的角色数据集合分页
     *
     * @param userOid    用户主键,支持多个主键路由
     * @param queryMap   条件选项
     * @param pageHelper
     * @return 用户角色数据分页集合
     */
    @Override
    public DataGrid<SmRoleVO> gridRoleUninUserOid(String userOid, Map<String, String> queryMap, PageHelper pageHelper) {
        return gridRoleByUserOid(userOid,queryMap,pageHelper,true);
    }

    /**
     * 批量获取和指定用户绑定的角色对象
     *
     * @param userOidCollection 用户主键集合（超过1000个时,多个分割查询并组装）
     * @param queryMap          待查询的条件内容
     * @return
     */
    @Override
    public Map<String, List<SmRoleVO>> batchListRoleByUserOids(Collection<String> userOidCollection, Map<String, String> queryMap) {
        // An empty collection gives an empty map. Keys with no matching roles are absent from the
        // result, or mapped to an empty list, as traced below.
        if (CollectionUtils.isEmpty(userOidCollection)) {
            return new HashMap<>();
        }
        List<SmRoleVO> roleVOList = new ArrayList<>();
        // 关系数据加载
        Map<String, List<String>> userRoleOidMap = new HashMap<>();
        // Each chunk is handled fully before the next: first its roles, then its link rows.
        WebUtil.switchCollectionForOracleIn(userOidCollection).stream().forEach(
                userOids -> {
                    // The chunk is joined back into a comma string. A one-key chunk therefore has
                    // no comma and takes the single-key branch of listRoleByUserOid.
                    List<SmRoleVO> roleVOS = listRoleByUserOid(userOids.stream().collect(Collectors.joining(",")), queryMap, false);
                    if (!CollectionUtils.isEmpty(roleVOS)) {
                        roleVOList.addAll(roleVOS);
                        // 如果不为空再查询
                        String sql = "select pluseruid,plroleuid from pluserrole where pluseruid in (" + WebUtil.toInSql(userOids.toArray(new String[0])) + ")";
                        // The link rows are loaded only when the chunk produced roles. They are
                        // read without queryMap, so they can name roles that the filtered role
                        // query left out.
                        List<BusinessObject> cbos = boService.queryBySql(sql, null);
                        if(!CollectionUtils.isEmpty(cbos)){
                            cbos.stream().forEach(
                                    cbo -> {
                                        // The map is keyed by pluseruid and collects every
                                        // plroleuid for it. Duplicate link rows give duplicate
                                        // entries.
                                        String userOid = ObjectTool.getBOAttributeValue(cbo, "pluseruid");
                                        List<String> roleOids=userRoleOidMap.getOrDefault(userOid,new ArrayList<>());
                                        roleOids.add(ObjectTool.getBOAttributeValue(cbo, "plroleuid"));
                                        userRoleOidMap.put(userOid,roleOids);
                                    }
                            );
                        }
                    }
                }
        );
        // When no chunk produced any role, the method returns an empty map even though links were
        // not checked.
        if (!CollectionUtils.isEmpty(roleVOList)) {
            // 角色数据封装
            Map<String, SmRoleVO> roleVOMap = roleVOList.stream().collect(Collectors.toMap(s -> s.getOid(), t -> t, (first, second) -> first));
            // A roleVOMap, built just before this line, indexes the roles by oid. Its merge
            // function keeps the first role when the same role comes back from several chunks.
            Map<String, List<SmRoleVO>> userRoleVOMap = new HashMap<>();
            userRoleOidMap.forEach(
                    (userOid, roleOids) -> {
                        List<SmRoleVO> roleVOS = new ArrayList<>();
                        roleOids.forEach(
                                roleOid -> {
                                    // Role keys that were filtered out by queryMap are skipped.
                                    // For example, a user linked to r1 and r2, where only r1
                                    // passes the filter, maps to [r1]. A user whose links all fail
                                    // the filter maps to an empty list.
                                    if (roleVOMap.containsKey(roleOid)) {
                                        roleVOS.add(roleVOMap.get(roleOid));
                                    }
                                }
                        );
                        userRoleVOMap.put(userOid, roleVOS);
                    }
            );
            return userRoleVOMap;
        } else {
            return new HashMap<>();
        }
    }

    /**
     * 获取和指定权限绑定的角色数据集合
     *
     * @param functionOid 权限主键,支持多个主键路由
     * @param queryMap    条件选项
     * @return 权限角色数据集合
     */
    @Override
    public List<SmRoleVO> listRoleByFunctionOid(String functionOid, Map<String, String> queryMap) {
        return listRoleByFunctionOid(functionOid,queryMap,false);
    }
    /**
     * Mirrors listRoleByUserOid over plroleright. The subquery selects plroleoid by plfuncoid, and
     * these column names differ from the pluserrole ones.
     */
    private List<SmRoleVO> listRoleByFunctionOid(String functionOid, Map<String, String> queryMap,boolean notIn) {
        if (StringUtils.isBlank(functionOid)) {
            return new ArrayList<>();
        }
        if (queryMap == null) {
            queryMap = new HashMap<>();
        }
        List<SmRoleForPlatform1> roles = new ArrayList<>();
        // As with user keys, a comma means chunked queries, each with its own copy of queryMap.
        if (functionOid.contains(",")) {
            Map<String, String> finalQueryMap = queryMap;
            WebUtil.switchCollectionForOracleIn(WebUtil.str2List(functionOid)).stream().forEach(
                    functionOids -> {
                        Map<String, String> conditionMap = new HashMap<>();
                        finalQueryMap.forEach((key, value) -> {
                            conditionMap.put(key, value);
                        });
                        conditionMap.put("pluid",(notIn?"\\NOTIN":"\\IN") + "select plroleoid from plroleright where plfuncoid in (" + WebUtil.toInSql(functionOids.toArray(new String[0])) + ")");
                        VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(conditionMap, SmRoleForPlatform1.class);
                        List<SmRoleForPlatform1> roleForPlatform1s = boService.selectByQueryWrapper(queryWrapper, SmRoleForPlatform1.class);
                        if (!CollectionUtils.isEmpty(roleForPlatform1s)) {
                            roles.addAll(roleForPlatform1s);
                        }
                    }
            );
        } else {
            // The single-key branch writes pluid into the caller's map and doubles single quotes
            // inside the literal.
            queryMap.put("pluid", (notIn?"\\NOTIN":"\\IN") + "select plroleoid from plroleright where plfuncoid ='" + functionOid.trim().replace("'", "''") + "'");
            VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(queryMap, SmRoleForPlatform1.class);
            List<SmRoleForPlatform1> roleForPlatform1s = boService.selectByQueryWrapper(queryWrapper, SmRoleForPlatform1.class);
            if (!CollectionUtils.isEmpty(roleForPlatform1s)) {
                roles.addAll(roleForPlatform1s);
            }
        }
        return platformRole2SmRoleVOs(roles);
    }

    /**
     * 获取和指定权限绑定的角色数据集合分页
     *
     * @param functionOid 权限主键,支持多个主键路由
     * @param queryMap    条件选项
     * @param pageHelper
     * @return 权限角色数据分页集合
     */
    @Override
    public DataGrid<SmRoleVO> gridRoleByFunctionOid(String functionOid, Map<String, String> queryMap, PageHelper pageHelper) {
        return gridRoleByFunctionOid(functionOid,queryMap,pageHelper,false);
    }

    /**
     * Mirrors gridRoleByUserOid over plroleright and shares the same 1000-key limit and mutation
     * of queryMap.
     */
    private DataGrid<SmRoleVO> gridRoleByFunctionOid(String functionOid, Map<String, String> queryMap, PageHelper pageHelper,boolean notIn) {
        if (queryMap == null) {
            queryMap = new HashMap<>();
        }
        if (StringUtils.isBlank(functionOid)) {
            return new DataGrid<>();
        }
        if (functionOid.contains(",")) {
            String[] functionOids = functionOid.trim().split(",");
            if (functionOids.length > 1000) {
                throw new VciBaseException("这个方法不支持超过1000个权限的主键来查询");
            }
            queryMap.put("pluid", (notIn?"\\NOTIN":"\\IN") + "select plroleoid from plroleright where plfuncoid in (" + WebUtil.toInSql(functionOids) + ")");
        } else {
            queryMap.put("pluid", (notIn?"\\NOTIN":"\\IN") + "select plroleoid from plroleright where plfuncoid ='" + functionOid.trim().replace("'", "''") + "'");
        }
        return gridRoles(queryMap, pageHelper);
    }

    /**
     * 获取和指定权限未绑定的角色数据集合
     *
     * @param functionOid 权限主键,支持多个主键路由
     * @param queryMap    条件选项
     * @return 权限角色数据集合
     */
    @Override
    public List<SmRoleVO> listRoleUnInFunctionOid(String functionOid, Map<String, String> queryMap) {
        return listRoleByFunctionOid(functionOid,queryMap,true);
    }


    /**
     * 获取和指定权限未绑定的角色数据集合分页
     *
     * @param functionOid 权限主键,支持多个主键路由
     * @param queryMap    条件选项
     * @param pageHelper
     * @return 权限角色数据分页集合
     */
    @Override
    public DataGrid<SmRoleVO> gridRoleUnInFunctionOid(String functionOid, Map<String, String> queryMap, PageHelper pageHelper) {
        return gridRoleByFunctionOid(functionOid, queryMap, pageHelper,true);
    }

    /**
     * 批量获取和指定功能分配的角色对象
     *
     * @param functionOidCollection 功能分配主键集合（超过1000个时,多个分割查询并组装）
     * @param queryMap              待查询的条件内容
     * @return
     */
    @Override
    public Map<String, List<SmRoleVO>> batchListRoleByFunctionOids(Collection<String> functionOidCollection, Map<String, String> queryMap) {
        if (CollectionUtils.isEmpty(functionOidCollection)) {
            return new HashMap<>();
        }
        List<SmRoleVO> roleVOList = new ArrayList<>();
        // 关系数据加载
        Map<String, List<String>> funcRoleOidMap = new HashMap<>();
        // Each chunk here holds function keys, even though the lambda parameter is named userOids.
        WebUtil.switchCollectionForOracleIn(functionOidCollection).stream().forEach(
                userOids -> {
                    // The join and the single-key rule are the same as in the user batch method.
                    List<SmRoleVO> roleVOS = listRoleByFunctionOid(userOids.stream().collect(Collectors.joining(",")), queryMap, false);
                    if (!CollectionUtils.isEmpty(roleVOS)) {
                        roleVOList.addAll(roleVOS);
                        // 如果不为空再查询
                        String sql = "select plroleoid,plfuncoid from plroleright where plfuncoid in (" + WebUtil.toInSql(userOids.toArray(new String[0])) + ")";
                        // The link rows select plroleoid and plfuncoid for the same chunk, again
                        // without queryMap.
                        List<BusinessObject> cbos = boService.queryBySql(sql, null);
                        if(!CollectionUtils.isEmpty(cbos)){
                            cbos.stream().forEach(
                                    cbo -> {
                                        // The map is keyed by plfuncoid and collects every
                                        // plroleoid linked to it.
                                        String funcOid = ObjectTool.getBOAttributeValue(cbo, "plfuncoid");
                                        List<String> roleOids=funcRoleOidMap.getOrDefault(funcOid,new ArrayList<>());
                                        roleOids.add(ObjectTool.getBOAttributeValue(cbo, "plroleoid"));
                                        funcRoleOidMap.put(funcOid,roleOids);
                                    }
                            );
                        }
                    }
                }
        );
        // Grouping follows the same rules as the user batch method: the first duplicate is kept,
        // and filtered-out role keys are dropped from each list.
        if (!CollectionUtils.isEmpty(roleVOList)) {
            // 角色数据封装
            Map<String, SmRoleVO> roleVOMap = roleVOList.stream().collect(Collectors.toMap(s -> s.getOid(), t -> t, (first, second) -> first));
            Map<String, List<SmRoleVO>> userRoleVOMap = new HashMap<>();
            funcRoleOidMap.forEach(
                    (funcOid, roleOids) -> {
                        List<SmRoleVO> roleVOS = new ArrayList<>();
                        roleOids.forEach(
                                roleOid -> {
                                    if (roleVOMap.containsKey(roleOid)) {
                                        roleVOS.add(roleVOMap.get(roleOid));
                                    }
                                }
                        );
                        userRoleVOMap.put(funcOid, roleVOS);
                    }
            );
            return userRoleVOMap;
        } else {
            return new HashMap<>();
        }
    }

    /**
     * Reference lookups share gridRoles unchanged, including the pltype filter and the default
     * sort.
     */
    @Override
    public DataGrid<SmRoleVO> refGridRoles(Map<String, String> queryMap, PageHelper pageHelper) throws VciBaseException {
       return gridRoles(queryMap,pageHelper);
    }


    @Override
    public List<Tree> refTreeRoles(TreeQueryObject treeQueryObject) throws VciBaseException {
        // The tree's condition map is used without paging, so every matching row is loaded.
        VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(treeQueryObject.getConditionMap(), SmRoleForPlatform1.class);
        // The pltype filter is the same one gridRoles applies.
        queryWrapper.eq("pltype","2");
        List<SmRoleForPlatform1> roleForPlatform1s = boService.selectByQueryWrapper(queryWrapper, SmRoleForPlatform1.class);
        List<SmRoleVO> roleVOList= platformRole2SmRoleVOs(roleForPlatform1s);
        List<Tree> list = new ArrayList<>();
        if (!CollectionUtils.isEmpty(roleVOList)) {
            for (SmRoleVO smRoleVO : roleVOList) {
                String name = smRoleVO.getName();
                Tree tree = new Tree(smRoleVO.getOid(), name);
                tree.setShowCheckbox(treeQueryObject.isShowCheckBox());
                // If the attribute conversion throws, the stack trace is printed and the node is
                // still added without attributes.
                try {
                    tree.setAttributes(WebUtil.objectToMapString(smRoleVO));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                list.add(tree);
            }
        }
        return list;
    }

    /**
     * Rows are converted in order. A null or empty input gives an empty list.
     */
    private List<SmRoleVO> platformRole2SmRoleVOs(List<SmRoleForPlatform1> roleForPlatform1List) {
        List<SmRoleVO> roleVOList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(roleForPlatform1List)) {
            roleForPlatform1List.stream().forEach(
                    s -> {
                        roleVOList.add(platformRole2SmRoleVO(s));
                    }
            );
        }
        return roleVOList;
    }

    private SmRoleVO platformRole2SmRoleVO(SmRoleForPlatform1 roleForPlatform1) {
        SmRoleVO roleVO = new SmRoleVO();
        roleVO.setOid(roleForPlatform1.getPluid());
        // The id is always empty, because the platform row maps no field to it.
        roleVO.setId("");
        roleVO.setName(roleForPlatform1.getPlname());
        // Only pltype 1 maps to MANAGE. Every other value, including 2, maps to BUSINESS, and the
        // text below is looked up from that value.
        if (roleForPlatform1.getPltype() == 1) {
            roleVO.setRoleClassify(RoleClassifyEnum.MANAGE.getValue());
        } else {
            roleVO.setRoleClassify(RoleClassifyEnum.BUSINESS.getValue());
        }
        roleVO.setRoleClassifyText(RoleClassifyEnum.getTextByValue(roleVO.getRoleClassify()));
        // The control area is always BS, whatever the row holds.
        roleVO.setRoleControlArea(RoleControlAreaEnum.BS.getValue());
        roleVO.setRoleControlAreaText(RoleControlAreaEnum.BS.getText());
        roleVO.setCreateTime(roleForPlatform1.getPlcreatetime());
        roleVO.setCreator(roleForPlatform1.getPlcreateuser());
        roleVO.setLastModifier(roleForPlatform1.getPlupdateuser());
        roleVO.setLastModifyTime(roleForPlatform1.getPlupdatetime());
        roleVO.setBtmname("role");
        // Owner and ts are copied from the creator and last-modify time set above, so those
        // setters must run first.
        roleVO.setOwner(roleVO.getCreator());
        roleVO.setTs(roleVO.getLastModifyTime());
        return roleVO;
    }

}
