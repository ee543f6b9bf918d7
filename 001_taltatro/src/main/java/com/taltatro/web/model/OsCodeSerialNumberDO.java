/*
 * Records the maximum serial number reached for one code rule and one serial unit. pkCodeRule
 * references osCodeRule, serialUnit is a text key of up to 4000 characters, and maxSerial is
 * declared greater than zero; all three are declared non-null.
 */
package com.taltatro.web.model;

import com.taltatro.starter.web.annotation.Column;
import com.taltatro.starter.web.annotation.VciUseRefer;
import com.taltatro.starter.web.model.BaseModel;

    public class OsCodeSerialNumberDO extends BaseModel {

        private static final long serialVersionUID = 3745693368358482214L;

        @VciUseRefer("osCodeRule")
        @Column(nullable = false,columnDefinition = "所属规则")
        private String pkCodeRule;

        /**
         * Text key of up to 4000 characters that separates one serial counter from another under
         * the same rule.
         */
        @Column(nullable = false,length = 4000,columnDefinition = "流水号标识")
        private String serialUnit;

        /**
         * Declared greater than zero, so the counter cannot be stored as zero or as a negative
         * number.
         */
        @Column(nullable = false,range = ">0",columnDefinition = "最大流水号")
        private Integer maxSerial;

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

        public Integer getMaxSerial() {
            return maxSerial;
        }

        public void setMaxSerial(Integer maxSerial) {
            this.maxSerial = maxSerial;
        }

        /**
         * Appends super.toString(), so the output also includes whatever BaseModel prints.
         */
        @Override
        public String toString() {
            return "OsCodeSerialNumberDO{" +
                    "pkCodeRule='" + pkCodeRule + '\'' +
                    ", serialUnit='" + serialUnit + '\'' +
                    ", maxSerial=" + maxSerial +
                    "} " + super.toString();
        }
    }
