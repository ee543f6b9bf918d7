/*
 * Holds one coding rule: its number and name, the total code length, how codes are produced,
 * whether codes may be edited and whether broken codes are refilled, and the business type it
 * belongs to. Like the scheme object, it has no logic beyond accessors and toString. Column rules
 * live in @Column annotations.
 */
package com.taltatro.web.model;

import com.taltatro.starter.web.annotation.Column;
import com.taltatro.starter.web.annotation.VciFieldType;
import com.taltatro.starter.web.annotation.VciUseEnum;
import com.taltatro.starter.web.enumpck.VciFieldTypeEnum;
import com.taltatro.starter.web.model.BaseModel;

/**
 * @description 编码规则管理数据对象
 */
public class OsCodeRuleDO extends BaseModel {

    /**
     * Fixed serialization version; changing it breaks deserialization of instances stored under
     * the old value.
     */
    private static final long serialVersionUID = 5791977138538706880L;
    
    /**
     * The rule number is declared non-null, unique and at most 50 characters, while the name
     * allows 200.
     */
    @Column(nullable = false, length = 50, unique = true, columnDefinition = "规则编号")
    private String id;

    @Column(nullable = false, length = 200, columnDefinition = "规则名称")
    private String name;

    /**
     * A boxed Integer, so the value is null until set even though the column is declared non-null.
     */
    @Column(nullable = false, columnDefinition = "总长度")
    private Integer totalLength;

    @Column(nullable = false, columnDefinition = "编码生成形式")
    @VciUseEnum(value = "codeProductType",showTextField = "codeProductTypeText")
    private String codeProductType;

    /**
     * 编码生成方式显示文本
     */
    @Column(columnDefinition = "编码生成方式显示文本")
    private String codeProductTypeText;

    /**@Description 编码是否可以编辑*/
    @Column(nullable = false, columnDefinition = "编码是否可以编辑")
    @VciFieldType(VciFieldTypeEnum.VTBoolean)
    private String codeEditFlag;
    
    /**@Description 是否断码补码*/
    @Column(nullable = false, columnDefinition = "是否断码补码")
    @VciFieldType(VciFieldTypeEnum.VTBoolean)
    private String breakReUseFlag;

    /**@Description 所属业务类型*/
    @Column(nullable = false, columnDefinition = "所属业务类型")
    private String btmTypeId;

    /**@Description 所属业务类型名称*/
    @Column(columnDefinition = "所属业务类型名称")
    private String btmTypeName;

    /**@Description 使用规则标记*/
    @Column(columnDefinition = "使用规则标记")
    private String useRuleFlag;
    /**
     * Overrides BaseModel's id accessors so they use the rule number declared above.
     */
    @Override
    public String getId(){
        return id;
    }

    @Override
    public void setId(String id){
        this.id = id;
    }

    @Override
    public String getName(){
        return name;
    }

    @Override
    public void setName(String name){
        this.name = name;
    }

    /**
     * May return null; unboxing the result into an int would then throw NullPointerException.
     */
    public Integer getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(Integer totalLength) {
        this.totalLength = totalLength;
    }

    public String getCodeProductType() {
        return codeProductType;
    }

    public void setCodeProductType(String codeProductType) {
        this.codeProductType = codeProductType;
    }

    public String getCodeProductTypeText() {
        return codeProductTypeText;
    }

    public void setCodeProductTypeText(String codeProductTypeText) {
        this.codeProductTypeText = codeProductTypeText;
    }

    public String getCodeEditFlag(){
        return codeEditFlag;
    }

    public void setCodeEditFlag(String codeEditFlag){
        this.codeEditFlag = codeEditFlag;
    }

    public String getBreakReUseFlag() {
        return breakReUseFlag;
    }

    public void setBreakReUseFlag(String breakReUseFlag) {
        this.breakReUseFlag = breakReUseFlag;
    }

    public String getBtmTypeId(){
        return btmTypeId;
    }

    public void setBtmTypeId(String btmTypeId){
        this.btmTypeId = btmTypeId;
    }

    public String getBtmTypeName() {
        return btmTypeName;
    }

    public void setBtmTypeName(String btmTypeName) {
        this.btmTypeName = btmTypeName;
    }

    public String getUseRuleFlag() {
        return useRuleFlag;
    }

    public void setUseRuleFlag(String useRuleFlag) {
        this.useRuleFlag = useRuleFlag;
    }

    /**
     * Appends super.toString() after "} ", so inherited BaseModel state follows this class's own
     * fields.
     */
    @Override
    public String toString() {
        return "OsCodeRuleDO{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", totalLength=" + totalLength +
                ", codeProductType='" + codeProductType + '\'' +
                ", codeProductTypeText='" + codeProductTypeText + '\'' +
                ", codeEditFlag='" + codeEditFlag + '\'' +
                ", breakReUseFlag='" + breakReUseFlag + '\'' +
                ", btmTypeId='" + btmTypeId + '\'' +
                ", btmTypeName='" + btmTypeName + '\'' +
                ", useRuleFlag='" + useRuleFlag + '\'' +
                "} " + super.toString();
    }
}
