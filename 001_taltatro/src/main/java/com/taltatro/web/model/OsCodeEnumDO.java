/*
 * Maps one enum item, by its key and optional value, to the value it takes inside a code rule, and
 * links it to its owning rule element through pkCodeRuleElement. Only the annotations carry
 * constraints; the accessors store and return the fields unchanged.
 */
package com.taltatro.web.model;

import com.taltatro.starter.web.annotation.Column;
import com.taltatro.starter.web.annotation.VciUseRefer;
import com.taltatro.starter.web.model.BaseModel;

public class OsCodeEnumDO extends BaseModel {
    private static final long serialVersionUID = -3651586939183373717L;

    /**
     * Marked with the osCodeRuleElement reference and declared required, which ties each mapping
     * to one rule element.
     */
    @VciUseRefer(value = "osCodeRuleElement")
    @Column(nullable = false,columnDefinition = "所属规则明细" )
    /** 所属规则明细 */
    private String pkCodeRuleElement;

    @Column(nullable = false,columnDefinition = "枚举项的key" )
    /** 枚举项的key */
    private String enumItemKey;

    /**
     * The only optional column here; the key, mapping value and rule element are all required.
     */
    @Column(columnDefinition = "枚举项的值" )
    /** 枚举项的值 */
    private String enumItemValue;

    @Column(nullable = false,columnDefinition = "在编码规则中的映射值" )
    /** 在编码规则中的映射值 */
    private String codeMapValue;

    public String getEnumItemKey() {
        return enumItemKey;
    }

    public void setEnumItemKey(String enumItemKey) {
        this.enumItemKey = enumItemKey;
    }

    public String getEnumItemValue() {
        return enumItemValue;
    }

    public void setEnumItemValue(String enumItemValue) {
        this.enumItemValue = enumItemValue;
    }

    public String getCodeMapValue() {
        return codeMapValue;
    }

    public void setCodeMapValue(String codeMapValue) {
        this.codeMapValue = codeMapValue;
    }

    public String getPkCodeRuleElement() {
        return pkCodeRuleElement;
    }

    public void setPkCodeRuleElement(String pkCodeRuleElement) {
        this.pkCodeRuleElement = pkCodeRuleElement;
    }

    @Override
    public String toString() {
        // Unlike BdSelectInputCharDO and OsCodeBreakCodeDO, this omits super.toString(), so
        // inherited fields are not printed.
        return "OsCodeEnumDO{" +
                "pkCodeRuleElement='" + pkCodeRuleElement + '\'' +
                ", enumItemKey='" + enumItemKey + '\'' +
                ", enumItemValue='" + enumItemValue + '\'' +
                ", codeMapValue='" + codeMapValue + '\'' +
                '}';
    }
}
