package com.taltatro.model;

import com.taltatro.starter.web.annotation.VciBtmType;

import com.taltatro.starter.web.annotation.Id;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's data-model class of this name (not available); written from its
 * callers here. A row of the platform's department table (PLDEPT), one field per column. Times
 * are epoch milliseconds, as the platform keeps them; status 0 means enabled.
 */
@Getter
@Setter
@VciBtmType(name = "department")
public class OrgDeptForPlatform1 implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    private String pluid;
    private String plname;
    /** Department number. */
    private String plnum;
    private String plcode;
    private String plspecialties;
    private Short plstatus;
    private String plparentuid;
    private String pldesc;
    private long plcreatetime;
    private String plcreateuser;
    private long plupdatetime;
    private String plupdateuser;
}
