package com.taltatro.pagemodel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/** Stand-in for the maker's page-model class of this name (not available); written from its callers here. */
@Getter
@Setter
public class RoleRightVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String roleId;
    private String funcId;
    private short rightType;
    /** one bit per operation of the function */
    private long rightValue;
    private String licensor;
    private String createUser;
    private String createTime;
    private String modifyUser;
    private String modifyTime;
}
