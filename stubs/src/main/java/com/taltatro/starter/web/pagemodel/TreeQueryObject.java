package com.taltatro.starter.web.pagemodel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 * The query a tree sends: the parent node, the conditions, which fields give a node's value and text,
 * and whether all levels are wanted at once.
 */
@Getter
@Setter
public class TreeQueryObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /** query conditions, field name to value */
    private Map<String, String> conditionMap = new HashMap<String, String>();

    /** extra parameters, added to the conditions by the callers */
    private Map<String, String> extandParamsMap = new HashMap<String, String>();

    /** oid of the parent node whose children are wanted */
    private String parentOid;

    /** business type of the parent node */
    private String parentBtmName;

    /** field holding a node's parent */
    private String parentFieldName;

    /** field giving a node's value */
    private String valueField;

    /** field(s) giving a node's text */
    private String textField;

    /** whether all levels below the parent are queried */
    private boolean queryAllLevel;

    /** whether the nodes show a check box */
    private boolean showCheckBox;

    @Override
    public String toString() {
        return "TreeQueryObject{" +
                "conditionMap=" + conditionMap +
                ", extandParamsMap=" + extandParamsMap +
                ", parentOid='" + parentOid + '\'' +
                ", parentBtmName='" + parentBtmName + '\'' +
                ", parentFieldName='" + parentFieldName + '\'' +
                ", valueField='" + valueField + '\'' +
                ", textField='" + textField + '\'' +
                ", queryAllLevel=" + queryAllLevel +
                ", showCheckBox=" + showCheckBox +
                '}';
    }
}
