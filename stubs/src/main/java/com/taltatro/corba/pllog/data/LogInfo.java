package com.taltatro.corba.pllog.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class LogInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String puid;
    public String username;
    public String truename;
    public String userIp;
    public String moduleName;
    public String content;
    public String type;
    public String date;
    public String result;
    public String entityDesc;
    public String property;
    public String previousVal;
    public String newVal;
    public int logType;

    public LogInfo() {
    }
}
