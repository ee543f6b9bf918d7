package com.taltatro.dto;

import java.util.Date;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's data-transfer class of this name (not available); written from its
 * callers here. A role as entered on the page.
 */
@Getter
@Setter
public class SmRoleDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String oid;
    private String name;
    private String description;
    private String roleClassify;
    private String creator;
    private Date createTime;
    private String lastModifier;
}
