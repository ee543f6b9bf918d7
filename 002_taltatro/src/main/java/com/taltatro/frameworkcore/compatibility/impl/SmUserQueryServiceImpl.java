/*
 * Looks up users for a web layer in two ways: through a platform framework service that returns
 * UserInfo records, and through SQL built by hand over the pluser table, joined to
 * user-department, department and password-strategy tables, and to user-role tables when needed.
 * The SQL paths build a VciQueryWrapperForDO, call wrapperSql, then read its select, link-table
 * and where fragments to assemble the statement. Result rows pass through cbo2VO and framework
 * records through userInfo2VO. Password comparison, lock checks and password-strategy lookup
 * support login handling, and the update methods write directly to pluser and pllogoninfo.
 */
package com.taltatro.frameworkcore.compatibility.impl;

import com.taltatro.common.util.ThreeDES;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.UserInfo;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.frameworkcore.compatibility.SmUserQueryServiceI;
import com.taltatro.frameworkcore.pagemodel.SmPasswordStrategyVO;
import com.taltatro.frameworkcore.pagemodel.SmUserVO;
import com.taltatro.omd.utils.ObjectTool;
import com.taltatro.starter.web.enumpck.BooleanEnum;
import com.taltatro.starter.web.enumpck.UserSecretEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;
import com.taltatro.starter.web.util.BeanUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.enumpck.UserTypeEnum;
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
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class SmUserQueryServiceImpl implements SmUserQueryServiceI {
    /**
     * Used for three services: the framework service for user records, the BOF service for raw
     * string-array queries, and the BOFactory service for update statements.
     */
    @Autowired
    private PlatformClientUtil platformClientUtil;

    /**
     * Runs hand-built SQL and returns BusinessObject rows, plain maps or a count.
     */
    @Autowired
    private WebBoServiceI boService;


    /**
     * addRoleQuerySql(Map, wrapper) compares each queryMap key in lower case against this prefix,
     * and any match adds the role joins. The prefix is NICK_BY_ROLE plus a dot, and NICK_BY_ROLE
     * is the alias given to plrole.
     */
    private static final String QUERY_BY_ROLE_KEY_PREFIX = "pkrole.";

    // 关联角色表的别名
    public static final String NICK_BY_ROLE = "pkrole";

    // 以部门关联关系信息中部门的主键为条件查询
    public static final String QUERY_FIELD_DEPARTMENT = "up.pldeptuid";

    // 以用户关联的岗位为条件查询
    public static final String QUERY_FIELD_DUTY = "pkDuty";

    // [角色]查询用户时，使用的查询条件
    public static final String QUERY_FIELD_ROLE = "roleUser.plroleuid";

    /**
     * Here userId is the login name, and it is resolved by getUserObjectByUserName.
     */
    @Override
    public SmUserVO getUserByUserId(String userId) throws VciBaseException {
        WebUtil.alertNotNull(userId, "用户名");
        try {
            UserInfo userInfo = this.platformClientUtil.getFrameworkService().getUserObjectByUserName(userId);
            return userInfo2VO(userInfo);
        }catch (PLException e){
            // A PLException is rewrapped with the platform's message so callers only have to
            // handle VciBaseException.
            throw new VciBaseException("登录时，获取用户信息失败："+ e.getMessage());
        }
    }

    /**
     * Maps framework fields onto the VO: userInfo.id becomes oid, userName becomes id and trueName
     * becomes name, and the secret-grade and user-type texts are looked up from their enums by the
     * copied values.
     */
    private SmUserVO userInfo2VO(UserInfo userInfo) {
        SmUserVO smUserVO = new SmUserVO();
        smUserVO.setOid(userInfo.id);
        smUserVO.setId(userInfo.userName);
        smUserVO.setName(userInfo.trueName);
        smUserVO.setSecretGrade(userInfo.secretGrade);
        smUserVO.setSecretGradeText(UserSecretEnum.getSecretText(smUserVO.getSecretGrade()));
        smUserVO.setUserType(String.valueOf(userInfo.userType));
        smUserVO.setUserTypeText(UserTypeEnum.getTextByValue(smUserVO.getUserType()));
        smUserVO.setDescription(userInfo.desc);
        smUserVO.setEmail(userInfo.email);
        // Any status other than 0 counts as locked, so 0 gives lockFlag false while 1 or 2 give
        // true.
        if(userInfo.status == 0) {//框架中0未锁定
            smUserVO.setLockFlag(false);
        }else {
            smUserVO.setLockFlag(true);
        }

        smUserVO.setCreator(userInfo.createUser);
        smUserVO.setCreateTime(VciDateUtil.long2Date(userInfo.createTime));

        smUserVO.setLastModifier(userInfo.updateUser);
        // The last login time is taken from the record's updateTime, not from a dedicated login
        // field.
        smUserVO.setLastLoginTime(VciDateUtil.long2Date(userInfo.updateTime));
        smUserVO.setLastModifyPasswordTime(VciDateUtil.long2Date(userInfo.pwdUpdateTime));
        return smUserVO;
    }

    /**
     * 通过属性获取用户信息，由于存在一对多的情况，只返回第一条信息
     *
     * @param queryField 查询字段
     * @param queryValue 查询值
     * @return SmUserVO
     */
    private SmUserVO getUserByField(String queryField, String queryValue) throws VciBaseException {
        // The wrapper starts with no query map and no page helper, so the only condition is the
        // one added below.
        VciQueryWrapperForDO queryWrapper=
                new VciQueryWrapperForDO(null, SmUserDO.class,null,true);

        // The condition key is prefixed with the user table's alias, so queryField has to be a
        // pluser column; for example, plusername becomes "<nick>.plusername".
        queryWrapper.eq(queryWrapper.getTableNick()+"."+queryField, queryValue);
        queryWrapper.setDistinct(true);
        //关联表
        queryWrapper.wrapperSql();
        // The role joins are added here for every field, after wrapperSql, and appear in the
        // statement because getLinkTableSql is read only later.
        addRoleQuerySql(queryWrapper);
        String sql = queryWrapper.getSelectFieldSql();
        // Left joins keep users who have no department or password strategy. A user linked to two
        // departments produces two rows, which is why only the first row is used below.
        String fromSql = " from pluser "+queryWrapper.getTableNick()+" left join pluserdept up on "+queryWrapper.getTableNick()+".pluid = up.pluseruid "
                +" left join pldept pkDepartment on "+" up.pldeptuid = pkDepartment.pluid "
                +" left join PLUSERPASSWORDSTRATEGY pkUserPassword on "+" "+queryWrapper.getTableNick()+".pluid = pkUserPassword.pluseruid "
                +queryWrapper.getLinkTableSql()
                +(StringUtils.isNotBlank(queryWrapper.getWhereSql())?" where "+queryWrapper.getWhereSql():"");
        try {
            //数据获取
            String[][] sqlQueryResult =
                    this.platformClientUtil.getBOFService().getSqlQueryResult(sql+fromSql, null);
            // No row gives null rather than an exception.
            if(sqlQueryResult.length <= 0){
                return null;
            }
            // The select-field SQL supplies the column order that is used to turn the first
            // string-array row into a BusinessObject.
            BusinessObject  cbo =WebUtil.arryAndSqlToBusinessObject(queryWrapper.getSelectFieldSql(),sqlQueryResult[0]);
            return cbo2VO(cbo);
        }catch (Exception e){
            throw new VciBaseException("数据解析错误:"+e);
        }
    }

    /**
     * 通过属性获取用户信息
     *
     * @param queryField 查询字段
     * @param queryValues 查询值集合
     * @return SmUserVO
     */
    private List<SmUserVO> listUserByField(String queryField, Collection<String> queryValues) throws VciBaseException {
        List<SmUserVO> userVOList =  new ArrayList<>();
        //sql处理
        WebUtil.switchCollectionForOracleIn(queryValues).forEach(values->{
            VciQueryWrapperForDO queryWrapper=
                    new VciQueryWrapperForDO(null, SmUserDO.class,null,true);
            queryWrapper.in(queryWrapper.getTableNick()+"."+queryField, WebUtil.toInSql(values.toArray(new String[0])));
            queryWrapper.setDistinct(true);
            //关联表
            queryWrapper.wrapperSql();
            // Unlike getUserByField, this path adds no role joins.
            String sql = queryWrapper.getSelectFieldSql();
            String fromSql = " from pluser "+queryWrapper.getTableNick()+" left join pluserdept up on "+queryWrapper.getTableNick()+".pluid = up.pluseruid "
                    +" left join pldept pkDepartment on "+" up.pldeptuid = pkDepartment.pluid "
                    +" left join PLUSERPASSWORDSTRATEGY pkUserPassword on "+" "+queryWrapper.getTableNick()+".pluid = pkUserPassword.pluseruid "
                    +queryWrapper.getLinkTableSql()
                    +(StringUtils.isNotBlank(queryWrapper.getWhereSql())?" where "+queryWrapper.getWhereSql():"");
            // queryBySql returns BusinessObjects directly, so no array-to-object step is needed
            // here.
            List<BusinessObject> dataList =boService.queryBySql(sql+fromSql,null);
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
        try {
            // The names are sent as one array, and the VO list follows the order of the array the
            // framework returns.
            UserInfo[] userInfo = this.platformClientUtil.getFrameworkService().fetchUserInfoByNames(VciBaseUtil.collection2StrArr(userIdCollections));
            return userInfoArr2VO(userInfo);
        } catch (PLException e) {
            throw new VciBaseException("获取用户失败："+ e.getMessage());
        }
    }

    @Override
    public SmUserVO getUserByUserOid(String userOid) throws VciBaseException {
        WebUtil.alertNotNull(userOid, "用户主键");
        try {
            UserInfo userInfo = this.platformClientUtil.getFrameworkService().getUserObjectByoid(userOid);
            return userInfo2VO(userInfo);
        }catch (PLException e){
            throw new VciBaseException("获取用户失败："+ e.getMessage());
        }
    }

    @Override
    public List<SmUserVO> listUserByUserOids(Collection<String> userOidCollections) throws VciBaseException {
        WebUtil.alertNotNull(userOidCollections, "用户主键集合");
        try {
            UserInfo[] userInfoArr = this.platformClientUtil.getFrameworkService().getUserObjectByoids(VciBaseUtil.collection2StrArr(userOidCollections));
            return userInfoArr2VO(userInfoArr);
        } catch (PLException e) {
            throw new VciBaseException("获取用户信息失败:"+e.getMessage());
        }
    }

    private List<SmUserVO> userInfoArr2VO(UserInfo[] userInfoArr) {
        List<SmUserVO> userVOList = new ArrayList<>();
        // Produces one VO per record, in array order.
        for (UserInfo userInfo : userInfoArr) {
            userVOList.add(userInfo2VO(userInfo));
        }
        return userVOList;
    }


    private List<SmUserVO> smUserDO2VOs(List<SmUserDO> userDOS) {
        List<SmUserVO> userVOList =new ArrayList<>();
        // A null DO list is treated as empty, so the result is never null.
        Optional.ofNullable(userDOS).orElseGet(() -> new ArrayList<>())
                .stream().forEach(userDO -> {
            SmUserVO userVO = new SmUserVO();
            BeanUtil.convert(userDO, userVO);
            userVOList.add(userVO);
        });
        return userVOList;
    }



    /**
     * 以用户属性为条件查询
     *
     * @param queryField 查询条件字段名称
     * @param queryValue 查询条件字段值
     * @param queryMap 查询条件
     * @param notIn 是否为NotIn查询
     * @return 用户列表
     */
    private List<SmUserVO> listUserByQueryField(String queryField, String queryValue, Map<String, String> queryMap, boolean notIn) {
        // A blank value returns an empty list without querying, so the exclusion variants built on
        // this method also return nothing for a blank key.
        if (StringUtils.isBlank(queryValue)) {
            return new ArrayList<>();
        }
        // 生成查询条件
        VciQueryWrapperForDO queryWrapper =
                getQueryWrapper(queryField,queryValue,queryMap,null,notIn);
        List<SmUserVO> userVOList = new ArrayList<>();
        //关联表
        queryWrapper.wrapperSql();
        String sql = queryWrapper.getSelectFieldSql();
        // The role join is added only when filtering by QUERY_FIELD_ROLE, because that condition
        // refers to the roleuser alias.
        String roleSql = " left join pluserrole roleuser on "+queryWrapper.getTableNick()+".pluid = roleuser.pluseruid ";
        String fromSql = " from pluser "+queryWrapper.getTableNick()+" left join pluserdept up on "+queryWrapper.getTableNick()+".pluid = up.pluseruid "
                +" left join pldept pkDepartment on "+" up.pldeptuid = pkDepartment.pluid "
                +" left join PLUSERPASSWORDSTRATEGY pkUserPassword on "+" "+queryWrapper.getTableNick()+".pluid = pkUserPassword.pluseruid "
                +(QUERY_FIELD_ROLE.equalsIgnoreCase(queryField) ? roleSql: "")
                +queryWrapper.getLinkTableSql()
                +(StringUtils.isNotBlank(queryWrapper.getWhereSql())?" where "+queryWrapper.getWhereSql():"");
        List<BusinessObject> dataList =boService.queryBySql(sql+fromSql,null);
        if (!CollectionUtils.isEmpty(dataList)) {
            dataList.stream().forEach(cbo -> {
                userVOList.add(cbo2VO(cbo));
            });
        }
        return userVOList;
    }


    /**
     * Copies row values into an SmUserDO first so the lock flag can be normalised before the bean
     * conversion into the VO.
     */
    private SmUserVO cbo2VO(BusinessObject cbo) {
        SmUserDO userDO = new SmUserDO();
        SmUserVO userVO = new SmUserVO();
        WebUtil.copyValueToObjectFromCbos(cbo,userDO);
        // Only the exact string "0" means unlocked. Null, "1" or any other value becomes
        // BooleanEnum.TRUE's value.
        if("0".equals(userDO.getLockFlag())){
            userDO.setLockFlag(BooleanEnum.FASLE.getValue());
        }else{
            userDO.setLockFlag(BooleanEnum.TRUE.getValue());
        }

        BeanUtil.convert(userDO, userVO);
        return userVO;
    }

    /**
     * 以用户属性为条件查询
     *
     * @param queryField 查询条件字段名称
     * @param queryValue 查询条件字段值
     * @param queryMap 查询条件
     * @param pageHelper 分页参数
     * @param notIn 是否为NotIn查询
     * @return 用户列表
     */
    private DataGrid<SmUserVO> gridUserByQueryField(String queryField, String queryValue, Map<String, String> queryMap, PageHelper pageHelper, boolean notIn){
        // The empty grid is returned only when a field is named but its value is blank. A null
        // field, as gridUsers passes, goes on to query all matching users.
        if (StringUtils.isNotBlank(queryField) && StringUtils.isBlank(queryValue)) {
            return new DataGrid<>();
        }
        // 查询时不分页，只保留排序
        PageHelper newPageHelper = new PageHelper(-1);
        newPageHelper.setSort(pageHelper.getSort());
        newPageHelper.setOrder(pageHelper.getOrder());

        VciQueryWrapperForDO queryWrapper =
                getQueryWrapper(queryField,queryValue,queryMap,newPageHelper,notIn);
        List<SmUserVO> userVOList = new ArrayList<>();
        //关联表
        queryWrapper.wrapperSql();
        String sql = queryWrapper.getSelectFieldSql();
        String fromSql = " from pluser "+queryWrapper.getTableNick()+" left join pluserdept up on "+queryWrapper.getTableNick()+".pluid = up.pluseruid "
                +" left join pldept pkDepartment on "+" up.pldeptuid = pkDepartment.pluid "
                +" left join PLUSERPASSWORDSTRATEGY pkUserPassword on "+" "+queryWrapper.getTableNick()+".pluid = pkUserPassword.pluseruid "
                +(StringUtils.containsIgnoreCase(queryWrapper.getLinkTableSql(), "pluserrole roleUser") ? "" : " left join PLUSERROLE roleuser on "+"roleuser.PLUSERUID = "+queryWrapper.getTableNick()+".PLUID")
                +queryWrapper.getLinkTableSql()
                +(StringUtils.isNotBlank(queryWrapper.getWhereSql())?" where "+queryWrapper.getWhereSql():"");
        // Paging applies only when the caller's limit is positive; a limit of 0 or less returns
        // every row.
        boolean isPage = pageHelper != null && pageHelper.getLimit() > 0;
        String pageSubfix = "";
        if (isPage) {
            // Builds the Oracle rownum window. With limit 20 and page 3, the inner bound is rownum
            // < 61 and the outer bound is RN >= 41, which yields rows 41 to 60.
            pageSubfix = " ) A where rownum < " +(pageHelper.getLimit() * pageHelper.getPage() +1)+") where RN >= "+(pageHelper.getLimit() * (pageHelper.getPage() - 1) + 1);
        }
        List<String> pageSelectList = new ArrayList<>();
        // The outer paging select can refer only to the inner query's column aliases, so each
        // comma-separated select item that contains " as " contributes the text after it.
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
        // When paging, the statement becomes "select <aliases> from (select A.*, rownum RN from
        // (<sql>) A where rownum < hi) where RN >= lo". Without paging, the plain statement runs.
        List<BusinessObject> dataList = boService.queryBySql((isPage ? ("select "
                + pageSelectList.stream().collect(Collectors.joining(","))
                + " from (select A.*,rownum RN from ( ") : "") + sql + fromSql + (isPage ? pageSubfix : ""), null);
        if (!CollectionUtils.isEmpty(dataList)) {
            dataList.stream().forEach(cbo -> {
                userVOList.add(cbo2VO(cbo));
            });
        }
        DataGrid<SmUserVO> dataGrid = new DataGrid<>();
        // Data and total are set only when the page has rows, so an empty page returns a DataGrid
        // left at its defaults.
        if (!CollectionUtils.isEmpty(dataList)) {
            dataGrid.setData(userVOList);
            queryWrapper.clearPage();
            // The total counts the unpaged statement wrapped in count(*), so it covers all matches
            // and not just the current page.
            dataGrid.setTotal(boService.queryCountBySql("select count(*) as count from ("+sql+fromSql+")",null));
        }

        return dataGrid;
    }

    @Override
    public DataGrid<SmUserVO> gridUsers(Map<String, String> queryMap, PageHelper pageHelper) throws VciBaseException {
        // With no field condition, the result is every user that passes the fixed status and type
        // filters plus queryMap.
        return gridUserByQueryField(null, null, queryMap, pageHelper, false);
    }



    /**
     * 查询条件中包含角色时，增加关联角色的查询
     *
     * @param queryMap 查询条件
     * @param queryWrapper 查询包装类
     */
    private void addRoleQuerySql(Map<String, String> queryMap, VciQueryWrapperForDO queryWrapper) {
        // Role joins are triggered by a queryMap key that starts with "pkrole." in any case, by a
        // queryMap key exactly equal to QUERY_FIELD_ROLE, or by that key in the wrapper's
        // condition map.
        if ((queryMap != null && (queryMap.keySet().stream().anyMatch(s -> s.toLowerCase().startsWith(QUERY_BY_ROLE_KEY_PREFIX)) || queryMap.containsKey(QUERY_FIELD_ROLE)))
        || (queryWrapper.getConditionMap() != null && queryWrapper.getConditionMap().containsKey(QUERY_FIELD_ROLE))
        ) {
            addRoleQuerySql(queryWrapper);
        }
    }

    private void addRoleQuerySql(VciQueryWrapperForDO queryWrapper) {
        String nick = queryWrapper.getTableNick();
        // 构造关联用户角色表和角色表的sql
        queryWrapper.addLinkTableSql(new StringBuilder("  left join pluserrole roleUser on ").append(nick).append(".pluid = roleUser.pluseruid left join plrole ").append(NICK_BY_ROLE).
                append(" on roleUser.plroleuid = ").append(NICK_BY_ROLE).append(".pluid ").toString());
    }

    @Override
    public String getUserNameByUserId(String userId) {
        SmUserVO userVO = getUserByUserId(userId);
        // A null VO gives an empty name rather than null.
        return userVO == null ? "" : userVO.getName();
    }

    @Override
    public String getUserNameByUserOid(String userOid) {
        SmUserVO userVO = getUserByUserOid(userOid);
        return userVO.getName();
    }

    @Override
    public List<SmUserVO> listUserByDeptOid(String deptOid, Map<String, String> queryMap) throws VciBaseException {
        if (StringUtils.isBlank(deptOid)) {
            return new ArrayList<>();
        }
        // up.pldeptuid is the pluserdept alias that every user query here joins, so it is used
        // without the user-table prefix.
        return listUserByQueryField(QUERY_FIELD_DEPARTMENT, deptOid, queryMap, false);
    }

    /**
     * 生成用户的查询条件
     *
     * @param queryField 查询条件字段名称
     * @param queryValue 查询条件字段值，多个值以逗号分隔
     * @param queryMap 查询条件
     * @param pageHelper 分页参数
     * @param notIn 是否为NotIn查询
     * @return 查询包装类
     */
    private VciQueryWrapperForDO getQueryWrapper(String queryField, String queryValue, Map<String, String> queryMap, PageHelper pageHelper, boolean notIn) {
        // A missing pageHelper becomes an unlimited one so a default sort can still be attached.
        if (pageHelper == null) {
            pageHelper = new PageHelper(-1);
        }
        // 增加默认排序字段
        pageHelper.addDefaultAsc("plusername");
        VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(queryMap, SmUserDO.class, pageHelper);
        // 添加查询条件
        if (StringUtils.isNotBlank(queryField)) {
            // A comma means several values. For example, "a,b" becomes an IN list, or NOT IN when
            // notIn is set, while a single value uses eq or neq.
            if (queryValue.contains(",")) {
                if (notIn) {
                    queryWrapperForDO.notIn(queryField, VciBaseUtil.toInSql(VciBaseUtil.str2List(queryValue).toArray(new String[]{})));
                } else {
                    queryWrapperForDO.in(queryField, VciBaseUtil.toInSql(VciBaseUtil.str2List(queryValue).toArray(new String[]{})));
                }
            } else {
                if (notIn) {
                    queryWrapperForDO.neq(queryField, queryValue);
                } else {
                    queryWrapperForDO.eq(queryField, queryValue);
                }
            }
        }
        // Runs after the field condition is set so that the wrapper's condition map, which this
        // check also inspects, already holds it.
        addRoleQuerySql(queryMap, queryWrapperForDO);
       // Every query built here is limited to rows with plstatus "0" and plusertype "2", whatever
       // the caller passes.
       queryWrapperForDO.eq("plstatus","0");
       queryWrapperForDO.eq("plusertype","2");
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
        // Joining the oids with commas sends the batch down the IN branch of getQueryWrapper; a
        // single oid uses eq.
        List<SmUserVO> userVOList = listUserByQueryField(QUERY_FIELD_DEPARTMENT, deptOidCollection.stream().collect(Collectors.joining(",")), null, false);
        if (!CollectionUtils.isEmpty(userVOList)) {
            // Each joined row carries one department key, so grouping puts a user under every
            // department it matched. Rows with a blank department are dropped.
            return userVOList.stream().filter(s -> StringUtils.isNotBlank(s.getPkDepartment())).collect(Collectors.groupingBy(SmUserVO::getPkDepartment));
        }
        return new HashMap<>();
    }

    @Override
    public List<SmUserVO> listUserUnInDeptOid(String deptOid, Map<String, String> queryMap) throws VciBaseException {
        if (StringUtils.isBlank(deptOid)) {
            return new ArrayList<>();
        }
        // The NOT condition applies to each joined department row, so a user linked to another
        // department can still match through that row.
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
        // The user rows carry no role key to group on, so the role-to-user links are read
        // separately below and the two results are joined in memory.
        List<SmUserVO> userVOList = listUserByQueryField(QUERY_FIELD_ROLE,
                roleOidCollection.stream().collect(Collectors.joining(",")), null, false);
        Map<String, List<String>> roleHasUserOids = new HashMap<>();
        VciBaseUtil.switchCollectionForOracleIn(roleOidCollection).stream().forEach(roleOids -> {
            String sql = " select plroleuid,pluseruid from pluserrole where plroleuid in (" + VciBaseUtil.toInSql(roleOids.toArray(new String[]{})) + ")";
            List<Map> dataMap = boService.queryBySqlForMap(sql,null);
            if (!CollectionUtils.isEmpty(dataMap)) {
                dataMap.stream().forEach(data -> {
                    String roleOid =(String) data.get("plroleuid");
                    // getOrDefault followed by put builds each role's list of user oids in row
                    // order.
                    List<String> userOids = roleHasUserOids.getOrDefault(roleOid, new ArrayList<>());
                    userOids.add((String)data.get("pluseruid"));
                    roleHasUserOids.put(roleOid, userOids);
                });
            }
        });
        if (!CollectionUtils.isEmpty(userVOList)) {
            // The join can return the same user more than once, and the merge keeps the first VO
            // for each oid.
            Map<String, SmUserVO> userVOMap = userVOList.stream().collect(Collectors.toMap(SmUserVO::getOid, t -> t, (a, b) -> a));
            Map<String, List<SmUserVO>> roleHasUserVOMap = new HashMap<>();
            // User oids missing from userVOMap, for example those removed by the status or type
            // filter, are skipped, so a role can map to an empty list. No result is returned when
            // no users matched at all.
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

//////////////////////////////////////////// 参照使用
@Override
public DataGrid<SmUserVO> refGridUsers(Map<String, String> queryMap, PageHelper pageHelper) throws VciBaseException {
    // Uses the same unfiltered grid path as gridUsers.
    return gridUserByQueryField(null, null, queryMap, pageHelper, false);
}

@Override
public List<Tree> refTreeUsers(TreeQueryObject treeQueryObject) throws VciBaseException {
    // The tree's condition map acts as the query map, with no field condition and no paging.
    VciQueryWrapperForDO queryWrapper =
            getQueryWrapper(null,null,treeQueryObject.getConditionMap(),null,false);
    queryWrapper.wrapperSql();
    String sql = queryWrapper.getSelectFieldSql();
    String fromSql = " from pluser "+queryWrapper.getTableNick()+" left join pluserdept up on "+queryWrapper.getTableNick()+".pluid = up.pluseruid "
            +" left join pldept pkDepartment on "+" up.pldeptuid = pkDepartment.pluid "
            +" left join PLUSERPASSWORDSTRATEGY pkUserPassword on "+" "+queryWrapper.getTableNick()+".pluid = pkUserPassword.pluseruid "
            +queryWrapper.getLinkTableSql()
            +(StringUtils.isNotBlank(queryWrapper.getWhereSql())?" where "+queryWrapper.getWhereSql():"");
    List<BusinessObject> dataList =boService.queryBySql(sql+fromSql,null);
    List<Tree> treeList=new ArrayList<>();
    if (!CollectionUtils.isEmpty(dataList)) {
        dataList.stream().forEach(cbo -> {
            Tree tree = new Tree();
            tree.setOid(cbo.oid);
            // Each node shows the user id and name separated by a space, keeps all row values as
            // attributes, and is a leaf, so the tree is a flat list.
            tree.setText(cbo.id+" "+cbo.name);
            Map<String, String> attributeMap = new HashMap<String, String>();
            WebUtil.copyValueToMapFromCbos(cbo, attributeMap);
            tree.setAttributes(attributeMap);
            tree.setLeaf(true);
            treeList.add(tree);
        });
    }
    return treeList;
}

@Override
public boolean checkPasswordEqual(String md5Password, String userOid) {
    // Blank input returns false without a query.
    if(StringUtils.isBlank(md5Password) || StringUtils.isBlank(userOid)){
        return false;
    }
    // The user oid is passed as the named parameter :userOid instead of being concatenated into
    // the SQL.
    String sql = " select plpassword from pluser" +
            " where pluid = :userOid";
    Map<String,String> conditionMap = new HashMap<String,String>();
    conditionMap.put("userOid",userOid.trim());
    List<BusinessObject> BusinessObjectList =
            this.boService.queryBySql(sql, conditionMap);
    if (CollectionUtils.isEmpty(BusinessObjectList)) {
        return false;
    }
    // The incoming value is 3DES-encrypted with the same key call as changePassword, so matching
    // passwords give identical ciphertext to compare as strings.
    ThreeDES des = new ThreeDES();
    des.getKey("YOUR_3DES_KEY");
    md5Password = des.getEncString(md5Password);
    // Only the first returned row is compared.
    if(md5Password.equals(ObjectTool.getNewBOAttributeValue(BusinessObjectList.get(0),"plpassword"))){
        return true;
    }else{
        return false;
    }
}

@Override
public boolean checkUserLock(SmUserVO smUserVO, Integer wrongCount) {
    // A null or zero count checks only the stored lock flag, without loading a strategy.
    if(wrongCount==null || wrongCount==0){
        return smUserVO.isLockFlag();
    }
    // A blank strategy key makes getPasswordStrategyVOByOid fall back to the default strategy, so
    // the exception is thrown only when that is also missing.
    SmPasswordStrategyVO passwordStrategyVO = getPasswordStrategyVOByOid(smUserVO.getPkPasswordStrategy());
    if(passwordStrategyVO==null){
        throw new VciBaseException("系统里没有密码安全策略");
    }
    // With a retryTime of 5, a wrongCount of 5 locks the user, while 4 does not unless the user is
    // already flagged.
    if(smUserVO.isLockFlag() || wrongCount>=passwordStrategyVO.getRetryTime()){
        return true;
    }else{
        return false;
    }
}

/**
 * Resolves a strategy by oid and otherwise falls back to the row with plisdefault "1". It returns
 * null when neither exists.
 */
public SmPasswordStrategyVO getPasswordStrategyVOByOid(String oid) {
    VciQueryWrapperForDO queryWrapperForDO=
            new VciQueryWrapperForDO(null,SmPasswordStrategyDO.class);
    queryWrapperForDO.eq("oid",StringUtils.trimToEmpty(oid));
    // A blank oid skips the first query, even though the eq condition was still added.
    List<BusinessObject> cboList = StringUtils.isBlank(oid) ? new ArrayList<>() :
            boService.queryBySql(queryWrapperForDO.getSelectFieldSql()
                    +" from "+"plpasswordstrategy "+queryWrapperForDO.getTableNick()
                    +queryWrapperForDO.getLinkTableSql()
                    +(StringUtils.isBlank(queryWrapperForDO.getWhereSql())?"":" where "+queryWrapperForDO.getWhereSql())
                    ,null);
    if (!CollectionUtils.isEmpty(cboList)) {
        SmPasswordStrategyDO passwordStrategyDO=new SmPasswordStrategyDO();
        WebUtil.copyValueToObjectFromCbos(cboList.get(0),passwordStrategyDO);
        SmPasswordStrategyVO passwordStrategyVO =new SmPasswordStrategyVO();
        BeanUtil.convert(passwordStrategyDO,passwordStrategyVO);
        return passwordStrategyVO;
    }
    queryWrapperForDO=
            new VciQueryWrapperForDO(null,SmPasswordStrategyDO.class);
    queryWrapperForDO.eq("plisdefault","1");
    cboList =
            boService.queryBySql(queryWrapperForDO.getSelectFieldSql()
                    +" from "+"plpasswordstrategy "+queryWrapperForDO.getTableNick()
                    +queryWrapperForDO.getLinkTableSql()
                    +(StringUtils.isBlank(queryWrapperForDO.getWhereSql())?"":" where "+queryWrapperForDO.getWhereSql())
                    ,null);
    if (!CollectionUtils.isEmpty(cboList)) {
        SmPasswordStrategyDO passwordStrategyDO=new SmPasswordStrategyDO();
        WebUtil.copyValueToObjectFromCbos(cboList.get(0),passwordStrategyDO);
        SmPasswordStrategyVO passwordStrategyVO =new SmPasswordStrategyVO();
        BeanUtil.convert(passwordStrategyDO,passwordStrategyVO);
        return passwordStrategyVO;
    }
    return null;
}

@Override
public SmPasswordStrategyVO getPasswordStrategyVOByUserOid(String userOid) throws VciBaseException {
    WebUtil.alertNotNull(userOid, "用户的主键");
    // The VO comes from userInfo2VO, which sets no password-strategy key, so a blank key here
    // leads to the default strategy.
    SmUserVO userVO = getUserByUserOid(userOid);
    if(userVO==null || StringUtils.isBlank(userVO.getOid())){
        // The message is passed as the key "dataOidNotExist" rather than as readable text.
        throw new VciBaseException("dataOidNotExist");
    }
    return getPasswordStrategyVOByOid(userVO.getPkPasswordStrategy());
}

@Override
public void lockUser(String userId) {
    //TODO 框架中没实现该方法
}

@Override
public void unLockUser(String userId) {
    WebUtil.alertNotNull(userId, "用户名");
    // Resets the wrong-login count for the pllogoninfo rows of the user whose plusername equals
    // userId. Single quotes are doubled so the name stays inside one SQL string literal.
    String sql = "update pllogoninfo set plwrongnum = 0 where pluserid in (select pluid from pluser where plusername='"+userId.replace("'", "''")+"')";
    try {
        this.platformClientUtil.getBOFactoryService().executeUpdateSql(sql);
    }catch (PLException vciError){
        throw WebUtil.getVciBaseException(vciError);
    }

}

@Override
public void changePassword(String userOid, String password, String confirmPassword) throws VciBaseException {
    WebUtil.alertNotNull(userOid, "用户主键",password, "密码", confirmPassword, "确认密码");
    // The two values are compared before encryption.
    if (!password.equals(confirmPassword)) {
        throw new VciBaseException("密码和确认密码不相等");
    }
    ThreeDES des = new ThreeDES();
    //密钥
    des.getKey("YOUR_3DES_KEY");
    //加密
    String encPassword =des.getEncString(password);
    //修改密码
    String sql = "update pluser set plpassword = '" + encPassword + "' where pluid = '" + userOid.trim().replace("'", "''") + "'";
    try{
        this.platformClientUtil.getBOFactoryService().executeUpdateSql(sql);
    }catch (PLException vciError){
        throw WebUtil.getVciBaseException(vciError);
    }
}

@Override
public void updateUserPwdWrongCount(String userOid, int wrongCount) throws VciBaseException {
    WebUtil.alertNotNull(userOid, "用户主键");
    // Sets the count to the given value, so passing 0 resets it the same way unLockUser does, but
    // matched by user oid instead of login name.
    String sql = "update pllogoninfo set plwrongnum = " + wrongCount + " where pluserid ='" + userOid.replace("'", "''") + "'";
    try {
        this.platformClientUtil.getBOFactoryService().executeUpdateSql(sql);
    } catch (PLException vciError) {
        throw WebUtil.getVciBaseException(vciError);
    }
}

@Override
public void updateUserLoginTime(String userOid) throws VciBaseException {
    WebUtil.alertNotNull(userOid, "用户主键");
    // Uses the database's sysdate, so the stored time comes from the database server's clock.
    String sql = "update pllogoninfo set pllogontime = sysdate where pluserid ='" + userOid.replace("'", "''") + "'";
    try {
        this.platformClientUtil.getBOFactoryService().executeUpdateSql(sql);
    } catch (PLException vciError) {
        throw WebUtil.getVciBaseException(vciError);
    }
}
}
