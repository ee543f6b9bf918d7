/*
 * Reads platform roles as SmRoleForPlatform1 rows through boService query wrappers and turns each
 * row into an SmRoleVO with platformRole2SmRoleVO, which every read path shares. Lookups by user
 * or by function filter pluid with a subquery on the pluserrole or plroleright link tables, and
 * the public list, grid and "UnIn" methods all delegate to private variants that differ only by
 * the notIn flag. Writes (add, update, delete, assign to users, Excel import) build a RoleInfo
 * with changeSmRoleDTOToRoleInfo and send it to platformClientUtil's framework service. Each write
 * passes a UserEntityInfo made from the user id in the thread's session info.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.framework.data.RoleInfo;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.dto.SmRoleDTO;
import com.taltatro.frameworkcore.enumpck.RoleClassifyEnum;
import com.taltatro.frameworkcore.enumpck.RoleControlAreaEnum;
import com.taltatro.web.enumpck.UserTypeEnum;
import com.taltatro.frameworkcore.model.SmRoleForPlatform1;
import com.taltatro.omd.utils.ObjectTool;
import com.taltatro.frameworkcore.pagemodel.SmRoleVO;
import com.taltatro.frameworkcore.pagemodel.SmUserVO;
import com.taltatro.po.SmRolePO;
import com.taltatro.starter.poi.bo.ReadExcelOption;
import com.taltatro.starter.poi.util.ExcelUtil;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseModelVO;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;
import com.taltatro.starter.web.util.LangBaseUtil;
import com.taltatro.starter.web.util.Lcm.BeanUtil;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.WebThreadLocalUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.service.SmRoleQueryServiceI;
import com.taltatro.web.service.SmUserQueryServiceI;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Spring service bean. Reads go to the database through boService, and role changes go to the
 * framework service, so a role saved by a write becomes visible only through a later read query.
 */
@Service
public class SmRoleQueryServiceImpl implements SmRoleQueryServiceI {

    /**
     * Runs every SmRoleForPlatform1 query and count, plus the raw SQL that reads the link tables
     * in the batch methods.
     */
    @Autowired
    private WebBoServiceI boService;
    
    /**
     * Injected as a lazy proxy, resolved on first use. Only checkIsUsed calls it, to find users
     * still linked to a role before a delete.
     */
    @Autowired
    @Lazy
    private SmUserQueryServiceI smUserQueryServiceI;

    /**
     * Supplies the framework service that every write method calls: saveRole, updateRole,
     * deleteRole, saveRight and saveRights.
     */
    @Autowired
    private PlatformClientUtil platformClientUtil;

    /**
     * Only listRoleByRoleName reads this. More names than this are split into batches, and up to
     * this many go into a single IN condition.
     */
    private final Integer QUERY_IN_LIMIT = 1000;

    /**
     * Used only in importRole, to log the failure before it is turned into a failed BaseResult.
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Returns null both for an empty condition map and when nothing matches. Callers such as
     * addRole and updateRole rely on that null to mean "no such role".
     */
    @Override
    public SmRoleVO getRoleByConditionMap(Map<String, String> conditionMap) throws VciBaseException {
        if (Func.isEmpty(conditionMap)) {
            return null;
        }
        VciQueryWrapperForDO<SmRoleForPlatform1> queryWrapper = new VciQueryWrapperForDO<>(conditionMap, SmRoleForPlatform1.class);
        List<SmRoleForPlatform1> smRoleForPlatform1s = boService.selectByQueryWrapper(queryWrapper, SmRoleForPlatform1.class);
        // Only the first matching row is used, and a row whose pluid is blank counts as not found.
        // Any further matches are ignored.
        if (Func.isNotEmpty(smRoleForPlatform1s) && Func.isNotBlank(smRoleForPlatform1s.get(0).getPluid())) {
            return this.platformRole2SmRoleVO(smRoleForPlatform1s.get(0));

        }
        return null;
    }

    /**
     * Returns an empty list, not null, for a null or empty collection. Each batch from
     * WebUtil.switchCollectionForOracleIn gets its own pluid IN query, and the results are
     * appended in batch order.
     */
    @Override
    public List<SmRoleVO> listRoleByRoleOids(Collection<String> roleOidCollections) throws VciBaseException {
        if(CollectionUtils.isEmpty(roleOidCollections)){
            return new ArrayList<>();
        }
        List<SmRoleForPlatform1> roles = new ArrayList<>();
        WebUtil.switchCollectionForOracleIn(roleOidCollections).stream().forEach(roleOids->{
            // The wrapper is built with a null condition map, so the pluid IN clause is its only
            // filter.
            VciQueryWrapperForDO<SmRoleForPlatform1> queryWrapper = new VciQueryWrapperForDO<>(null, SmRoleForPlatform1.class);
            queryWrapper.in("pluid",VciBaseUtil.toInSql(roleOids.toArray(new String[]{})));
            List<SmRoleForPlatform1> roleForPlatform1s = boService.selectByQueryWrapper(queryWrapper, SmRoleForPlatform1.class);
            if (!CollectionUtils.isEmpty(roleForPlatform1s)) {
                roles.addAll(roleForPlatform1s);
            }
        });
        return platformRole2SmRoleVOs(roles);
    }

