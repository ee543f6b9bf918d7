/*
 * Carries the inputs for producing one code from a rule: the rule by id and by oid, the owning
 * business object type, a String flag about using rule configuration, the entity's data as a map,
 * and user-entered values keyed by input position. Unlike the other DTOs it implements
 * Serializable directly rather than extending BaseModelVO, so it has no inherited fields and its
 * toString ends at the closing brace.
 */
package com.taltatro.web.dto;

import java.io.Serializable;
import java.util.Map;

public class OsCodeRuleProduceDTO implements Serializable {

    private static final long serialVersionUID = 8980977770052198671L;
    /**
     * 编码规则ID
     */
    private String codeRuleId;
    /**
     * 编码规则OID
     */
    private String codeRuleOid;
    /**
     * 对应的业务对象类型
     */
    private String ownbizBtm;

    /**
     * 是否为使用规则配置配置获取得编码
     */
    private String useRuleFlag;
    /**
     * 对应的实体数据
     */
    private Map<String, Object> ownbizDataMap;
    /**
     * 自定义输入内容值，对应输入框序列的值
     */
    private Map<String, String> inputValueMap;

    public String getCodeRuleId() {
        return codeRuleId;
    }

    public void setCodeRuleId(String codeRuleId) {
        this.codeRuleId = codeRuleId;
    }

    public String getCodeRuleOid() {
        return codeRuleOid;
    }

    public void setCodeRuleOid(String codeRuleOid) {
        this.codeRuleOid = codeRuleOid;
    }

    public String getOwnbizBtm() {
        return ownbizBtm;
    }

    public void setOwnbizBtm(String ownbizBtm) {
        this.ownbizBtm = ownbizBtm;
    }

    public String getUseRuleFlag() {
        return useRuleFlag;
    }

    public void setUseRuleFlag(String useRuleFlag) {
        this.useRuleFlag = useRuleFlag;
    }

    /**
     * Returns the caller's map instance; values are untyped Objects, so any conversion is left to
     * whoever reads them.
     */
    public Map<String, Object> getOwnbizDataMap() {
        return ownbizDataMap;
    }

    public void setOwnbizDataMap(Map<String, Object> ownbizDataMap) {
        this.ownbizDataMap = ownbizDataMap;
    }

    /**
     * Both keys and values are Strings; the map is stored by reference, so later changes by the
     * caller show up here.
     */
    public Map<String, String> getInputValueMap() {
        return inputValueMap;
    }

    public void setInputValueMap(Map<String, String> inputValueMap) {
        this.inputValueMap = inputValueMap;
    }

    /**
     * Maps print with their own toString: a java.util.HashMap holding key 1 with value A gives
     * inputValueMap={1=A}, and a null map gives inputValueMap=null.
     */
    @Override
    public String toString() {
        return "OsCodeRuleProduceDTO{" + "codeRuleId='" + codeRuleId + '\'' + ", codeRuleOid='" + codeRuleOid + '\'' + ", ownbizBtm='" + ownbizBtm + '\'' + ", useRuleFlag='" + useRuleFlag + '\'' + ", ownbizDataMap=" + ownbizDataMap + ", inputValueMap=" + inputValueMap + '}';
    }
}
