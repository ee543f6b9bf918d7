package com.taltatro.client.common.objects;

import lombok.Data;

/** Stand-in for the maker's client library class of this name (not available); written from its callers here. A platform user. */
@Data
public class UserObject implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String userName;
    private String pwd;
    private String trueName;
    private String specialties;
    private String email;
    private String desc;
    private short userType;
    private short status;
    private long createTime;
    private String createUser;
    private long updateTime;
    private String updateUser;
    private long pwdUpdateTime;
    private String grantor;
    private int secretGrade;
    private String isDeptLeader;
}
