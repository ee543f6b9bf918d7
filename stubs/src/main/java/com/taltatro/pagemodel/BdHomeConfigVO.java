package com.taltatro.pagemodel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's page-model class of this name (not available); written from its callers here.
 * Home page layout of the current user, as read back from the saved BdHomeConfigDTO.
 */
@Getter
@Setter
public class BdHomeConfigVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String oid;
    private String name;
}
