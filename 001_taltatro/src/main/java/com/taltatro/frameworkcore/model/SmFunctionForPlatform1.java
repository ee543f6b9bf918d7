/*
 * Holds the sixteen fields of one record as a serializable bean tagged with the type name
 * "function" through @VciBtmType. The String setters trim their input and keep null as null, while
 * the Integer and Short setters store the boxed value unchanged, so any field may be null.
 * toString lists all sixteen fields in declaration order.
 */
package com.taltatro.frameworkcore.model;

import com.taltatro.starter.web.annotation.VciBtmType;

import java.io.Serializable;

@VciBtmType(name = "function")
public class SmFunctionForPlatform1 implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable across recompiles while it
     * stays unchanged. Changing it makes earlier serialized forms fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -139562478789030648L;
    private String ploid;

    private String plname;

    private String plparentid;

    private String plresourcec;

    private String plsuffixc;

    private String plresourceb;

    private String plsuffixb;

    private Integer plmoduleno;

    private String pldesc;

    private Short plisvalid;

    private String plimage;

    private Integer plmodulesequence;

    private String plaliasname;

    private String plmodulename;

    private String plresourcedotnet;

    private String plresourcemobil;


    public String getPloid() {
        return ploid;
    }

    public void setPloid(String ploid) {
        // For example " F01 " is stored as "F01", while "   " becomes the empty string and stays
        // non-null.
        this.ploid = ploid == null ? null : ploid.trim();
    }

    public String getPlname() {
        return plname;
    }

    public void setPlname(String plname) {
        this.plname = plname == null ? null : plname.trim();
    }

    public String getPlparentid() {
        return plparentid;
    }

    public void setPlparentid(String plparentid) {
        this.plparentid = plparentid == null ? null : plparentid.trim();
    }

    public String getPlresourcec() {
        return plresourcec;
    }

    public void setPlresourcec(String plresourcec) {
        this.plresourcec = plresourcec == null ? null : plresourcec.trim();
    }

    public String getPlsuffixc() {
        return plsuffixc;
    }

    public void setPlsuffixc(String plsuffixc) {
        this.plsuffixc = plsuffixc == null ? null : plsuffixc.trim();
    }

    public String getPlresourceb() {
        return plresourceb;
    }

    public void setPlresourceb(String plresourceb) {
        this.plresourceb = plresourceb == null ? null : plresourceb.trim();
    }

    public String getPlsuffixb() {
        return plsuffixb;
    }

    public void setPlsuffixb(String plsuffixb) {
        this.plsuffixb = plsuffixb == null ? null : plsuffixb.trim();
    }

    public Integer getPlmoduleno() {
        return plmoduleno;
    }

    public void setPlmoduleno(Integer plmoduleno) {
        // The boxed Integer is stored without checks. A null here makes any later unboxing of
        // getPlmoduleno into an int throw NullPointerException.
        this.plmoduleno = plmoduleno;
    }

    public String getPldesc() {
        return pldesc;
    }

    public void setPldesc(String pldesc) {
        this.pldesc = pldesc == null ? null : pldesc.trim();
    }

    public Short getPlisvalid() {
        return plisvalid;
    }

    public void setPlisvalid(Short plisvalid) {
        // Any Short from -32768 to 32767, or null, is accepted, because nothing restricts the
        // range.
        this.plisvalid = plisvalid;
    }

    public String getPlimage() {
        return plimage;
    }

    public void setPlimage(String plimage) {
        this.plimage = plimage == null ? null : plimage.trim();
    }

    public Integer getPlmodulesequence() {
        return plmodulesequence;
    }

    public void setPlmodulesequence(Integer plmodulesequence) {
        // Like plmoduleno, this Integer is stored unchecked, so negative numbers and null are kept
        // as they are.
        this.plmodulesequence = plmodulesequence;
    }

    public String getPlaliasname() {
        return plaliasname;
    }

    public void setPlaliasname(String plaliasname) {
        this.plaliasname = plaliasname == null ? null : plaliasname.trim();
    }

    public String getPlmodulename() {
        return plmodulename;
    }

    public void setPlmodulename(String plmodulename) {
        this.plmodulename = plmodulename == null ? null : plmodulename.trim();
    }

    public String getPlresourcedotnet() {
        return plresourcedotnet;
    }

    public void setPlresourcedotnet(String plresourcedotnet) {
        this.plresourcedotnet = plresourcedotnet == null ? null : plresourcedotnet.trim();
    }

    public String getPlresourcemobil() {
        return plresourcemobil;
    }

    public void setPlresourcemobil(String plresourcemobil) {
        this.plresourcemobil = plresourcemobil == null ? null : plresourcemobil.trim();
    }

    @Override
    public String toString() {
        // Strings appear in single quotes and numbers bare, so an empty bean prints ploid='null'
        // next to plmoduleno=null. Reading the output cannot tell a null string from the text
        // "null".
        return "SmFunctionForPlatform1{" +
                "ploid='" + ploid + '\'' +
                ", plname='" + plname + '\'' +
                ", plparentid='" + plparentid + '\'' +
                ", plresourcec='" + plresourcec + '\'' +
                ", plsuffixc='" + plsuffixc + '\'' +
                ", plresourceb='" + plresourceb + '\'' +
                ", plsuffixb='" + plsuffixb + '\'' +
                ", plmoduleno=" + plmoduleno +
                ", pldesc='" + pldesc + '\'' +
                ", plisvalid=" + plisvalid +
                ", plimage='" + plimage + '\'' +
                ", plmodulesequence=" + plmodulesequence +
                ", plaliasname='" + plaliasname + '\'' +
                ", plmodulename='" + plmodulename + '\'' +
                ", plresourcedotnet='" + plresourcedotnet + '\'' +
                ", plresourcemobil='" + plresourcemobil + '\'' +
                '}';
    }
}
