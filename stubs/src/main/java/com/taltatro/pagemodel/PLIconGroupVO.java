package com.taltatro.pagemodel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

/** Stand-in for the maker's page-model class of this name (not available); written from its callers here. */
@Getter
@Setter
public class PLIconGroupVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String lable;
    private List<PLIconVO> list;
}
