package com.taltatro.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's data-transfer class of this name (not available); written from its
 * callers here. A portal VI (form or table definition) as sent by the page.
 */
@Getter
@Setter
public class PortalVIDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String typeName;
    private short typeFlag;
    private String viName;
    private short viType;
    private PRMDTO prm;
}
