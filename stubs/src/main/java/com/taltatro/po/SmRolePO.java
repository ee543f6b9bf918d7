package com.taltatro.po;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's import-row class of this name (not available); written from its
 * callers here. One row of the role import sheet: name and description, in column order.
 */
@Getter
@Setter
public class SmRolePO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    /** Number of the sheet row the values came from. */
    private String rowIndex;
}
