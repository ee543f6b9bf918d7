package com.taltatro.pagemodel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.Map;

/** Stand-in for the maker's page-model class of this name (not available); written from its callers here. */
@Getter
@Setter
public class UICloneVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /** parent of the object copied */
    private String fromOId;
    /** parent the copy goes under */
    private String toOId;
    private Map<String, String> cloneParam;
}