    /**
     * 查询所有的角色信息
     *
     * @param queryMap
     * @param pageHelper
     * @return
     * @throws VciBaseException
     */
    @Override
    public DataGrid<SmRoleVO> gridRoles(Map<String, String> queryMap, PageHelper pageHelper) throws VciBaseException {
        // A null pageHelper becomes new PageHelper(-1), and plname ascending is added as the
        // default order, so unsorted grids come back sorted by name.
        if (pageHelper == null) {
            pageHelper = new PageHelper(-1);
        }
        pageHelper.addDefaultAsc("plname");
        VciQueryWrapperForDO<SmRoleForPlatform1> queryWrapper = new VciQueryWrapperForDO<>(queryMap, SmRoleForPlatform1.class, pageHelper);
        List<SmRoleForPlatform1> roleForPlatform1s = boService.selectByQueryWrapper(queryWrapper, SmRoleForPlatform1.class);
        DataGrid<SmRoleVO> dataGrid = new DataGrid<>();
        if (!CollectionUtils.isEmpty(roleForPlatform1s)) {
            dataGrid.setData(this.platformRole2SmRoleVOs(roleForPlatform1s));
            // The total comes from a separate count over the same wrapper. When the query returns
            // no rows, neither data nor total is set on the returned grid.
            dataGrid.setTotal(boService.countByQueryWrapper(queryWrapper, SmRoleForPlatform1.class));
        }
        return dataGrid;
    }


    @Override
    public String getRoleNameByRoleOid(String roleOid) {
        WebUtil.alertNotNull(roleOid,"角色主键");
        Map<String, String> conditionMap = new HashMap<>();
        conditionMap.put("pluid", roleOid);
        return this.getRoleByConditionMap(conditionMap).getName();
    }

    /**
     * Returns an empty list for no names. A null queryMap becomes a new map, and its other entries
     * are combined with the plname IN condition.
     */
    @Override
    public List<SmRoleVO> listRoleByRoleName(Collection<String> roleNameList, Map<String, String> queryMap) {
        if (Func.isEmpty(roleNameList)) {
            return new ArrayList<>();
        }
        if (queryMap == null) {
            queryMap = new HashMap<>();
        }
        List<SmRoleForPlatform1> roles = new ArrayList<>();
        // Example: 2500 names are more than QUERY_IN_LIMIT, so they go through the batch split.
        // Each batch gets a fresh condition map copied from queryMap, so one batch's plname
        // condition never carries over into the next.
        if(roleNameList.size()>QUERY_IN_LIMIT){
            Map<String,String> finalQueryMap = queryMap;
            WebUtil.switchCollectionForOracleIn(roleNameList).stream().forEach(roleNames->{
                Map<String, String> conditionMap = new HashMap<>();
                finalQueryMap.forEach((key,value)->{
                    conditionMap.put(key,value);
                });
                // The value starts with the "\IN" marker (the Java literal doubles the backslash),
                // followed by the output of WebUtil.toInSql for this batch's names.
                conditionMap.put("plname","\\IN"+WebUtil.toInSql(roleNames.toArray(new String[0])));
                VciQueryWrapperForDO<SmRoleForPlatform1> queryWrapper1 = new VciQueryWrapperForDO<>(conditionMap, SmRoleForPlatform1.class);
                List<SmRoleForPlatform1> roleForPlatform1s1 = boService.selectByQueryWrapper(queryWrapper1, SmRoleForPlatform1.class);
                if (!CollectionUtils.isEmpty(roleForPlatform1s1)) {
                    roles.addAll(roleForPlatform1s1);
                }
            });
        }else{
            // With QUERY_IN_LIMIT names or fewer, the plname condition is written straight into
            // queryMap, so a map passed in by the caller gains a plname entry.
            queryMap.put("plname", "\\IN" + WebUtil.toInSql(roleNameList.toArray(new String[]{})));

            VciQueryWrapperForDO<SmRoleForPlatform1> queryWrapper = new VciQueryWrapperForDO<>(queryMap, SmRoleForPlatform1.class);
            List<SmRoleForPlatform1> roleForPlatform1s = boService.selectByQueryWrapper(queryWrapper, SmRoleForPlatform1.class);
            if (!CollectionUtils.isEmpty(roleForPlatform1s)) {
                roles.addAll(roleForPlatform1s);
            }
        }
        return platformRole2SmRoleVOs(roles);
    }

    /**
     * 根据用户主键查找其拥有的角色(任意地方该方法逻辑要与listRoleUnInUserOid(String, Map)有对应， 修改该方法请注意 listRoleUnInUserOid(String, Map))
     *
     * @param userOid
     * @param queryMap
     * @return
     */
    @Override
    public List<SmRoleVO> listRoleByUserOid(String userOid, Map<String, String> queryMap) {
        return listRoleByUserOid(userOid, queryMap, false);
    }

    /**
     * Shared by listRoleByUserOid and listRoleUnInUserOid. userOid may be one oid or a
     * comma-separated list, and notIn selects roles the users are not linked to instead of roles
     * they are linked to.
     */
    private List<SmRoleVO> listRoleByUserOid(String userOid, Map<String, String> queryMap, boolean notIn) {
        if (StringUtils.isBlank(userOid)) {
            return new ArrayList<>();
        }

        if (queryMap == null) {
            queryMap = new HashMap<>();
        }

        List<SmRoleForPlatform1> roles = new ArrayList<>();
        // A comma marks several oids. WebUtil.str2List splits them and each batch is queried
        // separately, with its own copy of queryMap, and the rows are appended together. The same
        // role can therefore appear once per batch it matches.
        if (userOid.contains(",")) {
            Map<String, String> finalQueryMap = queryMap;
            WebUtil.switchCollectionForOracleIn(WebUtil.str2List(userOid)).stream().forEach(userOids->{
                Map<String, String> conditionMap = new HashMap<>();
                finalQueryMap.forEach((key,value)->{
                    conditionMap.put(key,value);
                });
                // The pluid condition is a subquery on pluserrole: "\IN" keeps roles linked to any
                // user in the batch, and "\NOTIN" keeps roles linked to none of them.
                conditionMap.put("pluid", (notIn ? "\\NOTIN" : "\\IN") + "select plroleuid from pluserrole where pluseruid in (" + WebUtil.toInSql(userOids.toArray(new String[]{})) + ")");
                VciQueryWrapperForDO<SmRoleForPlatform1> queryWrapper1 = new VciQueryWrapperForDO<>(conditionMap, SmRoleForPlatform1.class);
                List<SmRoleForPlatform1> roleForPlatform1s1 = boService.selectByQueryWrapper(queryWrapper1, SmRoleForPlatform1.class);
                if (!CollectionUtils.isEmpty(roleForPlatform1s1)) {
                    roles.addAll(roleForPlatform1s1);
                }
            });
        }else{
            // For a single oid, the value is trimmed and each single quote is doubled. Example:
            // a'b becomes pluseruid ='a''b'. This branch writes into queryMap itself, not into a
            // copy.
            queryMap.put("pluid", (notIn ? "\\NOTIN" : "\\IN") + "select plroleuid from pluserrole where pluseruid ='" + userOid.trim().replace("'", "''") + "'");

            VciQueryWrapperForDO<SmRoleForPlatform1> queryWrapper = new VciQueryWrapperForDO<>(queryMap, SmRoleForPlatform1.class);
            List<SmRoleForPlatform1> roleForPlatform1s = boService.selectByQueryWrapper(queryWrapper, SmRoleForPlatform1.class);
            if (!CollectionUtils.isEmpty(roleForPlatform1s)) {
                roles.addAll(roleForPlatform1s);
            }
        }
        return platformRole2SmRoleVOs(roles);
    }


