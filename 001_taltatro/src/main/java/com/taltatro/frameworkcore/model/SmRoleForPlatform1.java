/*
 * Holds the nine fields of one record as a serializable bean tagged with the type name "role"
 * through @VciBtmType. String setters trim and keep null as null, while pltype and the two Date
 * fields are stored as given. toString prints all nine fields.
 */
package com.taltatro.frameworkcore.model;

import com.taltatro.starter.web.annotation.VciBtmType;

import java.io.Serializable;
import java.util.Date;

@VciBtmType(name = "role")
public class SmRoleForPlatform1 implements Serializable {
    /**
     * The explicit serialVersionUID keeps serialized roles compatible while it is unchanged.
     * Editing it breaks deserialization of instances written before.
     */
    private static final long serialVersionUID = 7774496751646107381L;
    private String pluid;

    private String plname;

    private String pldesc;

    private Short pltype;

    private Date plcreatetime;

    private String plcreateuser;

    private Date plupdatetime;

    private String plupdateuser;

    private String pllicensors;

    public String getPluid() {
        return pluid;
    }

    public void setPluid(String pluid) {
        // " r1 " is stored as "r1", and an all-space argument becomes the empty string rather than
        // null.
        this.pluid = pluid == null ? null : pluid.trim();
    }

    public String getPlname() {
        return plname;
    }

    public void setPlname(String plname) {
        this.plname = plname == null ? null : plname.trim();
    }

    public String getPldesc() {
        return pldesc;
    }

    public void setPldesc(String pldesc) {
        this.pldesc = pldesc == null ? null : pldesc.trim();
    }

    public Short getPltype() {
        return pltype;
    }

    public void setPltype(Short pltype) {
        // The Short is stored without a range check. A null makes unboxing getPltype into a short
        // throw NullPointerException.
        this.pltype = pltype;
    }

    public Date getPlcreatetime() {
        return plcreatetime;
    }

    public void setPlcreatetime(Date plcreatetime) {
        // The passed Date object is shared, not copied, so later changes to it appear in
        // plcreatetime.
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
        // Unset String fields print as 'null' inside quotes while pltype and the dates print bare
        // as null.
        return "SmRoleForPlatform1{" +
                "pluid='" + pluid + '\'' +
                ", plname='" + plname + '\'' +
                ", pldesc='" + pldesc + '\'' +
                ", pltype=" + pltype +
                ", plcreatetime=" + plcreatetime +
                ", plcreateuser='" + plcreateuser + '\'' +
                ", plupdatetime=" + plupdatetime +
                ", plupdateuser='" + plupdateuser + '\'' +
                ", pllicensors='" + pllicensors + '\'' +
                '}';
    }
}
