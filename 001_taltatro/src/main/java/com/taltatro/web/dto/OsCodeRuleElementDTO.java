/*
 * Describes one element of a coding rule: its position, element type, length bounds, fill
 * settings, date settings, the fields it draws from, an expression, a static value, serial-number
 * settings and an optional enumeration with its value list. It points back to its rule only
 * through the pkCodeRule key string, not an object reference. Like the other DTOs here it is a
 * mutable bean with no validation; the id accessors override BaseModelVO, and toString appends the
 * inherited string.
 */
package com.taltatro.web.dto;

import com.taltatro.starter.web.pagemodel.BaseModelVO;

import java.util.List;

public class OsCodeRuleElementDTO extends BaseModelVO {

    private static final long serialVersionUID = 7827220228316398240L;
    /**
     * 所属编码规则ID
     */
    private String pkCodeRule;

    /**
     * 顺序号
     */
    private Integer ruleOrderNumber;
    /**
     * 编码元素类型
     */
    private String codeElementType;
    /**
     * 编码元素类型 显示模式
     */
    private String codeElementTypeText;
    /**
     * 编码元素id
     */
    private String id;
    /**
     * 编码元素名称
     */
    private String name;

    /**
     * 编码元素长度-最大长度
     */
    private Integer maxLength;

    /**
     * 编码元素长度-最小长度
     */
    private Integer minLength;

    /**
     * 填充类型
     */
    private String codeFillType;

    /**
     * 填充类型 显示模式
     */
    private String codeFillTypeText;
    /**
     * 填充分隔符
     */
    private String codeFillSeparator;
    /**
     * 验证规则
     */
    private String validateString;

    /**
     * 日期格式
     */
    private String codeDateFormat;

    /**
     * 日期值类型
     */
    private String codeDateValueType;

    /**
     * 日期值类型 显示模式
     */
    private String codeDateValueTypeText;

    /**
     * 日期使用区域
     */
    private String codeDateUseField;
    /**
     * 日期使用区域名称
     */
    private String codeDateUseFieldName;

    /**
     * 使用区域
     */
    private String codeUseField;

    /**
     * 使用区域名称
     */
    private String codeUseFieldName;

    /**
     * 编码表达式
     */
    private String codeExpression;

    /**
     * 流水号依据
     */
    private String serialAccording;

    /**
     * 静态编码值
     */
    private String staticCode;

    /**
     * 流水号起始值
     */
    private String serialStart;
    /**
     * 流水号步长
     */
    private Integer serialStep;

    /**
     * 依赖优先级
     */
    private Integer serialPriority;

    /**
     * 枚举类型ID
     */
    private String enumId;

    /**
     * 枚举类型名称
     */
    private String enumName;
    /**
     * 关联的枚举对象值列表
     */
    private List<OsCodeEnumDTO> enumMapList;

    public String getPkCodeRule() {
        return pkCodeRule;
    }

    public void setPkCodeRule(String pkCodeRule) {
        this.pkCodeRule = pkCodeRule;
    }

    /**
     * Boxed Integer that is null when unset, so sorting elements by comparing these values after
     * unboxing throws NullPointerException unless nulls are handled first.
     */
    public Integer getRuleOrderNumber() {
        return ruleOrderNumber;
    }

    public void setRuleOrderNumber(Integer ruleOrderNumber) {
        this.ruleOrderNumber = ruleOrderNumber;
    }

    public String getCodeElementType() {
        return codeElementType;
    }

    public void setCodeElementType(String codeElementType) {
        this.codeElementType = codeElementType;
    }

    public String getCodeElementTypeText() {
        return codeElementTypeText;
    }

    public void setCodeElementTypeText(String codeElementTypeText) {
        this.codeElementTypeText = codeElementTypeText;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * maxLength and minLength are independent boxed Integers; nothing here enforces minLength <=
     * maxLength, so a pair such as min 5 and max 3 is accepted as is.
     */
    public Integer getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }

    public Integer getMinLength() {
        return minLength;
    }

    public void setMinLength(Integer minLength) {
        this.minLength = minLength;
    }

    public String getCodeFillType() {
        return codeFillType;
    }

    public void setCodeFillType(String codeFillType) {
        this.codeFillType = codeFillType;
    }

    public String getCodeFillTypeText() {
        return codeFillTypeText;
    }

    public void setCodeFillTypeText(String codeFillTypeText) {
        this.codeFillTypeText = codeFillTypeText;
    }

    /**
     * The separator is kept as any String, including empty or more than one character.
     */
    public String getCodeFillSeparator() {
        return codeFillSeparator;
    }

    public void setCodeFillSeparator(String codeFillSeparator) {
        this.codeFillSeparator = codeFillSeparator;
    }

    public String getValidateString() {
        return validateString;
    }

    public void setValidateString(String validateString) {
        this.validateString = validateString;
    }

    /**
     * Pattern text is stored as is; nothing here checks that it is a valid date pattern.
     */
    public String getCodeDateFormat() {
        return codeDateFormat;
    }