    /**
     * 根据用户查询拥有的角色，将根据关联关系将角色查出
     *
     * @param userOid
     * @param queryMap
     * @param pageHelper
     * @return
     * @throws VciBaseException
     */
    @Override
    public DataGrid<SmRoleVO> gridRoleByUserOid(String userOid, Map<String, String> queryMap, PageHelper pageHelper) {
        return this.gridRoleByUserOid(userOid, queryMap, pageHelper, false);
    }

    /**
     * Shared by the grid variants. notIn switches the pluid condition from "\\IN" to "\\NOTIN",
     * both followed by the subquery.
     */
    private DataGrid<SmRoleVO> gridRoleByUserOid(String userOid, Map<String, String> queryMap, PageHelper pageHelper, boolean notIn) {
        // The null map is replaced before the blank check, but a blank userOid still returns an
        // empty DataGrid without running any query.
        if (queryMap == null) {
            queryMap = new HashMap<>();
        }
        if (StringUtils.isBlank(userOid)) {
            return new DataGrid<>();
        }

        if (userOid.contains(",")) {
            String[] userOids = userOid.trim().split(",");
            // This path does not split into batches. Example: 1001 comma-separated oids throw at
            // once, while exactly 1000 are accepted and go into a single IN list.
            if (userOids.length > 1000) {
                throw new VciBaseException("这个方法不支持超过1000个用户的主键来查询");
            }
            queryMap.put("pluid", (notIn ? "\\NOTIN" : "\\IN") + "select plroleuid from pluserrole where pluseruid in (" + WebUtil.toInSql(userOids) + ")");
        } else {
            queryMap.put("pluid", (notIn ? "\\NOTIN" : "\\IN") + "select plroleuid from pluserrole where pluseruid ='" + userOid.trim().replace("'", "''") + "'");
        }
        // The subquery condition is only added to queryMap, and paging, default sort and count all
        // come from gridRoles.
        return this.gridRoles(queryMap, pageHelper);
    }

    /**
     * 与 listRoleByUserOid(String, Map) 方法相反，返回用户不拥有的角色（任意地方该方法逻辑要与listRoleByUserOid(String, Map)有对应， 修改该方法请注意 listRoleByUserOid(String, Map))
     *
     * @param userOid
     * @param queryMap
     * @return
     */
    @Override
    public List<SmRoleVO> listRoleUnInUserOid(String userOid, Map<String, String> queryMap) {
        // Same lookup as listRoleByUserOid with notIn set to true, so the same empty-input and
        // comma rules apply.
        return this.listRoleByUserOid(userOid, queryMap, true);
    }

    /**
     * 批量查询用户被分配的角色
     *
     * @param userOidCollection
     * @param queryMap
     * @return
     */
    @Override
    public Map<String, List<SmRoleVO>> batchListRoleByUserOids(Collection<String> userOidCollection, Map<String, String> queryMap) {
        // Returns an empty map for no users. The role objects are collected in roleVOList, and
        // userRoleOidMap records, for each user, the role oids read from pluserrole.
        if (CollectionUtils.isEmpty(userOidCollection)) {
            return new HashMap<>();
        }
        List<SmRoleVO> roleVOList = new ArrayList<>();

        Map<String, List<String>> userRoleOidMap = new HashMap<>();
        WebUtil.switchCollectionForOracleIn(userOidCollection).stream().forEach(userOids->{
            // Each batch is joined with commas and passed back into listRoleByUserOid. A batch of
            // a single oid has no comma, so it takes the single-oid branch, which writes pluid
            // into queryMap when the caller supplied one.
            List<SmRoleVO> roleVOS = this.listRoleByUserOid(userOids.stream().collect(Collectors.joining(",")), queryMap, false);
            if (!CollectionUtils.isEmpty(roleVOS)) {
                roleVOList.addAll(roleVOS);
                // The link rows are read only for batches that returned at least one role, so
                // users in a batch with no matching roles never become keys.
                String sql = "select pluseruid,plroleuid from pluserrole where pluseruid in (" + WebUtil.toInSql(userOids.toArray(new String[]{})) + ")";
                List<BusinessObject> cbos = boService.queryBySql(sql, null);
                if (!CollectionUtils.isEmpty(cbos)) {
                    cbos.stream().forEach(cbo -> {
                        String userOid = ObjectTool.getNewBOAttributeValue(cbo,"pluseruid");
                        // getOrDefault followed by put builds each user's list. Example: rows
                        // (u1,r1), (u1,r2) give u1 → [r1, r2].
                        List<String> roleOids = userRoleOidMap.getOrDefault(userOid, new ArrayList<>());
                        roleOids.add(ObjectTool.getNewBOAttributeValue(cbo,"plroleuid"));
                        userRoleOidMap.put(userOid, roleOids);
                    });
                }
            }
        });
        if (!CollectionUtils.isEmpty(roleVOList)) {
            // The same role can arrive from several batches, so the merge function keeps the first
            // SmRoleVO per oid rather than failing on duplicate keys.
            Map<String, SmRoleVO> roleVOMap = roleVOList.stream().collect(Collectors.toMap(BaseModelVO::getOid, Function.identity(), (existing, replacement) -> existing));
            Map<String, List<SmRoleVO>> userRoleVOMap = new HashMap<>();
            userRoleOidMap.forEach((userOid, roleOids) -> {
                List<SmRoleVO> roleVOS = new ArrayList<>();
                roleOids.forEach(roleOid -> {
                    // A role oid found in pluserrole but filtered out by queryMap has no entry in
                    // roleVOMap and is skipped. Such a user maps to an empty list rather than
                    // being left out.
                    if (roleVOMap.containsKey(roleOid)) {
                        roleVOS.add(roleVOMap.get(roleOid));
                    }
                });
                userRoleVOMap.put(userOid, roleVOS);
            });
            return userRoleVOMap;
        }
        return new HashMap<>();
    }

