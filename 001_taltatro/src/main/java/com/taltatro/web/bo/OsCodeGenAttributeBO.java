/*
 * Mutable holder describing one attribute for code generation. It carries identifiers and a
 * display name, length, several parallel data-type strings, nullability, default value, precision,
 * scale and range, plus separate groups for reference and enum handling and strings named for
 * getters and setters. Unlike the other holders here, it is not Serializable. Every accessor
 * stores or returns its field untouched, nothing derives one field from another, and toString is
 * the only method with more than one step. Whatever code fills this object alone keeps related
 * fields consistent.
 */
package com.taltatro.web.bo;

public class OsCodeGenAttributeBO {

    /**
     * Kept independently of id; nothing here derives it, so the two can disagree unless the caller
     * sets both.
     */
    private String idUpper;

    private String id;

    private String name;

    /**
     * Integer, so it stays null until set and can be set back to null.
     */
    private Integer attributeLength;

    private String description;

    /**
     * This and the three type strings that follow are set and read independently; none is computed
     * from or checked against another here.
     */
    private String attrDataType;

    private String vciAttrDataType;

    private String voJavaDataType;

    private String jdbcType;

    /**
     * A String, not a boolean, defaulting to "true". Nothing here parses it, so readers must
     * compare text, and any other string, including null, is simply stored.
     */
    private String nullable = "true";

    private String defaultValue;

    /**
     * Precision and scale are both Integer and start null, so readers must handle the unset case
     * before unboxing.
     */
    private Integer precisionLength;

    private Integer scaleLength;

    /**
     * Plain text; no parsing or bounds check happens here.
     */
    private String range;

    /**
     * 是否是参照类型
     */
    private boolean referFlag;

    /**
     * 显示字段是否存在
     */
    private boolean referNameExist;

    /**
     * The refer fields from here on are not cleared or checked when the refer flag changes, so
     * referFlag can be false while they hold values.
     */
    private String referBtmTypeId;

    private String referBtmTypeName;

    private String referBtmTypeShowField;

    /**
     * Only stored as text; this class never looks anything up or calls anything by it.
     */
    private String referBtmTypeShowFieldGetter;

    private String referBtmTypeShowFieldSetter;

    /**
     * Stored beside referBtmTypeShowField with no link between them, so each must be set on its
     * own.
     */
    private String referDBField;

    /**
     * Starts as "grid", so getReferType returns that until a setter replaces it, including with
     * null.
     */
    private String referType = "grid";
    private String referControlUrl;
    /**
     * Accessors for the boolean field declared earlier; a fresh instance reports false.
     */
    public boolean isReferNameExist() {
        return referNameExist;
    }

    public void setReferNameExist(boolean referNameExist) {
        this.referNameExist = referNameExist;
    }

    public String getReferDBField() {
        return referDBField;
    }

    public void setReferDBField(String referDBField) {
        this.referDBField = referDBField;
    }

    public String getIdUpper() {
        return idUpper;
    }

