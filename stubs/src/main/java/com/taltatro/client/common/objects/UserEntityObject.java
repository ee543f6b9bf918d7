package com.taltatro.client.common.objects;

import lombok.Data;

/** Stand-in for the maker's client library class of this name (not available); written from its callers here. Who performs an operation, and in which module. */
@Data
public class UserEntityObject implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String userName;

    private String modules;
}