    /**
     * 根据权限主键查找这个权限包含的角色，将根据关联关系将角色查出(任意地方该方法逻辑要与listRoleUnInFunctionOid(String, Map)有对应， 修改该方法请注意 listRoleUnInFunctionOid(String, Map))
     *
     * @param functionOid
     * @param queryMap
     * @return
     */
    @Override
    public List<SmRoleVO> listRoleByFunctionOid(String functionOid, Map<String, String> queryMap) {
        return this.listRoleByFunctionOid(functionOid, queryMap, false);
    }

    /**
     * Works like the private listRoleByUserOid, but filters through plroleright, with plfuncoid as
     * the function side and plroleoid as the role side.
     */
    private List<SmRoleVO> listRoleByFunctionOid(String functionOid, Map<String, String> queryMap, boolean notIn) {
        if (StringUtils.isBlank(functionOid)) {
            return new ArrayList<>();
        }
        if (queryMap == null) {
            queryMap = new HashMap<>();
        }
        List<SmRoleForPlatform1> roles = new ArrayList<>();
        // Several comma-separated function oids are split and queried in batches, each batch with
        // its own copy of queryMap. Results are appended without removing duplicates.
        if (functionOid.contains(",")) {
            Map<String,String> finalQueryMap = queryMap;
            WebUtil.switchCollectionForOracleIn(WebUtil.str2List(functionOid)).stream().forEach(functionOids->{
                Map<String, String> conditionMap = new HashMap<>();
                finalQueryMap.forEach((key,value)->{
                    conditionMap.put(key,value);
                });
                conditionMap.put("pluid", (notIn ? "\\NOTIN" : "\\IN") + "select plroleoid from plroleright where plfuncoid in (" + WebUtil.toInSql(functionOids.toArray(new String[]{})) + ")");
                VciQueryWrapperForDO<SmRoleForPlatform1> queryWrapper1 = new VciQueryWrapperForDO<>(conditionMap, SmRoleForPlatform1.class);
                List<SmRoleForPlatform1> roleForPlatform1s1 = boService.selectByQueryWrapper(queryWrapper1, SmRoleForPlatform1.class);
                if (!CollectionUtils.isEmpty(roleForPlatform1s1)) {
                    roles.addAll(roleForPlatform1s1);
                }
            });
        } else {
            // For a single oid, the value is trimmed and its single quotes are doubled. queryMap
            // itself receives the pluid condition.
            queryMap.put("pluid", (notIn ? "\\NOTIN" : "\\IN") + "select plroleoid from plroleright where plfuncoid ='" + functionOid.trim().replace("'", "''") + "'");

            VciQueryWrapperForDO<SmRoleForPlatform1> queryWrapper = new VciQueryWrapperForDO<>(queryMap, SmRoleForPlatform1.class);
            List<SmRoleForPlatform1> roleForPlatform1s = boService.selectByQueryWrapper(queryWrapper, SmRoleForPlatform1.class);
            if (!CollectionUtils.isEmpty(roleForPlatform1s)) {
                roles.addAll(roleForPlatform1s);
            }
        }
        return platformRole2SmRoleVOs(roles);
    }

    /**
     * 根据权限查询拥有的角色，将根据关联关系将角色查出(任意地方该方法逻辑要与gridRoleUnInFunctionOid(String, Map, PageHelper)有对应， 修改该方法请注意 gridRoleUnInFunctionOid(String, Map, PageHelper))
     *
     * @param functionOid
     * @param queryMap
     * @param pageHelper
     * @return
     */
    @Override
    public DataGrid<SmRoleVO> gridRoleByFunctionOid(String functionOid, Map<String, String> queryMap, PageHelper pageHelper) {
        return this.gridRoleByFunctionOid(functionOid, queryMap, pageHelper, false);
    }

