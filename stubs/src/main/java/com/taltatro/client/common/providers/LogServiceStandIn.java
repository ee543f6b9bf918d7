/*
 * Part of the plain stand-in for the platform server (a host program that is not rebuilt); written from
 * the program's callers. The log service: the log save period (chosen from the periods of the setting
 * platform.stand-in.log-periods) is kept in memory. The proxy interface has no method that writes a log
 * entry and nothing else writes one, so there are no log entries: counts are 0 and lists are empty.
 */
package com.taltatro.client.common.providers;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.pllog.LogServicePrx;
import com.taltatro.corba.pllog.data.LogInfo;
import com.taltatro.corba.pllog.data.LogPeriodInfo;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import javax.annotation.PostConstruct;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@Component
public class LogServiceStandIn implements LogServicePrx {

    /** The save periods to choose from: comma separated "months=label" pairs, e.g. "6=half a year,12=one year". */
    @Value("${platform.stand-in.log-periods:}")
    private String logPeriods;

    /** The chosen save period in months; 0 (none chosen) keeps logs without limit. */
    private final AtomicInteger curPeriod = new AtomicInteger();

    @PostConstruct
    void register() {
        WebServiceProvider.register(LogServicePrx.class, this);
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

    /** Keeps the chosen period (months); false when it is not a whole number of 0 or more. */
    @Override
    public boolean savePeriod(String period, UserEntityInfo userEntity) throws PLException {
        try {
            int months = Integer.parseInt(period == null ? "" : period.trim());
            if (months < 0) {
                return false;
            }
            curPeriod.set(months);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** There are no log entries, so there is nothing to delete. */
    @Override
    public boolean deleteLog(String deleteDate) throws PLException {
        return true;
    }

    /** There are no log entries. */
    @Override
    public long getSumLogRows(String querySql) throws PLException {
        return 0L;
    }

    /** There are no log entries. */
    @Override
    public LogInfo[] getLogListByContion(int pageNo, int pageSize, String querySql) throws PLException {
        return new LogInfo[0];
    }
}
