/*
 * Serves log-retention settings and operation-log queries by wrapping the platform log service
 * obtained from PlatformClientUtil. getPeroid and savePeriod read and write the retention period.
 * deleteLog first resolves the period, then has checkCanDelete validate the date against it, and
 * only then passes the day after that date to the service. getLogListByContion and exportLogs both
 * fill the criteria's user-name list from SmUserQueryServiceI and build a condition string with
 * getSQL. They then fetch a page of LogInfo records, mapping it either to DTOs with a total count
 * or to a temporary .xls file. getSQL and getOperatingUsers branch on the current user id from
 * WebUtil, so results differ per administrator account.
 */
package com.taltatro.web.service.impl;

import com.taltatro.client.common.objects.UserObject;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.framework.data.UserInfo;
import com.taltatro.corba.pllog.data.LogInfo;
import com.taltatro.corba.pllog.data.LogPeriodInfo;
import com.taltatro.corba.pllog.data.LogType;
import com.taltatro.dto.LogInfoDTO;
import com.taltatro.dto.LogPeriodInfoDTO;
import com.taltatro.dto.LogQueryCriteriaDTO;
import com.taltatro.starter.poi.bo.WriteExcelData;
import com.taltatro.starter.poi.bo.WriteExcelOption;
import com.taltatro.starter.poi.util.ExcelUtil;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.util.LangBaseUtil;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.starter.web.util.LocalFileUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.service.LogBasicServiceI;
import com.taltatro.web.service.SmUserQueryServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description: 日志配置及操作日志查询
 */
@Service
@SuppressWarnings({"all"})
public class LogBasicServiceImpl implements LogBasicServiceI {

    private Logger logger= LoggerFactory.getLogger(getClass());

    @Autowired
    private PlatformClientUtil platformClientUtil;
    @Autowired
    private SmUserQueryServiceI userQueryServiceI;

    // Byte-order mark that period codes from the log service may start with; it is stripped before
    // a code is parsed, since Integer.valueOf would throw NumberFormatException on it.
    public static final String UTF8_BOM = "\uFEFF";
    private final String LOG_SAVE_PERIOD = "logSavePeriod";

    @Override
    public BaseResult getPeroid() throws PLException {
        // Flags the period whose numeric code equals the service's current period so a caller can
        // preselect it; a code of "12" matches a current period of 12.
        int curPeriod = platformClientUtil.getLogService().getCurPeriod();
        LogPeriodInfo[] periods = platformClientUtil.getLogService().getPeriods();
        List<LogPeriodInfoDTO> logDTOs = new ArrayList<>();
        for (LogPeriodInfo period : periods) {
            LogPeriodInfoDTO dto = new LogPeriodInfoDTO();
            dto.setValue(period.value);
            if (period.code.startsWith(UTF8_BOM)) {
                // Rewrites the code on the service's own LogPeriodInfo object, so the DTO code set
                // below is the BOM-free form.
                period.code = period.code.substring(1);
            }
            // Integer.valueOf throws NumberFormatException if a code is not purely numeric after
            // stripping, which aborts the whole listing.
            if (Integer.valueOf(period.code) == curPeriod) {
                dto.setChoose(true);
            }
            dto.setCode(period.code);
            logDTOs.add(dto);
        }
        return BaseResult.dataList(logDTOs);
    }

    @Override
    public BaseResult savePeriod(String period) throws PLException {
        UserEntityInfo userEntityInfo = new UserEntityInfo();
        // The save is tagged with this configuration panel class name as module and the current
        // user as actor; both travel with the period code to the log service.
        userEntityInfo.setModules("com.taltatro.client.log.ui.LogBasicConfPanel");
        userEntityInfo.setUserName(WebUtil.getCurrentUserId());
        boolean b = platformClientUtil.getLogService().savePeriod(period, userEntityInfo);
        if (!b) {
            return BaseResult.fail("保存失败！");
        } else {
            return BaseResult.success("保存成功！");
        }
    }

