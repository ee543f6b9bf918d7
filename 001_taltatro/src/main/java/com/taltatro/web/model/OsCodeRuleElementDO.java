/*
 * Describes one element of a code rule. Each element is one ordered piece of a generated code: a
 * constant, a date, a serial number, a business-type field, an expression or an enum value. Each
 * element links to its owning rule through pkCodeRule and is placed by ruleOrderNumber.
 * codeElementType decides which group of the remaining fields applies, and fields for other types
 * are simply left unset. The class holds its own id and name fields and overrides the BaseModel
 * accessors to use them. The @Column, @VciUseEnum and @VciUseRefer annotations declare the storage
 * rules, and the getters and setters only read and write the fields.
 */
package com.taltatro.web.model;

import com.taltatro.starter.web.annotation.Column;
import com.taltatro.starter.web.annotation.VciFieldType;
import com.taltatro.starter.web.annotation.VciUseEnum;
import com.taltatro.starter.web.annotation.VciUseRefer;
import com.taltatro.starter.web.enumpck.VciFieldTypeEnum;
import com.taltatro.starter.web.model.BaseModel;

/**
* 编码规则的元素
*/
public class OsCodeRuleElementDO extends BaseModel{

    private static final long serialVersionUID = -4842064738920873469L;

    /**
     * 编码规则ID
     */
    @VciUseRefer("osCodeRule")
    @Column(nullable = false,columnDefinition = "所属规则")
    private String pkCodeRule;

    /**
     * 排序号
     */
    @Column(nullable = false,columnDefinition = "排序号")
    private Integer ruleOrderNumber;

    /**
     * 编码规则的元素类型
     */
    @Column(nullable = false,columnDefinition = "编码规则的元素类型")
    private String codeElementType;
    /**
     * 编码规则的元素类型显示文本
     */
    @Column(columnDefinition = "编码规则的元素类型显示文本")
    private String codeElementTypeText;

    /**
     * 元素ID
     */
    @Column(nullable = false,length = 2000,columnDefinition = "元素显示表达式")
    private String id;

    /**
     * 元素中文名称
     */
    @Column(nullable = false,length = 200,columnDefinition = "元素中文名称")
    private String name;

    /**
     * 最大长度
     */
    @Column(columnDefinition = "最大长度")
    private Integer maxLength;

    /**
     * 最小长度
     */
    @Column(nullable = false,columnDefinition = "最小长度")
    private Integer minLength;

    /**
     * 编码补位方式
     */
    @VciUseEnum(value = "codeFillType",showTextField = "codeFillTypeText")
    @Column(nullable = false,columnDefinition = "编码补位方式")
    private String codeFillType;
    @Column(columnDefinition = "编码补位方式显示文本")
    private String codeFillTypeText;

    /**
     * 补位时的字符
     */
    @Column(columnDefinition = "补位时的字符")
    private String codeFillSeparator;

    /**
     * 手动输入时的校验规则
     */
    @Column(length = 4000,columnDefinition = "手动输入时的校验规则")
    private String validateString;

    /**
     * 日期形式时的时间格式
     */
    @Column(columnDefinition = "日期形式时的时间格式")
    private String codeDateFormat;

    /**
     * 时间取值类型
     */
    @VciUseEnum(value = "codeDateValueType",showTextField = "codeDateValueTypeText")
    @Column(columnDefinition = "时间取值类型")
    private String codeDateValueType;
    @Column(columnDefinition = "时间取值类型的名称")
    private String codeDateValueTypeText;

    /**
     * 时间取值使用业务类型的属性值
     */
    @Column(columnDefinition = "时间取值使用业务类型的属性key")
    private String codeDateUseField;
    /**
     * Readable name that goes with the key in codeDateUseField. No annotation ties the two
     * together, so whoever sets the key must also set this name.
     */
    @Column(columnDefinition = "时间取值使用业务类型的属性名称")
    private String codeDateUseFieldName;

    /**
     * 使用业务类型的属性名称
     */
    @Column(columnDefinition = "使用业务类型的属性英文名称")
    private String codeUseField;
    /**
     * Chinese name that goes with the English attribute name in codeUseField. It is stored
     * separately, and nothing in this class keeps the two in step.
     */
    @Column(columnDefinition = "使用业务类型的属性中文名称")
    private String codeUseFieldName;

    /**
     * 公式表达式
     */
    @Column(columnDefinition = "公式表达式")
    private String codeExpression;

