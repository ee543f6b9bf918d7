/*
 * Carries one generated code result as four independent strings: the code plus its serial unit,
 * number and code parts, each set and read with no checks. It implements Serializable directly
 * rather than extending BaseModelVO, so it carries no base-model state.
 */
package com.taltatro.web.pageModel;

import java.io.Serializable;

public class OsCodeResultVO implements Serializable {
    /**
     * An explicit version id means serialization compatibility does not depend on a hash computed
     * from the class shape.
     */
    private static final long serialVersionUID = 1798464120545678832L;

    /**
     * 编码
     */
    private String code;

    /**
     * 流水类型
     */
    private String serialUnit;

    /**
     * 流水号
     */
    private String serialNo;

    /**
     * 流水码
     */
    private String serialCode;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSerialUnit() {
        return serialUnit;
    }

    public void setSerialUnit(String serialUnit) {
        this.serialUnit = serialUnit;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getSerialCode() {
        return serialCode;
    }

    public void setSerialCode(String serialCode) {
        this.serialCode = serialCode;
    }

    @Override
    public String toString() {
        return "OsCodeResultVO" +
                "{" +
                ", code='" + code + '\'' +
                ", serialUnit='" + serialUnit + '\'' +
                ", serialNo='" + serialNo + '\'' +
                '}';
    }
}