    @Override
    public BaseResult deleteLog(String deleteDate) throws PLException {
        // A blank date is rejected before any service call is made.
        if (StringUtils.isBlank(deleteDate)) {
            throw new PLException("500", new String[]{"日期不能为空！"});
        } else {
            int curSavePeriod = platformClientUtil.getLogService().getCurPeriod();
            int monthSpan = 1;
            String monthLabel = "";
            LogPeriodInfo[] periods = platformClientUtil.getLogService().getPeriods();
            // The BOM is removed before building the map so its keys match
            // String.valueOf(curSavePeriod); Collectors.toMap throws IllegalStateException if two
            // codes are equal.
            for (LogPeriodInfo period : periods) {
                if (period.code.startsWith(UTF8_BOM)) {
                    period.code = period.code.substring(1);
                }
            }
            Map<String, String> periodMap = Arrays.stream(periods).collect(Collectors.toMap(e -> e.code, e -> e.value));
            // With no period configured (zero or negative) the first period in the service's list
            // is used, e.g. a first code of "3" allows deleting only dates more than 3 months
            // back; this path reads periods[0], so it needs at least one period.
            if (curSavePeriod <= 0) {
                monthLabel = periods[0].value;
                monthSpan = Integer.valueOf(periods[0].code);
            } else {
                monthSpan = curSavePeriod;
                // If the current period is not among the codes, monthLabel is null; it is used
                // only in the refusal message.
                monthLabel = periodMap.get(String.valueOf(curSavePeriod));
            }

            // Throws when the date cannot be parsed or is too recent, so the delete below runs
            // only for dates older than monthSpan whole months.
            this.checkCanDelete(deleteDate, monthSpan, monthLabel);

            boolean res = false;
            // The service receives the day after the chosen date, not the date itself.
            res = platformClientUtil.getLogService().deleteLog(getDeleteDateString(deleteDate));
            if (!res) {
                return BaseResult.fail("删除失败！");
            } else {
                return BaseResult.success("删除成功！");
            }
        }
    }

    @Override
    public BaseResult getLogListByContion(LogQueryCriteriaDTO queryDto) throws PLException {
        VciBaseUtil.alertNotNull(queryDto, "日志查询参数对象");
        // getSQL turns these names into a PLUSER = or PLUSER IN condition, narrowing results to
        // users of the requested role type.
        List<String> userNameList = userQueryServiceI.queryUserNameByRoleType(queryDto.getRoleType());
        queryDto.setUserNameList(userNameList);
        // The same condition feeds both the page fetch and the count, so the total matches the
        // filter.
        String querySql = getSQL(queryDto);

        LogInfo[] logInfos = platformClientUtil.getLogService().getLogListByContion(queryDto.getPageNo(), queryDto.getPageSize(), querySql);
        List<LogInfoDTO> dtos = new ArrayList<>();
        for(LogInfo logInfo:logInfos){
            LogInfoDTO dto = new LogInfoDTO();
            dto.setLogType(logInfo.logType);
            dto.setDate(logInfo.date);
            dto.setContent(logInfo.content);
            dto.setPuid(logInfo.puid);
            dto.setModuleName(logInfo.moduleName);
            dto.setEntityDesc(logInfo.entityDesc);
            dto.setResult(logInfo.result);
            dto.setType(logInfo.type);
            dto.setProperty(logInfo.property);
            dto.setTruename(logInfo.truename);
            dto.setNewVal(logInfo.newVal);
            dto.setUserIp(logInfo.userIp);
            dto.setUsername(logInfo.username);
            dto.setPreviousVal(logInfo.previousVal);
            dtos.add(dto);
        }
        // The total counts every matching row, not just this page, so clients can compute the page
        // count.
        long sumLogRows = platformClientUtil.getLogService().getSumLogRows(querySql);
        BaseResult result = new BaseResult();
        result.setSuccess(true);
        result.setCode(200);
        result.setData(dtos);
        result.setTotal(sumLogRows);
        return result;
    }

    @Override
    public BaseResult  getOperatingUsers() throws PLException{
        List<UserObject> users = new ArrayList<>();

        if ("secAdmin".equals(WebUtil.getCurrentUserId())){
            users.addAll(getUsersByUserNames(Arrays.asList("auditAdmin")));
            users.addAll(getUsersByUserNames(getUserNameByUserType(2)));

        } else if ("auditAdmin".equals(WebUtil.getCurrentUserId())) {
            users.addAll(getUsersByUserNames(Arrays.asList("secAdmin","sysAdmin")));

        } else if ("sysAdmin".equals(WebUtil.getCurrentUserId())) {

        }
        return BaseResult.dataList(users);
    }

