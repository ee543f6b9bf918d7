package com.taltatro.corba.framework.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class UserInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String userName;
    public String pwd;
    public String trueName;
    public String specialties;
    public String email;
    public String desc;
    public short userType;
    public short status;
    public long createTime;
    public String createUser;
    public long updateTime;
    public String updateUser;
    public long pwdUpdateTime;
    public String grantor;
    public int secretGrade;
    public String isDeptLeader;
    public String photo;

    public UserInfo() {
    }
}
