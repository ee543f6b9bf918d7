/*
 * Holds one record of seventeen fields as a plain bean, which does not implement Serializable,
 * unlike OrgDeptForPlatform1, SmFunctionForPlatform1 and SmRoleForPlatform1. String setters trim
 * their input and pass null through. The Integer and Date setters store the argument unchecked.
 * toString prints every field in declaration order.
 */
package com.taltatro.frameworkcore.model;

import java.util.Date;

public class SmPasswordStrategyForPlatform1 {
    private String pluid;

    private String pname;

    /**
     * plength and plmaxlength are separate fields with nothing linking them, so the bean accepts a
     * plength of 20 alongside a plmaxlength of 8.
     */
    private Integer plength;

    private Integer poverdueday;

    private Integer premindday;

    private Integer pretrytime;

    private Integer plocktime;

    private Integer plisdefault;

    private String pldesc;

    private Date plcreatetime;

    private String plcreateuser;

    private Date plupdatetime;

    private String plupdateuser;

    private Integer pcharspecies;

    private String pllicensors;

    private Integer plmaxlength;

    private Integer plrequiredtype;

    public String getPluid() {
        return pluid;
    }

    public void setPluid(String pluid) {
        this.pluid = pluid == null ? null : pluid.trim();
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname == null ? null : pname.trim();
    }

    public Integer getPlength() {
        return plength;
    }

    public void setPlength(Integer plength) {
        // No Integer setter in this class validates anything. setPlength(-1) stores -1, and
        // setPlength(null) stores null.
        this.plength = plength;
    }

    public Integer getPoverdueday() {
        return poverdueday;
    }

    public void setPoverdueday(Integer poverdueday) {
        this.poverdueday = poverdueday;
    }

    public Integer getPremindday() {
        return premindday;
    }

    public void setPremindday(Integer premindday) {
        this.premindday = premindday;
    }

    public Integer getPretrytime() {
        return pretrytime;
    }

    public void setPretrytime(Integer pretrytime) {
        this.pretrytime = pretrytime;
    }

    public Integer getPlocktime() {
        return plocktime;
    }

    public void setPlocktime(Integer plocktime) {
        this.plocktime = plocktime;
    }

    public Integer getPlisdefault() {
        return plisdefault;
    }

    /**
     * plisdefault is an Integer rather than a Boolean, and any int value or null is stored as
     * given.
     */
    public void setPlisdefault(Integer plisdefault) {
        this.plisdefault = plisdefault;
    }

    public String getPldesc() {
        return pldesc;
    }

    public void setPldesc(String pldesc) {
        // Trimming turns "  text  " into "text" and an all-space description into the empty
        // string, while null stays null.
        this.pldesc = pldesc == null ? null : pldesc.trim();
    }

    public Date getPlcreatetime() {
        return plcreatetime;
    }

    public void setPlcreatetime(Date plcreatetime) {
        // The Date reference itself is stored, so mutating the caller's Date afterwards also
        // changes plcreatetime here.
        this.plcreatetime = plcreatetime;
    }

    public String getPlcreateuser() {
        return plcreateuser;
    }

    public void setPlcreateuser(String plcreateuser) {
        this.plcreateuser = plcreateuser == null ? null : plcreateuser.trim();
    }

    public Date getPlupdatetime() {
        return plupdatetime;
    }

    public void setPlupdatetime(Date plupdatetime) {
        this.plupdatetime = plupdatetime;
    }

    public String getPlupdateuser() {
        return plupdateuser;
    }

    public void setPlupdateuser(String plupdateuser) {
        this.plupdateuser = plupdateuser == null ? null : plupdateuser.trim();
    }

    public Integer getPcharspecies() {
        return pcharspecies;
    }

    public void setPcharspecies(Integer pcharspecies) {
        this.pcharspecies = pcharspecies;
    }

    public String getPllicensors() {
        return pllicensors;
    }

    public void setPllicensors(String pllicensors) {
        this.pllicensors = pllicensors == null ? null : pllicensors.trim();
    }

    public Integer getPlmaxlength() {
        return plmaxlength;
    }

    public void setPlmaxlength(Integer plmaxlength) {
        this.plmaxlength = plmaxlength;
    }

    public Integer getPlrequiredtype() {
        return plrequiredtype;
    }

    public void setPlrequiredtype(Integer plrequiredtype) {
        this.plrequiredtype = plrequiredtype;
    }

    @Override
    public String toString() {
        // Integer and Date fields print bare while Strings print in single quotes, so an unset
        // bean shows plength=null but pname='null'.
        return "SmPasswordStrategyForPlatform1{" +
                "pluid='" + pluid + '\'' +
                ", pname='" + pname + '\'' +
                ", plength=" + plength +
                ", poverdueday=" + poverdueday +
                ", premindday=" + premindday +
                ", pretrytime=" + pretrytime +
                ", plocktime=" + plocktime +
                ", plisdefault=" + plisdefault +
                ", pldesc='" + pldesc + '\'' +
                ", plcreatetime=" + plcreatetime +
                ", plcreateuser='" + plcreateuser + '\'' +
                ", plupdatetime=" + plupdatetime +
                ", plupdateuser='" + plupdateuser + '\'' +
                ", pcharspecies=" + pcharspecies +
                ", pllicensors='" + pllicensors + '\'' +
                ", plmaxlength=" + plmaxlength +
                ", plrequiredtype=" + plrequiredtype +
                '}';
    }
}