    /**
     * Follows the same rules as the private gridRoleByUserOid: a blank oid gives an empty grid,
     * there is no batching, and paging is done by gridRoles.
     */
    private DataGrid<SmRoleVO> gridRoleByFunctionOid(String functionOid, Map<String, String> queryMap, PageHelper pageHelper, boolean notIn) {
        if (queryMap == null) {
            queryMap = new HashMap<>();
        }
        if (StringUtils.isBlank(functionOid)) {
            return new DataGrid<>();
        }
        if (functionOid.contains(",")) {
            String[] functionOids = functionOid.trim().split(",");
            // More than 1000 comma-separated function oids throw instead of being split into
            // batches.
            if (functionOids.length > 1000) {
                throw new VciBaseException("这个方法不支持超过1000个权限的主键来查询");
            }
            queryMap.put("pluid", (notIn ? "\\NOTIN" : "\\IN") + "select plroleoid from plroleright where plfuncoid in (" + WebUtil.toInSql(functionOids) + ")");

        } else {
            queryMap.put("pluid", (notIn ? "\\NOTIN" : "\\IN") + "select plroleoid from plroleright where plfuncoid ='" + functionOid.trim().replace("'", "''") + "'");
        }

        return this.gridRoles(queryMap, pageHelper);
    }

    /**
     * 与 listRoleByFunctionOid(String, Map) 方法相反，
     * 返回权限没有拥有的角色。（任意地方该方法逻辑要与listRoleByFunctionOid(String, Map)有对应， 修改该方法请注意 listRoleByFunctionOid(String, Map))
     *
     * @param functionOid
     * @param queryMap
     * @return
     */
    @Override
    public List<SmRoleVO> listRoleUnInFunctionOid(String functionOid, Map<String, String> queryMap) {
        return this.listRoleByFunctionOid(functionOid, queryMap, true);
    }

    /**
     * 与 gridRoleByFunctionOid(String, Map, PageHelper)  方法相反，返回权限没有拥有的角色。（任意地方该方法逻辑要与gridRoleByFunctionOid(String, Map, PageHelper)有对应， 修改该方法请注意 gridRoleByFunctionOid(String, Map, PageHelper))
     *
     * @param functionOid
     * @param queryMap
     * @param pageHelper
     * @return
     */
    @Override
    public DataGrid<SmRoleVO> gridRoleUnInFunctionOid(String functionOid, Map<String, String> queryMap, PageHelper pageHelper) {
        return this.gridRoleByFunctionOid(functionOid, queryMap, pageHelper, true);
    }

    /**
     * 批量查询权限被分配的角色
     *
     * @param functionOidCollection
     * @param queryMap
     * @return
     */
    @Override
    public Map<String, List<SmRoleVO>> batchListRoleByFunctionOids(Collection<String> functionOidCollection, Map<String, String> queryMap) {
        if (CollectionUtils.isEmpty(functionOidCollection)) {
            return new HashMap<>();
        }
        List<SmRoleVO> roleVOList = new ArrayList<>();
        Map<String, List<String>> funcRoleOidMap = new HashMap<>();
        // The lambda parameter holds function oids despite its name. Each batch is joined with
        // commas and passed to listRoleByFunctionOid, with notIn false.
        WebUtil.switchCollectionForOracleIn(functionOidCollection).stream().forEach(userOids->{
            List<SmRoleVO> roleVOS = this.listRoleByFunctionOid(userOids.stream().collect(Collectors.joining(",")), queryMap, false);
            if (!CollectionUtils.isEmpty(roleVOS)) {
                roleVOList.addAll(roleVOS);
                // Reads the role–function pairs only for batches that produced roles. Attributes
                // are read with ObjectTool.getBOAttributeValue, and the result map is keyed by
                // plfuncoid.
                String sql = "select plroleoid,plfuncoid from plroleright where plfuncoid in (" + WebUtil.toInSql(userOids.toArray(new String[]{})) + ")";
                List<BusinessObject> cbos = boService.queryBySql(sql, null);
                if (!CollectionUtils.isEmpty(cbos)) {
                    cbos.stream().forEach(cbo -> {
                        String funcOid = ObjectTool.getBOAttributeValue(cbo, "plfuncoid");
                        List<String> roleOids = funcRoleOidMap.getOrDefault(funcOid, new ArrayList<>());
                        roleOids.add(ObjectTool.getBOAttributeValue(cbo, "plroleoid"));
                        funcRoleOidMap.put(funcOid, roleOids);
                    });
                }
            }
        });

        if (!CollectionUtils.isEmpty(roleVOList)) {
            // Keeps the first SmRoleVO for each oid. Role oids filtered out by queryMap are then
            // dropped when each function's list is built.
            Map<String, SmRoleVO> roleVOMap = roleVOList.stream().collect(Collectors.toMap(s -> s.getOid(), t -> t, (existing, replacement) -> existing));
            Map<String, List<SmRoleVO>> userRoleVOMap = new HashMap<>();
            funcRoleOidMap.forEach((funcOid, roleOids) -> {
                List<SmRoleVO> roleVOS = new ArrayList<>();
                roleOids.forEach(roleOid -> {
                    if (roleVOMap.containsKey(roleOid)) {
                        roleVOS.add(roleVOMap.get(roleOid));
                    }
                });
                userRoleVOMap.put(funcOid, roleVOS);
            });
            return userRoleVOMap;
        }
        return new HashMap<>();
    }
    /**
     * 【参照接口】
     *
     * @param queryMap   查询条件Map
     * @param pageHelper 分页对象
     * @return
     * @throws VciBaseException
     */
    @Override
    public DataGrid<SmRoleVO> refGridRoles(Map<String, String> queryMap, PageHelper pageHelper) throws VciBaseException {
        // Reads the user type from the thread's session info. Anyone who is not the super
        // administrator is limited to pltype "2", and this overrides any pltype already in
        // queryMap.
        String usertype = WebThreadLocalUtil.getCurrentUserSessionInfoInThread().getUsertype();
        if (!UserTypeEnum.SUPPER_ADMIN.getValue().equals(usertype)) {
            queryMap.put("pltype", "2");
        }
        return this.gridRoles(queryMap, pageHelper);
    }

