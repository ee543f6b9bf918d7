package com.taltatro.corba.framework.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class PasswordStrategyInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public short passwordLen;
    public short passwordMaxLen;
    /** Character kinds as a bit mask: 1 number, 2 lower, 4 upper, 8 symbol. */
    public short charTypes;
    public short requiredType;
    public short overdueDay;
    public short remideDay;
    public short retryTime;
    public short lockTime;
    public boolean isDefault;
    public String desc;
    public String createUser;
    public long createTime;
    public String updateUser;
    public long updateTime;

    public PasswordStrategyInfo() {
    }
}
