/*
 * Holds four independent String values in a mutable, serializable bean, read and written through
 * plain accessors with no validation and no enforced relation between them; all four start as
 * null.
 */
package com.taltatro.web.dto;

import java.io.Serializable;

public class OsCodeEnumDTO implements Serializable {
    /**
     * Fixed stream version; changing it breaks deserialization of instances serialized earlier.
     */
    private static final long serialVersionUID = -5595493091553910303L;

    private String pkCodeRuleElement;
    private String enumItemKey;
    private String enumItemValue;
    private String codeMapValue;

    public String getPkCodeRuleElement() {
        return pkCodeRuleElement;
    }

    public void setPkCodeRuleElement(String pkCodeRuleElement) {
        this.pkCodeRuleElement = pkCodeRuleElement;
    }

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

    @Override
    public String toString() {
        // Every field is printed inside quotes, so an unset one appears as 'null', for example
        // codeMapValue='null'.
        return "OsCodeEnumDTO{" +
                "pkCodeRuleElement='" + pkCodeRuleElement + '\'' +
                ", enumItemKey='" + enumItemKey + '\'' +
                ", enumItemValue='" + enumItemValue + '\'' +
                ", codeMapValue='" + codeMapValue + '\'' +
                '}';
    }
}
