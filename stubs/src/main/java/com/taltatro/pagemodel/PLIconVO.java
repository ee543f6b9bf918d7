package com.taltatro.pagemodel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/** Stand-in for the maker's page-model class of this name (not available); written from its callers here. */
@Getter
@Setter
public class PLIconVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String oid;
    private String name;
    private String content;
    private String type;
    private String groups;
    /** group the icon is listed under */
    private String lable;
    private long plCreateTime;
    private String plCreateUser;
    private long plModifyTime;
    private String plModifyUser;
}
