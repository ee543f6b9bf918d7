package com.taltatro.file.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.Date;

/**
 * Stand-in for the maker's file-service data-transfer class of this name (not available); written
 * from its callers here. A document classification files can be filed under.
 */
@Getter
@Setter
public class VciFileDocClassifyDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String oid;
    private String id;
    private String name;
    private String description;
    private Date ts;
}
