package com.taltatro.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's data-transfer class of this name (not available); written from its
 * callers here. A role as sent to the page.
 */
@Getter
@Setter
public class RoleInfoDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String description;
    private short type;
    private String grantor;
    private String createUser;
    private long createTime;
    private String updateUser;
    private long updateTime;
}
