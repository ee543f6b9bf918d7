package com.taltatro.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.Date;

/**
 * Stand-in for the maker's data-transfer class of this name (not available); written from its
 * callers here. A department as entered on the page or read from an import sheet; id is the
 * department number, pkFatherDepartment the key of the parent department.
 */
@Getter
@Setter
public class OrgDepartmentDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String oid;
    private String id;
    private String name;
    private String code;
    private String specialties;
    private String description;
    private short status;
    private String pkFatherDepartment;
    private String creator;
    private Date createTime;
    private String lastModifier;
}
