package com.taltatro.corba.pllog;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.pllog.data.LogInfo;
import com.taltatro.corba.pllog.data.LogPeriodInfo;

/** Stand-in for the platform server's client proxy of this name (not available); written from its callers here. */
public interface LogServicePrx {

    int getCurPeriod() throws PLException;

    LogPeriodInfo[] getPeriods() throws PLException;

    boolean savePeriod(String period, UserEntityInfo userEntity) throws PLException;

    boolean deleteLog(String deleteDate) throws PLException;

    long getSumLogRows(String querySql) throws PLException;

    LogInfo[] getLogListByContion(int pageNo, int pageSize, String querySql) throws PLException;
}
