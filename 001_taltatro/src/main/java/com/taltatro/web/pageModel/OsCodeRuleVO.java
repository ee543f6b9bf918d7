/*
 * Describes a code rule definition as a mutable bean: its id and name, total length, production
 * type code with its display text, two behaviour flags, the business type id and name it applies
 * to, and a flag for using another rule. Values are stored without checks. getId and setId
 * override BaseModelVO, and toString ends with the base class text.
 */
package com.taltatro.web.pageModel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;

public class OsCodeRuleVO extends BaseModelVO {
    /**
     * Fixed serialization version for rule definitions.
     */
    private static final long serialVersionUID = 4169793876107810797L;

    /**
     * 编码规则定义id
     */
    private String id;
    /**
     * 规则定义名称
     */
    private String name;
    /**
     * 规则总长度
     */
    private Integer totalLength;
    /**
     * 编码产生方式
     */
    private String codeProductType;
    /**
     * 编码产生方式描述
     */
    private String codeProductTypeText;
    /**
     * 手动输入
     */
    private boolean codeEditFlag;
    /**
     * 打回可重用
     */
    private boolean breakReUseFlag;
    /**
     * 业务分类
     */
    private String btmTypeId;
    /**
     * 业务分类名称
     */
    private String btmTypeName;

    /**
     * 是否引用别人的编码规则
     */
    private String useRuleFlag;

    /**
     * Overrides the base getter, so the rule id comes from this class's field.
     */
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
     * Nullable Integer; nothing here compares it with the lengths of the rule's elements.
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

    /**
     * Primitive boolean, so it reads false until set; breakReUseFlag behaves the same.
     */
    public boolean isCodeEditFlag() {
        return codeEditFlag;
    }

    public void setCodeEditFlag(boolean codeEditFlag) {
        this.codeEditFlag = codeEditFlag;
    }

    public boolean isBreakReUseFlag() {
        return breakReUseFlag;
    }

    public void setBreakReUseFlag(boolean breakReUseFlag) {
        this.breakReUseFlag = breakReUseFlag;
    }

    /**
     * The id and the name are set separately, and nothing keeps them matched.
     */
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

    /**
     * Held as a String rather than a boolean, so any text, including null, is accepted; callers
     * must agree on which values mean yes and no.
     */
    public String getUseRuleFlag() {
        return useRuleFlag;
    }

    public void setUseRuleFlag(String useRuleFlag) {
        this.useRuleFlag = useRuleFlag;
    }

    /**
     * totalLength and the two booleans print bare and strings are quoted, followed by a brace, a
     * space and BaseModelVO's toString.
     */
    @Override
    public String toString() {
        return "OsCodeRuleVO" +
                "{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", totalLength=" + totalLength +
                ", codeProductType='" + codeProductType + '\'' +
                ", codeProductTypeText='" + codeProductTypeText + '\'' +
                ", codeEditFlag=" + codeEditFlag +
                ", breakReUseFlag=" + breakReUseFlag +
                ", btmTypeId='" + btmTypeId + '\'' +
                ", btmTypeName='" + btmTypeName + '\'' +
                ", useRuleFlag='" + useRuleFlag + '\'' +
                "} " + super.toString();
    }
}