    public void setIdUpper(String idUpper) {
        this.idUpper = idUpper;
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

    public String getAttrDataType() {
        return attrDataType;
    }

    public void setAttrDataType(String attrDataType) {
        this.attrDataType = attrDataType;
    }

    public String getVciAttrDataType() {
        return vciAttrDataType;
    }

    public void setVciAttrDataType(String vciAttrDataType) {
        this.vciAttrDataType = vciAttrDataType;
    }

    public String getJdbcType() {
        return jdbcType;
    }

    public void setJdbcType(String jdbcType) {
        this.jdbcType = jdbcType;
    }

    public String getNullable() {
        return nullable;
    }

    public void setNullable(String nullable) {
        this.nullable = nullable;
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

    public Integer getScaleLength() {
        return scaleLength;
    }

    public void setScaleLength(Integer scaleLength) {
        this.scaleLength = scaleLength;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public boolean isReferFlag() {
        return referFlag;
    }

    public void setReferFlag(boolean referFlag) {
        this.referFlag = referFlag;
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

    public String getReferBtmTypeShowField() {
        return referBtmTypeShowField;
    }

    public void setReferBtmTypeShowField(String referBtmTypeShowField) {
        this.referBtmTypeShowField = referBtmTypeShowField;
    }

    public String getReferBtmTypeShowFieldGetter() {
        return referBtmTypeShowFieldGetter;
    }

    public void setReferBtmTypeShowFieldGetter(String referBtmTypeShowFieldGetter) {
        this.referBtmTypeShowFieldGetter = referBtmTypeShowFieldGetter;
    }

    public String getReferBtmTypeShowFieldSetter() {
        return referBtmTypeShowFieldSetter;
    }

    public void setReferBtmTypeShowFieldSetter(String referBtmTypeShowFieldSetter) {
        this.referBtmTypeShowFieldSetter = referBtmTypeShowFieldSetter;
    }

    /**
     * enumId and the other enum fields are declared further down, after these accessors. Java
     * resolves field names across the whole class body, so the order has no effect on behaviour.
     */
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

    public boolean isEnumFlag() {
        return enumFlag;
    }

    public void setEnumFlag(boolean enumFlag) {
        this.enumFlag = enumFlag;
    }

    public String getEnumShowField() {
        return enumShowField;
    }

    public void setEnumShowField(String enumShowField) {
        this.enumShowField = enumShowField;
    }

    public String getEnumShowFieldGetter() {
        return enumShowFieldGetter;
    }

    public void setEnumShowFieldGetter(String enumShowFieldGetter) {
        this.enumShowFieldGetter = enumShowFieldGetter;
    }

    public String getEnumShowFieldSetter() {
        return enumShowFieldSetter;
    }

    public void setEnumShowFieldSetter(String enumShowFieldSetter) {
        this.enumShowFieldSetter = enumShowFieldSetter;
    }

    private String enumId;

    private String enumName;

    /**
     * Primitive boolean, false by default; like the refer flag, it is not tied to whether enumId
     * or the other enum fields are set.
     */
    private boolean enumFlag;

    private String enumShowField;

    private String enumShowFieldGetter;

    private String enumShowFieldSetter;

    private String enumDBField;

    /**
     * getter, setter, voGetter and voSetter are plain strings with their own accessors, and
     * nothing here links them to id or the data types.
     */
    private String getter;

    private String setter;

    private String voGetter;

    private String voSetter;

    public String getGetter() {
        return getter;
    }

    public void setGetter(String getter) {
        this.getter = getter;
    }

    public String getSetter() {
        return setter;
    }

    public void setSetter(String setter) {
        this.setter = setter;
    }

    public String getVoJavaDataType() {
        return voJavaDataType;
    }

    public void setVoJavaDataType(String voJavaDataType) {
        this.voJavaDataType = voJavaDataType;
    }

    public String getVoGetter() {
        return voGetter;
    }

    public void setVoGetter(String voGetter) {
        this.voGetter = voGetter;
    }

    public String getVoSetter() {
        return voSetter;
    }

    public void setVoSetter(String voSetter) {
        this.voSetter = voSetter;
    }

    public String getEnumDBField() {
        return enumDBField;
    }

    public void setEnumDBField(String enumDBField) {
        this.enumDBField = enumDBField;
    }

    public String getReferType()
    {
        return referType;
    }

    public void setReferType(String referType)
    {
        this.referType = referType;
    }

    public String getReferControlUrl()
    {
        return referControlUrl;
    }

    public void setReferControlUrl(String referControlUrl)
    {
        this.referControlUrl = referControlUrl;
    }

    /**
     * Prints every field in one concatenation, with strings inside single quotes and numbers and
     * booleans bare. A fresh instance prints idUpper='null' but nullable='true' and
     * referType='grid', since those two carry initial values, while referFlag and enumFlag print
     * false.
     */
    @Override
    public String toString()
    {
        return "OsCodeGenAttributeBO{" + "idUpper='" + idUpper + '\'' + ", id='" + id + '\'' + ", name='" + name + '\'' + ", attributeLength=" + attributeLength + ", description='" + description + '\'' + ", attrDataType='" + attrDataType + '\'' + ", vciAttrDataType='" + vciAttrDataType + '\'' + ", voJavaDataType='" + voJavaDataType + '\'' + ", jdbcType='" + jdbcType + '\'' + ", nullable='" + nullable + '\'' + ", defaultValue='" + defaultValue + '\'' + ", precisionLength=" + precisionLength + ", scaleLength=" + scaleLength + ", range='" + range + '\'' + ", referFlag=" + referFlag + ", referNameExist=" + referNameExist + ", referBtmTypeId='"
                + referBtmTypeId + '\'' + ", referBtmTypeName='" + referBtmTypeName + '\'' + ", referBtmTypeShowField='" + referBtmTypeShowField + '\'' + ", referBtmTypeShowFieldGetter='" + referBtmTypeShowFieldGetter + '\'' + ", referBtmTypeShowFieldSetter='" + referBtmTypeShowFieldSetter + '\'' + ", referDBField='" + referDBField + '\'' + ", referType='" + referType + '\'' + ", referControlUrl='" + referControlUrl + '\'' + ", enumId='" + enumId + '\'' + ", enumName='" + enumName + '\'' + ", enumFlag=" + enumFlag + ", enumShowField='" + enumShowField + '\'' + ", enumShowFieldGetter='"
                + enumShowFieldGetter + '\'' + ", enumShowFieldSetter='" + enumShowFieldSetter + '\'' + ", enumDBField='" + enumDBField + '\'' + ", getter='" + getter + '\'' + ", setter='" + setter + '\'' + ", voGetter='" + voGetter + '\'' + ", voSetter='" + voSetter + '\'' + '}';
    }
}