    public void setCodeDateFormat(String codeDateFormat) {
        this.codeDateFormat = codeDateFormat;
    }

    public String getCodeDateValueType() {
        return codeDateValueType;
    }

    public void setCodeDateValueType(String codeDateValueType) {
        this.codeDateValueType = codeDateValueType;
    }

    public String getCodeDateValueTypeText() {
        return codeDateValueTypeText;
    }

    public void setCodeDateValueTypeText(String codeDateValueTypeText) {
        this.codeDateValueTypeText = codeDateValueTypeText;
    }

    /**
     * The date use field and its display name are separate properties, set independently.
     */
    public String getCodeDateUseField() {
        return codeDateUseField;
    }

    public void setCodeDateUseField(String codeDateUseField) {
        this.codeDateUseField = codeDateUseField;
    }

    public String getCodeDateUseFieldName() {
        return codeDateUseFieldName;
    }

    public void setCodeDateUseFieldName(String codeDateUseFieldName) {
        this.codeDateUseFieldName = codeDateUseFieldName;
    }

    public String getCodeUseField() {
        return codeUseField;
    }

    public void setCodeUseField(String codeUseField) {
        this.codeUseField = codeUseField;
    }

    public String getCodeUseFieldName() {
        return codeUseFieldName;
    }

    public void setCodeUseFieldName(String codeUseFieldName) {
        this.codeUseFieldName = codeUseFieldName;
    }

    /**
     * The expression is opaque text to this class; it is neither parsed nor evaluated here.
     */
    public String getCodeExpression() {
        return codeExpression;
    }

    public void setCodeExpression(String codeExpression) {
        this.codeExpression = codeExpression;
    }

    public String getSerialAccording() {
        return serialAccording;
    }

    public void setSerialAccording(String serialAccording) {
        this.serialAccording = serialAccording;
    }

    public String getStaticCode() {
        return staticCode;
    }

    public void setStaticCode(String staticCode) {
        this.staticCode = staticCode;
    }

    /**
     * The serial start is a String while serialStep and serialPriority are Integers; a start such
     * as 0001 keeps its leading zeros as text, which parsing into an Integer would turn into 1.
     */
    public String getSerialStart() {
        return serialStart;
    }

    public void setSerialStart(String serialStart) {
        this.serialStart = serialStart;
    }

    /**
     * Null when unset; it is stored without any check for zero or negative steps.
     */
    public Integer getSerialStep() {
        return serialStep;
    }

    public void setSerialStep(Integer serialStep) {
        this.serialStep = serialStep;
    }

    public Integer getSerialPriority() {
        return serialPriority;
    }

    public void setSerialPriority(Integer serialPriority) {
        this.serialPriority = serialPriority;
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

    /**
     * Returns the list instance that was set, not a copy, so changes made through it affect this
     * element.
     */
    public List<OsCodeEnumDTO> getEnumMapList() {
        return enumMapList;
    }

    public void setEnumMapList(List<OsCodeEnumDTO> enumMapList) {
        this.enumMapList = enumMapList;
    }

    /**
     * Unlike OsCodeRuleDTO, this includes the nested list, rendered with the list's own toString;
     * boxed Integers print unquoted, for example maxLength=8, and a null list prints as
     * enumMapList=null.
     */
    @Override
    public String toString() {
        return "OsCodeRuleElementDTO{" + "pkCodeRule='" + pkCodeRule + '\'' + ", ruleOrderNumber=" + ruleOrderNumber + ", codeElementType='" + codeElementType + '\'' + ", codeElementTypeText='" + codeElementTypeText + '\'' + ", id='" + id + '\'' + ", name='" + name + '\'' + ", maxLength=" + maxLength + ", minLength=" + minLength + ", codeFillType='" + codeFillType + '\'' + ", codeFillTypeText='" + codeFillTypeText + '\'' + ", codeFillSeparator='" + codeFillSeparator + '\'' + ", validateString='" + validateString + '\'' + ", codeDateFormat='" + codeDateFormat + '\'' + ", codeDateValueType='" + codeDateValueType + '\'' + ", codeDateValueTypeText='" + codeDateValueTypeText + '\'' + ", codeDateUseField='" + codeDateUseField + '\'' + ", codeDateUseFieldName='" + codeDateUseFieldName + '\'' + ", codeUseField='" + codeUseField + '\'' + ", codeUseFieldName='" + codeUseFieldName + '\'' + ", codeExpression='" + codeExpression + '\'' + ", serialAccording='" + serialAccording + '\'' + ", staticCode='" + staticCode + '\'' + ", serialStart='" + serialStart + '\'' + ", serialStep=" + serialStep + ", serialPriority=" + serialPriority + ", enumId='" + enumId + '\'' + ", enumName='" + enumName + '\'' + ", enumMapList=" + enumMapList + '}' + ' ' + super.toString();
    }
}
