package com.taltatro.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's data-transfer class of this name (not available); written from its
 * callers here. Home page layout of the current user.
 */
@Getter
@Setter
public class BdHomeConfigDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String oid;
    private String name;
}
