package com.taltatro.frameworkcore.pagemodel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;
import lombok.Getter;
import lombok.Setter;

/**
 * Department shown to the front end.
 */
@Getter
@Setter
public class OrgDepartmentVO extends BaseModelVO {
    private static final long serialVersionUID = 1L;

    /** oid of the parent department */
    private String pkFatherDepartment;
    private String code;
    private String specialties;
    private Short status;
    private String statusText;
    /** names from the root down to this department, separated by "/" */
    private String fullDeptNamePath;
    /** level in the department tree, 1 for a root department */
    private Integer treelevel;

    public OrgDepartmentVO() {
    }

    public OrgDepartmentVO(String id, String name, Short status, String fullDeptNamePath, Integer treelevel) {
        setId(id);
        setName(name);
        this.status = status;
        this.fullDeptNamePath = fullDeptNamePath;
        this.treelevel = treelevel;
    }
}
