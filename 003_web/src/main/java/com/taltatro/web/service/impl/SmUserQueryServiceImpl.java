/*
 * Looks up and maintains platform users for the web layer. It combines remote framework-service
 * calls made through platformClientUtil with SQL built by hand over pluser and its department,
 * password-strategy and role link tables. Single users fetched from the framework service pass
 * through userInfo2VO, which fills departments, roles and password strategy either from three
 * batch maps or from one service call per user. The batch maps are set only while getDataGridUsers
 * holds the instance lock. SQL list queries build a VciQueryWrapperForDO, append fixed left joins,
 * run through boService and turn each row into a VO with cbo2VO or BeanUtilForVCI. Writes (add,
 * update, import, password change) validate with check and convert with changeSmUserDTOToUserInfo
 * before calling the framework service, while Excel files and the user photo pass through the
 * local temp folder.
 */
package com.taltatro.web.service.impl;

import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.framework.data.DeptInfo;
import com.taltatro.corba.framework.data.PasswordStrategyInfo;
import com.taltatro.corba.framework.data.RoleInfo;
import com.taltatro.corba.framework.data.UserInfo;
import com.taltatro.corba.framework.data.UserLogonInfo;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.etm.EnumItem;
import com.taltatro.corba.omd.etm.EnumType;
import com.taltatro.corba.volume.VolumeServicePrx;
import com.taltatro.dto.SmUserDTO;
import com.taltatro.enumpck.UI.OrgTypeEnum;
import com.taltatro.web.enumpck.UserTypeEnum;
import com.taltatro.web.model.SmUserDO;
import com.taltatro.web.model.VciFileVolumeDO;
import com.taltatro.omd.utils.ObjectTool;
import com.taltatro.frameworkcore.pagemodel.OrgDepartmentVO;
import com.taltatro.frameworkcore.pagemodel.SmPasswordStrategyVO;
import com.taltatro.frameworkcore.pagemodel.SmRoleVO;
import com.taltatro.frameworkcore.pagemodel.SmUserVO;
import com.taltatro.po.SmUserPO;
import com.taltatro.properties.OsConfig;
import com.taltatro.starter.poi.bo.ReadExcelOption;
import com.taltatro.starter.poi.bo.WriteExcelData;
import com.taltatro.starter.poi.bo.WriteExcelOption;
import com.taltatro.starter.poi.util.ExcelUtil;
import com.taltatro.starter.revision.service.RevisionModelUtil;
import com.taltatro.starter.web.enumpck.BooleanEnum;
import com.taltatro.starter.web.enumpck.UserSecretEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseModelVO;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;
import com.taltatro.starter.web.util.BeanUtilForVCI;
import com.taltatro.starter.web.util.LangBaseUtil;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.starter.web.util.LocalFileUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.starter.web.util.WebThreadLocalUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.dao.VciFileObjectDaoI;
import com.taltatro.web.properties.WebProperties;
import com.taltatro.web.service.OrgDeptQueryServiceI;
import com.taltatro.web.service.SmRoleQueryServiceI;
import com.taltatro.web.service.SmUserQueryServiceI;
import com.taltatro.web.service.VciFileUploadServiceI;
import com.taltatro.web.service.VciFileVolumeServiceI;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.service.WebPwdStrategyQueryServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.util.HSSFColor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * 功能：用户查询服务实现
 *
 */
@Service
public class SmUserQueryServiceImpl implements SmUserQueryServiceI {
    /**
     * Gateway to the remote services used here: framework (users, departments, roles, strategies),
     * BOF and BOFactory (raw SQL reads and updates), enum, and per-volume file services.
     */
    @Autowired
    private PlatformClientUtil platformClientUtil;

    /**
     * Runs SQL strings and query wrappers and returns rows as BusinessObject attribute bags, which
     * cbo2VO or BeanUtilForVCI turn into user VOs.
     */
    @Autowired
    private WebBoServiceI boService;

    /**
     * Supplies department names per user, both singly and in batches keyed by user oid, and writes
     * user-department links when users are saved.
     */
    @Autowired
    private OrgDeptQueryServiceI orgDeptQueryService;

    /**
     * Supplies the roles of one user or a batch map of roles keyed by user oid.
     */
    @Autowired
    private SmRoleQueryServiceI smRoleQueryService;

    /**
     * Resolves password strategies by user oid, by strategy oid, in batch, or as the system
     * default.
     */
    @Autowired
    private WebPwdStrategyQueryServiceI smPwdStrategyQueryService;

    /**
     * Provides the volume record (its name and id) that the photo upload and download use to reach
     * a volume service.
     */
    @Autowired
    private VciFileVolumeServiceI vciFileVolumeServiceI;

    /**
     * Injected only when a matching bean exists, so this field can stay null and must be checked
     * before any use.
     */
    @Autowired(required = false)
    private RevisionModelUtil revisionModelUtil;

    /**
     * Its block length, read in kilobytes, sets the chunk size for photo transfers to and from the
     * volume.
     */
    @Autowired
    private WebProperties webProperties;
    /**
     * Compared with lower-cased queryMap keys, so a key such as "pkRole.name" becomes
     * "pkrole.name", matches, and makes addRoleQuerySql join the role tables.
     */
    private static final String QUERY_BY_ROLE_KEY_PREFIX = "pkrole.";
    /**
     * Alias given to the plrole table in the role join, so conditions on role columns are written
     * as pkrole.<column>.
     */
    public static final String NICK_BY_ROLE = "pkrole";
    /**
     * Department oid column of the user-department link table, which every user query here aliases
     * as "up"; batchListUserByDeptOids filters on it.
     */
    public static final String QUERY_FIELD_DEPARTMENT = "up.pldeptuid";
    public static final String QUERY_FIELD_DUTY = "pkDuty";
    /**
     * Role oid column of the user-role link table under the alias roleUser; querying by it makes
     * listUserByQueryField add the roleuser join, and its presence in a condition map triggers
     * addRoleQuerySql.
     */
    public static final String QUERY_FIELD_ROLE = "roleUser.plroleuid";

    /**
     * Name of the enum type whose items pair a numeric secret grade (item value) with its display
     * name; userInfo2VO and expUser both look it up.
     */
    private static final String ENUM_USERSECURITYENUM = "usersecurityenum";
    /**
     * Batch cache used only during getDataGridUsers: user oid to a map of department oid to
     * department name. It is null otherwise, which makes userInfo2VO fall back to single-user
     * lookups.
     */
    private Map<String, Map<String, String>> orgDepartmentVOMap;
    /**
     * Batch cache of roles per user oid, set and cleared together with orgDepartmentVOMap under
     * the lock on this instance.
     */
    private Map<String, List<SmRoleVO>> smRoleVOMap;
    /**
     * Batch cache of the password strategy per user oid, with the same lifetime as the two maps
     * above.
     */
    private Map<String, SmPasswordStrategyVO> smPwdStrategyVOMap;

    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Injected alongside the file-object mapper below for file handling.
     */
    @Autowired
    private VciFileUploadServiceI vciFileUploadServiceI;

    @Resource
    private VciFileObjectDaoI vciFileObjectMapper;

    /**
     * Its isExportSecretGrade flag decides whether the import template has a secret-grade column
     * and whether import resolves secret-grade text.
     */
    @Autowired
    private OsConfig osConfig;


    /**
     * Lookup by login name wins when both arguments are given; the oid is used only when the name
     * is empty.
     */
    @Override
    public boolean checkUserExist(String userName, String oid) throws PLException {
        // Having neither key is a caller error and is reported as a PLException rather than a
        // false result.
        if (Func.isEmpty(userName) && Func.isEmpty(oid)) {
            throw new PLException("500", new String[]{"检查用户是否存在时，传递的参数用户名和用户oid都为空！"});
        }
        UserInfo userInfo = null;
        if (Func.isNotEmpty(userName)) {
            userInfo = platformClientUtil.getFrameworkService().getUserObjectByUserName(userName);
        } else {
            userInfo = platformClientUtil.getFrameworkService().getUserObjectByoid(oid);
        }

        // Existence means the framework service returned a non-empty object; Func.isNotEmpty
        // decides what counts as empty.
        return Func.isNotEmpty(userInfo);
    }

    /**
     * The userId here is the login name (userName), not the oid. The result carries departments,
     * roles and password strategy from userInfo2VO, and PLException is rethrown as
     * VciBaseException.
     */
    @Override
    public SmUserVO getUserByUserId(String userId) throws VciBaseException {
        WebUtil.alertNotNull(userId, "用户名");
        try {
            UserInfo userInfo = platformClientUtil.getFrameworkService().getUserObjectByUserName(userId);
            return userInfo2VO(userInfo);
        } catch (PLException e) {
            throw new VciBaseException("登录时，获取用户信息失败：" + e.getMessage());
        }

    }

    /**
     * 根据某个属性获取用户信息
     *
     * @param queryField 属性名
     * @param queryValue 属性值
     * @return 用户信息
     * @throws VciBaseException 查询异常
     */
    private SmUserVO getUserByField(String queryField, String queryValue) throws VciBaseException {

        //根据id查询
        VciQueryWrapperForDO<SmUserDO> queryWrapper = new VciQueryWrapperForDO<SmUserDO>(null, SmUserDO.class, null, true);
        // The column is prefixed with the wrapper's own table alias because the joined pldept and
        // link tables also carry columns such as pluid, which would otherwise be ambiguous.
        queryWrapper.eq(queryWrapper.getTableNick() + "." + queryField, queryValue);

        //去重
        queryWrapper.setDistinct(true);
        // wrapperSql is called before the select and where fragments are read, and addRoleQuerySql
        // adds its joins to the link-table SQL that the from clause picks up below.
        queryWrapper.wrapperSql();
        //添加查询角色信息的sql
        addRoleQuerySql(queryWrapper);
        //拼接所有的查询字段sql
        String sql = queryWrapper.getSelectFieldSql();
        // Left joins keep users that have no department or no password-strategy row. Link-table
        // SQL (such as the role join) follows the fixed joins, and the where keyword is added only
        // when the wrapper produced a condition.
        String fromSql = " from pluser " + queryWrapper.getTableNick()
                + " left join pluserdept up on " + queryWrapper.getTableNick() + ".pluid = up.pluseruid "
                + "left join pldept pkDepartment on  up.pldeptuid = pkDepartment.pluid "
                + " left join PLUSERPASSWORDSTRATEGY pkUserPassword on  " + queryWrapper.getTableNick() + ".pluid = pkUserPassword.pluseruid "
                + queryWrapper.getLinkTableSql() + (StringUtils.isNotBlank(queryWrapper.getWhereSql()) ? (" where " + queryWrapper.getWhereSql()) : "");
        try {
            // The BOF service returns rows as string arrays; an empty array means no user matched
            // and the method returns null.
            String[][] sqlQueryResult = platformClientUtil.getBOFService().getSqlQueryResult(sql + fromSql, null);
            if (sqlQueryResult.length <= 0) {
                return null;
            }
            // Only the first row is used, and its values are matched back to attribute names
            // through the same select-field list, so that list must be read from this wrapper in
            // the same order as the query used it.
            BusinessObject cbo = WebUtil.arryAndSqlToBusinessObject(queryWrapper.getSelectFieldSql(), sqlQueryResult[0]);
            return this.cbo2VO(cbo);
        } catch (Exception e) {
            throw new VciBaseException("数据解析错误:" + e);
        }

    }

    /**
     * 获得用户信息通过用户的其他字段，如部门主键，角色主键
     *
     * @param queryField  查询字段
     * @param queryValues 查询值
     * @return 用户信息
     * @throws VciBaseException 查询异常
     */
    private List<SmUserVO> listUserByField(String queryField, Collection<String> queryValues) throws VciBaseException {
        // Values are split into chunks sized for Oracle IN lists. Each chunk runs its own query,
        // and rows from all chunks are appended to one list in chunk order.
        List<SmUserVO> userVOList = new ArrayList<>();
        //for循环查询用户信息
        WebUtil.switchCollectionForOracleIn(queryValues).forEach(values -> {
            //根据id查询
            VciQueryWrapperForDO<SmUserDO> queryWrapper = new VciQueryWrapperForDO<>(null, SmUserDO.class, null, true);
            // The in condition is qualified with the table alias for the same reason as in
            // getUserByField, and distinct is set because the joins can repeat a user.
            queryWrapper.in(queryWrapper.getTableNick() + "." + queryField, WebUtil.toInSql(values.toArray(new String[0])));
            //去重
            queryWrapper.setDistinct(true);
            queryWrapper.wrapperSql();
            String sql = queryWrapper.getSelectFieldSql();
            String fromSql = " from pluser " + queryWrapper.getTableNick()
                    + " left join pluserdept up on " + queryWrapper.getTableNick() + ".pluid = up.pluseruid "
                    + "left join pldept pkDepartment on  up.pldeptuid = pkDepartment.pluid "
                    + " left join PLUSERPASSWORDSTRATEGY pkUserPassword on  " + queryWrapper.getTableNick() + ".pluid = pkUserPassword.pluseruid "
                    + queryWrapper.getLinkTableSql() + (StringUtils.isNotBlank(queryWrapper.getWhereSql()) ? (" where " + queryWrapper.getWhereSql()) : "");
            // The same fixed join block as the other SQL readers; each returned row becomes a VO
            // through cbo2VO, which also normalizes the lock flag.
            List<BusinessObject> dataList = this.boService.queryBySql(sql + fromSql, null);
            if (!CollectionUtils.isEmpty(dataList)) {
                dataList.stream().forEach(cbo -> {
                    userVOList.add(cbo2VO(cbo));
                });
            }
        });
        return userVOList;
    }

