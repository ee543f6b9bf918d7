/*
 * Describes one element of a code rule as a mutable bean: the parent rule and position, element
 * type, length bounds, fill settings, a validation pattern, date and field sources, an expression,
 * a static fragment, serial settings and an enum reference with its entries. Several values come
 * as code and display-text pairs (element type, fill type, date value type, date field, used
 * field), and the two halves of each pair are set independently. Only getId and setId override
 * BaseModelVO. Unlike the rule and schema beans, toString lists this class's fields alone and does
 * not append the base text.
 */
package com.taltatro.web.pageModel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;

import java.util.List;

public class OsCodeRuleElementVO extends BaseModelVO {
    /**
     * Fixed version id, so serialized elements stay readable as long as it is unchanged.
     */
    private static final long serialVersionUID = -3169847875502622042L;

    /**
     * 编码规则id
     */
    private String pkCodeRule;
    /**
     * 规则顺序号
     */
    private Integer ruleOrderNumber;
    /**
     * 元素类型
     */
    private String codeElementType;
    /**
     * 元素类型描述
     */
    private String codeElementTypeText;
    /**
     * 元素id
     */
    private String id;
    /**
     * 元素名称
     */
    private String name;
    /**
     * 最大长度
     */
    private Integer maxLength;
    /**
     * 最小长度
     */
    private Integer minLength;
    /**
     * 位数不足补充方式
     */
    private String codeFillType;
    /**
     * 位数不足补充方式描述
     */
    private String codeFillTypeText;
    /**
     * 位数不足补字符分隔
     */
    private String codeFillSeparator;
    /**
     * 正则校验串
     */
    private String validateString;
    /**
     * 日期格式
     */
    private String codeDateFormat;
    /**
     * 日期取值方式
     */
    private String codeDateValueType;
    /**
     * 日期取值方式描述
     */
    private String codeDateValueTypeText;
    /**
     * 栏位名称
     */
    private String codeDateUseField;
    /**
     * 栏位名称描述
     */
    private String codeDateUseFieldName;
    /**
     * 被取编码的栏位名称
     */
    private String codeUseField;
    /**
     * 被取编码的栏位名称描述
     */
    private String codeUseFieldName;
    /**
     * 引用表达式
     */
    private String codeExpression;
    /**
     * 是否需要累加
     */
    private boolean serialAccording;
    /**
     * 静态代码片段
     */
    private String staticCode;
    /**
     * 流水常量
     */
    private String serialStart;
    /**
     * 累加依据字节顺序号
     */
    private Integer serialStep;
    /**
     * 不中断优先级
     */
    private Integer serialPriority;
    /**
     * 枚举集合id
     */
    private String enumId;
    /**
     * Display name kept beside enumId; the setter does no lookup, so the two can disagree if only
     * one is changed.
     */
    private String enumName;
    /**
     * 枚举集合
     */
    private List<OsCodeEnumVO> enumMapList;


    /**
     * Links the element to its parent rule by id only; no OsCodeRuleVO reference is held.
     */
    public String getPkCodeRule() {
        return pkCodeRule;
    }

    public void setPkCodeRule(String pkCodeRule) {
        this.pkCodeRule = pkCodeRule;
    }

    /**
     * Integer rather than int, so an element with no position returns null; unboxing that null
     * while sorting throws NullPointerException.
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

    /**
     * Overrides the base getter so the element id comes from this class's field.
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * Because this overrides the base setter, writes through a BaseModelVO reference land here as
     * well.
     */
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
     * Nullable Integer; nothing here checks that minLength <= maxLength, so a pair such as min 8
     * and max 4 is stored unchanged.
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

    /**
     * Accepts null or negative values as given, with no comparison against maxLength.
     */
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
     * Stored as given; empty or multi-character values are not rejected.
     */
    public String getCodeFillSeparator() {
        return codeFillSeparator;
    }

