/*
 * Holds the full definition of one type as a mutable, serializable bean: its identity and table
 * name, revision-rule settings, lifecycle and sub-lifecycle references with display names, flags,
 * view SQL and a list of attribute entries. Accessors only pass references in and out, so there is
 * no validation and setter calls have no required order. All five boolean flags read false and all
 * other fields read null until set. toString also prints the nested attribute list, so its output
 * grows with the number of attributes.
 */
package com.taltatro.web.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class OsBtmTypeDTO implements Serializable {
    /**
     * Fixed stream version; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 2009350578651813260L;

    private String oid;
    private String id;
    private String name;
    private String tableName;
    private String description;
    private String revisionRuleId;
    private String revisionRuleName;
    private String revisionSep;
    /**
     * Primitive, so an unset instance reports false here.
     */
    private boolean inputRevisionFlag;      // 修订规则是否可以使用者手动输入
    /**
     * abstractFlag, revisionFlag, lifeCycleFlag and secretFlag are primitives as well, so each
     * reads false until its setter runs, and false cannot be told apart from never set.
     */
    private boolean abstractFlag;
    private boolean revisionFlag;
    private boolean lifeCycleFlag;      // 对象类型是否启用生命周期
    private boolean secretFlag;
    private String implClass;
    private String shape;
    private String lifeCycleId;
    private String lifeCycleName;   // 生命周期模板名称
    private String versionRule;

    private String subLifeCycleId;
    private String subLifeCycleName;
    private boolean viewFlag;
    /**
     * Kept as plain text; nothing in this class checks it against viewFlag, so an instance can
     * hold SQL while viewFlag is false, or the reverse.
     */
    private String viewCreateSql;   // view创建的sql语句

    private String classFullName;
    /**
     * Each element carries its own removeAttribute marker, and the list stays null until
     * setAttributesDTOList is called. Serializing this object fails with NotSerializableException
     * unless the assigned list implementation is serializable.
     */
    private List<OsBtmTypeLinkAttributesDTO> attributesDTOList;
    private Date ts;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRevisionRuleId() {
        return revisionRuleId;
    }

    public void setRevisionRuleId(String revisionRuleId) {
        this.revisionRuleId = revisionRuleId;
    }

    public String getRevisionRuleName() {
        return revisionRuleName;
    }

    public void setRevisionRuleName(String revisionRuleName) {
        this.revisionRuleName = revisionRuleName;
    }

    public String getRevisionSep() {
        return revisionSep;
    }

    public void setRevisionSep(String revisionSep) {
        this.revisionSep = revisionSep;
    }

    public boolean isInputRevisionFlag() {
        return inputRevisionFlag;
    }

    public void setInputRevisionFlag(boolean inputRevisionFlag) {
        this.inputRevisionFlag = inputRevisionFlag;
    }

    public boolean isAbstractFlag() {
        return abstractFlag;
    }

    public void setAbstractFlag(boolean abstractFlag) {
        this.abstractFlag = abstractFlag;
    }

    public boolean isRevisionFlag() {
        return revisionFlag;
    }

    public void setRevisionFlag(boolean revisionFlag) {
        this.revisionFlag = revisionFlag;
    }

    public boolean isLifeCycleFlag() {
        return lifeCycleFlag;
    }

    public void setLifeCycleFlag(boolean lifeCycleFlag) {
        this.lifeCycleFlag = lifeCycleFlag;
    }

    public boolean isSecretFlag() {
        return secretFlag;
    }

    public void setSecretFlag(boolean secretFlag) {
        this.secretFlag = secretFlag;
    }

    public String getImplClass() {
        return implClass;
    }

    public void setImplClass(String implClass) {
        this.implClass = implClass;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getVersionRule() {
        return versionRule;
    }

    public void setVersionRule(String versionRule) {
        this.versionRule = versionRule;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing elements through the
     * result changes this DTO.
     */
    public List<OsBtmTypeLinkAttributesDTO> getAttributesDTOList() {
        return attributesDTOList;
    }

    /**
     * Stores the caller's list reference, so changes the caller later makes to that list are seen
     * here; passing null clears it.
     */
    public void setAttributesDTOList(List<OsBtmTypeLinkAttributesDTO> attributesDTOList) {
        this.attributesDTOList = attributesDTOList;
    }

    public Date getTs() {
        return ts;
    }

    /**
     * The Date is kept by reference, so changing it afterward also changes this DTO's ts.
     */
    public void setTs(Date ts) {
        this.ts = ts;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public boolean isViewFlag() {
        return viewFlag;
    }

    public void setViewFlag(boolean viewFlag) {
        this.viewFlag = viewFlag;
    }

    public String getViewCreateSql() {
        return viewCreateSql;
    }

    public void setViewCreateSql(String viewCreateSql) {
        this.viewCreateSql = viewCreateSql;
    }

    public String getLifeCycleId() {
        return lifeCycleId;
    }

    public void setLifeCycleId(String lifeCycleId) {
        this.lifeCycleId = lifeCycleId;
    }

    public String getLifeCycleName() {
        return lifeCycleName;
    }

    public void setLifeCycleName(String lifeCycleName) {
        this.lifeCycleName = lifeCycleName;
    }

    public String getSubLifeCycleId() {
        return subLifeCycleId;
    }

    public void setSubLifeCycleId(String subLifeCycleId) {
        this.subLifeCycleId = subLifeCycleId;
    }

    public String getSubLifeCycleName() {
        return subLifeCycleName;
    }

    public void setSubLifeCycleName(String subLifeCycleName) {
        this.subLifeCycleName = subLifeCycleName;
    }

    public String getClassFullName() {
        return classFullName;
    }

    public void setClassFullName(String classFullName) {
        this.classFullName = classFullName;
    }

    @Override
    public String toString() {
        // attributesDTOList is printed through the list's own toString, which calls
        // OsBtmTypeLinkAttributesDTO.toString on each element; for an ArrayList this gives
        // "[OsBtmTypeLinkAttributesDTO{oid='a1', ...}]", and a null list prints as null.
        return "OsBtmTypeDTO{" +
                "oid='" + oid + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", tableName='" + tableName + '\'' +
                ", description='" + description + '\'' +
                ", revisionRuleId='" + revisionRuleId + '\'' +
                ", revisionRuleName='" + revisionRuleName + '\'' +
                ", revisionSep='" + revisionSep + '\'' +
                ", inputRevisionFlag=" + inputRevisionFlag +
                ", abstractFlag=" + abstractFlag +
                ", revisionFlag=" + revisionFlag +
                ", lifeCycleFlag=" + lifeCycleFlag +
                ", secretFlag=" + secretFlag +
                ", implClass='" + implClass + '\'' +
                ", shape='" + shape + '\'' +
                ", lifeCycleId='" + lifeCycleId + '\'' +
                ", lifeCycleName='" + lifeCycleName + '\'' +
                ", versionRule='" + versionRule + '\'' +
                ", subLifeCycleId='" + subLifeCycleId + '\'' +
                ", subLifeCycleName='" + subLifeCycleName + '\'' +
                ", viewFlag=" + viewFlag +
                ", viewCreateSql='" + viewCreateSql + '\'' +
                ", classFullName='" + classFullName + '\'' +
                ", attributesDTOList=" + attributesDTOList +
                ", ts=" + ts +
                '}';
    }
}
