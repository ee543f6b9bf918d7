/*
 * Part of the plain stand-in for the platform server (a host program that is not rebuilt); written from
 * the program's callers. The log service: the log save period (chosen from the periods of the setting
 * platform.stand-in.log-periods) is kept in memory; the log entries are rows of the table PLLOG: those written
 * through this service (saving the period) and those of the logins the framework service checks. Queries,
 * counts and exports take the program's condition text on PLLOG's columns.
 */
package com.taltatro.client.common.providers;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.pllog.LogServicePrx;
import com.taltatro.corba.pllog.data.LogInfo;
import com.taltatro.corba.pllog.data.LogPeriodInfo;
import com.taltatro.corba.pllog.data.LogType;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import javax.annotation.PostConstruct;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static com.taltatro.client.common.providers.PlatformStandInDatabase.nullToEmpty;

@Component
public class LogServiceStandIn implements LogServicePrx {

    /** The text kept in PLLOG.PLLOGTYPE for each log type, in the order of LogType (the program's conditions name it). */
    private static final String[] LOG_TYPE_TEXTS = {"登录", "登出", "授权", "一般操作", "集成应用"};

    /** The save periods to choose from: comma separated "months=label" pairs, e.g. "6=half a year,12=one year". */
    @Value("${platform.stand-in.log-periods:}")
    private String logPeriods;

    /** The chosen save period in months; 0 (none chosen) keeps logs without limit. */
    private final AtomicInteger curPeriod = new AtomicInteger();

    private final PlatformStandInDatabase db;

    public LogServiceStandIn(PlatformStandInDatabase db) {
        this.db = db;
    }

    @PostConstruct
    void register() {
        WebServiceProvider.register(LogServicePrx.class, this);
    }

    /** Writes one log entry, now, with the user's true name from PLUSER. */
    void write(LogType logType, String userName, String ip, String module, String operation, String result, String content)
            throws PLException {
        db.execute("INSERT INTO PLLOG (PLUID, PLUSER, PLTRUENAME, PLIP, PLMODULE, PLTYPE, PLDATE, PLRESULT, PLLOGTYPE, PLCONTENT)"
                        + " SELECT ?, ?, (SELECT MAX(PLTRUENAME) FROM PLUSER WHERE PLUSERNAME = ?), ?, ?, ?, ?, ?, ?, ? FROM DUAL",
                StandInSupport.newOid(), nullToEmpty(userName), nullToEmpty(userName), nullToEmpty(ip), nullToEmpty(module), nullToEmpty(operation),
                new Timestamp(System.currentTimeMillis()), nullToEmpty(result), LOG_TYPE_TEXTS[logType.ordinal()], nullToEmpty(content));
    }

    /**
     * The program's condition as a WHERE clause on PLLOG. A condition may begin with "and" (when it has no other
     * part before its fixed user filter), and it takes the one-argument TO_DATE of a date, which Oracle runs as
     * TRUNC under its default date format and H2 does not run: both are put in the form H2 runs.
     */
    private static String where(String querySql) {
        String condition = nullToEmpty(querySql).replaceAll("(?i)\\bto_date\\(\\s*([a-z_][a-z0-9_]*)\\s*\\)", "trunc($1)").trim();
        if (condition.isEmpty()) {
            return "";
        }
        return " WHERE " + (condition.toLowerCase(Locale.ROOT).startsWith("and ") ? "1=1 " : "") + condition;
    }

    /** Oracle's MONTHS_BETWEEN (the program's log SQL uses it), for the stand-in's database: see platform-schema.sql. */
    public static BigDecimal monthsBetween(Timestamp later, Timestamp earlier) {
        LocalDateTime a = later.toLocalDateTime();
        LocalDateTime b = earlier.toLocalDateTime();
        return BigDecimal.valueOf((a.getYear() - b.getYear()) * 12 + a.getMonthValue() - b.getMonthValue()
                + (a.getDayOfMonth() - b.getDayOfMonth()) / 31.0
                + (a.toLocalTime().toSecondOfDay() - b.toLocalTime().toSecondOfDay()) / (31.0 * 86400));
    }

