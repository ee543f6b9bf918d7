/*
 * Holds one coding rule with its ordered elements: name, total length, how codes are produced,
 * edit and reuse flags, the owning business object type and whether the rule is enabled. Fields
 * are plain bean properties with no validation. The id accessors override BaseModelVO, and the
 * element list is stored and returned by reference.
 */
package com.taltatro.web.dto;

import com.taltatro.starter.web.pagemodel.BaseModelVO;

import java.util.List;

public class OsCodeRuleDTO extends BaseModelVO {

    private static final long serialVersionUID = 3665434115372712633L;
    /**
     * 编码规则id
     */
    private String id;
    /**
     * 编码规则名称
     */
    private String name;

    /**
     * 编码规则长度
     */
    private Integer totalLength;

    /**
     * 编码产生方式
     */
    private String codeProductType;

    /**
     * 编码产生方式Text
     */
    private String codeProductTypeText;

    /**
     * 编码是否可以编辑
     */
    private boolean codeEditFlag;

    /**
     * 失效码是否允许再使用
     */
    private String breakReUseFlag;

    /**
     * 业务对象类型ID
     */
    private String btmTypeId;
    /**
     * Name shown beside btmTypeId; the two are set separately, and this class does not keep them
     * in step.
     */
    private String btmTypeName;

    /**
     * 是否启用编码规则
     */
    private String useRuleFlag;

    /**
     * 子元素
     */
    private List<OsCodeRuleElementDTO> elements;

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
     * Primitive boolean, so an unset value reads as false rather than null, unlike the String
     * flags beside it.
     */
    public boolean isCodeEditFlag() {
        return codeEditFlag;
    }

    public void setCodeEditFlag(boolean codeEditFlag) {
        this.codeEditFlag = codeEditFlag;
    }

    public String getBreakReUseFlag() {
        return breakReUseFlag;
    }

    public void setBreakReUseFlag(String breakReUseFlag) {
        this.breakReUseFlag = breakReUseFlag;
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

    public String getUseRuleFlag() {
        return useRuleFlag;
    }

    public void setUseRuleFlag(String useRuleFlag) {
        this.useRuleFlag = useRuleFlag;
    }

    /**
     * Returns the same List instance that was set, so adding or removing elements through it
     * changes this rule; null until setElements is called.
     */
    public List<OsCodeRuleElementDTO> getElements() {
        return elements;
    }

    public void setElements(List<OsCodeRuleElementDTO> elements) {
        this.elements = elements;
    }

    /**
     * Leaves out elements, so printing a rule never prints its child elements; totalLength and
     * codeEditFlag appear unquoted, for example totalLength=12, codeEditFlag=false.
     */
    @Override
    public String toString() {
        return "OsCodeRuleDTO{" + "id='" + id + '\'' + ", name='" + name + '\'' + ", totalLength=" + totalLength + ", codeProductType='" + codeProductType + '\'' + ", codeProductTypeText='" + codeProductTypeText + '\'' + ", codeEditFlag=" + codeEditFlag + ", breakReUseFlag='" + breakReUseFlag + '\'' + ", btmTypeId='" + btmTypeId + '\'' + ", btmTypeName='" + btmTypeName + '\'' + ", useRuleFlag='" + useRuleFlag + '\'' + '}' + ' ' + super.toString();
    }
}
