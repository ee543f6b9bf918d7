package com.taltatro.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's data-transfer class of this name (not available); written from its
 * callers here. A right of a role on a function: the function, the right type and the right value (bit mask).
 */
@Getter
@Setter
public class RoleRightDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String roleId;
    private String funcId;
    private short rightType;
    private long rightValue;
    private String licensor;
    private String createUser;
    private String createTime;
    private String modifyUser;
    private String modifyTime;
}
