package com.taltatro.po;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's import-row class of this name (not available); written from its
 * callers here. One row of the department import sheet. The sheet fields are declared in the
 * order of the template's columns: name, number, code, specialties, parent path, description.
 */
@Getter
@Setter
public class OrgDeptPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String num;
    private String code;
    private String specialties;
    /** Names of the parent departments from the top, separated by "/". */
    private String parentFullNamePath;
    private String desc;
    /** Key given to the department while importing. */
    private String id;
    /** Number of the sheet row the values came from. */
    private String rowIndex;
}
