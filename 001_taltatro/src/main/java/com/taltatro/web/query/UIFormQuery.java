/*
 * Carries the parameters for loading one form: the btmname and oid of the record, the form
 * definition key, a link flag and the owning componentOid, plus the sourceData and selectData
 * inherited from UIBaseQuery. The oid is reachable under two names, getOid and getSourceOid. They
 * share one field, so setting either changes what both return.
 */
package com.taltatro.web.query;

/**
 * UIForm 组件的查询封装类
 */
public class UIFormQuery extends UIBaseQuery {
    /**
     * 查询对象名称
     */
    private String btmname;
    /**
     * 查询对象的oid
     */
    private String oid;
    /**
     * UIDefine 中的oid
     */
    private String formDefineId;
    /**
     * 是否是关系相关查询
     */
    private boolean linkTypeFlag;

    /**
     * Key of the UI component the form belongs to.
     */
    private String componentOid;

    public String getBtmname() {
        return btmname;
    }

    public void setBtmname(String btmname) {
        this.btmname = btmname;
    }

    /** Same as getBtmname(). */
    public String getBtmName() {
        return btmname;
    }

    /** Same as setBtmname(String). */
    public void setBtmName(String btmName) {
        this.btmname = btmName;
    }

    /** Same as getOid(): the key of the data the form shows. */
    public String getSourceOid() {
        return oid;
    }

    /** Same as setOid(String). */
    public void setSourceOid(String sourceOid) {
        this.oid = sourceOid;
    }

    public String getComponentOid() {
        return componentOid;
    }

    public void setComponentOid(String componentOid) {
        this.componentOid = componentOid;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getFormDefineId() {
        return formDefineId;
    }

    public void setFormDefineId(String formDefineId) {
        this.formDefineId = formDefineId;
    }

    /**
     * Primitive boolean, so it is false when the request never sets it.
     */
    public boolean isLinkTypeFlag() {
        return linkTypeFlag;
    }

    public void setLinkTypeFlag(boolean linkTypeFlag) {
        this.linkTypeFlag = linkTypeFlag;
    }

    /**
     * Prints btmname, oid, formDefineId and linkTypeFlag, then appends UIBaseQuery's text with
     * sourceData and selectData.
     */
    @Override
    public String toString() {
        return "UIFormQuery{" +
                "btmname='" + btmname + '\'' +
                ", oid='" + oid + '\'' +
                ", formDefineId='" + formDefineId + '\'' +
                ", linkTypeFlag=" + linkTypeFlag +
                "} " + super.toString();
    }
}