    @Override
    public int getCurPeriod() throws PLException {
        return curPeriod.get();
    }

    @Override
    public LogPeriodInfo[] getPeriods() throws PLException {
        List<LogPeriodInfo> periods = new ArrayList<>();
        for (String pair : logPeriods.split(",")) {
            if (StandInSupport.isBlank(pair)) {
                continue;
            }
            int eq = pair.indexOf('=');
            LogPeriodInfo period = new LogPeriodInfo();
            period.code = (eq < 0 ? pair : pair.substring(0, eq)).trim();
            period.value = eq < 0 ? period.code : pair.substring(eq + 1).trim();
            periods.add(period);
        }
        return periods.toArray(new LogPeriodInfo[0]);
    }

    /** Keeps the chosen period (months) and logs it; false when it is not a whole number of 0 or more. */
    @Override
    public boolean savePeriod(String period, UserEntityInfo userEntity) throws PLException {
        int months;
        try {
            months = Integer.parseInt(period == null ? "" : period.trim());
        } catch (NumberFormatException e) {
            return false;
        }
        if (months < 0) {
            return false;
        }
        curPeriod.set(months);
        write(LogType.General, userEntity == null ? "" : userEntity.userName, "", userEntity == null ? "" : userEntity.modules,
                "保存日志期限", "成功", String.valueOf(months));
        return true;
    }

    /** Deletes the entries before the day (yyyy-MM-dd; a day past the month's end counts on into the next month). */
    @Override
    public boolean deleteLog(String deleteDate) throws PLException {
        try {
            db.execute("DELETE FROM PLLOG WHERE PLDATE < ?", new Timestamp(new SimpleDateFormat("yyyy-MM-dd").parse(nullToEmpty(deleteDate).trim()).getTime()));
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    @Override
    public long getSumLogRows(String querySql) throws PLException {
        return db.number("SELECT COUNT(*) FROM PLLOG" + where(querySql));
    }

    /** One page (pageNo from 1; a pageSize of 0 or less: all) of the matching entries, newest first. */
    @Override
    public LogInfo[] getLogListByContion(int pageNo, int pageSize, String querySql) throws PLException {
        String sql = "SELECT PLUID, PLUSER, PLTRUENAME, PLIP, PLMODULE, PLTYPE, TO_CHAR(PLDATE, 'YYYY-MM-DD HH24:MI:SS') AS PLDATETEXT,"
                + " PLRESULT, PLLOGTYPE, PLCONTENT FROM PLLOG" + where(querySql) + " ORDER BY PLDATE DESC, PLUID";
        if (pageSize > 0) {
            sql += " OFFSET " + (long) (Math.max(pageNo, 1) - 1) * pageSize + " ROWS FETCH NEXT " + pageSize + " ROWS ONLY";
        }
        PlatformStandInDatabase.Rows rows = db.select(sql);
        List<LogInfo> logs = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            Map<String, String> row = rows.row(i);
            LogInfo log = StandInSupport.empty(LogInfo.class);
            log.puid = row.get("PLUID");
            log.username = row.get("PLUSER");
            log.truename = row.get("PLTRUENAME");
            log.userIp = row.get("PLIP");
            log.moduleName = row.get("PLMODULE");
            log.type = row.get("PLTYPE");
            log.date = row.get("PLDATETEXT");
            log.result = row.get("PLRESULT");
            log.content = row.get("PLCONTENT");
            for (LogType type : LogType.values()) {
                if (LOG_TYPE_TEXTS[type.ordinal()].equals(row.get("PLLOGTYPE"))) {
                    log.logType = type.value();
                }
            }
            logs.add(log);
        }
        return logs.toArray(new LogInfo[0]);
    }
}