    @Override
    public String exportLogs(LogQueryCriteriaDTO dto) throws PLException {
        VciBaseUtil.alertNotNull(dto, "日志查询参数对象");
        List<String> userNameList = userQueryServiceI.queryUserNameByRoleType(dto.getRoleType());
        dto.setUserNameList(userNameList);
        String querySql = getSQL(dto);

        // A page size of -1 means export everything: it is replaced by the total row count, e.g.
        // 250 matching rows become one page of 250.
        if (dto.getPageSize() == -1) {
            long sumLogRows = platformClientUtil.getLogService().getSumLogRows(querySql);
            dto.setPageSize((int) sumLogRows);
        }
        LogInfo[] logList = platformClientUtil.getLogService().getLogListByContion(dto.getPageNo(),dto.getPageSize(),querySql);
        // The timestamp in the name goes down to milliseconds, so two exports made in the same
        // second still get different files.
        String exportFileName = "日志导出_" + Func.format(new Date(), "yyyy-MM-dd HHmmss.SSS");
        List<String> columns = new ArrayList<>(Arrays.asList("用户名", "姓名", "用户ip", "模块", "操作", "时间", "操作结果", "描述"));

        // The file is created in the temp folder and its path is returned to the caller.
        String excelPath = LocalFileUtil.getDefaultTempFolder() + File.separator + exportFileName + ".xls";
        try {
            // Any failure to create the file is wrapped in a VciBaseException that carries the
            // path.
            new File(excelPath).createNewFile();
        } catch (Throwable e) {
            throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{excelPath}, e);
        }
        List<WriteExcelData> excelDataList = new ArrayList<>();
        // Row 0 holds the eight headers in columns 0 to 7; the data rows below use the same column
        // order.
        for (int index = 0; index < columns.size(); index++) {
            excelDataList.add(new WriteExcelData(0, index, columns.get(index)));
        }