    public void setCodeFillSeparator(String codeFillSeparator) {
        this.codeFillSeparator = codeFillSeparator;
    }

    /**
     * Returned as raw text; the pattern is not compiled or checked here.
     */
    public String getValidateString() {
        return validateString;
    }

    public void setValidateString(String validateString) {
        this.validateString = validateString;
    }

    /**
     * Kept as a plain string; it is not checked against any date-format syntax here.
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
     * Primitive boolean, so it reads false on a new element and cannot be null, unlike the Integer
     * serial fields that follow it.
     */
    public boolean isSerialAccording() {
        return serialAccording;
    }

    public void setSerialAccording(boolean serialAccording) {
        this.serialAccording = serialAccording;
    }

    public String getCodeExpression() {
        return codeExpression;
    }

    public void setCodeExpression(String codeExpression) {
        this.codeExpression = codeExpression;
    }

    public String getStaticCode() {
        return staticCode;
    }

    public void setStaticCode(String staticCode) {
        this.staticCode = staticCode;
    }

    /**
     * The serial start is held as a String, not a number, so text such as 0001 keeps its leading
     * zeros exactly as set.
     */
    public String getSerialStart() {
        return serialStart;
    }

    public void setSerialStart(String serialStart) {
        this.serialStart = serialStart;
    }

    /**
     * Nullable Integer; unboxing a missing value throws NullPointerException.
     */
    public Integer getSerialStep() {
        return serialStep;
    }

    public void setSerialStep(Integer serialStep) {
        this.serialStep = serialStep;
    }

    /**
     * Also nullable, and no range is enforced, so zero or negative priorities are stored as given.
     */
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
     * Returns the stored list itself, not a copy, so a caller's changes to it show up in this
     * element and in its toString.
     */
    public List<OsCodeEnumVO> getEnumMapList() {
        return enumMapList;
    }

    /**
     * Keeps the caller's list reference; null is accepted, and toString then prints
     * enumMapList=null.
     */
    public void setEnumMapList(List<OsCodeEnumVO> enumMapList) {
        this.enumMapList = enumMapList;
    }

    /**
     * Numbers and the boolean print bare, so a missing bound shows as maxLength=null, while
     * strings are quoted; enumMapList prints through the list's own toString.
     */
    @Override
    public String toString() {
        return "OsCodeRuleElementVO" +
                "{" +
                "pkCodeRule='" + pkCodeRule + '\'' +
                ", ruleOrderNumber=" + ruleOrderNumber +
                ", codeElementType='" + codeElementType + '\'' +
                ", codeElementTypeText='" + codeElementTypeText + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", maxLength=" + maxLength +
                ", minLength=" + minLength +
                ", codeFillType='" + codeFillType + '\'' +
                ", codeFillTypeText='" + codeFillTypeText + '\'' +
                ", codeFillSeparator='" + codeFillSeparator + '\'' +
                ", validateString='" + validateString + '\'' +
                ", codeDateFormat='" + codeDateFormat + '\'' +
                ", codeDateValueType='" + codeDateValueType + '\'' +
                ", codeDateValueTypeText='" + codeDateValueTypeText + '\'' +
                ", codeDateUseField='" + codeDateUseField + '\'' +
                ", codeDateUseFieldName='" + codeDateUseFieldName + '\'' +
                ", codeUseField='" + codeUseField + '\'' +
                ", codeUseFieldName='" + codeUseFieldName + '\'' +
                ", codeExpression='" + codeExpression + '\'' +
                ", serialAccording=" + serialAccording +
                ", staticCode='" + staticCode + '\'' +
                ", serialStart='" + serialStart + '\'' +
                ", serialStep=" + serialStep +
                ", serialPriority=" + serialPriority +
                ", enumId='" + enumId + '\'' +
                ", enumName='" + enumName + '\'' +
                ", enumMapList=" + enumMapList +
                '}';
    }
}
