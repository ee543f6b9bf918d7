/*
 * Describes one attribute as attached to a type. It holds the attribute's size, nullability,
 * default, range and data type, optional references to another type and to an enum, and a
 * removeAttribute marker. It is a mutable, serializable bean whose setters store values unchanged,
 * and OsBtmTypeDTO keeps a list of these entries. Boolean fields start false and all other fields
 * start null.
 */
package com.taltatro.web.dto;

import java.io.Serializable;

public class OsBtmTypeLinkAttributesDTO implements Serializable {
    /**
     * Fixed stream version; changing it stops entries serialized earlier from deserializing.
     */
    private static final long serialVersionUID = 7635248565930948807L;

    private String oid;
    private String id;
    private String name;
    /**
     * The names attributeLength and attrDataType differ from attrLength and attributeDataType in
     * OsAttributeDTO, so copying between the two types cannot rely on matching property names.
     */
    private Integer attributeLength;
    /**
     * Primitive, so an unset entry reads false.
     */
    private boolean nullableFlag;       // 是否允许为空
    private String defaultValue;        // 缺省值
    /**
     * precisionLength and scaleLength are boxed, so null means the value was not given, unlike 0;
     * unboxing a null one into an int throws NullPointerException.
     */
    private Integer precisionLength;    // 精度
    private Integer scaleLength;        // 小数位数
    private String range;
    private String description;
    private String attrDataType;
    /**
     * referBtmTypeId/referBtmTypeName and enumId/enumName are independent fields. Nothing here
     * keeps an id and its name in step, or stops a type reference and an enum from both being set.
     */
    private String referBtmTypeId;
    private String referBtmTypeName;
    private String enumId;
    private String enumName;
    /**
     * Defaults to false, so an entry built without calling setRemoveAttribute counts as an
     * addition or modification.
     */
    private boolean removeAttribute;    //true 为删除       false 为新增或者修改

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

    public Integer getAttributeLength() {
        return attributeLength;
    }

    public void setAttributeLength(Integer attributeLength) {
        this.attributeLength = attributeLength;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isRemoveAttribute() {
        return removeAttribute;
    }

    public void setRemoveAttribute(boolean removeAttribute) {
        this.removeAttribute = removeAttribute;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getAttrDataType() {
        return attrDataType;
    }

    public void setAttrDataType(String attrDataType) {
        this.attrDataType = attrDataType;
    }

    public String getReferBtmTypeId() {
        return referBtmTypeId;
    }

    public void setReferBtmTypeId(String referBtmTypeId) {
        this.referBtmTypeId = referBtmTypeId;
    }

    public String getReferBtmTypeName() {
        return referBtmTypeName;
    }

    public void setReferBtmTypeName(String referBtmTypeName) {
        this.referBtmTypeName = referBtmTypeName;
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

    public Integer getScaleLength() {
        return scaleLength;
    }

    public void setScaleLength(Integer scaleLength) {
        this.scaleLength = scaleLength;
    }

    @Override
    public String toString() {
        // Null string fields print quoted, for example enumId='null', while null Integer sizes
        // print as a bare null.
        return "OsBtmTypeLinkAttributesDTO{" +
                "oid='" + oid + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", attributeLength=" + attributeLength +
                ", nullableFlag=" + nullableFlag +
                ", defaultValue='" + defaultValue + '\'' +
                ", precisionLength=" + precisionLength +
                ", scaleLength=" + scaleLength +
                ", range='" + range + '\'' +
                ", description='" + description + '\'' +
                ", attrDataType='" + attrDataType + '\'' +
                ", referBtmTypeId='" + referBtmTypeId + '\'' +
                ", referBtmTypeName='" + referBtmTypeName + '\'' +
                ", enumId='" + enumId + '\'' +
                ", enumName='" + enumName + '\'' +
                ", removeAttribute=" + removeAttribute +
                '}';
    }
}