    /**
     * 【参照接口】
     *
     * @param treeQueryObject 查询对象
     * @return
     * @throws VciBaseException
     */
    @Override
    public List<Tree> refTreeRoles(TreeQueryObject treeQueryObject) throws VciBaseException {
        // Unlike refGridRoles, this applies the pltype "2" filter for every user. No paging is
        // done, and the result is a flat list of tree nodes.
        VciQueryWrapperForDO<SmRoleForPlatform1> queryWrapper = new VciQueryWrapperForDO<>(treeQueryObject.getConditionMap(), SmRoleForPlatform1.class);
        queryWrapper.eq("pltype", "2");
        List<SmRoleForPlatform1> roleForPlatform1s = boService.selectByQueryWrapper(queryWrapper, SmRoleForPlatform1.class);
        List<SmRoleVO> roleVOList = this.platformRole2SmRoleVOs(roleForPlatform1s);
        List<Tree> list = new ArrayList<Tree>();
        if (!CollectionUtils.isEmpty(roleVOList)) {
            String name;
            for (SmRoleVO smRoleVO : roleVOList) {
                /*树对象*/
                name = smRoleVO.getName();
                // Each node takes the role oid as its id and the role name as its text.
                Tree tree = new Tree(smRoleVO.getOid(), name);
                tree.setShowCheckbox(treeQueryObject.isShowCheckBox());
                // If converting the VO into an attribute map fails, the error is printed and the
                // node is still added, just without attributes.
                try {
                    tree.setAttributes(WebUtil.objectToMapString(smRoleVO));
                } catch (java.lang.Throwable e) {
                    e.printStackTrace();
                }
                list.add(tree);
            }
        }
        return list;
    }

    /**
     * 为用户分配多个角色（流程）
     *
     * @param userOids 要分配的用户主键
     * @param roleIds  要分配的角色主键
     * @return
     * @throws PLException
     */
    @Override
    public boolean saveRights(String[] userOids, String[] roleIds) throws PLException {
        // Only userOids is checked for null. Note that the framework call takes roleIds first and
        // userOids second.
        VciBaseUtil.alertNotNull(userOids, "用户主键");
        UserEntityInfo userEntityInfo = new UserEntityInfo(WebThreadLocalUtil.getCurrentUserSessionInfoInThread().getUserId(), null);
        return platformClientUtil.getFrameworkService().saveRights(roleIds, userOids, userEntityInfo);

    }

    /**
     * 为多个用户分配一个角色
     *
     * @param userOids
     * @param roleId
     * @return
     * @throws PLException
     */
    @Override
    public boolean saveRight(String[] userOids, String roleId) throws PLException {
        // Only roleId is checked here. The acting user's id comes from the thread's session.
        VciBaseUtil.alertNotNull(roleId, "角色主键");
        UserEntityInfo userEntityInfo = new UserEntityInfo(WebThreadLocalUtil.getCurrentUserSessionInfoInThread().getUserId(), null);
        return platformClientUtil.getFrameworkService().saveRight(roleId, userOids, userEntityInfo);
    }

    /**
     * 保存一个角色
     *
     * @param smRoleDTO
     * @return
     * @throws PLException
     */
    @Override
    public boolean addRole(SmRoleDTO smRoleDTO) throws PLException {
        // The name must be unique. Any existing role with the same plname makes
        // getRoleByConditionMap return a non-null value, which raises the exception below.
        VciBaseUtil.alertNotNull(smRoleDTO, "添加的角色对象", smRoleDTO.getName(), "角色名");
        //验证名称唯一性
        Map<String, String> conditionMap = new HashMap<>();
        conditionMap.put("plname", smRoleDTO.getName());
        SmRoleVO dbSmRoleVO = this.getRoleByConditionMap(conditionMap);
        if (Func.isNotEmpty(dbSmRoleVO)) {
            throw new VciBaseException("该角色名称已经存在,请修改!");
        }
        SessionInfo loginUser = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
        String userId = loginUser.getUserId();
        //管理员创建的角色
        if (UserTypeEnum.SUPPER_ADMIN.getValue().equals(loginUser.getUsertype())) {
            // Roles created by the super administrator are classified MANAGE and all others
            // BUSINESS. changeSmRoleDTOToRoleInfo later turns MANAGE into type 0 and anything else
            // into type 1.
            smRoleDTO.setRoleClassify(RoleClassifyEnum.MANAGE.getValue());
        } else {
            smRoleDTO.setRoleClassify(RoleClassifyEnum.BUSINESS.getValue());
        }

        // The creation time must be set before conversion, because changeSmRoleDTOToRoleInfo calls
        // getTime on it.
        Date date = new Date();
        smRoleDTO.setCreateTime(date);
        smRoleDTO.setCreator(userId);
        smRoleDTO.setLastModifier(userId);

        /*将DTO对象转为RoleInfo对象*/
        RoleInfo roleInfo = this.changeSmRoleDTOToRoleInfo(smRoleDTO);
        UserEntityInfo userEntityInfo = new UserEntityInfo(userId, "");

        String oid = platformClientUtil.getFrameworkService().saveRole(roleInfo, userEntityInfo, null);
        // The framework service returns the new oid, and an empty oid is reported as false rather
        // than thrown.
        if (Func.isEmpty(oid)) {
            //保存角色报错
            return false;
        }

        return true;
    }

