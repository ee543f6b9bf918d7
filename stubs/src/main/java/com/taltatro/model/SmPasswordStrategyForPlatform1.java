package com.taltatro.model;

import com.taltatro.starter.web.annotation.VciBtmType;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's data-model class of this name (not available); written from its
 * callers here. A row of the platform's password strategy table (PLPASSWORDSTRATEGY), one field
 * per column. Times are epoch milliseconds, as the platform keeps them.
 */
@Getter
@Setter
@VciBtmType(name = "passwordstrategy")
public class SmPasswordStrategyForPlatform1 implements Serializable {
    private static final long serialVersionUID = 1L;

    private String pluid;
    private String pname;
    /** Shortest password length. */
    private Integer plength;
    private Integer plmaxlength;
    /** Days a password is valid. */
    private Integer poverdueday;
    /** Days before expiry the user is reminded. */
    private Integer premindday;
    /** Wrong tries before the account is locked. */
    private Integer pretrytime;
    /** Minutes the account stays locked. */
    private Integer plocktime;
    /** 1 for the default strategy. */
    private Integer plisdefault;
    /** Bit mask of the character kinds a password may contain. */
    private Integer plchartypes;
    /** How many of those kinds a password must contain. */
    private Integer plrequiredtype;
    private String pldesc;
    private String pllicensors;
    private long plcreatetime;
    private String plcreateuser;
    private long plupdatetime;
    private String plupdateuser;
}
