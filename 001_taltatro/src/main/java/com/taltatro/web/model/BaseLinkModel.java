/*
 * Describes a persisted link record joining two objects. The f-prefixed fields identify the source
 * side and the t-prefixed fields the target side, each by oid, revision oid, name oid and type
 * name, alongside audit fields and ts. The Column and VciFieldType annotations give the platform's
 * mapping its column names, lengths and types, and the plain accessors and toString add no logic.
 */
package com.taltatro.web.model;

import com.taltatro.starter.web.annotation.Column;
import com.taltatro.starter.web.annotation.VciFieldType;
import com.taltatro.starter.web.enumpck.VciFieldTypeEnum;

import java.io.Serializable;
import java.util.Date;

public class BaseLinkModel implements Serializable {
    /**
     * This is the only column here declared non-nullable; the other fields may be left null.
     */
    @Column(nullable = false)
    private String oid;
    @Column(length = 50)
    private String creator;
    /**
     * Tagged VTDateTime for the platform's field typing; lastModifyTime carries the same tag.
     */
    @VciFieldType(VciFieldTypeEnum.VTDateTime)
    private Date createTime;
    @Column(length = 50)
    private String lastModifier;
    @VciFieldType(VciFieldTypeEnum.VTDateTime)
    private Date lastModifyTime;

    /**
     * Source-side columns get explicit f_ names, so the mapped column names differ from the field
     * names; for example, field foid maps to column f_oid.
     */
    @Column(name = "f_oid", length = 50)
    private String foid;
    @Column(name = "f_revisionoid", length = 50)
    private String frevisionoid;
    @Column(name = "f_nameoid", length = 50)
    private String fnameoid;
    /**
     * The type-name columns are limited to 30 characters, shorter than the 50 used for the oid
     * columns.
     */
    @Column(name = "f_btwname", length = 30)
    private String fbtmname;
    /**
     * Target-side fields mirror the source side, with t_ column names and the same lengths.
     */
    @Column(name = "t_oid", length = 50)
    private String toid;
    @Column(name = "t_revisionoid", length = 50)
    private String trevisionoid;
    @Column(name = "t_nameoid", length = 50)
    private String tnameoid;
    @Column(name = "t_btwname", length = 30)
    private String tbtmname;

    /**
     * Carries no annotation, so its column takes whatever default the platform mapping applies.
     */
    private Date ts;


    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getLastModifier() {
        return lastModifier;
    }

    public void setLastModifier(String lastModifier) {
        this.lastModifier = lastModifier;
    }

    /**
     * The accessors are spelled lastModifytime, so bean-style tools see that property name, not
     * the field name lastModifyTime.
     */
    public Date getLastModifytime() {
        return lastModifyTime;
    }

    public void setLastModifytime(Date lastModifytime) {
        this.lastModifyTime = lastModifytime;
    }

    public String getFoid() {
        return foid;
    }

    public void setFoid(String foid) {
        this.foid = foid;
    }

    public String getFrevisionoid() {
        return frevisionoid;
    }

    public void setFrevisionoid(String frevisionoid) {
        this.frevisionoid = frevisionoid;
    }

    public String getFnameoid() {
        return fnameoid;
    }

    public void setFnameoid(String fnameoid) {
        this.fnameoid = fnameoid;
    }

    public String getToid() {
        return toid;
    }

    public void setToid(String toid) {
        this.toid = toid;
    }

    public String getTrevisionoid() {
        return trevisionoid;
    }

    public void setTrevisionoid(String trevisionoid) {
        this.trevisionoid = trevisionoid;
    }

    public String getTnameoid() {
        return tnameoid;
    }

    public void setTnameoid(String tnameoid) {
        this.tnameoid = tnameoid;
    }

    public String getFbtmname() {
        return fbtmname;
    }

    public void setFbtmname(String fbtmname) {
        this.fbtmname = fbtmname;
    }

    public String getTbtmname() {
        return tbtmname;
    }

    public void setTbtmname(String tbtmname) {
        this.tbtmname = tbtmname;
    }

    public Date getTs() {
        return ts;
    }

    public void setTs(Date ts) {
        this.ts = ts;
    }

    @Override
    public String toString() {
        // Lists every field, labelling lastModifyTime by the accessor spelling.
        return "BaseLinkModel{" +
                "oid='" + oid + '\'' +
                ", creator='" + creator + '\'' +
                ", createTime=" + createTime +
                ", lastModifier='" + lastModifier + '\'' +
                ", lastModifytime=" + lastModifyTime +
                ", foid='" + foid + '\'' +
                ", frevisionoid='" + frevisionoid + '\'' +
                ", fnameoid='" + fnameoid + '\'' +
                ", fbtmname='" + fbtmname + '\'' +
                ", toid='" + toid + '\'' +
                ", trevisionoid='" + trevisionoid + '\'' +
                ", tnameoid='" + tnameoid + '\'' +
                ", tbtmname='" + tbtmname + '\'' +
                ", ts=" + ts +
                '}';
    }
}
