package com.taltatro.corba.framework.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class DeptInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String num;
    public String code;
    public String specialties;
    public short status;
    public String description;
    public String parentId;
    public String createUser;
    public long createTime;
    public String updateUser;
    public long updateTime;

    public DeptInfo() {
    }
}
