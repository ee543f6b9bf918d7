/*
 * Holds one break-code record of a code rule: the owning rule, the serial-unit identifier, the
 * maximum serial number and the original code. The annotations declare reference, length,
 * nullability and range constraints for the platform mapping, and the class itself only holds the
 * values.
 */
package com.taltatro.web.model;

import com.taltatro.starter.web.annotation.Column;
import com.taltatro.starter.web.annotation.VciUseRefer;
import com.taltatro.starter.web.model.BaseModel;

public class OsCodeBreakCodeDO extends BaseModel {
    private static final long serialVersionUID = 5427707670346428874L;

    /**
     * Marked with the osCodeRule reference and declared required.
     */
    @VciUseRefer(value = "osCodeRule")
    @Column(nullable = false,columnDefinition = "所属规则" )
    /** 所属规则 */
    private String pkCodeRule;

    @Column(nullable = false,length = 4000,columnDefinition = "流水号标识" )
    /** 流水号标识 */
    private String serialUnit;

    /**
     * The boxed Integer can still be null in memory. The required and >0 rules are declared on the
     * column, not checked by this class's setter, so a value of 0 or -1 passes through
     * setBreakSerial unchanged.
     */
    @Column(nullable = false,range = ">0",columnDefinition = "最大流水号" )
    /** 最大流水号 */
    private Integer breakSerial;

    @Column(columnDefinition = "原来的编码号" )
    /** 生成的原始编码 */
    private String breakCode;


    public String getPkCodeRule() {
        return pkCodeRule;
    }

    public void setPkCodeRule(String pkCodeRule) {
        this.pkCodeRule = pkCodeRule;
    }

    public String getSerialUnit() {
        return serialUnit;
    }

    public void setSerialUnit(String serialUnit) {
        this.serialUnit = serialUnit;
    }

    public Integer getBreakSerial() {
        return breakSerial;
    }

    public void setBreakSerial(Integer breakSerial) {
        this.breakSerial = breakSerial;
    }

    public String getBreakCode() {
        return breakCode;
    }

    public void setBreakCode(String breakCode) {
        this.breakCode = breakCode;
    }

    @Override
    public String toString() {
        // Appends BaseModel's string after this class's four fields.
        return "OsCodeBreakCodeDO{" +
                "pkCodeRule='" + pkCodeRule + '\'' +
                ", serialUnit='" + serialUnit + '\'' +
                ", breakSerial=" + breakSerial +
                ", breakCode='" + breakCode + '\'' +
                "} " + super.toString();
    }
}