    /**
     * Fetches all users in one framework call by login name. Each user is then converted through
     * userInfo2VO, which outside getDataGridUsers issues its own department, role, strategy, enum
     * and logon calls per user.
     */
    @Override
    public List<SmUserVO> listUserByUserIds(Collection<String> userIdCollections) {
        WebUtil.alertNotNull(userIdCollections, "用户名集合");
        try {
            UserInfo[] userInfo = platformClientUtil.getFrameworkService().fetchUserInfoByNames(VciBaseUtil.collection2StrArr(userIdCollections));
            return userInfoArr2VO(userInfo);
        } catch (PLException e) {
            throw new VciBaseException("获取用户失败：" + e.getMessage());
        }

    }

    /**
     * Single lookup by oid through the framework service, converted with userInfo2VO, with
     * PLException rewrapped as VciBaseException.
     */
    @Override
    public SmUserVO getUserByUserOid(String userOid) {
        WebUtil.alertNotNull(userOid, "用户主键");
        try {
            UserInfo userInfo = platformClientUtil.getFrameworkService().getUserObjectByoid(userOid);
            return userInfo2VO(userInfo);
        } catch (PLException e) {
            throw new VciBaseException("获取用户失败：" + e.getMessage());
        }
    }

    /**
     * Batch version of getUserByUserOid: one framework call for all oids, then one userInfo2VO
     * conversion per returned object.
     */
    @Override
    public List<SmUserVO> listUserByUserOids(Collection<String> userOidCollections) {
        WebUtil.alertNotNull(userOidCollections, "用户主键集合");
        try {
            UserInfo[] userInfoArr = platformClientUtil.getFrameworkService().getUserObjectByoids(VciBaseUtil.collection2StrArr(userOidCollections));
            return userInfoArr2VO(userInfoArr);
        } catch (PLException e) {
            throw new VciBaseException("获取用户信息失败:" + e.getMessage());
        }
    }

    /**
     * Keeps the order of the input array. Any PLException from a single conversion stops the whole
     * list.
     */
    private List<SmUserVO> userInfoArr2VO(UserInfo[] userInfoArr) throws PLException {
        List<SmUserVO> userVOList = new ArrayList<>();
        for (UserInfo userInfo : userInfoArr) {
            userVOList.add(userInfo2VO(userInfo));
        }
        return userVOList;
    }

    /**
     * Synchronized on this instance, the same monitor getDataGridUsers holds while the batch maps
     * are set, so a conversion sees either the full batch maps or null. A blank id yields an empty
     * VO with no oid, which callers such as checkPasswordEqual and updateUser treat as no user.
     */
    private synchronized SmUserVO userInfo2VO(UserInfo userInfo) throws PLException {
        if (Func.isBlank(userInfo.id)) {
            return new SmUserVO();
        }
        SmUserVO smUserVO = new SmUserVO();
        //userOid signOid
        smUserVO.setOid(userInfo.id);
        //userName
        smUserVO.setId(userInfo.userName);
        //trueName
        smUserVO.setName(userInfo.trueName);
        //密级
        smUserVO.setSecretGrade(userInfo.secretGrade);
        // The numeric grade is turned into text to compare with enum item values: grade 2 becomes
        // "2" and matches the item whose value is "2". With no matching item the grade text stays
        // unset. The enum is fetched remotely on every conversion.
        String secretGrade = userInfo.secretGrade + "";
        //远程调用方式，获取枚举
        EnumType item = platformClientUtil.getEnumService().getEnumTypeByName(ENUM_USERSECURITYENUM);
        // The display name comes from the first enum item whose value equals the grade string; the
        // loop stops at that match.
        EnumItem[] children = item.items;
        for (EnumItem child : children) {
            if (child.value.equals(secretGrade)) {
                smUserVO.setSecretGradeText(child.name);
                break;
            }
        }
        //userType
        smUserVO.setUserType(String.valueOf(userInfo.userType));

        // The numeric user type is stored as text, and its label comes from UserTypeEnum for that
        // same text value.
        smUserVO.setUserTypeText(UserTypeEnum.getTextByValue(String.valueOf(userInfo.userType)));
        //desc
        smUserVO.setDescription(userInfo.desc);
        //email
        smUserVO.setEmail(userInfo.email);
        //status
        smUserVO.setStatus(userInfo.status);
        //发现密码不设置为页面上默认会忽略密码的修改
        smUserVO.setPassword(userInfo.pwd);
        // Password and confirm password are both set from the stored value, so a form posting them
        // back unchanged passes the equality test in check.
        smUserVO.setConfirmPassword(userInfo.pwd);

        // Batch mode reads the prefilled map and uses an empty map for users missing from it.
        // Otherwise a one-user batch call is made. Either way the result is a map of department
        // oid to department name.
        Map<String, String> orgDepartmentVOList = null;
        if(Func.isNotEmpty(orgDepartmentVOMap))
        {
            orgDepartmentVOList = Func.isNotEmpty(orgDepartmentVOMap.get(userInfo.id)) ? orgDepartmentVOMap.get(userInfo.id) : new HashMap<String, String>();
        }
        else
        {
            Map<String, Map<String, String>> tempDeptMap = orgDeptQueryService.batchMapDeptNameByUserOids(Arrays.asList(userInfo.id), null);
            orgDepartmentVOList = Func.isNotEmpty(tempDeptMap.get(userInfo.id)) ? tempDeptMap.get(userInfo.id) : new HashMap<String, String>();
        }


        //部门
        smUserVO.setPkDepartment(orgDepartmentVOList.keySet().stream().collect(Collectors.joining(",")));
        // Keys and values of the same map iterate in matching order, so oids and names line up:
        // {d1:"A", d2:"B"} gives pkDepartment "d1,d2" and names "A,B", and no departments gives
        // two empty strings.
        smUserVO.setPkDepartmentName(orgDepartmentVOList.values().stream().collect(Collectors.joining(",")));

        SmPasswordStrategyVO smPasswordStrategyVO = null;
        if(Func.isNotEmpty(smPwdStrategyVOMap))
        {
            // In batch mode a user absent from the map gets a new, empty strategy VO, so its oid
            // and name stay null. In single mode a missing strategy falls back to the system
            // default strategy.
            smPasswordStrategyVO = smPwdStrategyVOMap.getOrDefault(userInfo.id, new SmPasswordStrategyVO());
        }
        else
        {
            //密码策略 SmPasswordStrategyVO
            smPasswordStrategyVO = smPwdStrategyQueryService.getPasswordStrategyVOByUserOid(userInfo.id);
            // 如果没有获取到，尝试获取默认策略
            smPasswordStrategyVO = Func.isNotEmpty(smPasswordStrategyVO) ? smPasswordStrategyVO : smPwdStrategyQueryService.getPasswordStrategyVOByDefault();
        }

        // Only the strategy's oid and name are kept. checkUserLock later looks the strategy up
        // again by this oid.
        smUserVO.setPkPasswordStrategy(smPasswordStrategyVO.getOid());
        smUserVO.setPkPasswordStrategyName(smPasswordStrategyVO.getName());

        //角色List
        List<SmRoleVO> smRoleVOList = null;
        // An empty or missing role list leaves both role fields null rather than empty strings,
        // while several roles are joined with commas in list order.
        if(Func.isNotEmpty(smRoleVOMap))
        {
            smRoleVOList = smRoleVOMap.get(userInfo.id);
        }
        else
        {
            smRoleVOList = smRoleQueryService.listRoleByUserOid(userInfo.id, null);
        }

        //角色 SmRoleVO
        smUserVO.setPkPerson(Func.isEmpty(smRoleVOList) ? null : smRoleVOList.stream().map(BaseModelVO::getOid).collect(Collectors.joining(",")));
        smUserVO.setPkPersonName(Func.isEmpty(smRoleVOList) ? null : smRoleVOList.stream().map(SmRoleVO::getName).collect(Collectors.joining(",")));
        // Stored "0" is shown as "不是" and any other value as "是". updateUser maps the text back,
        // turning "不是" into "0" and anything else into "1".
        smUserVO.setIsDeptLeader(userInfo.isDeptLeader.equals("0") ? "不是" : "是");
        smUserVO.setSpecialties(userInfo.specialties);
        // Fetches the user's logon record remotely for its wrong-password count.
        UserLogonInfo lockObj = platformClientUtil.getFrameworkService().fetchUserLogonObj(userInfo.id);
        // Here any non-zero wrong-login count marks the user as locked, whatever the strategy's
        // retry limit is. checkUserLock and expUser instead compare the count with retryTime.
        smUserVO.setLockFlag(lockObj.plWrongNum == 0 ? false : true);

        smUserVO.setCreator(userInfo.createUser);

        smUserVO.setCreateTime(VciDateUtil.long2Date(userInfo.createTime));
        smUserVO.setLastModifier(userInfo.updateUser);
        // The last-login field is filled from the user record's updateTime, and the
        // password-change time from pwdUpdateTime; each is converted from epoch milliseconds with
        // VciDateUtil.long2Date.
        smUserVO.setLastLoginTime(VciDateUtil.long2Date(userInfo.updateTime));
        smUserVO.setLastModifyPasswordTime(VciDateUtil.long2Date(userInfo.pwdUpdateTime));
        smUserVO.setPhoto(userInfo.photo);
        return smUserVO;
    }

    /**
     * A null input list gives an empty result; each element is copied field by field with
     * BeanUtilForVCI.
     */
    private List<SmUserVO> smUserDO2VOs(List<SmUserDO> userDOS) {
        List<SmUserVO> userVOList = new ArrayList<>();
        Optional.ofNullable(userDOS).orElseGet(() -> new ArrayList<>()).stream().forEach(userDO -> userVOList.add(smUserDO2VO(userDO)));
        return userVOList;
    }

    /**
     * Plain property copy from the table model to the VO. No role, department-name or lock-flag
     * handling is done here, unlike cbo2VO.
     */
    private SmUserVO smUserDO2VO(SmUserDO smUserDO) {
        SmUserVO smUserVO = new SmUserVO();
        BeanUtilForVCI.convert(smUserDO, smUserVO);
        return smUserVO;
    }

    /**
     * A blank value returns an empty list without querying. A comma-separated value becomes an IN
     * list through getQueryWrapper, so "r1,r2" selects users linked to either oid.
     */
    private List<SmUserVO> listUserByQueryField(String queryField, String queryValue, Map<String, String> queryMap, boolean notIn) {
        if (StringUtils.isBlank(queryValue)) {
            return new ArrayList<>();
        }
        VciQueryWrapperForDO<SmUserDO> queryWrapper = getQueryWrapper(queryField, queryValue, queryMap, null, notIn);
        List<SmUserVO> userVOList = new ArrayList<>();
        queryWrapper.wrapperSql();
        String sql = queryWrapper.getSelectFieldSql();
        // Joined only when the query filters on the role link column, because that condition
        // refers to the roleuser alias and would have no table without this join.
        String roleSql=" left join pluserrole roleuser on "+ queryWrapper.getTableNick()+".pluid = roleuser.pluseruid ";
        // The role join comes before any link SQL from addRoleQuerySql, which cannot trigger here
        // because callers pass a null query map.
        String fromSql = " from pluser " + queryWrapper.getTableNick()
                + " left join pluserdept up on " + queryWrapper.getTableNick() + ".pluid = up.pluseruid "
                + "left join pldept pkDepartment on  up.pldeptuid = pkDepartment.pluid "
                + " left join PLUSERPASSWORDSTRATEGY pkUserPassword on  " + queryWrapper.getTableNick() + ".pluid = pkUserPassword.pluseruid "
                + (QUERY_FIELD_ROLE.equalsIgnoreCase(queryField)?roleSql:"") + queryWrapper.getLinkTableSql() + (StringUtils.isNotBlank(queryWrapper.getWhereSql()) ? (" where " + queryWrapper.getWhereSql()) : "");
        List<BusinessObject> dataList = this.boService.queryBySql(sql + fromSql, null);
        if (!CollectionUtils.isEmpty(dataList)) {
            dataList.stream().forEach(cbo -> {
                userVOList.add(cbo2VO(cbo));
            });
        }
        return userVOList;
    }

    /**
     * Copies row attributes onto the table model first, then normalizes the lock flag, then
     * converts to the VO.
     */
    private SmUserVO cbo2VO(BusinessObject cbo) {
        SmUserDO userDO = new SmUserDO();
        SmUserVO userVO = new SmUserVO();
        WebUtil.copyValueToObjectFromCbos(cbo, userDO);
        //若该用户未进行过登录，则设置默认锁定状态为解锁，目的只是用于页面前台显示为‘解锁’
        if ("0".equals(userDO.getLockFlag())) {
            // "0" becomes the false value of BooleanEnum; every other value, including null or an
            // empty string, becomes the true value.
            userDO.setLockFlag(BooleanEnum.FASLE.getValue());
        } else {
            userDO.setLockFlag(BooleanEnum.TRUE.getValue());
        }
        BeanUtilForVCI.convert(userDO, userVO);
        return userVO;
    }

