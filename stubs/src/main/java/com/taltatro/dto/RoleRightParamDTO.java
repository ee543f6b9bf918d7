package com.taltatro.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's data-transfer class of this name (not available); written from its
 * callers here. One checked node of the function-right tree: a function (type 1) or an operation
 * (type 2) under the function parentId; number is the operation's bit in the right value.
 */
@Getter
@Setter
public class RoleRightParamDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Key of the function the node belongs to; public because the rights are grouped by it. */
    public String parentId;
    private int type;
    private int number;
}
