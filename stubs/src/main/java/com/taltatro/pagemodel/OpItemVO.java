package com.taltatro.pagemodel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/** Stand-in for the maker's page-model class of this name (not available); written from its callers here. */
@Getter
@Setter
public class OpItemVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String value;
}
