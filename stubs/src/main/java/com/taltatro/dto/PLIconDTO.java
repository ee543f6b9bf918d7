package com.taltatro.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's data-transfer class of this name (not available); written from its
 * callers here. An icon kept on the platform.
 */
@Getter
@Setter
public class PLIconDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String oid;
    private String name;
    private String type;
    private String groups;
    private String content;
    private String plCreateUser;
    private long plCreateTime;
}
