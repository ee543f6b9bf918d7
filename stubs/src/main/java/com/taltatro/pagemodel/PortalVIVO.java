package com.taltatro.pagemodel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/** Stand-in for the maker's page-model class of this name (not available); written from its callers here. */
@Getter
@Setter
public class PortalVIVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String viName;
    /** form or table (value of PortalVIType) */
    private short viType;
    /** business type or link type (value of PortalVITypeFlag) */
    private short typeFlag;
    private String typeName;
    private PRMVO prm;
}
