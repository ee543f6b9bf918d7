package com.taltatro.pagemodel;

import java.io.Serializable;

/** Stand-in for the maker's page-model class of this name (not available); written from its callers here. */
public class VciFileShareResultVO implements Serializable {
    private static final long serialVersionUID = 1L;
}
