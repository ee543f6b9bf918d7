package com.taltatro.client.common.objects;

import lombok.Data;

/** Stand-in for the maker's client library class of this name (not available); written from its callers here. A platform role. */
@Data
public class RoleObject implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String description;
    private long createTime;
    private String createUser;
    private long updateTime;
    private String updateUser;
}