    /**
     * 修改角色
     *
     * @param smRoleDTO
     * @return
     * @throws PLException
     */
    @Override
    public boolean updateRole(SmRoleDTO smRoleDTO) throws PLException {
        // The role must already exist by pluid, and its new name must not be used by any other
        // role.
        VciBaseUtil.alertNotNull(smRoleDTO, "添加的角色对象", smRoleDTO.getName(), "角色名");
        //验证必须存在
        Map<String, String> conditionMap = new HashMap<>();
        conditionMap.put("pluid", smRoleDTO.getOid());
        SmRoleVO dbSmRoleVO = this.getRoleByConditionMap(conditionMap);
        if (Func.isEmpty(dbSmRoleVO) || Func.isBlank(dbSmRoleVO.getOid())) {
            throw new PLException("500", new String[]{"当前修改的角色不存在!"});
        }

        //验证名称唯一性
        conditionMap.clear();
        conditionMap.put("plname", smRoleDTO.getName());
        // The "!=" prefix excludes the role itself, so keeping the current name is not a conflict.
        conditionMap.put("pluid", "!=" + smRoleDTO.getOid());
        SmRoleVO reapeatSmRoleVO = this.getRoleByConditionMap(conditionMap);
        // The error is raised only when the returned role's name equals the requested one exactly.
        if (Func.isNotEmpty(reapeatSmRoleVO) && smRoleDTO.getName().equals(reapeatSmRoleVO.getName())) {
            throw new PLException("500", new String[]{"该角色名称已经存在,请修改!"});
        }

        //可能存在修改不完整的对象，所以要复制原来的对象，以防结果，null值
        SmRoleDTO smRoleDTO1 = new SmRoleDTO();
        // Starting from the stored role keeps every field, including createTime, that the caller
        // did not send. Only name, description and last modifier are taken from the request.
        BeanUtil.copy(dbSmRoleVO, smRoleDTO1);
        //将要改变的属性拷贝回去
        smRoleDTO1.setName(smRoleDTO.getName());
        smRoleDTO1.setDescription(smRoleDTO.getDescription());

        String loginUserId = WebThreadLocalUtil.getCurrentUserSessionInfoInThread().getUserId();
        smRoleDTO1.setLastModifier(loginUserId);
        /*将DTO对象转为RoleInfo对象*/
        RoleInfo roleInfo = this.changeSmRoleDTOToRoleInfo(smRoleDTO1);

        boolean updateBoolean = platformClientUtil.getFrameworkService().updateRole(roleInfo, new UserEntityInfo(loginUserId, null));
        return updateBoolean;
    }


    /**
     * 删除角色
     *
     * @param ids
     * @return
     * @throws PLException
     */
    @Override
    public boolean deleteRole(String[] ids) throws PLException {
        // Every id is checked before the delete call. The first role that is still linked to a
        // user throws, and none of the ids are deleted.
        VciBaseUtil.alertNotNull(ids, "要删除的角色主键");
        //判断删除的角色是否被使用
        for (int i = 0; i < ids.length; i++) {
            String roleName = checkIsUsed(ids[i]);
            if (Func.isNotBlank(roleName)) {
                throw new PLException("500", new String[]{"当前选中要删除的角色中存在【" + roleName + "】被引用!"});
            }
        }

        return platformClientUtil.getFrameworkService().deleteRole(ids, new UserEntityInfo(WebThreadLocalUtil.getCurrentUserSessionInfoInThread().getUserId(), null));
    }

    /*判断角色被用户使用*/
    private String checkIsUsed(String roleOid) {

        // Returns the role's name when at least one user is linked to the role, and null
        // otherwise.
        List<SmUserVO> smUserVOS = smUserQueryServiceI.listUserByRoleOid(roleOid, null);
        if (Func.isNotEmpty(smUserVOS)) {
            return this.getRoleNameByRoleOid(roleOid);
        }
        return null;
    }



    /**
     * 导入角色
     *
     * @param file 角色excel文件对象
     * @return
     */