    /**
     * The wrapper gets a PageHelper with limit -1, so it builds an unpaged query, while sort and
     * order are carried over. The real paging is added by hand below with Oracle rownum wrapping.
     */
    private DataGrid<SmUserVO> gridUserByQueryField(String queryField, String queryValue, Map<String, String> queryMap, PageHelper pageHelper, boolean notIn) {
        // The fresh PageHelper keeps the wrapper's SQL unpaged; only the caller's pageHelper
        // decides the page window.
        PageHelper newPageHelper = new PageHelper(-1);
        newPageHelper.setSort(pageHelper.getSort());
        newPageHelper.setOrder(pageHelper.getOrder());
        VciQueryWrapperForDO<SmUserDO> queryWrapper = getQueryWrapper(queryField, queryValue, queryMap, newPageHelper, notIn);
        queryWrapper.setDistinct(true);
        List<SmUserVO> userVOList = new ArrayList<>();
        queryWrapper.wrapperSql();
        String sql = queryWrapper.getSelectFieldSql();
        // The user-role link join is added only when the link SQL does not already contain "
        // roleUser ", so enabling addRoleQuerySql does not join the same table twice.
        String fromSql = " from pluser " + queryWrapper.getTableNick()
                + " left join pluserdept up on " + queryWrapper.getTableNick() + ".pluid = up.pluseruid "
                + "left join pldept pkDepartment on  up.pldeptuid = pkDepartment.pluid "
                + " left join PLUSERPASSWORDSTRATEGY pkUserPassword on  " + queryWrapper.getTableNick() + ".pluid = pkUserPassword.pluseruid "
                + (StringUtils.containsIgnoreCase(queryWrapper.getLinkTableSql(), " roleUser ") ? "" : " left join PLUSERROLE roleuser on roleuser.PLUSERUID = " + queryWrapper.getTableNick() + ".PLUID")
                + queryWrapper.getLinkTableSql() + (StringUtils.isNotBlank(queryWrapper.getWhereSql()) ? (" where " + queryWrapper.getWhereSql()) : "");
        // Paging applies only with a positive limit; a limit of -1 returns every matching row.
        boolean isPage = pageHelper != null && pageHelper.getLimit() > 0;
        // Window bounds: with limit 10 and page 3 the inner filter keeps rownum < 31 and the outer
        // one keeps RN >= 21, returning rows 21 to 30.
        String pageSubfix = " ) A where rownum < " + ((pageHelper.getLimit() * pageHelper.getPage()) + 1) + ") where RN >= " + ((pageHelper.getLimit() * (pageHelper.getPage() - 1)) + 1);
        List<String> pageSelectList = new ArrayList<>();
        // Only the part after " as " in each select field is kept, so the outer select names the
        // inner query's column aliases and leaves out the helper RN column. Fields without " as "
        // are left out of the outer select.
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
        // The final SQL nests select fields and from clause inside the rownum wrapper only when
        // paging; otherwise it runs the plain query.
        List<BusinessObject> dataList = this.boService.queryBySql((isPage ? ("select " + pageSelectList.stream().collect(Collectors.joining(",")) + " from (select A.*,rownum RN from ( ") : "") + sql + fromSql + (isPage ? pageSubfix : ""), null);
        if (!CollectionUtils.isEmpty(dataList)) {
            dataList.stream().forEach(cbo -> {
                userVOList.add(cbo2VO(cbo));
            });
        }
        DataGrid<SmUserVO> dataGrid = new DataGrid<>();
        // The total is computed only when the page returned rows; an empty page leaves the grid
        // with no data and its default total.
        if (!CollectionUtils.isEmpty(dataList)) {
            dataGrid.setData(userVOList);
            queryWrapper.clearPage();
            // The count uses distinct user oids over the same from clause, so users repeated by
            // department or role joins are counted once.
            dataGrid.setTotal(this.boService.queryCountBySql("select count(distinct " + queryWrapper.getTableNick() + ".pluid) as count " + fromSql, null));
        }
        return dataGrid;
    }

    /**
     * Paging and filtering by name, login name, department and role are done by the framework
     * service, which also receives the session user's id. A missing pageHelper becomes limit -1.
     */
    @Override
    public DataGrid<SmUserVO> getDataGridUsers(Map<String, String> conditionMap, PageHelper pageHelper) {
        if (pageHelper == null) {
            pageHelper = new PageHelper(-1);
        }
        //默认按姓名排序
        pageHelper.addDefaultAsc("PLTRUENAME");
        //获得当前登录用户
        SessionInfo sessionInfo = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
        // Requires a session in the current thread; getUserId is called on it directly.
        String loginUserId = sessionInfo.getUserId();
        DataGrid<SmUserVO> dataGrid = null;
        try {
            // The condition map must not be null; absent keys are passed on as null filters.
            UserInfo[] userInfos = platformClientUtil.getFrameworkService().fetchUserInfoByCondition(conditionMap.get("name"), conditionMap.get("id"), conditionMap.get("pkDepartment"), conditionMap.get("pkPerson"), loginUserId, pageHelper.getPage(), pageHelper.getLimit());
            dataGrid = new DataGrid<SmUserVO>();
            if(Func.isNotEmpty(userInfos))
            {
                List<String> idList = Arrays.stream(userInfos).map(item -> item.id).collect(Collectors.toList());
                // The three batch maps are loaded for exactly this page's user oids, so each
                // userInfo2VO call reads from memory instead of making its own department, role
                // and strategy calls. The lock is reentrant, so the synchronized userInfo2VO runs
                // inside it.
                synchronized (this) {
                    try {
                        orgDepartmentVOMap = orgDeptQueryService.batchMapDeptNameByUserOids(idList, null);
                        smRoleVOMap = smRoleQueryService.batchListRoleByUserOids(idList, null);
                        smPwdStrategyVOMap = smPwdStrategyQueryService.batchSmPwdStrategyByUserOids(idList);
                        dataGrid.setData(userInfoArr2VO(userInfos));
                    } finally {
                        // Clearing in finally makes later single-user conversions fall back to
                        // per-user lookups, even when loading or conversion threw.
                        orgDepartmentVOMap = null;
                        smRoleVOMap = null;
                        smPwdStrategyVOMap = null;
                    }
                }
                // The total comes from a second call with the same filters. When the page is empty
                // neither data nor total is set.
                dataGrid.setTotal(platformClientUtil.getFrameworkService().getUserTotalByCondition(conditionMap.get("name"), conditionMap.get("id"), conditionMap.get("pkDepartment"), conditionMap.get("pkPerson"), loginUserId));
            }

            return dataGrid;
        } catch (Exception e) {
            throw new VciBaseException("获取用户列表失败！", new Object[0], e);
        }
    }

    /**
     * Role tables are joined when any queryMap key starts with "pkrole." (ignoring case), or when
     * either the query map or the wrapper's condition map holds the role link column key.
     */
    private void addRoleQuerySql(Map<String, String> queryMap, VciQueryWrapperForDO<SmUserDO> queryWrapper) {
        if (queryMap != null && (queryMap.keySet().stream().anyMatch(s -> s.toLowerCase().startsWith(QUERY_BY_ROLE_KEY_PREFIX)) || queryMap.containsKey(QUERY_FIELD_ROLE))
                ||
                (queryWrapper.getConditionMap() != null && queryWrapper.getConditionMap().containsKey(QUERY_FIELD_ROLE))) {
            addRoleQuerySql(queryWrapper);
        }
    }

    /**
     * Joins pluserrole as roleUser and plrole as pkrole. A user with several roles yields several
     * rows, which is why the callers set distinct.
     */
    private void addRoleQuerySql(VciQueryWrapperForDO<SmUserDO> queryWrapper) {
        String nick = queryWrapper.getTableNick();
        queryWrapper.addLinkTableSql(" " + " left join pluserrole " + "roleUser"
                + " on " + nick + ".pluid = roleUser.pluseruid "
                + "left join plrole " + NICK_BY_ROLE + " on roleUser.plroleuid = " + NICK_BY_ROLE + ".pluid ");
    }


    /**
     * A null VO gives an empty string. userInfo2VO itself returns a VO with no fields set when the
     * user record has a blank id, and the name is then null.
     */
    @Override
    public String getUserNameByUserId(String userId) {
        SmUserVO userVO = this.getUserByUserId(userId);
        return userVO == null ? "" : userVO.getName();
    }

    /**
     * Unlike the by-login-name variant there is no null guard: the name is read straight from the
     * VO that getUserByUserOid returns.
     */
    @Override
    public String getUserNameByUserOid(String userOid) {
        SmUserVO userVO = this.getUserByUserOid(userOid);
        return userVO.getName();
    }

    /**
     * Collects the department and all its descendants, lists their users, then replaces each
     * user's role fields using one batch role lookup rather than one call per user.
     */
    @Override
    public List<SmUserVO> countSmUserByDeptOid(String deptOid, Map<String, String> queryMap) {
        List<OrgDepartmentVO> orgDepartmentVOList = orgDeptQueryService.listAllLevelChildrenDeptByParentOid(deptOid, null);
        List<String> deptOidCollection = orgDepartmentVOList.stream().map(BaseModelVO::getOid).collect(Collectors.toList());
        // The starting department is added by hand because the child listing returns descendants
        // only.
        deptOidCollection.add(deptOid);
        //根据部门主键查询用户信息，包含有角色
        List<SmUserVO> smUserVOList = listUserVOByDeptOid(queryMap, deptOidCollection, false);
        //说明该部门下没有用户数据，直接返回空数组
        if (Func.isEmpty(smUserVOList)) {
            return new ArrayList<>();
        }
        //以userOid为key，role为value 封装map
        Map<String, List<SmRoleVO>> smRoleVOMap = smRoleQueryService.batchListRoleByUserOids(smUserVOList.stream().map(BaseModelVO::getOid).collect(Collectors.toSet()), null);
        smUserVOList = smUserVOList.stream().map(vo -> {
            List<SmRoleVO> smRoleVOS = smRoleVOMap.get(vo.getOid());
            vo.setPkPerson(Func.isEmpty(smRoleVOS) ? null : smRoleVOS.stream().map(BaseModelVO::getOid).collect(Collectors.joining(",")));
            vo.setPkPersonName(Func.isEmpty(smRoleVOS) ? null : smRoleVOS.stream().map(SmRoleVO::getName).collect(Collectors.joining(",")));
            return vo;
        }).collect(Collectors.toList());

        return smUserVOList;
    }

    /**
     * Users linked directly to this one department; child departments are not included.
     */
    @Override
    public List<SmUserVO> listUserByDeptOid(String deptOid, Map<String, String> queryMap) {
        return listUserVOByDeptOid(queryMap, Arrays.asList(deptOid), false);
    }

    /**
     * Writes the user-type filter into the caller's map before querying, so the map must be
     * non-null and mutable. A super administrator session filters with "1", every other session
     * with "2".
     */
    @Override
    public List<SmUserVO> listUserUnInDeptOid(String deptOid, Map<String, String> queryMap) {
        String userType = WebThreadLocalUtil.getCurrentUserSessionInfoInThread().getUsertype();
        if (UserTypeEnum.SUPPER_ADMIN.getValue().equals(userType)) {
            queryMap.put("plusertype", "1");
        } else {
            queryMap.put("plusertype", "2");
        }
        return listUserVOByDeptOid(queryMap, Arrays.asList(deptOid), true);
    }