        // An empty result still produces a file, with a single message cell at row 1, column 1.
        if (Func.isEmpty(logList)) {
            excelDataList.add(new WriteExcelData(1, 1, "导出的日志列表为空！"));
        } else {
            // An AtomicInteger serves as a mutable counter the lambda can capture; log n goes to
            // row n+1, so the first log sits at row 1 under the header.
            AtomicInteger i = new AtomicInteger();
            Arrays.stream(logList).forEach(log -> {
                excelDataList.add(new WriteExcelData(i.get() + 1, 0, log.username));
                excelDataList.add(new WriteExcelData(i.get() + 1, 1, log.truename));
                excelDataList.add(new WriteExcelData(i.get() + 1, 2, log.userIp));
                excelDataList.add(new WriteExcelData(i.get() + 1, 3, log.moduleName));
                // Column 4, headed as the operation, takes the log's type field; column 7, headed
                // as the description, takes content.
                excelDataList.add(new WriteExcelData(i.get() + 1, 4, log.type));
                excelDataList.add(new WriteExcelData(i.get() + 1, 5, log.date));
                excelDataList.add(new WriteExcelData(i.get() + 1, 6, log.result));
                excelDataList.add(new WriteExcelData(i.get() + 1, 7, log.content));
                i.getAndIncrement();
            });
        }
        WriteExcelOption excelOption = new WriteExcelOption(excelDataList);
        ExcelUtil.writeDataToFile(excelPath, excelOption);
        return excelPath;
    }

    // Each name costs one framework-service lookup; fields are copied into a UserObject and the
    // list is sorted ascending by user name with case-sensitive String.compareTo.
    private List<UserObject> getUsersByUserNames(List<String> userNames) throws PLException{
        List<UserObject> userList = new ArrayList<>();
        for(String userName:userNames){
            UserInfo userInfo = platformClientUtil.getFrameworkService().fetchUserInfoByName(userName);
            UserObject user = new UserObject();
            user.setId(userInfo.id);
            user.setUserName(userInfo.userName);
            // The password is explicitly cleared so it is not returned to callers.
            user.setPwd(null);
            user.setEmail(userInfo.email);
            user.setTrueName(userInfo.trueName);
            user.setSpecialties(userInfo.specialties);
            user.setDesc(userInfo.desc);
            user.setUserType(userInfo.userType);
            user.setStatus(userInfo.status);
            user.setCreateTime(userInfo.createTime);
            user.setCreateUser(userInfo.createUser);
            user.setUpdateTime(userInfo.updateTime);
            user.setUpdateUser(userInfo.updateUser);
            user.setPwdUpdateTime(userInfo.pwdUpdateTime);
            user.setGrantor(userInfo.grantor);
            user.setSecretGrade(userInfo.secretGrade);
            user.setIsDeptLeader(userInfo.isDeptLeader);
            userList.add(user);
        }
        Collections.sort(userList, new Comparator<UserObject>() {
            @Override
            public int compare(UserObject o1, UserObject o2) {
                return o1.getUserName().compareTo(o2.getUserName());
            }
        });
        return userList;
    }

    // Only the first column, plusername, is kept; the selected pltruename is ignored. The type is
    // an int, so concatenating it cannot break the SQL literal.
    private List<String> getUserNameByUserType(int userType) throws PLException{
        List<String> userNames = new ArrayList<>();
        String sql = "select plusername,pltruename from pluser u where u.plusertype = " + String.valueOf(userType);
        String[][] valss = platformClientUtil.getQueryService().queryBySqlWithoutKey(sql);
        for (String[] vals:valss){
            userNames.add(vals[0]);
        }
        return userNames;
    }

    /**
     * @title: 获取查询sql条件
     * @description: 获取查询sql条件
     * @param dto
     * @return: java.lang.String
     */
    public String getSQL(LogQueryCriteriaDTO dto) throws PLException {
        // Builds a condition without the WHERE keyword; each clause is preceded by " and " only
        // when the buffer already holds text.
        StringBuffer sql = new StringBuffer("");
        //增加一个条件，只能查询配置的保存年限内的操作日志
        int period = platformClientUtil.getLogService().getCurPeriod();
        // A period of 0 adds no age limit; otherwise period 6 produces add_months(...,-6), keeping
        // only the last six months.
        if (period != 0) {
            sql.append(" to_date(PLDATE) >= add_months(to_date(sysdate)," + (-period) + ")");
        }
        // The start date is skipped when null, blank or the literal text "null".
        if(dto.getStartDate()  != null && !dto.getStartDate().trim().equals("") && !dto.getStartDate().equals("null")){
            if(!(sql.toString().equals(""))){
                sql.append(" and ");
            }
            sql.append(" to_date(PLDATE) >= to_date('" + escapeSql((dto.getStartDate()).trim()) + "','yyyy-MM-dd') ");
        }
        if(dto.getEndDate()  != null && !dto.getEndDate().trim().equals("") && !dto.getEndDate().equals("null")){
            if(!(sql.toString().equals(""))){
                sql.append(" and ");
            }
            // trunc(PLDATE) drops the time of day, so entries made at any time on the end date
            // still qualify.
            sql.append(" trunc(PLDATE) <= to_date('" + escapeSql((dto.getEndDate()).trim()) + "','yyyy-MM-dd')");
        }
        // Login selects both login and logout labels; Grant and General select their own label;
        // any other value adds no type filter.
        if (dto.getLogType() == LogType.Login.value()) {
            if(!(sql.toString().equals(""))){
                sql.append(" and ");
            }
            // PLLOGTYPE is matched against the label text from getLogTypeString, not the enum
            // value.
            sql.append("PLLOGTYPE in ('"+this.getLogTypeString(LogType.Login)+"','"+this.getLogTypeString(LogType.Logout)+"')");
        } else if (dto.getLogType() == LogType.Grant.value()) {
            if(!(sql.toString().equals(""))){
                sql.append(" and ");
            }
            sql.append("PLLOGTYPE in('"+this.getLogTypeString(LogType.Grant)+"')");
        } else if (dto.getLogType() == LogType.General.value()) {
            if(!(sql.toString().equals(""))){
                sql.append(" and ");
            }
            sql.append("PLLOGTYPE in('"+this.getLogTypeString(LogType.General)+"')");
        }

        if(Func.isNotEmpty(dto.getUserNameList() )){
            if(!(sql.toString().equals(""))){
                sql.append(" and ");
            }
            // Given the non-empty check, this branch means exactly one name and uses equality;
            // that single name is trimmed, while names in the IN list are not.
            if (dto.getUserNameList().size() <= 1) {
                sql.append(" PLUSER = '").append(escapeSql(dto.getUserNameList().get(0).trim())).append("'");
            } else {
                sql.append(" PLUSER in (");
                String inWhere = dto.getUserNameList().stream().map(item -> "'" + escapeSql(item) + "'").collect(Collectors.joining(","));
                sql.append(inWhere).append(")");
            }
        }

        if (StringUtils.isNotBlank(dto.getUserName()) && !dto.getUserName().trim().equals("")) {
            if(!(sql.toString().equals(""))){
                sql.append(" and ");
            }
            // "*" is the user wildcard, turned into SQL "%": "adm*" becomes PLUSER like 'adm%'.
            // The dto's user name is overwritten with the converted text.
            if (dto.getUserName().contains("*")) {
                dto.setUserName(dto.getUserName().trim().replaceAll("\\*","%"));
                sql.append(" PLUSER like '").append(escapeSql(dto.getUserName().trim())).append("'");
            } else {
                sql.append(" PLUSER = '").append(escapeSql(dto.getUserName().trim())).append("'");
            }
        }
        if (StringUtils.isNotBlank(dto.getIpText())) {
            String ip =dto.getIpText().trim();
            if (!(sql.toString().equals(""))) {
                sql.append(" and ");
            }
            // The IP filter applies the same "*" to "%" rule: "10.0.*" becomes PLIP like '10.0.%'.
            if (ip.trim().contains("*")) {
                ip = ip.trim().replaceAll("\\*", "%");
                sql.append(" PLIP like '").append(escapeSql(ip.trim())).append("'");
            } else {
                sql.append(" PLIP = '").append(escapeSql(ip.trim())).append("'");
            }
        }
        if (StringUtils.isNotBlank(dto.getTypeText())) {
            String typeValue = dto.getTypeText();
            if (!(sql.toString().equals(""))) {
                sql.append(" and ");
            }
            // The type text matches anywhere within pltype, because it is wrapped in "%" on both
            // sides.
            sql.append(" pltype like '%").append(escapeSql(typeValue)).append( "%'");
        }
        // The clauses below are always appended, so the returned condition is never empty.
        if (!(sql.toString().equals(""))) {
            sql.append(" and ");
        }
        sql.append(" PLUSER !='admin' and  PLUSER !='developer' ");// 排除超级管理员用户的操作日志展示
        //限制只能查询比自己级别低的用户的操作日志
        sql.append(" and pluser != '"+ WebUtil.getCurrentUserId() + "' ");
        // secAdmin additionally cannot see sysAdmin entries; auditAdmin sees only secAdmin and
        // sysAdmin entries.
        if ("secAdmin".equals(WebUtil.getCurrentUserId())) {
            sql.append(" and pluser != 'sysAdmin' ");
        } else if ("auditAdmin".equals(WebUtil.getCurrentUserId())) {
            sql.append(" and pluser in ('secAdmin', 'sysAdmin')");
        }
        return sql.toString();
    }

    /**
     * 转义sql字符串值中的单引号
     */
    private String escapeSql(String value) {
        // Doubling single quotes keeps a value inside its SQL literal: O'Neil becomes O''Neil. A
        // null value is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    // Maps a LogType to the label stored in PLLOGTYPE; any other type yields an empty string.
    protected String getLogTypeString(LogType logType) {
        String res = "";
        if (logType == LogType.Login) {
            res = "登录";
        } else if (logType == LogType.Logout) {
            res = "登出";
        } else if (logType == LogType.Grant) {
            res = "授权";
        } else if (logType == LogType.General) {
            res = "一般操作";
        } else if (logType == LogType.Integration) {
            res = "集成应用";
        }
        return res;
    }

    // Returns the day after deleteDate as text in the "yyyy-MM-dd" layout, rolling over month and
    // year ends, e.g. "yyyy-MM-05" gives "yyyy-MM-06" and day 09 gives "10". It expects
    // the "yyyy-MM-dd" layout that checkCanDelete parses before this is called.
    protected String getDeleteDateString(String deleteDate) {
        return LocalDate.parse(deleteDate).plusDays(1).toString();
    }

    /**
     * @param deleteDate
     * @param monthSpan
     * @param monthLabel
     * @return boolean
     * @title: checkCanDelete
     * @description: 判断是否可以删除指定日期之前的数据
     */
    private boolean checkCanDelete(String deleteDate, int monthSpan, String monthLabel) throws PLException {
        boolean res = false;

        try {
            // This parse only validates the format. SimpleDateFormat is lenient by default, so it
            // rolls out-of-range fields over and stops at the end of a valid prefix.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.parse(deleteDate);
        } catch (ParseException e1) {
            throw new PLException("500", new String[]{"将" + deleteDate + "转换日期时发生错误！"});
        }
        // FLOOR gives whole months between now and the date. A date 7.5 months back yields 7,
        // which passes with a span of 6 but is refused with a span of 7, since 7 <= 7.
        String sql = "SELECT FLOOR(MONTHS_BETWEEN(SYSDATE, to_date('" + escapeSql(deleteDate) + "','yyyy-mm-dd'))) from dual";
        try {
            String[][] vals = platformClientUtil.getQueryService().queryBySqlWithoutKey(sql);
            // When the query returns no value the check is skipped and deletion is allowed.
            if (vals != null && vals.length > 0 && vals[0].length > 0) {
                int spval = Integer.valueOf(vals[0][0]);
                if (spval <= monthSpan) {
                    throw new PLException("500", new String[]{"只能删除 " + monthLabel + " 之前的数据！"});
                }
            }
        } catch (PLException e) {
            e.printStackTrace();
            // The caught exception's message array is changed in place and then reused for the new
            // exception.
            e.messages[0] = e.messages[0] + "计算是否可以删除指定日期之前的数据时发生错误！";
            throw new PLException("500", e.messages);
        }
        // Reaching this point means every check passed; deleteLog ignores the returned value and
        // relies on the exceptions instead.
        res = true;
        return res;
    }

}
