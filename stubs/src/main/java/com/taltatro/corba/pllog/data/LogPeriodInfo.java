package com.taltatro.corba.pllog.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class LogPeriodInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String code;
    public String value;

    public LogPeriodInfo() {
    }
}