    /**
     * Two-step query: read user oids from the user-department link table in Oracle-sized chunks,
     * then query pluser with the caller's conditions restricted to (or excluding) those oids.
     */
    private List<SmUserVO> listUserVOByDeptOid(Map<String, String> conditionMap, List<String> deptOidList, boolean notIn) {
        List<String> userOidList = new ArrayList<>();
        // Each chunk of department oids gives one link-table query, and the user oid of every
        // returned row is collected, so a user linked to several of the departments is collected
        // more than once.
        WebUtil.switchCollectionForOracleIn(deptOidList).stream().forEach(deptOids -> {
            String sql = "select pluseruid,pldeptuid from pluserdept where pldeptuid in (" +
                    WebUtil.toInSql(deptOids.toArray(new String[0])) +
                    ")";
            List<BusinessObject> cbos = this.boService.queryBySql(sql, null);
            cbos.stream().forEach(cbo -> {
                userOidList.add(ObjectTool.getNewBOAttributeValue(cbo, "pluseruid"));
            });
        });
        //根据中间表得到的用户主键关联查询用户信息
        VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(conditionMap, SmUserDO.class);
        // The same department and password-strategy joins as the SQL readers, set directly as the
        // wrapper's link SQL.
        queryWrapperForDO.setLinkTableSql(" left join pluserdept up on " + queryWrapperForDO.getTableNick() + ".pluid = up.pluseruid "
                + "left join pldept pkDepartment on  up.pldeptuid = pkDepartment.pluid "
                + " left join PLUSERPASSWORDSTRATEGY pkUserPassword on  " + queryWrapperForDO.getTableNick() + ".pluid = pkUserPassword.pluseruid ");
        // Results are ordered by true name within each query; with several chunks the combined
        // list is ordered chunk by chunk.
        queryWrapperForDO.setOrderSql("order by " + queryWrapperForDO.getTableNick() + ".pltrueName");
        List<SmUserDO> smUserDOList = new ArrayList<>();
        // With no links, an IN query has nothing to match and returns an empty list, while a NOT
        // IN query excludes nothing and returns every user matching the conditions.
        if (Func.isEmpty(userOidList)) {
            //如果为空，in查询直接返回空，notin查询返回全部数据
            if (!notIn) {
                return new ArrayList<>();
            } else {
                smUserDOList.addAll(this.boService.selectByQueryWrapper(queryWrapperForDO, SmUserDO.class));
            }
        } else {
            // For NOT IN every chunk adds another exclusion to the one shared wrapper, which runs
            // once after the loop. For IN each chunk gets a fresh wrapper and its own query, and
            // the results are appended.
            WebUtil.switchCollectionForOracleIn(userOidList).stream().forEach(userOids -> {
                if (notIn) {
                    queryWrapperForDO.notIn(queryWrapperForDO.getTableNick() + ".pluid", WebUtil.toInSql(userOids.toArray(new String[0])));
                } else {
                    VciQueryWrapperForDO batchQueryWrapper = new VciQueryWrapperForDO(conditionMap, SmUserDO.class);
                    batchQueryWrapper.setLinkTableSql(queryWrapperForDO.getLinkTableSql());
                    batchQueryWrapper.setOrderSql("order by " + batchQueryWrapper.getTableNick() + ".pltrueName");
                    batchQueryWrapper.in(batchQueryWrapper.getTableNick() + ".pluid", WebUtil.toInSql(userOids.toArray(new String[0])));
                    smUserDOList.addAll(this.boService.selectByQueryWrapper(batchQueryWrapper, SmUserDO.class));
                }
            });
            // The single NOT IN query runs only after all chunks have added their exclusions.
            if (notIn) {
                smUserDOList.addAll(this.boService.selectByQueryWrapper(queryWrapperForDO, SmUserDO.class));
            }
        }

        return smUserDO2VOs(smUserDOList);
    }