    @Override
    public BaseResult importRole(File file) throws Exception {

        //校验当前的文件是否为空
        VciBaseUtil.alertNotNull(file, "excel文件");

        // A missing file throws before the try block, so the caller gets an exception instead of a
        // failed BaseResult.
        if (!file.exists()) {
            throw new VciBaseException("导入的excel文件不存在,{0}", new String[]{file.getPath()});
        }
        try {
            ReadExcelOption excelOption = new ReadExcelOption();

            //读取excel为po对象集合
            List<SmRolePO> poList = ExcelUtil.readDataObjectFromExcel(file, SmRolePO.class, excelOption, (value, po, fieldName) -> {
            });

            // A sheet that yields no rows returns a failure under the key "importContentNull", and
            // nothing is saved.
            if (CollectionUtils.isEmpty(poList)) {
                return BaseResult.fail("importContentNull",
                        new String[]{});
            }

            //判断角色系统存在
            List<SmRoleVO> smRoleVOList = this.listRoleByRoleName(poList.stream().map(SmRolePO::getName).collect(Collectors.toSet()), null);
            // The names in the file are checked against the system in one lookup. Names that
            // already exist are gathered here for the per-row check below.
            List<String> repeatRoleName = new ArrayList<>();
            if (Func.isNotEmpty(smRoleVOList)) {
                repeatRoleName = smRoleVOList.stream().map(SmRoleVO::getName).collect(Collectors.toList());
            }
            Map<String, String> excelReapeat = new HashMap<>();

            List<String> finalRepeatroleName = repeatRoleName;
            // Every row is checked before any row is saved. A row with a blank name, a name
            // already in the system, or a name repeated in the file stops the import, and that
            // exception is caught below and returned as a failure.
            poList.stream().forEach(smRolePO -> {
                if (Func.isBlank(smRolePO.getName())) {
                    throw new VciBaseException("第【" + smRolePO.getRowIndex() + "】行，rolenameerror");
                }

                //判断系统是否存在
                if (finalRepeatroleName.contains(smRolePO.getName())) {
                    throw new VciBaseException("第【" + smRolePO.getRowIndex() + "】行，角色名在系统中已经存在,请修改!");
                }

                // excelReapeat maps each name to the first row that used it. Example: "admin" on
                // rows 3 and 7 reports rows 3 and 7.
                if (excelReapeat.containsKey(smRolePO.getName())) {
                    throw new VciBaseException("第【" + excelReapeat.get(smRolePO.getName()) + "】行和第【" + smRolePO.getRowIndex() + "】行数据，角色名重复");
                }

                excelReapeat.put(smRolePO.getName(), smRolePO.getRowIndex());

            });

            //校验合格开始批量保存
            poList.stream().forEach(smRolePO -> {
                // Rows are saved one by one. If the save for row n fails, rows saved before it
                // remain saved, and the error names row n.
                try {
                    SmRoleDTO smRoleDTO = new SmRoleDTO();
                    BeanUtil.copy(smRolePO, smRoleDTO);

                    SessionInfo loginUser = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
                    String userId = loginUser.getUserId();
                    if (UserTypeEnum.SUPPER_ADMIN.getValue().equals(loginUser.getUsertype())) {
                        //管理员创角色
                        smRoleDTO.setRoleClassify(RoleClassifyEnum.MANAGE.getValue());
                    } else {
                        //业务员创建的角色
                        smRoleDTO.setRoleClassify(RoleClassifyEnum.BUSINESS.getValue());
                    }

                    Date date = new Date();
                    smRoleDTO.setCreateTime(date);
                    smRoleDTO.setCreator(userId);
                    smRoleDTO.setLastModifier(userId);

                /*将DTO对象转为RoleInfo对象*/
                    RoleInfo roleInfo = this.changeSmRoleDTOToRoleInfo(smRoleDTO);
                    UserEntityInfo userEntityInfo = new UserEntityInfo(userId, "");
                    // The classification, timestamps and creator are set exactly as in addRole,
                    // but the result of saveRole is not checked here.
                    platformClientUtil.getFrameworkService().saveRole(roleInfo, userEntityInfo);

                } catch (PLException e) {
                    e.printStackTrace();
                    throw new VciBaseException("执行到第【" + smRolePO.getRowIndex() + "】行保存逻辑时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e));

                }

            });


        } catch (Exception e) {
            // Validation errors and save errors both end up here and become a failed BaseResult,
            // which carries the exception.
            if (logger.isErrorEnabled()) {
                logger.error("读取excel内容时或保存角色信息时出现了错误，具体原因：{}", e.getMessage());
            }
            e.printStackTrace();
            return BaseResult.fail(LangBaseUtil.getErrorMsg(e), new Object[]{new String[]{}, e});
        }

        return BaseResult.success("角色导入成功！");
    }



    /*将DTO对象转为RoleInfo对象*/
    public RoleInfo changeSmRoleDTOToRoleInfo(SmRoleDTO role) {

        // A null oid, description, creator or last modifier becomes an empty string. The name is
        // copied as it stands, and createTime must not be null.
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.id = role.getOid() == null ? "" : role.getOid();
        roleInfo.name = role.getName();
        roleInfo.description = role.getDescription() == null ? "" : role.getDescription();
        // MANAGE becomes type 0, and every other classification, null included, becomes type 1.
        if (RoleClassifyEnum.MANAGE.getValue().equals(role.getRoleClassify())) {
            roleInfo.type = 0;
        } else {
            roleInfo.type = 1;
        }
        roleInfo.createTime = role.getCreateTime().getTime();
        roleInfo.createUser = role.getCreator() == null ? "" : role.getCreator();
        // The update time is always the moment of conversion, whatever the DTO holds.
        roleInfo.updateTime = System.currentTimeMillis();
        roleInfo.updateUser = role.getLastModifier() == null ? "" : role.getLastModifier();

        return roleInfo;
    }


    /**
     * Returns an empty list for a null or empty input and keeps the order of the rows.
     */
    private List<SmRoleVO> platformRole2SmRoleVOs(List<SmRoleForPlatform1> roleForPlatform1List) {
        List<SmRoleVO> roleVOList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(roleForPlatform1List)) {
            roleForPlatform1List.stream().forEach(s -> {
                roleVOList.add(this.platformRole2SmRoleVO(s));
            });
        }
        return roleVOList;
    }

    /**
     * pltype, plcreatetime and plupdatetime must be non-null, because they are unboxed or have
     * getTime called on them.
     */
    private SmRoleVO platformRole2SmRoleVO(SmRoleForPlatform1 roleForPlatform1) {
        SmRoleVO roleVO = new SmRoleVO();
        roleVO.setOid(roleForPlatform1.getPluid());
        roleVO.setId("");
        roleVO.setName(roleForPlatform1.getPlname());
        // pltype 1 is read as MANAGE, and any other value as BUSINESS.
        if (roleForPlatform1.getPltype().shortValue() == 1) {
            roleVO.setRoleClassify(RoleClassifyEnum.MANAGE.getValue());
        } else {
            roleVO.setRoleClassify(RoleClassifyEnum.BUSINESS.getValue());
        }
        roleVO.setRoleClassifyText(RoleClassifyEnum.getTextByValue(roleVO.getRoleClassify()));
        // The control area is always BS, and id is always an empty string, because the platform
        // row provides neither.
        roleVO.setRoleControlArea(RoleControlAreaEnum.BS.getValue());
        roleVO.setRoleControlAreaText(RoleControlAreaEnum.BS.getText());
        roleVO.setDescription(roleForPlatform1.getPldesc());
        // The timestamps are copied into new java.util.Date objects from their millisecond values.
        roleVO.setCreateTime(new Date(roleForPlatform1.getPlcreatetime().getTime()));
        roleVO.setCreator(roleForPlatform1.getPlcreateuser());
        roleVO.setLastModifier(roleForPlatform1.getPlupdateuser());
        roleVO.setLastModifyTime(new Date(roleForPlatform1.getPlupdatetime().getTime()));

        // Every VO gets the business type name "role", its owner set to its creator, and its ts
        // set to its last modify time.
        roleVO.setBtmName("role");
        roleVO.setOwner(roleVO.getCreator());
        roleVO.setTs(roleVO.getLastModifyTime());
        return roleVO;
    }
}
