package com.taltatro.corba.framework.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class RoleInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String description;
    public short type;
    public String grantor;
    public String createUser;
    public long createTime;
    public String updateUser;
    public long updateTime;

    public RoleInfo() {
    }
}