    /**
     * Builds the shared user wrapper: default ascending sort on plusername, an optional filter on
     * queryField, role joins when needed, and a fixed status filter.
     */
    private VciQueryWrapperForDO<SmUserDO> getQueryWrapper(String queryField, String queryValue,
                                                           Map<String, String> queryMap, PageHelper pageHelper, boolean notIn) {


        // A null pageHelper becomes limit -1, so the wrapper is unpaged unless the caller supplies
        // a limit.
        if (pageHelper == null) {
            pageHelper = new PageHelper(-1);
        }
        pageHelper.addDefaultAsc("plusername");

        // The query map's entries become wrapper conditions through the VciQueryWrapperForDO
        // constructor, alongside the paging settings.
        VciQueryWrapperForDO<SmUserDO> queryWrapperForDO = new VciQueryWrapperForDO<>(queryMap, SmUserDO.class, pageHelper);
        if (StringUtils.isNotBlank(queryField)) {
            // A value with a comma is split into a list for in/not in, so "a,b" becomes in
            // ('a','b'); a value without a comma uses eq or neq. queryValue must be non-null
            // whenever queryField is set.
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
        // Runs after the field filter is added, so a condition on the role link column can already
        // appear in the wrapper's condition map.
        addRoleQuerySql(queryMap, queryWrapperForDO);

        //不需要查询停用状态的人员信息
        queryWrapperForDO.eq("plstatus", "0");


        // The session is read even when queryMap is null. The type filter is then written into the
        // caller's map after the wrapper has been built from it.
        SessionInfo loginUser = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
        if (queryMap != null) {
            if (UserTypeEnum.SUPPER_ADMIN.getValue().equals(loginUser.getUsertype())) {
                //如果当前登录账户角色是超级管理员，获取除超级管理员之外的所有信息
                queryMap.put(
                        "plusertype", "1");
            } else {
                queryMap.put("plusertype", "2");
            }
        }

        return queryWrapperForDO;
    }

    /**
     * All department oids are joined into one comma-separated value, which getQueryWrapper turns
     * into an IN on the link table's department column, and the users are grouped by their
     * pkDepartment value.
     */
    @Override
    public Map<String, List<SmUserVO>> batchListUserByDeptOids(Collection<String> deptOidCollection) {
        if (CollectionUtils.isEmpty(deptOidCollection)) {
            return new HashMap<>();
        }

        List<SmUserVO> userVOList = listUserByQueryField(QUERY_FIELD_DEPARTMENT, deptOidCollection.stream().collect(Collectors.joining(",")), null, false);
        if (!CollectionUtils.isEmpty(userVOList)) {
            // Users whose pkDepartment is blank are dropped before grouping, because groupingBy
            // does not accept null keys.
            return userVOList.stream().filter(s -> StringUtils.isNotBlank(s.getPkDepartment())).collect(Collectors.groupingBy(SmUserVO::getPkDepartment));
        }
        return new HashMap<>();
    }

    /**
     * Users linked to this role through the user-role link table, filtered by the caller's
     * conditions.
     */
    @Override
    public List<SmUserVO> listUserByRoleOid(String roleOid, Map<String, String> queryMap) {
        return listUserVOByRoleOid(queryMap, roleOid, false);
    }

    /**
     * Same user-type rule as listUserUnInDeptOid, again written into the caller's map, so the map
     * must be non-null and mutable.
     */
    @Override
    public List<SmUserVO> listUserUnInRoleOid(String roleOid, Map<String, String> queryMap) {
        String usertype = WebThreadLocalUtil.getCurrentUserSessionInfoInThread().getUsertype();
        if (UserTypeEnum.SUPPER_ADMIN.getValue().equals(usertype)) {
            queryMap.put("plusertype", "1");
        } else {
            queryMap.put("plusertype", "2");
        }
        return listUserVOByRoleOid(queryMap, roleOid, true);
    }



    /**
     * The role oid is placed inside a quoted literal with each single quote doubled, so o'x
     * becomes 'o''x'. With no link rows an IN query returns an empty list at once.
     */
    private List<SmUserVO> listUserVOByRoleOid(Map<String, String> conditionMap, String roleOid, boolean notIn) {
        //关联查询获取中间表数据
        String sql = "select pluseruid,plroleuid from pluserrole where plroleuid = '" +
                StringUtils.replace(roleOid, "'", "''") +
                "'";
        // Reads the user-role link rows for this role; each row's user oid is collected below.
        List<BusinessObject> cbos = this.boService.queryBySql(sql, null);
        List<String> userOidList = new ArrayList<>();
        if(CollectionUtils.isEmpty(cbos) && !notIn)
        {
            return new ArrayList<>();
        }
        cbos.stream().forEach(cbo -> {
            userOidList.add(ObjectTool.getNewBOAttributeValue(cbo, "pluseruid"));
        });
        //根据中间表得到的用户主键关联查询用户信息
        VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(conditionMap, SmUserDO.class);
        List<SmUserDO> smUserDOS = new ArrayList<>();
        queryWrapperForDO.setLinkTableSql(" left join pluserdept up on " + queryWrapperForDO.getTableNick() + ".pluid = up.pluseruid "
                + "left join pldept pkDepartment on  up.pldeptuid = pkDepartment.pluid "
                + " left join PLUSERPASSWORDSTRATEGY pkUserPassword on  " + queryWrapperForDO.getTableNick() + ".pluid = pkUserPassword.pluseruid ");
        if (userOidList.isEmpty()) {
            //角色下没有用户时，notin查询返回全部数据
            return smUserDO2VOs(this.boService.selectByQueryWrapper(queryWrapperForDO, SmUserDO.class));
        }
        // One wrapper is reused for every chunk: each chunk adds its in or not in condition, the
        // wrapper is queried, and the rows are appended.
        WebUtil.switchCollectionForOracleIn(userOidList).stream().forEach(userOids -> {
        if (notIn) {
            queryWrapperForDO.notIn("pluid", WebUtil.toInSql(userOids.toArray(new String[0])));
        } else {
            queryWrapperForDO.in("pluid", WebUtil.toInSql(userOids.toArray(new String[0])));
        }
        smUserDOS.addAll(this.boService.selectByQueryWrapper(queryWrapperForDO, SmUserDO.class));
        });

        return smUserDO2VOs(smUserDOS);
    }

    /**
     * Issues two reads: users joined to any of the roles, and the role-to-user pairs from the link
     * table. It then assigns each role the loaded VOs of its linked users.
     */
    @Override
    public Map<String, List<SmUserVO>> batchListUserByRoleOids(Collection<String> roleOidCollection) {
        if (CollectionUtils.isEmpty(roleOidCollection)) {
            return new HashMap<>();
        }

        // Goes through getQueryWrapper, so only enabled users (plstatus 0) are loaded, and linked
        // but disabled users are missing from the role lists.
        List<SmUserVO> userVOList = listUserByQueryField(QUERY_FIELD_ROLE, roleOidCollection.stream().collect(Collectors.joining(",")), null, false);

        //先从关系表查询出角色与用户关系
        Map<String, List<String>> roleHasUserOids = new HashMap<>();
        // Role oids are chunked for Oracle IN lists, and each chunk's rows are returned as column
        // maps.
        VciBaseUtil.switchCollectionForOracleIn(roleOidCollection).stream().forEach(roleOids -> {
            String sql = " select plroleuid,pluseruid from pluserrole where plroleuid in (" + VciBaseUtil.toInSql(roleOids.toArray(new String[0])) + ")";
            List<Map> dataMap = this.boService.queryBySqlForMap(sql, null);
            if (!CollectionUtils.isEmpty(dataMap)) {
                dataMap.stream().forEach(data -> {
                    // getOrDefault followed by put creates a role's list on first sight and keeps
                    // appending to it on later rows.
                    String roleOid = (String) data.get("plroleuid");
                    List<String> userOids = roleHasUserOids.getOrDefault(roleOid, new ArrayList<>());
                    userOids.add((String) data.get("pluseruid"));
                    roleHasUserOids.put(roleOid, userOids);
                });
            }
        });
        if (!CollectionUtils.isEmpty(userVOList)) {
            // The merge function keeps the first VO when joins return the same user oid twice,
            // instead of failing on the duplicate key.
            Map<String, SmUserVO> userVOMap = userVOList.stream().collect(Collectors.toMap(s -> s.getOid(), t -> t, (a, b) -> a));
            Map<String, List<SmUserVO>> roleHasUserVOMap = new HashMap<>();
            // Roles with link rows get a list, empty if none of their users were loaded. Roles
            // with no link rows do not appear, and when no users were loaded at all an empty map
            // is returned.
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

    /**
     * Reference grid with no field filter: filters come only from queryMap, enabled users only,
     * paged by hand through gridUserByQueryField.
     */
    @Override
    public DataGrid<SmUserVO> refGridUsers(Map<String, String> queryMap, PageHelper pageHelper) {
        return gridUserByQueryField(null, null, queryMap, pageHelper, false);
    }

    /**
     * Builds one leaf node per enabled user matching the tree's condition map, with no paging.
     */
    @Override
    public List<Tree> refTreeUsers(TreeQueryObject treeQueryObject) {
        VciQueryWrapperForDO<SmUserDO> queryWrapper = getQueryWrapper(null, null, treeQueryObject.getConditionMap(), null, false);
        queryWrapper.wrapperSql();
        String sql = queryWrapper.getSelectFieldSql();
        String fromSql = " from pluser " + queryWrapper.getTableNick()
                + " left join pluserdept up on " + queryWrapper.getTableNick() + ".pluid = up.pluseruid "
                + "left join pldept pkDepartment on  up.pldeptuid = pkDepartment.pluid "
                + " left join PLUSERPASSWORDSTRATEGY pkUserPassword on  " + queryWrapper.getTableNick() + ".pluid = pkUserPassword.pluseruid "
                + queryWrapper.getLinkTableSql() + (StringUtils.isNotBlank(queryWrapper.getWhereSql()) ? (" where " + queryWrapper.getWhereSql()) : "");
        List<BusinessObject> dataList = this.boService.queryBySql(sql + fromSql, null);
        List<Tree> treeList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(dataList)) {
            dataList.stream().forEach(cbo -> {
                Tree tree = new Tree();
                tree.setOid(cbo.oid);
                // Node text is the row's id and name separated by a space, for example "u01
                // Tester". All row attributes are copied into the node's attribute map.
                tree.setText(cbo.id + " " + cbo.name);
                Map<String, String> attributeMap = new HashMap<>();
                WebUtil.copyValueToMapFromBos(cbo, attributeMap);
                tree.setAttributes(attributeMap);
                tree.setLeaf(true);
                treeList.add(tree);
            });
        }
        return treeList;
    }

    /**
     * Loads one level of the people-organisation tree per call. Missing dataType, parentId or
     * orgType entries become empty strings, and a null or empty condition map is replaced by an
     * empty one.
     */
    @Override
    public List<Tree> refPersonOrgTree(TreeQueryObject treeQueryObject) {
        List<Tree> rootTreeList = new ArrayList<>();
        Map<String, String> conditionMap = treeQueryObject.getConditionMap();
        if (CollectionUtils.isEmpty(conditionMap)) {
            conditionMap = new HashMap<>();
        }
        // dataType names the kind of node being expanded, parentId the node itself, and orgType
        // which of the user, department and role branches to offer.
        String dataType = StringUtils.isNotBlank(conditionMap.get("dataType")) ? conditionMap.get("dataType") : "";
        String parentId = StringUtils.isNotBlank(conditionMap.get("parentId")) ? conditionMap.get("parentId") : "";
        String orgType = StringUtils.isNotBlank(conditionMap.get("orgType")) ? conditionMap.get("orgType") : "";
        try {
            initChildTree(dataType, orgType, parentId, rootTreeList);
            return rootTreeList;
        } catch (PLException e) {
            throw new VciBaseException("用户权限选择树加载失败:" + e.getMessage());
        }
    }

    /**
     * Adds the nodes of the requested level to rootTreeList. A combination of dataType and
     * parentId that none of the branches below matches adds nothing.
     */
    private void initChildTree(String dataType, String orgType, String parentId, List<Tree> rootTreeList) throws PLException {
        // A blank parentId builds one "人员组织" root whose children are the branch nodes for orgType.
        // An orgType naming no single branch offers all three.
        if (StringUtils.isBlank(parentId)) {
            Tree rootTree = new Tree("root", "人员组织", "root");
            rootTree.setParentBtmName("root");
            rootTree.setExpanded(true);
            List<Tree> childList = new ArrayList<Tree>();
            if (OrgTypeEnum.ORG_TYPE_USER.getValue().equals(orgType)) {
                Tree userTree = initDataTreeNode(OrgTypeEnum.ORG_TYPE_USER.getValue(), "用户", OrgTypeEnum.ORG_TYPE_USER.getValue(), OrgTypeEnum.ORG_TYPE_USER.getValue(), rootTree);
                childList.add(userTree);
            } else if (OrgTypeEnum.ORG_TYPE_DEPT.getValue().equals(orgType)) {
                Tree departmentTree = initDataTreeNode(OrgTypeEnum.ORG_TYPE_DEPT.getValue(), "部门", OrgTypeEnum.ORG_TYPE_DEPT.getValue(), OrgTypeEnum.ORG_TYPE_DEPT.getValue(), rootTree);
                childList.add(departmentTree);
            } else if (OrgTypeEnum.ORG_TYPE_ROLE.getValue().equals(orgType)) {
                Tree roleTree = initDataTreeNode(OrgTypeEnum.ORG_TYPE_ROLE.getValue(), "角色", OrgTypeEnum.ORG_TYPE_ROLE.getValue(), OrgTypeEnum.ORG_TYPE_ROLE.getValue(), rootTree);
                childList.add(roleTree);
            } else {
                Tree userTree = initDataTreeNode(OrgTypeEnum.ORG_TYPE_USER.getValue(), "用户", OrgTypeEnum.ORG_TYPE_USER.getValue(), OrgTypeEnum.ORG_TYPE_USER.getValue(), rootTree);
                childList.add(userTree);
                Tree departmentTree = initDataTreeNode(OrgTypeEnum.ORG_TYPE_DEPT.getValue(), "部门", OrgTypeEnum.ORG_TYPE_DEPT.getValue(), OrgTypeEnum.ORG_TYPE_DEPT.getValue(), rootTree);
                childList.add(departmentTree);
                Tree roleTree = initDataTreeNode(OrgTypeEnum.ORG_TYPE_ROLE.getValue(), "角色", OrgTypeEnum.ORG_TYPE_ROLE.getValue(), OrgTypeEnum.ORG_TYPE_ROLE.getValue(), rootTree);
                childList.add(roleTree);
            }
            if (childList.size() > 0) {
                rootTree.setExpanded(true);
                rootTree.setChildren(childList);
            }
            rootTreeList.add(rootTree);
        } else if (OrgTypeEnum.ORG_TYPE_ROOT.getValue().equals(dataType)) {
            Tree rootTree = new Tree("root", "人员组织", "root");
            rootTree.setParentBtmName("root");
            rootTree.setExpanded(true);
            if (OrgTypeEnum.ORG_TYPE_USER.getValue().equals(orgType)) {
                Tree userTree = initDataTreeNode(OrgTypeEnum.ORG_TYPE_USER.getValue(), "用户", OrgTypeEnum.ORG_TYPE_USER.getValue(), OrgTypeEnum.ORG_TYPE_USER.getValue(), rootTree);
                rootTreeList.add(userTree);
            } else if (OrgTypeEnum.ORG_TYPE_DEPT.getValue().equals(orgType)) {
                Tree departmentTree = initDataTreeNode(OrgTypeEnum.ORG_TYPE_DEPT.getValue(), "部门", OrgTypeEnum.ORG_TYPE_DEPT.getValue(), OrgTypeEnum.ORG_TYPE_DEPT.getValue(), rootTree);
                rootTreeList.add(departmentTree);
            } else if (OrgTypeEnum.ORG_TYPE_ROLE.getValue().equals(orgType)) {
                Tree roleTree = initDataTreeNode(OrgTypeEnum.ORG_TYPE_ROLE.getValue(), "角色", OrgTypeEnum.ORG_TYPE_ROLE.getValue(), OrgTypeEnum.ORG_TYPE_ROLE.getValue(), rootTree);
                rootTreeList.add(roleTree);
            } else {
                Tree userTree = initDataTreeNode(OrgTypeEnum.ORG_TYPE_USER.getValue(), "用户", OrgTypeEnum.ORG_TYPE_USER.getValue(), OrgTypeEnum.ORG_TYPE_USER.getValue(), rootTree);
                rootTreeList.add(userTree);
                Tree departmentTree = initDataTreeNode(OrgTypeEnum.ORG_TYPE_DEPT.getValue(), "部门", OrgTypeEnum.ORG_TYPE_DEPT.getValue(), OrgTypeEnum.ORG_TYPE_DEPT.getValue(), rootTree);
                rootTreeList.add(departmentTree);
                Tree roleTree = initDataTreeNode(OrgTypeEnum.ORG_TYPE_ROLE.getValue(), "角色", OrgTypeEnum.ORG_TYPE_ROLE.getValue(), OrgTypeEnum.ORG_TYPE_ROLE.getValue(), rootTree);
                rootTreeList.add(roleTree);
            }
        } else if (OrgTypeEnum.ORG_TYPE_USER.getValue().equals(dataType)) {
            // Only the user branch node itself can be expanded; it lists every user as
            // "trueName(userName)".
            if (OrgTypeEnum.ORG_TYPE_USER.getValue().equals(parentId)) {
                Tree userTree = initDataTreeNode(OrgTypeEnum.ORG_TYPE_USER.getValue(), "用户", OrgTypeEnum.ORG_TYPE_USER.getValue(), OrgTypeEnum.ORG_TYPE_USER.getValue(), null);
                UserInfo[] infos = platformClientUtil.getFrameworkService().fetchUserInfo();
                Arrays.stream(infos).forEach(info -> {
                    Tree childTree = initDataTreeNode(info.id, info.trueName + "(" + info.userName + ")", info, OrgTypeEnum.ORG_TYPE_USER.getValue(), userTree);
                    rootTreeList.add(childTree);
                });
            }
        } else if (OrgTypeEnum.ORG_TYPE_DEPT.getValue().equals(dataType)) {
            // Starts from an empty array so the emptiness check below works even if no branch
            // assigns it.
            DeptInfo[] deptInfos = new DeptInfo[0];
            Tree departmentTree = new Tree();
            // Expanding the department branch node lists the top-level departments; expanding a
            // real department lists its child departments, using that department as the parent
            // node.
            if (OrgTypeEnum.ORG_TYPE_DEPT.getValue().equals(parentId)) {
                departmentTree = initDataTreeNode(OrgTypeEnum.ORG_TYPE_DEPT.getValue(), "部门", OrgTypeEnum.ORG_TYPE_DEPT.getValue(), OrgTypeEnum.ORG_TYPE_DEPT.getValue(), null);
                //获得是根部门信息
                deptInfos = platformClientUtil.getFrameworkService().fetchDepartmentInfo();
            } else {
                deptInfos = platformClientUtil.getFrameworkService().fetchDepartmentInfoByParentId(parentId);
                DeptInfo deptInfo = platformClientUtil.getFrameworkService().fetchDepartmentInfoById(parentId);
                departmentTree = initDataTreeNode(deptInfo.id, deptInfo.name, deptInfo, OrgTypeEnum.ORG_TYPE_DEPT.getValue(), null);
            }
            // Arrays.asList never returns null, so this only tests whether the array has zero
            // elements.
            if (!CollectionUtils.isEmpty(Arrays.asList(deptInfos))) {
                //部门节点
                Tree finalDepartmentTree = departmentTree;
                Arrays.stream(deptInfos).forEach(deptInfo -> {
                    Tree childTree = initDataTreeNode(deptInfo.id, deptInfo.name, deptInfo, OrgTypeEnum.ORG_TYPE_DEPT.getValue(), finalDepartmentTree);
                    rootTreeList.add(childTree);
                });
            }
            // Users are listed only under a real department oid, not under the department branch
            // node.
            if (!OrgTypeEnum.ORG_TYPE_DEPT.getValue().equals(parentId)) {
                UserInfo[] infos = platformClientUtil.getFrameworkService().getUserByDeptId(parentId);
                if (infos != null && infos.length > 0) {
                    //用户节点
                    Tree finalDepartmentTree = departmentTree;
                    Arrays.stream(infos).forEach(info -> {
                        Tree childTree = initDataTreeNode(info.id, info.trueName + "(" + info.userName + ")", info, OrgTypeEnum.ORG_TYPE_USER.getValue(), finalDepartmentTree);
                        rootTreeList.add(childTree);
                    });
                }
            }
        } else if (OrgTypeEnum.ORG_TYPE_ROLE.getValue().equals(dataType)) {
            // Expanding the role branch node lists all roles; expanding a role lists its users,
            // fetched by the role's id together with its type.
            if (OrgTypeEnum.ORG_TYPE_ROLE.getValue().equals(parentId)) {
                Tree roleTree = initDataTreeNode(OrgTypeEnum.ORG_TYPE_ROLE.getValue(), "角色", OrgTypeEnum.ORG_TYPE_ROLE.getValue(), OrgTypeEnum.ORG_TYPE_ROLE.getValue(), null);
                //获得所有的角色信息
                RoleInfo[] roleInfos = platformClientUtil.getFrameworkService().fetchRoleInfo();
                if (roleInfos != null && roleInfos.length > 0) {
                    Arrays.stream(roleInfos).forEach(info -> {
                        Tree childTree = initDataTreeNode(info.id, info.name, info, OrgTypeEnum.ORG_TYPE_ROLE.getValue(), roleTree);
                        rootTreeList.add(childTree);
                    });
                }
            } else {
                RoleInfo roleInfo = platformClientUtil.getFrameworkService().fetchRoleInfoById(parentId);
                Tree roleTree = this.initDataTreeNode(roleInfo.id, roleInfo.name, roleInfo, OrgTypeEnum.ORG_TYPE_ROLE.getValue(), null);
                UserInfo[] infos = platformClientUtil.getFrameworkService().fetchUserInfoByRoleId(roleInfo.id, roleInfo.type);
                if (infos != null && infos.length > 0) {
                    //用户节点
                    Arrays.stream(infos).forEach(info -> {
                        Tree childTree = initDataTreeNode(info.id, info.trueName + "(" + info.userName + ")", info, OrgTypeEnum.ORG_TYPE_USER.getValue(), roleTree);
                        rootTreeList.add(childTree);
                    });
                }
            }
        }
    }

    /**
     * The node is created from oid, text and the source object; type is stored as parentBtmName.
     * When a parent node is given, the new node takes that parent's own parentId and parentName
     * values.
     */
    private Tree initDataTreeNode(String oid, String text, Object o, String type, Tree parentTree) {
        Tree ObjectTreeNode = new Tree(oid, text, o);
        ObjectTreeNode.setParentBtmName(type);
        if (parentTree != null) {
            ObjectTreeNode.setParentId(parentTree.getParentId());
            ObjectTreeNode.setParentName(parentTree.getParentName());
        }
        return ObjectTreeNode;
    }

    /**
     * Exact, case-sensitive comparison with the password stored on the user. Blank arguments, or a
     * user whose VO has no oid, give false.
     */
    @Override
    public boolean checkPasswordEqual(String md5Password, String userName) {
        if (StringUtils.isBlank(md5Password) || StringUtils.isBlank(userName)) {
            return false;
        }
        //密码比较区分大小写
        SmUserVO userVO = this.getUserByUserId(userName);
        if (Func.isEmpty(userVO) || Func.isBlank(userVO.getOid())) {
            return false;
        }
        //前台登录核验密码请在顶层设置解密逻辑，这里不需要做额外操作
        String plpassword = userVO.getPassword();
        if (md5Password.equals(plpassword)) {
            return true;
        }
        return false;
    }

    /**
     * Decides lock state either from the stored flag or from a fresh wrong-password count.
     */
    @Override
    public boolean checkUserLock(SmUserVO smUserVO, Integer wrongCount) {
        // Without a count (null or 0) the stored lock flag decides, which userInfo2VO sets from a
        // non-zero wrong-login count.
        if (wrongCount == null || wrongCount == 0) {
            return smUserVO.isLockFlag();
        }
        SmPasswordStrategyVO passwordStrategyVO = smPwdStrategyQueryService.getPasswordStrategyVOByOid(smUserVO.getPkPasswordStrategy());
        if (passwordStrategyVO == null) {
            throw new VciBaseException("系统里没有密码安全策略");
        }
        // With a count, the user's strategy limit decides: with retryTime 5, a count of 5 locks
        // and a count of 4 does not. A missing strategy is an error.
        if (wrongCount >= passwordStrategyVO.getRetryTime()) {
            return true;
        }
        return false;
    }

    @Override
    public void lockUser(String userId) {

    }

    /**
     * Looks the user up by login name and resets the wrong-password count to zero on the matching
     * logon records.
     */
    @Override
    public void unLockUser(String userId) {
        WebUtil.alertNotNull(userId, "用户名");
        // The login name is placed in a quoted literal with single quotes doubled, in a subquery
        // that finds the user's oid from pluser.
        String sql = "update pllogoninfo set plwrongnum = 0 where pluserid in (select pluid from pluser where plusername='" + StringUtils.replace(userId, "'", "''") + "')";
        try {
            platformClientUtil.getBOFactoryService().executeUpdateSql(sql);
        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
    }

    /**
     * Steps run in this order: required-field checks, new/confirm equality, decryption,
     * old-password check, existence check, strategy check, then the update. Any failure throws
     * before the user record is changed.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean changePassword(String userName, String oldPassword, String password, String confirmPassword) throws Exception {
        VciBaseUtil.alertNotNull(userName, "用户名", oldPassword, "登录密码", password, "密码", confirmPassword, "确认密码");
        // The new and confirm values are compared before decryption, so the client must send them
        // encrypted the same way.
        if (!password.equals(confirmPassword)) {
            throw new VciBaseException("密码和确认密码不相等");
        }
        // Old and new passwords arrive AES-encrypted and are decrypted before comparison and
        // storage; the confirm value is only used in the equality check above.
        oldPassword = Func.decryptAes(oldPassword, "YOUR_AES_KEY_16B");
        password = Func.decryptAes(password, "YOUR_AES_KEY_16B");

        // checkPasswordEqual expects plain text, so it is called only after decryption.
        boolean b = this.checkPasswordEqual(oldPassword, userName);
        if (!b) {
            throw new PLException("500", new String[]{"您输入的密码与登录密码不一致,请重新输入!"});
        }
        UserInfo userInfo = platformClientUtil.getFrameworkService().getUserObjectByUserName(userName);
        //检查用户是否存在
        if (Func.isEmpty(userInfo) || Func.isBlank(userInfo.id)) {
            throw new VciBaseException("当前修改的用户不存在！");
        }
        //先去检查一下密码是否符合密码策略
        String error = platformClientUtil.getFrameworkService().checkPasswordStrategyByUserId(userInfo.id, password, null);
        // The strategy check runs against the target user's id with the decrypted new password; a
        // non-blank message means the password is rejected.
        if (!StringUtils.isBlank(error)) {
            throw new VciBaseException("当前设置的密码，密码策略校验未通过!");
        }
        // A real timestamp here marks the password as changed, unlike the 0 that addUser stores
        // for a new account.
        userInfo.pwd = password;
        userInfo.pwdUpdateTime = System.currentTimeMillis();
        // The modifying user is the session user, or the user's own name when the thread has no
        // session.
        boolean updateBoolean = platformClientUtil.getFrameworkService().updateUser(userInfo, new UserEntityInfo(
                (WebThreadLocalUtil.getCurrentUserSessionInfoInThread() == null ? userName : WebThreadLocalUtil.getCurrentUserSessionInfoInThread().getUserId()), null));
        return updateBoolean;
    }

    /**
     * wrongCount is an int concatenated into the SQL; the user oid is quoted with single quotes
     * doubled.
     */
    @Override
    public void updateUserPwdWrongCount(String userOid, int wrongCount) {
        WebUtil.alertNotNull(userOid, "用户主键");
        // Only the logon records of this user oid are updated; PLException is converted to
        // VciBaseException.
        String sql = "update pllogoninfo set plwrongnum = " + wrongCount + " where pluserid ='" + StringUtils.replace(userOid, "'", "''") + "'";
        try {
            platformClientUtil.getBOFactoryService().executeUpdateSql(sql);
        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
    }

    @Override
    public void updateUserLoginTime(String userOid) {
        WebUtil.alertNotNull(userOid, "用户主键");
        // The login time is taken from the database clock (sysdate), not the application server's.
        String sql = "update pllogoninfo set pllogontime = sysdate where pluserid ='" + StringUtils.replace(userOid, "'", "''") + "'";
        try {
            platformClientUtil.getBOFactoryService().executeUpdateSql(sql);
        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
    }

    /**
     * Creates one account. Validation and the duplicate-name check run first, the new oid is
     * generated locally, and the department link is written only when a department is given.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean addUser(SmUserDTO smUserDTO) throws PLException {
        VciBaseUtil.alertNotNull(smUserDTO, "添加的用户对象", smUserDTO.getId(), "用户名", smUserDTO.getPassword(), "密码", smUserDTO.getConfirmPassword(), "确认密码", smUserDTO.getName(), "姓名");

        // isAdd is true and isImport false, so the confirm-password comparison and the
        // duplicate-login-name check both run.
        check(smUserDTO, true, false);

        Date date = new Date();
        smUserDTO.setPwdUpdateTime(date);
        smUserDTO.setStatus((short) 0);
        smUserDTO.setCreateTime(date);

        //获得当前登录用户
        SessionInfo loginUser = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
        String loginUserId = loginUser.getUserId();
        // A super administrator session creates administrator accounts; any other session creates
        // ordinary users.
        if (UserTypeEnum.SUPPER_ADMIN.getValue().equals(loginUser.getUsertype())) {
            //如果当前登录账户角色是超级管理员，创建的账户只能是管理员角色
            smUserDTO.setUserType(Short.parseShort(UserTypeEnum.ADMIN.getValue()));
        } else {
            smUserDTO.setUserType(Short.parseShort(UserTypeEnum.USER.getValue()));
        }
        smUserDTO.setCreator(loginUserId);
        smUserDTO.setLastModifier(loginUserId);
        // The oid is generated here before saving, while the saved oid returned by the service is
        // what gets linked to the department.
        smUserDTO.setOid(ObjectUtility.getNewObjectID36());
        // After conversion pwdUpdateTime is overwritten with 0 to mark the password as initial,
        // even though the DTO carried the current date.
        UserInfo userInfo = this.changeSmUserDTOToUserInfo(smUserDTO);
        //设置密码为初始化状态
        userInfo.pwdUpdateTime = 0;
        //添加用户
        UserEntityInfo userEntityInfo = new UserEntityInfo(loginUserId, "");
        String oid = platformClientUtil.getFrameworkService().saveUser(userInfo, userEntityInfo);
        // An empty returned oid is reported as false, and no department link is written.
        if (Func.isEmpty(oid)) {
            return false;
        }
        //部门加个空判断
        if (Func.isNotBlank(smUserDTO.getPkDepartment())) {
            // The department value is passed as given to saveUsersDept.
            orgDeptQueryService.saveUsersDept(new String[]{oid}, smUserDTO.getPkDepartment());
        }

        return true;
    }

    /**
     * Updates an existing user. The stored VO supplies the user type and password-change time, and
     * the department link is rewritten only when the department value changed.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean updateUser(SmUserDTO smUserDTO) throws PLException {
        VciBaseUtil.alertNotNull(smUserDTO, "修改的用户对象", smUserDTO.getOid(), "用户主键", smUserDTO.getId(), "用户名", smUserDTO.getPassword(), "密码", smUserDTO.getConfirmPassword(), "确认密码", smUserDTO.getName(), "姓名");

        //除了名字不能改之前，其他都可以修改
        check(smUserDTO, false, false);
        // Re-reads the stored user through userInfo2VO to get its type, password time and current
        // department list; a missing or oid-less result aborts.
        SmUserVO dbSmUserVO = this.getUserByUserOid(smUserDTO.getOid());
        if (Func.isEmpty(dbSmUserVO) || Func.isBlank(dbSmUserVO.getOid())) {
            throw new PLException("500", new String[]{"当前修改的用户不存在"});
        }

        //获得当前登录用户
        SessionInfo loginUser = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
        String loginUserName = loginUser.getUserId();
        smUserDTO.setLastModifier(loginUserName);
        //下面这三个属性，在页面修改的时候用不到，但是controller接参的时候都是必传值，用哪个前端传什么，这里再改UserInfo动作太大了，直接在这里赋值。
        smUserDTO.setUserType(Short.parseShort(dbSmUserVO.getUserType()));
        // Keeps the stored password-change time, so editing other fields does not count as a
        // password change.
        smUserDTO.setPwdUpdateTime(dbSmUserVO.getLastModifyPasswordTime());
        // isDeptLeader must be non-null here. The text "不是" becomes "0" and anything else becomes
        // "1", reversing the labels set in userInfo2VO.
        smUserDTO.setIsDeptLeader(smUserDTO.getIsDeptLeader().equals("不是") ? "0" : "1");
        UserInfo userInfo = this.changeSmUserDTOToUserInfo(smUserDTO);

        //修改用户
        boolean updateBoolean = platformClientUtil.getFrameworkService().updateUser(userInfo, new UserEntityInfo(loginUserName, null));
        // A null department is treated as "" before comparing with the stored comma-joined list:
        // sending "d1" when "d1" is stored skips the link update, while sending null when "d1" is
        // stored calls saveUsersDept with null.
        if (updateBoolean && !StringUtils.defaultString(smUserDTO.getPkDepartment()).equals(dbSmUserVO.getPkDepartment())) {
            //如果不相等，前台传递来的部门主键和数据库中保存的部门主键不相等，说明修改了部门信息，执行部门与用户关联信息更新逻辑
            orgDeptQueryService.saveUsersDept(new String[]{dbSmUserVO.getOid()}, smUserDTO.getPkDepartment());
        }
        return updateBoolean;
    }

    /**
     * Shared validation for add, update and import. Import skips the confirm comparison and the
     * duplicate-name lookup, but keeps the length, format and strategy checks.
     */
    private void check(SmUserDTO smUserDTO, boolean isAdd, boolean isImport) {
        //Excel导入用户不检查密码是否相等
        if (!isImport) {
            if (!smUserDTO.getPassword().equals(smUserDTO.getConfirmPassword())) {
                throw new VciBaseException("密码和确认密码不相等");
            }
        }

        // Limits are counted in bytes of the platform default charset, not in characters; in
        // UTF-8, 22 Chinese characters in a name take 66 bytes and exceed the 64-byte limit.
        if (smUserDTO.getId().getBytes().length > 128) {
            throw new VciBaseException("用户名长度超过上限");
        }

        if (smUserDTO.getPassword().getBytes().length > 128) {
            throw new VciBaseException("密码长度超过上限");
        }

        if (smUserDTO.getName().getBytes().length > 64) {
            throw new VciBaseException("姓名长度超过上限");
        }

        if (Func.isNotBlank(smUserDTO.getSpecialties()) && smUserDTO.getSpecialties().getBytes().length > 255) {
            throw new VciBaseException("专业长度超过上限");
        }

        if (Func.isNotBlank(smUserDTO.getEmail()) && smUserDTO.getEmail().getBytes().length > 128) {
            throw new VciBaseException("电子邮箱长度超过上限");
        }

        if (Func.isNotBlank(smUserDTO.getDescription()) && smUserDTO.getDescription().getBytes().length > 255) {
            throw new VciBaseException("描述长度超过上限");
        }

        // Login names are limited to ASCII letters, digits and underscore; anything else,
        // including an empty string, fails the match.
        if (!smUserDTO.getId().matches("^[A-Za-z0-9_]+$")) {
            throw new VciBaseException("用户名必须是由A-Z a-z 0-9 _组成");
        }

        //电子邮箱格式校验
        if (Func.isNotBlank(smUserDTO.getEmail()) && !smUserDTO.getEmail().matches("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")) {
            throw new VciBaseException("电子邮箱格式错误");
        }

        //如果是新增，查一下当前名字在系统中是否存在
        if (isAdd && !isImport) {
            // Only an existing VO with a non-blank oid counts as a clash, matching how userInfo2VO
            // returns an empty VO for a blank id.
            SmUserVO dbSmUserVO = this.getUserByUserId(smUserDTO.getId());
            if (Func.isNotEmpty(dbSmUserVO) && Func.isNotBlank(dbSmUserVO.getOid())) {
                throw new VciBaseException("该用户名在系统中已经存在,请修改!");
            }
        }


        // The password is checked against the strategy of the session user's id. The strategy
        // rejection is a VciBaseException, which the PLException catch does not intercept, so it
        // surfaces with its own message.
        try {
            String userId = WebThreadLocalUtil.getCurrentUserSessionInfoInThread().getUserId();
            String error = platformClientUtil.getFrameworkService().checkPasswordStrategyByUserId(userId, smUserDTO.getPassword(), null);
            if (!StringUtils.isBlank(error)) {
                throw new VciBaseException("当前设置的密码，密码策略校验未通过");
            }
        } catch (PLException e) {
            e.printStackTrace();
            throw new VciBaseException("检查密码策略符合情况失败！");
        }
    }

    /**
     * Null string fields become "". createTime and pwdUpdateTime are dereferenced and must be set
     * by the caller, updateTime is always the current time, and a missing secret grade defaults to
     * 2.
     */
    public UserInfo changeSmUserDTOToUserInfo(SmUserDTO user) {
        UserInfo userInfo = new UserInfo();
        userInfo.id = (user.getOid() == null ? "" : user.getOid());//主键
        userInfo.userName = (user.getId() == null ? "" : user.getId());//用户名
        userInfo.pwd = (user.getPassword() == null ? "" : user.getPassword());//密码
        userInfo.trueName = (user.getName() == null ? "" : user.getName());//姓名
        userInfo.specialties = (user.getSpecialties() == null ? "" : user.getSpecialties());//专业
        userInfo.email = (user.getEmail() == null ? "" : user.getEmail());//邮箱
        userInfo.desc = (user.getDescription() == null ? "" : user.getDescription());//注释
        userInfo.userType = (user.getUserType());//类型
        userInfo.status = (user.getStatus());//状态
        // Dates are stored as epoch milliseconds; the matching reads in userInfo2VO convert them
        // back with long2Date.
        userInfo.createTime = (user.getCreateTime().getTime());//创建时间
        userInfo.createUser = (user.getCreator() == null ? "" : user.getCreator());//创建人
        userInfo.updateTime = (System.currentTimeMillis());//更新时间
        userInfo.updateUser = (user.getLastModifier() == null ? "" : user.getLastModifier());//更新人
        userInfo.pwdUpdateTime = (user.getPwdUpdateTime().getTime());//密码更新时间
        userInfo.grantor = (user.getGrantor() == null ? "" : user.getGrantor());
        // isDeptLeader defaults to "0", which userInfo2VO shows as "不是".
        userInfo.secretGrade = user.getSecretGrade() == null ? 2 : user.getSecretGrade().intValue();
        userInfo.isDeptLeader = user.getIsDeptLeader() == null ? "0" : user.getIsDeptLeader();
        userInfo.photo = user.getPhoto() == null ? "" : user.getPhoto();
        return userInfo;
    }

    /**
     * Deletes all given oids in one framework call, recorded against the session user; the
     * service's boolean result is returned unchanged.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean deleteUser(String[] ids) throws PLException {
        VciBaseUtil.alertNotNull(ids, "要删除的用户主键");
        boolean deleteResult = false;
        deleteResult = platformClientUtil.getFrameworkService().deleteUser(ids, new UserEntityInfo(WebThreadLocalUtil.getCurrentUserSessionInfoInThread().getUserId(), null));
        return deleteResult;
    }

    /**
     * Enables or disables the given users in one call; the meaning of flag is decided by the
     * framework service.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean stopUsers(String[] ids, boolean flag) throws PLException {
        VciBaseUtil.alertNotNull(ids, "停用/启用的用户id列表");
        return platformClientUtil.getFrameworkService().stopUsers(ids, flag, null);
    }

    /**
     * Writes a header-only template into the temp folder and returns its path. A blank name
     * becomes "用户导入模板_" plus a timestamp down to milliseconds, so repeated downloads get distinct
     * files.
     */
    @Override
    public String downloadImportTemplate(String downloadFileName) {
        downloadFileName = Func.isBlank(downloadFileName) ? ("用户导入模板_" + Func.format(new Date(), "yyyy-MM-dd HHmmss.SSS")) : downloadFileName;
        // Column order must match what readDataObjectFromExcel maps onto SmUserPO during import;
        // the secret-grade column is appended last only when configured.
        List<String> columns = new ArrayList<>(Arrays.asList("账号", "密码", "姓名", "电子邮箱", "专业", "描述", "部门(上下级部门之间以反斜杠隔开(/))"));
        if (osConfig.isExportSecretGrade()) {
            columns = new ArrayList<>(Arrays.asList("账号", "密码", "姓名", "电子邮箱", "专业", "描述", "部门(上下级部门之间以反斜杠隔开(/))", "密级"));
        }
        // Header indexes 0 to 2 (account, password, name) are written in red as the required
        // columns; importUser rejects rows missing any of them.
        List<Integer> ColumnNameisRed = new ArrayList<>();
        ColumnNameisRed.add(0);
        ColumnNameisRed.add(1);
        ColumnNameisRed.add(2);
        String tempFolder = LocalFileUtil.getDefaultTempFolder();
        String excelPath = tempFolder + File.separator + downloadFileName + ".xls";
        // Rejects a name whose path leaves the temp folder: "../x" normalizes to a sibling of the
        // folder and fails the check.
        if (!isInsideFolder(tempFolder, excelPath)) {
            throw new VciBaseException("下载文件名不合法", new String[]{downloadFileName});
        }
        try {
            File xls = new File(excelPath);
            xls.createNewFile();
        } catch (Throwable e) {
            throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{excelPath}, e);
        }
        List<WriteExcelData> excelDataList = new ArrayList<>();
        // Every header cell goes in row 0; only the font colour differs between required and
        // optional columns.
        for (int index = 0; index < columns.size(); ++index) {
            if (ColumnNameisRed.contains(index)) {
                WriteExcelData excelData = new WriteExcelData(0, index, columns.get(index));
                excelData.setFontColor(String.valueOf(HSSFColor.HSSFColorPredefined.RED.getIndex()));
                excelDataList.add(excelData);
            } else {
                excelDataList.add(new WriteExcelData(0, index, columns.get(index)));
            }
        }
        WriteExcelOption excelOption = new WriteExcelOption(excelDataList);
        ExcelUtil.writeDataToFile(excelPath, excelOption);
        return excelPath;
    }

    /**
     * True only when the normalized absolute target lies strictly below the folder; a null folder
     * is treated as the current directory.
     */
    private boolean isInsideFolder(String folder, String filePath) {
        try {
            Path base = Paths.get(folder == null ? "" : folder).toAbsolutePath().normalize();
            Path target = Paths.get(filePath).toAbsolutePath().normalize();
            // Path.startsWith compares whole name elements, so "/tmp/ab" is not inside "/tmp/a",
            // and the folder itself does not count as inside.
            return target.startsWith(base) && !target.equals(base);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Reads all rows first and validates them all before saving any, so a row error found in the
     * first pass aborts before anything is written. Every exception becomes a failure result
     * rather than propagating.
     */
    @Override
    public BaseResult importUser(File file) throws Exception {
        VciBaseUtil.alertNotNull(file, "excel文件");
        if (!file.exists()) {
            throw new VciBaseException("导入的excel文件不存在,{0}", new String[]{file.getPath()});
        }
        // The session user is read once and used as creator and modifier for every saved row.
        try {
            ReadExcelOption excelOption = new ReadExcelOption();
            //获得当前登录用户
            SessionInfo loginUser = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
            String loginUserId = loginUser.getUserId();
            UserEntityInfo userEntityInfo = new UserEntityInfo(loginUserId, null);
            boolean exportSecretGrade = osConfig.isExportSecretGrade();

            // The callback receives the partly filled row object. When secret grades are
            // configured, text that UserSecretEnum cannot map aborts the read, and the outer catch
            // turns that into a failure result.
            List<SmUserPO> poList = ExcelUtil.readDataObjectFromExcel(file, SmUserPO.class, excelOption, (value, obj, fieldName) -> {
                //密级获取逻辑处理
                SmUserPO po = (SmUserPO) obj;
                Integer secretValue = UserSecretEnum.getSecretValueByText(po.getSecretGradeText());
                if (exportSecretGrade)//导入是否带密级
                {
                    if (secretValue != null) {
                        po.setSecretGrade(secretValue);
                    } else {
                        throw new VciBaseException("传入的密级不符合规则!");
                    }
                }
            });
            // An empty sheet returns the "importContentNull" failure without touching the
            // database.
            if (CollectionUtils.isEmpty(poList)) {
                return BaseResult.fail("importContentNull");
            }

            // Existing accounts are found with one batch call on the set of login names from the
            // file.
            List<SmUserVO> smUserVOList = this.listUserByUserIds(poList.stream().map(SmUserPO::getId).collect(Collectors.toSet()));
            List<String> repeatUserId = new ArrayList<>();
            if (Func.isNotEmpty(smUserVOList)) {
                repeatUserId = smUserVOList.stream().map(SmUserVO::getId).collect(Collectors.toList());
            }

            Map<String, String> excelReapeat = new HashMap<String, String>();
            List<OrgDepartmentVO> orgDepartmentVOList = orgDeptQueryService.getDeptAllFullName();
            // Departments are keyed by full name path such as "Parent/Child". Collectors.toMap
            // throws on two departments with the same path, which ends the import as a failure.
            Map<String, OrgDepartmentVO> deptVOMap = orgDepartmentVOList.stream().collect(Collectors.toMap(OrgDepartmentVO::getFullDeptNamePath, s -> s));

            List<String> finalRepeatUserId = repeatUserId;
            // First pass: required fields, login names already in the system, duplicates within
            // the file, and department paths that do not exist each stop the import with the row
            // index in the message.
            poList.stream().forEach(smUserPO -> {
                if (Func.isBlank(smUserPO.getId())) {
                    throw new VciBaseException("第【" + smUserPO.getRowIndex() + "】行，usernameerror");
                } else if (Func.isBlank(smUserPO.getName())) {
                    throw new VciBaseException("第【" + smUserPO.getRowIndex() + "】行，nameerror");
                } else if (Func.isBlank(smUserPO.getPassword())) {
                    throw new VciBaseException("第【" + smUserPO.getRowIndex() + "】行，passworderror");
                }


                if (Func.isNotEmpty(smUserVOList) && finalRepeatUserId.contains(smUserPO.getId())) {
                    throw new VciBaseException("第【" + smUserPO.getRowIndex() + "】行，用户名在系统中已经存在,请修改!");
                }

                // Maps each login name to the first row that used it, so rows 3 and 7 with the
                // same account produce a message naming both rows.
                if (excelReapeat.containsKey(smUserPO.getId())) {
                    throw new VciBaseException("第【" + excelReapeat.get(smUserPO.getId()) + "】行和第【" + smUserPO.getRowIndex() + "】行数据，账号重复");
                }
                if (Func.isNotBlank(smUserPO.getPkDepartmentName())) {
                    OrgDepartmentVO orgDepartmentVO = deptVOMap.get(smUserPO.getPkDepartmentName());
                    if (Func.isEmpty(orgDepartmentVO) || Func.isBlank(orgDepartmentVO.getOid())) {
                        throw new VciBaseException("第【" + smUserPO.getRowIndex() + "】行数据，部门设置错误，原因：未查询到该路径下的部门");
                    }
                }
                excelReapeat.put(smUserPO.getId(), smUserPO.getRowIndex());
            });

            // Second pass: each row is converted, checked and saved in turn. A failure here stops
            // the import after earlier rows have already been saved.
            poList.stream().forEach((smUserPO) -> {
                //处理excel格式的内容
                SmUserDTO smUserDTO = new SmUserDTO();
                BeanUtilForVCI.convert(smUserPO, smUserDTO);
                // Import mode skips the confirm-password comparison and the duplicate lookup
                // already done in the first pass.
                check(smUserDTO, true, true);
                Date date = new Date();
                smUserDTO.setPwdUpdateTime(date);
                smUserDTO.setStatus((short) 0);
                smUserDTO.setCreateTime(date);
                smUserDTO.setCreator(loginUserId);
                smUserDTO.setLastModifier(loginUserId);
                String oid = null;
                try {
                    // Department paths were validated in the first pass, so the map lookup for a
                    // non-blank path returns a department here.
                    oid = platformClientUtil.getFrameworkService().saveUser(this.changeSmUserDTOToUserInfo(smUserDTO), userEntityInfo);
                    if (Func.isNotBlank(oid) && Func.isNotBlank(smUserDTO.getPkDepartmentName())) {
                        orgDeptQueryService.saveUsersDept(new String[]{oid}, deptVOMap.get(smUserDTO.getPkDepartmentName()).getOid());
                    }
                } catch (PLException e) {
                    e.printStackTrace();
                    throw new VciBaseException("执行到第【" + smUserPO.getRowIndex() + "】行保存逻辑时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e));
                }

            });

        } catch (Exception e) {
            // The message is logged only at error level; the failure result carries the readable
            // text and the exception.
            if (logger.isErrorEnabled()) {
                logger.error("读取excel内容时或保存用户信息时出现了错误，具体原因：{}", e.getMessage());
            }
            e.printStackTrace();
            return BaseResult.fail(LangBaseUtil.getErrorMsg(e), new Object[]{new String[0], e});
        }

        return BaseResult.success("用户导入成功！");
    }

    /**
     * Returns the login names of users holding any role whose type equals roleType; a blank type
     * returns an empty list without querying.
     */
    @Override
    public List<String> queryUserNameByRoleType(String roleType) {
        List<String> userNameList = new ArrayList<String>();
        if (Func.isBlank(roleType)) {
            return userNameList;
        }
        // Nested IN subqueries go from role type to role oids, to user oids, to login names; the
        // type sits in a quoted literal with single quotes doubled.
        String sql = "SELECT PLUSERNAME FROM PLUSER p WHERE PLUID IN (SELECT PLUSERUID FROM PLUSERROLE p WHERE PLROLEUID IN ( SELECT PLUID FROM PLROLE p WHERE PLTYPE = '" + StringUtils.replace(roleType, "'", "''") + "'))";
        List<BusinessObject> cbos = this.boService.queryBySql(sql, null);
        cbos.stream().forEach(cbo -> {
            userNameList.add(ObjectTool.getNewBOAttributeValue(cbo, "plusername"));
        });
        return userNameList;
    }

    /**
     * A null type falls back to the session user's own type parsed as a short, so that session
     * value must be numeric.
     */
    @Override
    public List<SmUserVO> listUserByUserType(Integer type) throws PLException {
        try {
            // Each returned user goes through userInfo2VO, with its per-user lookups.
            UserInfo[] userInfo = platformClientUtil.getFrameworkService().fetchUserInfoByType(type != null ? type.shortValue() : Short.parseShort(WebUtil.getCurrentUserSessionInfo().getUsertype()));
            return userInfoArr2VO(userInfo);
        } catch (PLException e) {
            throw new VciBaseException("登录时，获取用户信息失败：" + e.getMessage());
        }
    }

    /**
     * Exports all users returned by fetchUserInfoWithOutSanYuan to an .xls file in a fresh
     * subfolder named by a new primary key, and returns the file path.
     */
    @Override
    public String expUser() throws PLException {
        List<String> columns = new ArrayList<>(Arrays.asList("姓名, 账号, 状态, 密码策略, 锁定状态, 所属部门, 专业, 角色, 电子邮件, 描述, 部门领导, 密级".split(",")));
        List<Integer> ColumnNameisRed = new ArrayList<>();
        ColumnNameisRed.add(0);
        ColumnNameisRed.add(1);
        ColumnNameisRed.add(2);
        // The random subfolder lets concurrent exports all use the same "userList.xls" file name
        // without collisions.
        String excelPath = LocalFileUtil.getDefaultTempFolder() + File.separator + VciBaseUtil.getPk() + File.separator + "userList.xls";
        try {
            File xls = new File(excelPath);
            xls.getParentFile().mkdirs();
            xls.createNewFile();
        } catch (Throwable e) {
            throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{excelPath}, e);
        }
        List<WriteExcelData> excelDataList = new ArrayList<>();
        for (int index = 0; index < columns.size(); ++index) {
            if (ColumnNameisRed.contains(index)) {
                WriteExcelData excelData = new WriteExcelData(0, index, columns.get(index));
                excelData.setFontColor(String.valueOf(HSSFColor.HSSFColorPredefined.RED.getIndex()));
                excelDataList.add(excelData);
            } else {
                excelDataList.add(new WriteExcelData(0, index, columns.get(index)));
            }
        }
        // Data rows start at row 1 because row 0 holds the header, so user i of the array is
        // written to row i + 1.
        UserInfo[] userInfos = platformClientUtil.getFrameworkService().fetchUserInfoWithOutSanYuan();
        Hashtable<String, String> deptHashTable = new Hashtable<String, String>();
        for (int index = 1; index <= userInfos.length; ++index) {
            UserInfo userInfo = userInfos[index - 1];
            excelDataList.add(new WriteExcelData(index, 0, userInfo.trueName));
            excelDataList.add(new WriteExcelData(index, 1, userInfo.userName));
            excelDataList.add(new WriteExcelData(index, 2, userInfo.status == 1 ? "停用" : "启用"));
            PasswordStrategyInfo pwsObj = platformClientUtil.getFrameworkService().fetchPasswordStrategyByUserId(userInfo.id);
            excelDataList.add(new WriteExcelData(index, 3, pwsObj == null ? "" : pwsObj.name));
            UserLogonInfo lockObj = platformClientUtil.getFrameworkService().fetchUserLogonObj(userInfo.id);
            // Here a user counts as locked only when the strategy has a positive retryTime and the
            // wrong count reaches it: retryTime 3 with 3 wrong tries gives "锁定". Without a
            // strategy the user is reported as not locked.
            if (pwsObj != null) {
                excelDataList.add(new WriteExcelData(index, 4, pwsObj.retryTime > 0 && lockObj.plWrongNum >= pwsObj.retryTime ? "锁定" : "未锁定"));
            } else {
                excelDataList.add(new WriteExcelData(index, 4, "未锁定"));
            }
            DeptInfo obj = null;
            RoleInfo[] roles = null;
            String deptName = "";
            // Department full paths are cached by department id for the whole export, so users
            // sharing a department cost one path lookup.
            obj = platformClientUtil.getFrameworkService().fetchDeptByUserId(userInfo.id);
            if (obj != null) {
                if (!deptHashTable.containsKey(obj.id)) {
                    deptName = this.getDeptObjectAllByDeptId(obj);
                    deptHashTable.put(obj.id, deptName);
                } else {
                    deptName = deptHashTable.get(obj.id);
                }
            }
            roles = platformClientUtil.getFrameworkService().fetchRoleInfoByUserId(userInfo.id);
            excelDataList.add(new WriteExcelData(index, 5, deptName));
            excelDataList.add(new WriteExcelData(index, 6, userInfo.specialties));
            String roleNames = "";
            // Role names are joined with commas without a trailing one: roles A, B and C give
            // "A,B,C", and no roles gives an empty cell.
            if (roles.length != 0) {
                for (int j = 0; j < roles.length; ++j) {
                    if (j < roles.length - 1) {
                        roleNames = roleNames + roles[j].name + ",";
                    } else {
                        roleNames += roles[j].name;
                    }
                }
            }
            excelDataList.add(new WriteExcelData(index, 7, roleNames));
            excelDataList.add(new WriteExcelData(index, 8, userInfo.email));
            excelDataList.add(new WriteExcelData(index, 9, userInfo.desc));
            excelDataList.add(new WriteExcelData(index, 10, userInfo.isDeptLeader.equals("1") ? "是" : "否"));
            // Same enum lookup as userInfo2VO, fetched once per user. If it fails, the grade cell
            // of that row is left out and the export goes on.
            String secretGrade = String.valueOf(userInfo.secretGrade);
            try {
                EnumType item = platformClientUtil.getEnumService().getEnumTypeByName(ENUM_USERSECURITYENUM);
                EnumItem[] children = item.items;
                String securityShowName = "";
                for (EnumItem aChildren : children) {
                    if (aChildren.value.equals(secretGrade)) {
                        securityShowName = aChildren.name;
                        break;
                    }
                }
                excelDataList.add(new WriteExcelData(index, 11, securityShowName));
            } catch (PLException e) {
                e.printStackTrace();
            }
        }
        WriteExcelOption excelOption = new WriteExcelOption(excelDataList);
        ExcelUtil.writeDataToFile(excelPath, excelOption);
        return excelPath;
    }

    /**
     * Replaces the session user's photo: deletes the old file on the volume, uploads the new one
     * in blocks, then stores the new volume path on the user record.
     */
    @Override
    public boolean updateUserPhoto(MultipartFile file) throws PLException {

        // The upload volume decides both the service used (by its name) and the partition prefix
        // of the stored path (by its id).
        VciFileVolumeDO vciFileVolumeDO = vciFileVolumeServiceI.getUploadVolume();
        String volumeName = vciFileVolumeDO.getName();
        VolumeServicePrx volumnCorbaService = platformClientUtil.getVolumeService(volumeName);
        if (volumnCorbaService == null) {
            throw new VciBaseException("没有获取到卷服务");
        }
        // The path built next is "<volume id>:/userphoto/<user oid>.<original extension>", so a
        // new upload with the same extension reuses the same volume path.
        InputStream in = null;
        //保存路径最前方必须要有分区名称
        String path = vciFileVolumeDO.getId() + ":/userphoto/" + WebUtil.getSessionInfo().getUserOid() + "." + FilenameUtils.getExtension(file.getOriginalFilename());

        //如果是修改后出现的上传图片，则需要把之前卷上的文件删除
        UserInfo userInfo = platformClientUtil.getFrameworkService().getUserObjectByoid(WebUtil.getSessionInfo().getUserOid());
        // The old photo path is deleted before the upload starts.
        if (StringUtils.isNotBlank(userInfo.photo)) {
            volumnCorbaService.deleteFile(userInfo.photo);
        }
        try {
            // The volume's current time is read once and passed with every block of this upload.
            long currentTime = volumnCorbaService.getCurrrentTimeMillions();
            in = file.getInputStream();
            long fileSize = file.getSize();
            // blockLength is read in kilobytes: a value of 1 gives 1024-byte blocks.
            int blockSize = webProperties.getBlockLength() * 1024;
            byte[] buffer = new byte[blockSize];
            long temp = 0;
            // Full blocks are sent while more than one block remains. For 2500 bytes with
            // 1024-byte blocks, offsets 0 and 1024 are sent in the loop and the last 452 bytes go
            // at offset 2048.
            while (temp < fileSize - blockSize) {
                IOUtils.readFully(in, buffer, 0, blockSize);
                volumnCorbaService.receiveFile(path, buffer, temp, currentTime, fileSize);
                temp += blockSize;
            }
            // For a file that is an exact multiple, such as 2048 bytes, the loop sends only offset
            // 0 and this final call sends the second full block.
            int remainSize = (int) (fileSize - temp);
            buffer = new byte[remainSize];
            IOUtils.readFully(in, buffer, 0, remainSize);
            volumnCorbaService.receiveFile(path, buffer, temp, currentTime, fileSize);
        } catch (IOException e) {
            throw new VciBaseException("读取文件[" + file.getName() + "]出现了错误，" + e.getMessage(), new String[0], e);
        } catch (Exception e) {
            throw new VciBaseException("处理上传文件[" + file.getName() + "]出现了错误，" + e.getMessage(), new String[0], e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {

                }
            }
        }

        // The record stores the volume path, which getUserPhoto later reads back and downloads.
        userInfo.photo = path;
        boolean b = platformClientUtil.getFrameworkService().updateUser(userInfo, new UserEntityInfo(WebThreadLocalUtil.getCurrentUserSessionInfoInThread().getUserId(), null));

        if (!b) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Copies the session user's photo from the volume into the local temp folder, named after the
     * last path segment, and returns that local path.
     */
    @Override
    public String getUserPhoto() throws PLException {
        //卷服务同步
        VciFileVolumeDO vciFileVolumeDO = vciFileVolumeServiceI.getUploadVolume();
        String volumeName = vciFileVolumeDO.getName();
        VolumeServicePrx volumnCorbaService = platformClientUtil.getVolumeService(volumeName);
        if (volumnCorbaService == null) {
            throw new VciBaseException("没有获取到卷服务");
        }

        UserInfo userInfo = platformClientUtil.getFrameworkService().getUserObjectByoid(WebUtil.getSessionInfo().getUserOid());
        String serverPath = userInfo.photo;
        // The stored photo path must be non-null; the file name is taken after its last slash.
        String tempFilePath = LocalFileUtil.getDefaultTempFolder() + File.separator + serverPath.substring(serverPath.lastIndexOf("/") + 1);
        try (FileOutputStream destFileOs = new FileOutputStream(tempFilePath)) {
            //从卷服务分块下载到本地临时文件，用于页面展现
            long blockSize = webProperties.getBlockLength() * 1024;
            // The block size is capped at Integer.MAX_VALUE so it stays a valid size for a single
            // transfer.
            if (blockSize > Integer.MAX_VALUE) {
                blockSize = Integer.MAX_VALUE;
            }

            // Blocks are fetched by offset: for 2500 bytes with 1024-byte blocks, offsets 0 and
            // 1024 are read in the loop and offset 2048 by the final call.
            long fileSize = volumnCorbaService.getFileSize(serverPath);
            long temp = 0;
            while (fileSize - temp > blockSize) {
                destFileOs.write(volumnCorbaService.sendFile(serverPath, temp));
                temp += blockSize;
            }
            // The final call fetches whatever remains from the last offset; each sendFile returns
            // the bytes it read from that offset, which are written as they arrive.
            destFileOs.write(volumnCorbaService.sendFile(serverPath, temp));
            destFileOs.flush();
            destFileOs.close();
            return tempFilePath;
        } catch (FileNotFoundException e) {
            throw new VciBaseException("要写入的文件没有找到", new String[]{tempFilePath}, e);
        } catch (IOException e) {
            throw new VciBaseException("写入文件出错" + e.getMessage(), new String[]{tempFilePath}, e);
        } catch (Exception e) {
            throw new VciBaseException("卷服务传输文件时出现了错误" + e.getMessage(), new String[]{}, e);
        }
    }

    /**
     * Builds the department's full path with "/" between names from the chain returned for that
     * department, and returns "" when the chain is empty.
     */
    public String getDeptObjectAllByDeptId(DeptInfo obj) throws PLException {
        String fetchDepName = "";
        //查询所有上级部门，拼接成以/分隔的全路径
        DeptInfo[] depObjectAll = platformClientUtil.getFrameworkService().fetchDepartmentInfosBySonId(obj.id);
        // The chain is walked from its last element to its first: [Team, Division, Company] gives
        // "Company/Division/Team/" before trimming.
        for (int i = depObjectAll.length - 1; i >= 0; i--) {
            fetchDepName += depObjectAll[i].name + "/";
        }
        // Removes the one trailing slash added after the final name.
        if (fetchDepName.length() != 0) {
            fetchDepName = fetchDepName.substring(0, fetchDepName.length() - 1);
        }
        return fetchDepName;

    }


}