    /**
     * 是否流水号
     */
    @VciFieldType(VciFieldTypeEnum.VTBoolean)
    @Column(nullable = false,columnDefinition = "是否流水号")
    private String serialAccording;

    /**
     * 常量的值
     */
    @Column(columnDefinition = "常量的值")
    private String staticCode;

    /**
     * 流水号起始值
     */
    @Column(columnDefinition = "流水号起始值")
    private String serialStart;
    /**
     * 流水的步长
     */
    @Column(columnDefinition = "流水的步长")
    private Integer serialStep;
    /**
     * 流水优先级
     */
    @Column(columnDefinition = "流水优先级")
    private Integer serialPriority;

    /**
     * 枚举的编号
     */
    @Column(columnDefinition = "枚举的编号")
    private String enumId;
    /**
     * 枚举的名称
     */
    @Column(columnDefinition = "枚举的名称")
    private String enumName;

    /**
     * Returns the key of the owning rule. Its mapping declares it non-null and a reference to
     * osCodeRule, so an element cannot be stored without a rule.
     */
    public String getPkCodeRule() {
        return pkCodeRule;
    }

    public void setPkCodeRule(String pkCodeRule) {
        this.pkCodeRule = pkCodeRule;
    }

    /**
     * Position of this element within its rule. It is declared non-null, so every element needs an
     * order number before it is saved.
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
     * Overrides the BaseModel accessor and reads this class's own field. Any caller holding a
     * BaseModel reference therefore gets this value. The column is labelled as the element's
     * display expression and allows up to 2000 characters, much wider than name.
     */
    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Overrides the BaseModel accessor with this class's own field. The column is non-null and
     * limited to 200 characters.
     */
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * May be null because the column is nullable. A caller that unboxes it to int without a null
     * check gets a NullPointerException.
     */
    public Integer getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Declared non-null, unlike maxLength. Nothing here checks that it is at most maxLength.
     */
    public Integer getMinLength() {
        return minLength;
    }

    public void setMinLength(Integer minLength) {
        this.minLength = minLength;
    }

    /**
     * Fill mode, declared non-null and backed by the codeFillType enum. Its display text lives in
     * codeFillTypeText.
     */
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
     * Fill character. It is kept as a String and nothing here limits it to one character.
     */
    public String getCodeFillSeparator() {
        return codeFillSeparator;
    }

    public void setCodeFillSeparator(String codeFillSeparator) {
        this.codeFillSeparator = codeFillSeparator;
    }

    /**
     * Check applied to manually entered values. It is stored as text of up to 4000 characters.
     */
    public String getValidateString() {
        return validateString;
    }

    public void setValidateString(String validateString) {
        this.validateString = validateString;
    }

    /**
     * Date pattern used when the element is a date. It is only meaningful together with
     * codeDateValueType.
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
     * Key of the business-type attribute whose value supplies the date. codeDateUseFieldName holds
     * its readable name.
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
     * Formula text. It is stored as-is, and nothing here parses or checks it.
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

    /**
     * Constant value used when the element is a fixed piece of the code.
     */
    public String getStaticCode() {
        return staticCode;
    }

    public void setStaticCode(String staticCode) {
        this.staticCode = staticCode;
    }

    /**
     * Serial start value. It is kept as text while serialStep is an Integer, so any arithmetic
     * must parse it first.
     */
    public String getSerialStart() {
        return serialStart;
    }

    public void setSerialStart(String serialStart) {
        this.serialStart = serialStart;
    }

    /**
     * Nullable step between serial numbers. Unboxing null throws.
     */
    public Integer getSerialStep() {
        return serialStep;
    }

    public void setSerialStep(Integer serialStep) {
        this.serialStep = serialStep;
    }

    /**
     * Nullable priority among serial elements. Unboxing null throws.
     */
    public Integer getSerialPriority() {
        return serialPriority;
    }

    public void setSerialPriority(Integer serialPriority) {
        this.serialPriority = serialPriority;
    }

    /**
     * Enum number, paired with enumName below. No annotation links the two.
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

    /**
     * Prints each field declared in this class, including id and name. Unlike
     * OsCodeSerialNumberDO, it does not append super.toString().
     */
    @Override
    public String toString() {
        return "OsCodeRuleElementDO{" +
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
                ", serialAccording='" + serialAccording + '\'' +
                ", staticCode='" + staticCode + '\'' +
                ", serialStart='" + serialStart + '\'' +
                ", serialStep=" + serialStep +
                ", serialPriority=" + serialPriority +
                ", enumId='" + enumId + '\'' +
                ", enumName='" + enumName + '\'' +
                '}';
    }
}
