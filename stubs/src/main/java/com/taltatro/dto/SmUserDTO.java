package com.taltatro.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.Date;

/**
 * Stand-in for the maker's data-transfer class of this name (not available); written from its
 * callers here. A user as entered on the page or read from an import sheet; id is the account
 * name, name the real name.
 */
@Getter
@Setter
public class SmUserDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String oid;
    private String id;
    private String name;
    private String password;
    private String confirmPassword;
    private String email;
    private String specialties;
    private String description;
    private short userType;
    private short status;
    private Integer secretGrade;
    private String pkDepartment;
    private String pkDepartmentName;
    /** "1" when the user leads the department. */
    private String isDeptLeader;
    private String photo;
    private String grantor;
    private String creator;
    private Date createTime;
    private String lastModifier;
    private Date pwdUpdateTime;
}
