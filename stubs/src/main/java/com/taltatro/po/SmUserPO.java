package com.taltatro.po;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's import-row class of this name (not available); written from its
 * callers here. One row of the user import sheet. The sheet fields are declared in the order of
 * the template's columns: account, password, name, e-mail, specialties, description, department
 * path, secret grade.
 */
@Getter
@Setter
public class SmUserPO implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Account name. */
    private String id;
    private String password;
    private String name;
    private String email;
    private String specialties;
    private String description;
    /** Department as names from the top, separated by "/". */
    private String pkDepartmentName;
    /** Secret grade as its text. */
    private String secretGradeText;
    /** Secret grade value worked out from the text. */
    private Integer secretGrade;
    /** Number of the sheet row the values came from. */
    private String rowIndex;
}
