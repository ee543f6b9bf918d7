/*
 * Reads user accounts from the pluser table, left-joined to department, password-strategy and,
 * when needed, role tables, and turns each result row into an SmUserVO through cbo2VO. It also
 * updates password, wrong-count and login-time columns. Single lookups go through getUserByField
 * and id/oid batches through listUserByField. Department and role filters are built by
 * getQueryWrapper and then run by listUserByQueryField, or by gridUserByQueryField, which adds
 * rownum paging and a distinct count. getUserByUserId is cached, and the name lookups reach it
 * through the lazily injected self reference so that they also go through the cache.
 */
package com.taltatro.frameworkcore.compatibility.impl;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.corba.common.VCIError;
import com.taltatro.frameworkcore.compatibility.SmUserQueryServiceI;
import com.taltatro.frameworkcore.pagemodel.SmPasswordStrategyVO;
import com.taltatro.frameworkcore.pagemodel.SmUserVO;
import com.taltatro.rmip.allcommon.ThreeDES;
import com.taltatro.starter.web.enumpck.BooleanEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;
import com.taltatro.starter.web.util.BeanUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.model.SmPasswordStrategyDO;
import com.taltatro.web.model.SmUserDO;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class SmUserQueryServiceImpl implements SmUserQueryServiceI {

    /**
     * Runs the update statements (unlock, password, wrong count, login time); its VCIError
     * failures are rethrown as VciBaseException.
     */
    @Autowired
    private PlatformClientUtil platformClientUtil;

    /**
     * Runs the select statements and returns rows as ClientBusinessObject lists, maps or a count.
     */
    @Autowired
    private WebBoServiceI boService;
    // 按角色查询时的条件前缀
    private static final String QUERY_BY_ROLE_KEY_PREFIX = "pkrole.";
    // 角色别名
    public static final String NICK_BY_ROLE = "pkrole";
    // 部门别名
    public static final String QUERY_FIELD_DEPARTMENT = "up.pldeptuid";
    // 岗位别名
    public static final String QUERY_FIELD_DUTY = "pkDuty";
    // 角色用户关系别名
    public static final String QUERY_FIELD_ROLE = "roleUser.plroleuid";

    @Autowired(required = false)
    @Lazy
    private SmUserQueryServiceI self;

    /**
     * Cached in VCI_USER under the user id (the first parameter). A null result is not cached, so
     * a user who does not exist yet is looked up again on the next call.
     */
    @Override
    @Cacheable(value = "VCI_USER", key = "#p0", unless = "#result == null")
    public SmUserVO getUserByUserId(String userId) throws VciBaseException {
        WebUtil.alertNotNull(userId, "用户名");
        return getUserByField("plusername", userId);
    }

    /**
     * 根据对象属性通过自定义的sql字段获取用户
     *
     * @param queryField 数据库字段
     * @param queryValue 属性值
     * @return
     * @throws VciBaseException
     */
    private SmUserVO getUserByField(String queryField, String queryValue) throws VciBaseException {
        VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(null, SmUserDO.class, null, true);
        // The column is prefixed with the pluser table nick because the joined tables (pldept,
        // plrole) also have columns such as pluid.
        queryWrapper.eq(queryWrapper.getTableNick() + "." + queryField, queryValue);
        // DISTINCT, because the left joins to department and role tables can repeat the same user
        // row.
        queryWrapper.setDistinct(true);
        // Run before getSelectFieldSql and getWhereSql are read below, since those fragments are
        // taken from the wrapper after this call.
        queryWrapper.wrapperSql();
        // The role joins are added to the link-table SQL here, so the role alias exists in this
        // lookup even without a role condition.
        addRoleQuerySql(queryWrapper);
        String sql = queryWrapper.getSelectFieldSql();
        // Left joins keep users with no department or password-strategy record; their joined
        // columns come back empty.
        String fromSql = " from pluser "
                + queryWrapper.getTableNick() + " left join pluserdept up on " + queryWrapper.getTableNick()
                + ".pluid = up.pluseruid"
                + " left join pldept pkDepartment on "
                + " up.pldeptuid = pkDepartment.pluid "
                // 左关联密码信息
                + " left join PLUSERPASSWORDSTRATEGY pkUserPassword on  "
                + queryWrapper.getTableNick() + ".pluid = pkUserPassword.pluseruid "
                + queryWrapper.getLinkTableSql() + (StringUtils.isNotBlank(queryWrapper.getWhereSql()) ? " where " + queryWrapper.getWhereSql() : "");
        try {
            String[][] sqlQueryResult = ServiceProvider.getBOFService().getSqlQueryResult(sql + fromSql, null);
            // No matching row gives null, which callers such as getUserNameByUserId turn into an
            // empty name.
            if (sqlQueryResult.length <= 0) {
                return null;
            }
            // Only the first row is converted; if the joins return several rows for one user, the
            // rest are ignored.
            ClientBusinessObject cbo = WebUtil.arryAndSqlToClientBusinessObject(queryWrapper.getSelectFieldSql(), sqlQueryResult[0]);
            return cbo2VO(cbo);
        } catch (Exception e) {
            // Any failure in the query or the row conversion is wrapped in one VciBaseException
            // that carries the original exception text.
            throw new VciBaseException("数据解析错误:" + e);
        }
    }

    /**
     * 批量根据对象属性通过自定义的sql字段获取用户
     *
     * @param queryField  数据库字段
     * @param queryValues 属性值
     * @return
     * @throws VciBaseException
     */
    private List<SmUserVO> listUserByField(String queryField, Collection<String> queryValues) throws VciBaseException {
        List<SmUserVO> userVOList = new ArrayList<>();
        // Values are split into groups so that each IN list stays within what the helper allows
        // per statement (Oracle caps an IN list at 1000 literals). Each group gets its own wrapper
        // and query, and the results are appended in group order.
        WebUtil.switchCollectionForOracleIn(queryValues).forEach(values -> {
            VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(null, SmUserDO.class, null, true);
            // toInSql turns the group into the literal list for the IN condition on the
            // nick-qualified column.
            queryWrapper.in(queryWrapper.getTableNick() + "." + queryField, WebUtil.toInSql(values.toArray(new String[0])));
            queryWrapper.setDistinct(true);
            queryWrapper.wrapperSql();
            String sql = queryWrapper.getSelectFieldSql();
            // Unlike getUserByField, no role join is added in this batch path, so role columns are
            // not part of these rows.
            String fromSql = " from pluser "
                    + queryWrapper.getTableNick() + " left join pluserdept up on " + queryWrapper.getTableNick()
                    + ".pluid = up.pluseruid"
                    + " left join pldept pkDepartment on "
                    + " up.pldeptuid = pkDepartment.pluid "
                    // 左关联密码信息
                    + " left join PLUSERPASSWORDSTRATEGY pkUserPassword on  "
                    + queryWrapper.getTableNick() + ".pluid = pkUserPassword.pluseruid "
                    + queryWrapper.getLinkTableSql() + (StringUtils.isNotBlank(queryWrapper.getWhereSql()) ? " where " + queryWrapper.getWhereSql() : "");
            List<ClientBusinessObject> dataList = boService.queryBySql(sql + fromSql, null);
            // 数据进行转换
            if (!CollectionUtils.isEmpty(dataList)) {
                dataList.stream().forEach(cbo -> {
                    userVOList.add(cbo2VO(cbo));
                });
            }
        });
        return userVOList;
    }

    @Override
    public List<SmUserVO> listUserByUserIds(Collection<String> userIdCollections) throws VciBaseException {
        WebUtil.alertNotNull(userIdCollections, "用户名集合");
        return listUserByField("plusername", userIdCollections);
    }

    @Override
    public SmUserVO getUserByUserOid(String userOid) throws VciBaseException {
        WebUtil.alertNotNull(userOid, "用户主键");
        return getUserByField("pluid", userOid);
    }

    @Override
    public List<SmUserVO> listUserByUserOids(Collection<String> userOidCollections) throws VciBaseException {
        WebUtil.alertNotNull(userOidCollections, "用户主键集合");
        return listUserByField("pluid", userOidCollections);
    }

    /**
     * A null input is treated as an empty list. Each DO is copied field by field into a new VO
     * with BeanUtil.convert.
     */
    private List<SmUserVO> smUserDO2VOs(List<SmUserDO> userDOS) {
        List<SmUserVO> userVOList = new ArrayList<>();
        Optional.ofNullable(userDOS).orElseGet(() -> new ArrayList<>()).stream().forEach(s -> {
            SmUserVO userVO = new SmUserVO();
            BeanUtil.convert(s, userVO);
            userVOList.add(userVO);
        });
        return userVOList;
    }

    private List<SmUserVO> listUserByQueryField(String queryField, String queryValue, Map<String, String> queryMap, boolean notIn) {
        // A blank value returns an empty list without querying, so a call without a filter value
        // never reads the table.
        if (StringUtils.isBlank(queryValue)) {
            return new ArrayList<>();
        }
        // No page helper is passed, so getQueryWrapper creates an unpaged one sorted by plusername
        // ascending.
        VciQueryWrapperForDO queryWrapper = getQueryWrapper(queryField, queryValue, queryMap, null, notIn);
        List<SmUserVO> userVOList = new ArrayList<>();
        queryWrapper.wrapperSql();
        String sql = queryWrapper.getSelectFieldSql();
        // pluserrole is joined as roleuser only when filtering on the role relation field, so that
        // the roleUser.plroleuid condition has a table to refer to.
        String roleSql = " left join pluserrole"
                + " roleuser" + " on "
                + queryWrapper.getTableNick() + ".pluid"
                + " = roleuser.pluseruid ";
        String fromSql = " from pluser "
                + queryWrapper.getTableNick() + " left join pluserdept up on " + queryWrapper.getTableNick()
                + ".pluid = up.pluseruid"
                + " left join pldept pkDepartment on "
                + " up.pldeptuid = pkDepartment.pluid "
                // 左关联密码信息
                + " left join PLUSERPASSWORDSTRATEGY pkUserPassword on  "
                + queryWrapper.getTableNick() + ".pluid = pkUserPassword.pluseruid "
                + (QUERY_FIELD_ROLE.equalsIgnoreCase(queryField) ? roleSql : "")
                + queryWrapper.getLinkTableSql() + (StringUtils.isNotBlank(queryWrapper.getWhereSql()) ? " where " + queryWrapper.getWhereSql() : "");
        List<ClientBusinessObject> dataList = boService.queryBySql(sql + fromSql, null);
        // 数据进行转换
        if (!CollectionUtils.isEmpty(dataList)) {
            dataList.stream().forEach(cbo -> {
                userVOList.add(cbo2VO(cbo));
            });
        }
        return userVOList;
    }

    private SmUserVO cbo2VO(ClientBusinessObject cbo) {
        SmUserDO userDO = new SmUserDO();
        SmUserVO userVO = new SmUserVO();
        WebUtil.copyValueToObjectFromCbos(cbo, userDO);
        // Only the stored string "0" maps to BooleanEnum.FASLE; any other value, including null or
        // "1", maps to BooleanEnum.TRUE. The result is then converted into the VO's lock flag.
        if ("0".equals(userDO.getLockFlag())) {
            userDO.setLockFlag(BooleanEnum.FASLE.getValue());
        } else {
            userDO.setLockFlag(BooleanEnum.TRUE.getValue());
        }
        BeanUtil.convert(userDO, userVO);
        return userVO;
    }

    private DataGrid<SmUserVO> gridUserByQueryField(String queryField, String queryValue, Map<String, String> queryMap, PageHelper pageHelper, boolean notIn) {
        if (StringUtils.isBlank(queryValue)) {
            return new DataGrid<>();
        }
        // The wrapper is built with a limit of -1 and only the caller's sort and order, because
        // paging is applied below by wrapping the SQL in rownum rather than by the wrapper.
        PageHelper newPageHelper = new PageHelper(-1);
        newPageHelper.setSort(pageHelper.getSort());
        newPageHelper.setOrder(pageHelper.getOrder());
        VciQueryWrapperForDO queryWrapper = getQueryWrapper(queryField, queryValue, queryMap, newPageHelper, notIn);
        List<SmUserVO> userVOList = new ArrayList<>();
        queryWrapper.wrapperSql();
        String sql = queryWrapper.getSelectFieldSql();
        String fromSql = " from pluser "
                + queryWrapper.getTableNick() + " left join pluserdept up on " + queryWrapper.getTableNick()
                + ".pluid = up.pluseruid"
                + " left join pldept pkDepartment on "
                + " up.pldeptuid = pkDepartment.pluid "
                // 左关联密码信息
                + " left join PLUSERPASSWORDSTRATEGY pkUserPassword on  "
                + queryWrapper.getTableNick() + ".pluid = pkUserPassword.pluseruid "
                + (StringUtils.containsIgnoreCase(queryWrapper.getLinkTableSql(), " roleUser ") ? "" : " left join PLUSERROLE roleuser"
                + " on roleuser.PLUSERUID"
                + " = " + queryWrapper.getTableNick() + ".PLUID")
                + queryWrapper.getLinkTableSql() + (StringUtils.isNotBlank(queryWrapper.getWhereSql()) ? " where " + queryWrapper.getWhereSql() : "");

        // Paging applies only when the caller's limit is positive; otherwise the full result is
        // returned.
        boolean isPage = pageHelper != null && pageHelper.getLimit() > 0;
        // Rownum bounds for the requested page. Example: limit 10, page 3 gives rownum < 31 and RN
        // >= 21, so rows 21 to 30 are returned.
        String pageSubfix = " ) A where rownum < " + (pageHelper.getLimit() * pageHelper.getPage() + 1)
                + ") where RN >= " + (pageHelper.getLimit() * (pageHelper.getPage() - 1) + 1);
        List<String> pageSelectList = new ArrayList<>();
        // The outer paging select can name only the inner aliases. For each select item containing
        // " as ", the text after it is kept; for example "t.plusername as plusername" yields
        // "plusername". Items without " as " are left out of the outer select.
        if (isPage) {
            String temp = queryWrapper.getSelectFieldSql();
            if (StringUtils.isNotBlank(temp)) {
                String[] split = temp.split(",");
                if (split != null && split.length > 0) {
                    for (int i = 0; i < split.length; i++) {
                        String s = split[i];
                        if (s.contains(" as ")) {
                            pageSelectList.add(s.split(" as ")[1]);
                        }

                    }
                }
            }
        }
        // With paging the statement becomes: select aliases from (select A.*, rownum RN from
        // (inner query) A where rownum < upper) where RN >= lower. Without paging the inner query
        // runs as is.
        List<ClientBusinessObject> dataList = boService.queryBySql((isPage ? "select " + pageSelectList.stream().collect(Collectors.joining(",")) + " from (select A.*,rownum RN from ( " : "") + sql + fromSql + (isPage ? pageSubfix : ""), null);
        // 数据进行转换
        if (!CollectionUtils.isEmpty(dataList)) {
            dataList.stream().forEach(cbo -> {
                userVOList.add(cbo2VO(cbo));
            });
        }
        DataGrid<SmUserVO> dataGrid = new DataGrid<>();
        // Data and total are set only when the page returned rows; an empty page leaves the
        // DataGrid at its defaults.
        if (!CollectionUtils.isEmpty(dataList)) {
            dataGrid.setData(userVOList);
            queryWrapper.clearPage();
            // The count uses the same joins without paging and counts distinct pluid, so users
            // repeated by department or role joins are counted once.
            dataGrid.setTotal(boService.queryCountBySql("select count(distinct " + queryWrapper.getTableNick() + ".pluid) as count " + fromSql, null));
        }
        return dataGrid;
    }


    @Override
    public DataGrid<SmUserVO> gridUsers(Map<String, String> queryMap, PageHelper pageHelper) throws VciBaseException {
        return gridUserByQueryField(null, null, queryMap, pageHelper, false);
    }

    /**
     * 添加角色查询条件
     *
     * @param queryMap
     * @param queryWrapper
     */
    private void addRoleQuerySql(Map<String, String> queryMap, VciQueryWrapperForDO queryWrapper) {
        // 查询条件涉及角色时，关联角色表
        if ((queryMap != null && (queryMap.keySet().stream().anyMatch(s -> s.toLowerCase().startsWith(QUERY_BY_ROLE_KEY_PREFIX)) || queryMap.containsKey(QUERY_FIELD_ROLE))) || (queryWrapper.getConditionMap() != null && queryWrapper.getConditionMap().containsKey(QUERY_FIELD_ROLE))) {
            addRoleQuerySql(queryWrapper);
        }
    }

    /**
     * Joins pluserrole as roleUser and plrole as pkrole, so keys like "pkrole.xxx" and
     * roleUser.plroleuid conditions resolve against these tables.
     */
    private void addRoleQuerySql(VciQueryWrapperForDO queryWrapper) {
        String nick = queryWrapper.getTableNick();
        queryWrapper.addLinkTableSql("  left join pluserrole roleUser on "
                + nick + ".pluid = roleUser.pluseruid "
                + "left join plrole " + NICK_BY_ROLE + " on roleUser.plroleuid = " + NICK_BY_ROLE + ".pluid ");
    }

    @Override
    public String getUserNameByUserId(String userId) {
        // Goes through self so a cached user is reused; a missing user yields an empty string
        // instead of null.
        SmUserVO userVO = self.getUserByUserId(userId);
        return userVO == null ? "" : userVO.getName();
    }

    @Override
    public String getUserNameByUserOid(String userOid) {
        SmUserVO userVO = self.getUserByUserOid(userOid);
        return userVO == null ? "" : userVO.getName();
    }

    @Override
    public List<SmUserVO> listUserByDeptOid(String deptOid, Map<String, String> queryMap) throws VciBaseException {
        if (StringUtils.isBlank(deptOid)) {
            return new ArrayList<>();
        }
        return listUserByQueryField(QUERY_FIELD_DEPARTMENT, deptOid, queryMap, false);
    }

    private VciQueryWrapperForDO getQueryWrapper(String queryField, String queryValue, Map<String, String> queryMap, PageHelper pageHelper, boolean notIn) {
        // With no helper an unpaged one (limit -1) is created. addDefaultAsc changes the helper it
        // is given, which in the grid path is the copy made there, not the caller's.
        if (pageHelper == null) {
            pageHelper = new PageHelper(-1);
        }
        // 默认添加登录ID排序
        pageHelper.addDefaultAsc("plusername");
        VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(queryMap, SmUserDO.class, pageHelper);
        if (StringUtils.isNotBlank(queryField)) {
            // A comma in the value switches to an IN or NOT IN list. Example: "d1,d2" with notIn
            // false gives an IN condition over d1 and d2, while a single "d1" gives an equality,
            // or an inequality when notIn is true.
            if (queryValue.contains(",")) {
                if (notIn) {
                    queryWrapperForDO.notIn(queryField, VciBaseUtil.toInSql(VciBaseUtil.str2List(queryValue).toArray(new String[0])));
                } else {
                    queryWrapperForDO.in(queryField, VciBaseUtil.toInSql(VciBaseUtil.str2List(queryValue).toArray(new String[0])));
                }
            } else {
                if (notIn) {
                    queryWrapperForDO.neq(queryField, queryValue);
                } else {
                    queryWrapperForDO.eq(queryField, queryValue);
                }

            }
        }
        // 添加角色查询条件
        addRoleQuerySql(queryMap, queryWrapperForDO);
        // Added to every wrapper built here, so each list, grid and tree query returns only rows
        // with plstatus "0" and plusertype "2".
        queryWrapperForDO.eq("plstatus", "0");
        // 按用户类型过滤
        queryWrapperForDO.eq("plusertype", "2");

        queryWrapperForDO.setDistinct(true);
        return queryWrapperForDO;
    }

    @Override
    public DataGrid<SmUserVO> gridUserByDeptOid(String deptOid, Map<String, String> queryMap, PageHelper pageHelper) throws VciBaseException {
        return gridUserByQueryField(QUERY_FIELD_DEPARTMENT, deptOid, queryMap, pageHelper, false);
    }

    @Override
    public Map<String, List<SmUserVO>> batchListUserByDeptOids(Collection<String> deptOidCollection) throws VciBaseException {
        if (CollectionUtils.isEmpty(deptOidCollection)) {
            return new HashMap<>();
        }
        // The oids are joined with commas so that getQueryWrapper builds a single IN condition;
        // one oid becomes an equality.
        List<SmUserVO> userVOList = listUserByQueryField(QUERY_FIELD_DEPARTMENT, deptOidCollection.stream().collect(Collectors.joining(",")), null, false);
        if (!CollectionUtils.isEmpty(userVOList)) {
            // Users are grouped by their department oid. Users whose pkDepartment is blank are
            // dropped, so departments with no matching users are absent from the map.
            return userVOList.stream().filter(s -> StringUtils.isNotBlank(s.getPkDepartment())).collect(Collectors.groupingBy(SmUserVO::getPkDepartment));
        }
        return new HashMap<>();
    }

    @Override
    public List<SmUserVO> listUserUnInDeptOid(String deptOid, Map<String, String> queryMap) throws VciBaseException {
        if (StringUtils.isBlank(deptOid)) {
            return new ArrayList<>();
        }
        return listUserByQueryField(QUERY_FIELD_DEPARTMENT, deptOid, queryMap, true);
    }

    @Override
    public DataGrid<SmUserVO> gridUserUnInDeptOid(String deptOid, Map<String, String> queryMap, PageHelper pageHelper) throws VciBaseException {
        return gridUserByQueryField(QUERY_FIELD_DEPARTMENT, deptOid, queryMap, pageHelper, true);
    }

    @Override
    public List<SmUserVO> listUserByRoleOid(String roleOid, Map<String, String> queryMap) throws VciBaseException {
        if (StringUtils.isBlank(roleOid)) {
            return new ArrayList<>();
        }
        return listUserByQueryField(QUERY_FIELD_ROLE, roleOid, queryMap, false);
    }

    @Override
    public DataGrid<SmUserVO> gridUserByRoleOid(String roleOid, Map<String, String> queryMap, PageHelper pageHelper) throws VciBaseException {
        return gridUserByQueryField(QUERY_FIELD_ROLE, roleOid, queryMap, pageHelper, false);
    }

    @Override
    public List<SmUserVO> listUserUnInRoleOid(String roleOid, Map<String, String> queryMap) throws VciBaseException {
        if (StringUtils.isBlank(roleOid)) {
            return new ArrayList<>();
        }
        return listUserByQueryField(QUERY_FIELD_ROLE, roleOid, queryMap, true);
    }

    @Override
    public DataGrid<SmUserVO> gridUserUnInRoleOid(String roleOid, Map<String, String> queryMap, PageHelper pageHelper) throws VciBaseException {
        return gridUserByQueryField(QUERY_FIELD_ROLE, roleOid, queryMap, pageHelper, true);
    }

    @Override
    public Map<String, List<SmUserVO>> batchListUserByRoleOids(Collection<String> roleOidCollection) throws VciBaseException {
        if (CollectionUtils.isEmpty(roleOidCollection)) {
            return new HashMap<>();
        }
        // Users for all roles are fetched in one query; the role-to-user links are then read from
        // pluserrole below, in IN-sized groups.
        List<SmUserVO> userVOList = listUserByQueryField(QUERY_FIELD_ROLE, roleOidCollection.stream().collect(Collectors.joining(",")), null, false);
        Map<String, List<String>> roleHasUserOids = new HashMap<>();
        VciBaseUtil.switchCollectionForOracleIn(roleOidCollection).stream().forEach(roleOids -> {
            // 根据角色查询用户
            String sql = " select plroleuid,"
                    + "pluseruid from pluserrole"
                    + " where plroleuid"
                    + " in (" + VciBaseUtil.toInSql(roleOids.toArray(new String[0])) + ")";
            List<Map> dataMap = boService.queryBySqlForMap(sql, null);
            if (!CollectionUtils.isEmpty(dataMap)) {
                dataMap.stream().forEach(s -> {
                    String roleOid = (String) s.get("plroleuid");
                    // getOrDefault followed by put creates the list for a role on first sight and
                    // appends to it afterwards.
                    List<String> userOids = roleHasUserOids.getOrDefault(roleOid, new ArrayList<>());
                    userOids.add((String) s.get("pluseruid"));
                    roleHasUserOids.put(roleOid, userOids);
                });
            }
        });
        if (!CollectionUtils.isEmpty(userVOList)) {
            // Keyed by user oid; the merge keeps the first VO because join rows can repeat the
            // same user.
            Map<String, SmUserVO> userVOMap = userVOList.stream().collect(Collectors.toMap(s -> s.getOid(), t -> t, (a, b) -> a));
            Map<String, List<SmUserVO>> roleHasUserVOMap = new HashMap<>();
            // Roles appear only if pluserrole has links for them. A user filtered out by status or
            // type is skipped, so a role can map to an empty list. If no users were found at all,
            // an empty map is returned.
            roleHasUserOids.forEach((roleOid, userOids) -> {
                List<SmUserVO> userVOS = new ArrayList<>();
                userOids.stream().forEach(userOid -> {
                    if (userVOMap.containsKey(userOid)) {
                        userVOS.add(userVOMap.get(userOid));
                    }
                });
                roleHasUserVOMap.put(roleOid, userVOS);
            });
            return roleHasUserVOMap;
        }
        return new HashMap<>();
    }

    @Override
    public DataGrid<SmUserVO> refGridUsers(Map<String, String> queryMap, PageHelper pageHelper) throws VciBaseException {
        return gridUserByQueryField(null, null, queryMap, pageHelper, false);
    }

    @Override
    public List<Tree> refTreeUsers(TreeQueryObject treeQueryObject) throws VciBaseException {
        // Uses the tree object's condition map with no field filter and no paging, so every
        // matching user becomes one node.
        VciQueryWrapperForDO queryWrapper = getQueryWrapper(null, null, treeQueryObject.getConditionMap(), null, false);
        queryWrapper.wrapperSql();
        String sql = queryWrapper.getSelectFieldSql();
        String fromSql = " from pluser "
                + queryWrapper.getTableNick() + " left join pluserdept up on " + queryWrapper.getTableNick()
                + ".pluid = up.pluseruid"
                + " left join pldept pkDepartment on "
                + " up.pldeptuid = pkDepartment.pluid "
                // 左关联密码信息
                + " left join PLUSERPASSWORDSTRATEGY pkUserPassword on  "
                + queryWrapper.getTableNick() + ".pluid = pkUserPassword.pluseruid "
                + queryWrapper.getLinkTableSql() + (StringUtils.isNotBlank(queryWrapper.getWhereSql()) ? " where " + queryWrapper.getWhereSql() : "");
        List<ClientBusinessObject> dataList = boService.queryBySql(sql + fromSql, null);
        // 封装树返回值
        List<Tree> treeList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(dataList)) {
            dataList.stream().forEach(data -> {
                Tree tree = new Tree();
                tree.setOid(data.getOid());
                // Node text is the login id and the name separated by a space. Each node is a leaf
                // whose attributes are all column values copied from the row.
                tree.setText(data.getId() + " " + data.getName());
                Map<String, String> attributeMap = new HashMap<>();
                WebUtil.copyValueToMapFromCbos(data, attributeMap);
                tree.setAttributes(attributeMap);
                tree.setLeaf(true);
                treeList.add(tree);
            });
        }
        return treeList;
    }

    @Override
    public boolean checkPasswordEqual(String md5Password, String userOid) {
        // A blank password or user oid returns false without querying.
        if (StringUtils.isBlank(md5Password) || StringUtils.isBlank(userOid)) {
            return false;
        }
        // The user oid is bound as the named parameter :userOid instead of being concatenated into
        // the SQL.
        String sql = " select plpassword from pluser where pluid = :userOid";
        Map<String, String> conditionMap = new HashMap<>();
        conditionMap.put("userOid", userOid.trim());
        List<ClientBusinessObject> clientBusinessObjectList = boService.queryBySql(sql, conditionMap);
        if (CollectionUtils.isEmpty(clientBusinessObjectList)) {
            return false;
        }

        ThreeDES des = new ThreeDES();
        des.getKey("THREE_DES_KEY_PLACEHOLDER");
        // The supplied value is encrypted with the same ThreeDES key that changePassword uses, so
        // equality of the ciphertext strings stands for a password match.
        md5Password = des.getEncString(md5Password);

        if (md5Password.equals(clientBusinessObjectList.get(0).getAttributeValue("plpassword"))) {
            return true;
        }
        return false;
    }

    /**
     * 用户是否锁定
     *
     * @param smUserVO
     * @param wrongCount
     * @return
     */
    @Override
    public boolean checkUserLock(SmUserVO smUserVO, Integer wrongCount) {
        // With no recorded wrong attempts (null or 0), the stored lock flag alone decides the
        // result and no strategy is loaded.
        if (wrongCount == null || wrongCount == 0) {
            return smUserVO.isLockFlag();
        }
        SmPasswordStrategyVO passwordStrategyVO = getPasswordStrategyVOByOid(smUserVO.getPkPasswordStrategy());
        if (passwordStrategyVO == null) {
            throw new VciBaseException("系统里没有密码安全策略");
        }
        // Locked when already flagged or when the count reaches the strategy's retry limit.
        // Example: retryTime 5 and wrongCount 5 gives true; with wrongCount 4 the stored flag
        // decides.
        if (smUserVO.isLockFlag() || wrongCount >= passwordStrategyVO.getRetryTime()) {
            return true;
        }
        return false;
    }

    /**
     * 根据主键获取安全策略
     *
     * @param oid
     * @return
     */
    public SmPasswordStrategyVO getPasswordStrategyVOByOid(String oid) {
        VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(null, SmPasswordStrategyDO.class);
        // A blank oid adds no condition and skips the first query entirely, falling through to the
        // default strategy.
        if (StringUtils.isNotBlank(oid)) {
            queryWrapperForDO.eq("oid", oid.trim());
        }
        List<ClientBusinessObject> cboList = StringUtils.isBlank(oid) ? new ArrayList<>() : boService.queryBySql(queryWrapperForDO.getSelectFieldSql() + " from plpasswordstrategy " + queryWrapperForDO.getTableNick() + queryWrapperForDO.getLinkTableSql() + (StringUtils.isBlank(queryWrapperForDO.getWhereSql()) ? "" : " where " + queryWrapperForDO.getWhereSql()), null);
        if (!CollectionUtils.isEmpty(cboList)) {
            SmPasswordStrategyDO passwordStrategyDO = new SmPasswordStrategyDO();
            WebUtil.copyValueToObjectFromCbos(cboList.get(0), passwordStrategyDO);
            SmPasswordStrategyVO passwordStrategyVO = new SmPasswordStrategyVO();
            BeanUtil.convert(passwordStrategyDO, passwordStrategyVO);
            return passwordStrategyVO;
        } else {
            // Fallback: when no strategy matches the oid, the one with plisdefault "1" is
            // returned. Null is returned only when neither query yields a row.
            queryWrapperForDO = new VciQueryWrapperForDO(null, SmPasswordStrategyDO.class);
            queryWrapperForDO.eq("plisdefault", "1");
            cboList = boService.queryBySql(queryWrapperForDO.getSelectFieldSql() + " from plpasswordstrategy " + queryWrapperForDO.getTableNick() + queryWrapperForDO.getLinkTableSql() + (StringUtils.isBlank(queryWrapperForDO.getWhereSql()) ? "" : " where " + queryWrapperForDO.getWhereSql()), null);
            if (!CollectionUtils.isEmpty(cboList)) {
                SmPasswordStrategyDO passwordStrategyDO = new SmPasswordStrategyDO();
                WebUtil.copyValueToObjectFromCbos(cboList.get(0), passwordStrategyDO);
                SmPasswordStrategyVO passwordStrategyVO = new SmPasswordStrategyVO();
                BeanUtil.convert(passwordStrategyDO, passwordStrategyVO);
                return passwordStrategyVO;
            }
        }
        return null;
    }

    /**
     * 根据用户的主键获取密码安全策略
     *
     * @param userOid
     * @return
     * @throws VciBaseException
     */
    @Override
    public SmPasswordStrategyVO getPasswordStrategyVOByUserOid(String userOid) throws VciBaseException {
        WebUtil.alertNotNull(userOid, "用户的主键");
        SmUserVO userVO = getUserByUserOid(userOid);
        // A missing user raises "dataOidNotExist". A user with no linked strategy still gets the
        // default one through getPasswordStrategyVOByOid.
        if (userVO == null || StringUtils.isBlank(userVO.getOid())) {
            throw new VciBaseException("dataOidNotExist");
        }
        return getPasswordStrategyVOByOid(userVO.getPkPasswordStrategy());
    }

    @Override
    public void lockUser(String userId) {

    }

    @Override
    public void unLockUser(String userId) {
        WebUtil.alertNotNull(userId, "用户名");
        // Resets the wrong-attempt counter to 0 in pllogoninfo for the user with this login name.
        // The subquery maps the name to the user's pluid, and single quotes are doubled so the
        // name stays inside the SQL literal.
        String sql = "update pllogoninfo set plwrongnum = 0 where pluserid in (select pluid from pluser where plusername='" + userId.replace("'", "''") + "')";
        try {
            platformClientUtil.getBOFactoryService().executeUpdateSql(sql);
        } catch (VCIError vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
    }

    @Override
    public void changePassword(String userOid, String password, String confirmPassword) throws VciBaseException {
        WebUtil.alertNotNull(userOid, "用户主键", password, "密码", confirmPassword, "确认密码");
        // Both fields are required and must match exactly before anything is written.
        if (!password.equals(confirmPassword)) {
            throw new VciBaseException("密码和确认密码不相等");
        }
        ThreeDES des = new ThreeDES();
        des.getKey("THREE_DES_KEY_PLACEHOLDER");
        // Stored encrypted with the same key checkPasswordEqual uses, so a later comparison of the
        // ciphertext strings matches.
        String encPassword = des.getEncString(password);
        String sql = "update pluser set plpassword = '" + encPassword + "' where pluid = '" + userOid.trim().replace("'", "''") + "'";
        try {
            platformClientUtil.getBOFactoryService().executeUpdateSql(sql);
        } catch (VCIError vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
    }

    @Override
    public void updateUserPwdWrongCount(String userOid, int wrongCount) throws VciBaseException {
        WebUtil.alertNotNull(userOid, "用户主键");
        // pllogoninfo is keyed by the user oid here, unlike unLockUser, which takes a login name;
        // the count is written exactly as passed.
        String sql = "update pllogoninfo set plwrongnum = " + wrongCount + " where pluserid ='" + userOid.replace("'", "''") + "'";
        try {
            platformClientUtil.getBOFactoryService().executeUpdateSql(sql);
        } catch (VCIError vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
    }

    @Override
    public void updateUserLoginTime(String userOid) throws VciBaseException {
        WebUtil.alertNotNull(userOid, "用户主键");
        // The login time comes from the database's sysdate, not from the application server's
        // clock.
        String sql = "update pllogoninfo set pllogontime = sysdate where pluserid ='" + userOid.replace("'", "''") + "'";
        try {
            platformClientUtil.getBOFactoryService().executeUpdateSql(sql);
        } catch (VCIError vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
    }
}
