/*
 * Carries one record's eleven fields as a plain serializable bean. Every String setter trims its
 * argument and passes null through unchanged, while the Short and Date setters store the argument
 * exactly as given. toString prints all eleven fields in declaration order.
 */
package com.taltatro.frameworkcore.model;

import com.taltatro.starter.web.annotation.Id;

import java.io.Serializable;
import java.util.Date;

public class OrgDeptForPlatform1 implements Serializable {
    @Id
    private String pluid;

    private String plname;

    private String plnum;

    private Short plstatus;

    private String plparentuid;

    private String pldesc;

    private Date plcreatetime;

    private String plcreateuser;

    private Date plupdatetime;

    private String plupdateuser;

    private String pllicensors;

    public String getPluid() {
        return pluid;
    }

    public void setPluid(String pluid) {
        // Trimming keeps null as null, but a string of only spaces becomes the empty string. A
        // blank input therefore stays non-null.
        this.pluid = pluid == null ? null : pluid.trim();
    }

    public String getPlname() {
        return plname;
    }

    public void setPlname(String plname) {
        this.plname = plname == null ? null : plname.trim();
    }

    public String getPlnum() {
        return plnum;
    }

    public void setPlnum(String plnum) {
        this.plnum = plnum == null ? null : plnum.trim();
    }

    public Short getPlstatus() {
        return plstatus;
    }

    public void setPlstatus(Short plstatus) {
        // There is no range check, so any Short value or null is stored. Unboxing a null
        // getPlstatus into a short throws NullPointerException.
        this.plstatus = plstatus;
    }

    public String getPlparentuid() {
        return plparentuid;
    }

    public void setPlparentuid(String plparentuid) {
        this.plparentuid = plparentuid == null ? null : plparentuid.trim();
    }

    public String getPldesc() {
        return pldesc;
    }

    public void setPldesc(String pldesc) {
        this.pldesc = pldesc == null ? null : pldesc.trim();
    }

    public Date getPlcreatetime() {
        return plcreatetime;
    }

    public void setPlcreatetime(Date plcreatetime) {
        // The Date reference is kept as passed, so a later change to that Date object also shows
        // through this field.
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

    public String getPllicensors() {
        return pllicensors;
    }

    public void setPllicensors(String pllicensors) {
        this.pllicensors = pllicensors == null ? null : pllicensors.trim();
    }

    @Override
    public String toString() {
        // String fields are printed inside single quotes and the Short and Date fields bare, so
        // with both unset the output reads plname='null' and plstatus=null. A null string is then
        // indistinguishable from the literal text null.
        return "OrgDeptForPlatform1{" +
                "pluid='" + pluid + '\'' +
                ", plname='" + plname + '\'' +
                ", plnum='" + plnum + '\'' +
                ", plstatus=" + plstatus +
                ", plparentuid='" + plparentuid + '\'' +
                ", pldesc='" + pldesc + '\'' +
                ", plcreatetime=" + plcreatetime +
                ", plcreateuser='" + plcreateuser + '\'' +
                ", plupdatetime=" + plupdatetime +
                ", plupdateuser='" + plupdateuser + '\'' +
                ", pllicensors='" + pllicensors + '\'' +
                '}';
    }
}
