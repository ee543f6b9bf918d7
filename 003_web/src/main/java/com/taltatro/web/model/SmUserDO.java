package com.taltatro.web.model;

import com.taltatro.starter.web.annotation.Column;
import com.taltatro.starter.web.annotation.Id;
import com.taltatro.starter.web.annotation.Transient;
import com.taltatro.starter.web.annotation.VciBtmType;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.Date;

/**
 * A user of the platform as read from the PLUSER table; the department comes from the joined
 * PLDEPT row (alias pkDepartment). The field names match SmUserVO so one converts into the other.
 * oid, id and name reach their PLUSER columns through the program's user field map (compatibility_field_map.yml).
 */
@Getter
@Setter
@VciBtmType(name = "user")
public class SmUserDO implements Serializable {

    private static final long serialVersionUID = 2652390468114936718L;

    @Id
    private String oid;

    /** Account name. */
    private String id;

    /** Real name. */
    private String name;

    @Column(name = "plusertype")
    private String userType;

    @Column(name = "plemail")
    private String email;

    @Column(name = "pldesc")
    private String description;

    @Column(name = "plsecretgrade")
    private Integer secretGrade;

    @Column(name = "plcreateuser")
    private String creator;

    @Column(name = "plcreatetime")
    private Date createTime;

    @Column(name = "plupdateuser")
    private String lastModifier;

    @Column(name = "plupdatetime")
    private Date lastModifyTime;

    /** Key of the user's department. */
    @Transient(referColumn = "pkDepartment.pluid")
    private String pkDepartment;

    /** Name of the user's department. */
    @Transient(referColumn = "pkDepartment.plname")
    private String pkDepartmentName;

    /**
     * "0" or a boolean text; not a PLUSER column, it is filled by the callers from the logon
     * record.
     */
    @Transient
    private String lockFlag;
}
