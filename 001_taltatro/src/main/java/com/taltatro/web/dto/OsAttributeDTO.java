/*
 * Holds one attribute definition as a mutable, serializable bean. Each field is written through
 * its setter and read back through its getter with no checks or conversion, and toString renders
 * every field for logging. String fields, the three Integer size fields and ts start as null, and
 * nullableFlag starts as false. No setter depends on another, so they can be called in any order.
 */
package com.taltatro.web.dto;

import java.io.Serializable;
import java.util.Date;

public class OsAttributeDTO implements Serializable {
    /**
     * Fixed stream version; changing it makes instances serialized earlier fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 2492852474710986720L;

    private String oid;
    private String id;
    private String name;
    private String description;
    private String attributeDataType;
    /**
     * Primitive, so an instance whose setter was never called reads false, and there is no
     * separate unset state.
     */
    private boolean nullableFlag;     // 允许空
    private String defaultValue;  // 缺省值
    private String enumId;
    private String enumName;
    private String btmTypeId;
    private String btmTypeName;     // 对象类型的名称
    /**
     * attrLength, precisionLength and scaleLength are boxed so that an unset value (null) differs
     * from zero; unboxing a null one into an int throws NullPointerException.
     */
    private Integer attrLength;
    private Integer precisionLength;
    private Integer scaleLength;
    private String range;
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

    public String getAttributeDataType() {
        return attributeDataType;
    }

    public void setAttributeDataType(String attributeDataType) {
        this.attributeDataType = attributeDataType;
    }

    public boolean isNullableFlag() {
        return nullableFlag;
    }

    public void setNullableFlag(boolean nullableFlag) {
        this.nullableFlag = nullableFlag;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getEnumId() {
        return enumId;
    }

    public void setEnumId(String enumId) {
        this.enumId = enumId;
    }

    public String getEnumName() {
        return enumName;
    }

    public void setEnumName(String enumName) {
        this.enumName = enumName;
    }

    public String getBtmTypeId() {
        return btmTypeId;
    }

    public void setBtmTypeId(String btmTypeId) {
        this.btmTypeId = btmTypeId;
    }

    public String getBtmTypeName() {
        return btmTypeName;
    }

    public void setBtmTypeName(String btmTypeName) {
        this.btmTypeName = btmTypeName;
    }

    public Integer getAttrLength() {
        return attrLength;
    }

    public void setAttrLength(Integer attrLength) {
        this.attrLength = attrLength;
    }

    public Integer getPrecisionLength() {
        return precisionLength;
    }

    public void setPrecisionLength(Integer precisionLength) {
        this.precisionLength = precisionLength;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public Date getTs() {
        return ts;
    }

    /**
     * Keeps the caller's Date object itself, so later changes to that object also show through
     * getTs.
     */
    public void setTs(Date ts) {
        this.ts = ts;
    }

    public Integer getScaleLength() {
        return scaleLength;
    }

    public void setScaleLength(Integer scaleLength) {
        this.scaleLength = scaleLength;
    }

    @Override
    public String toString() {
        // Null string fields print inside quotes, for example oid='null', while null Integer
        // fields and ts print as a bare null; an unset nullableFlag prints as false.
        return "OsAttributeDTO{" +
                "oid='" + oid + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", attributeDataType='" + attributeDataType + '\'' +
                ", nullableFlag=" + nullableFlag +
                ", defaultValue='" + defaultValue + '\'' +
                ", enumId='" + enumId + '\'' +
                ", enumName='" + enumName + '\'' +
                ", btmTypeId='" + btmTypeId + '\'' +
                ", btmTypeName='" + btmTypeName + '\'' +
                ", attrLength=" + attrLength +
                ", precisionLength=" + precisionLength +
                ", scaleLength=" + scaleLength +
                ", range='" + range + '\'' +
                ", ts=" + ts +
                '}';
    }
}
