package com.taltatro.web.pageModel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.Map;

/**
 * What a reference field lists: the type or query scheme, the conditions, and for trees the parent fields.
 */
@Getter
@Setter
public class ReferConfigVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /** business type referred to */
    private String referBo;
    /** field of the referring object */
    private String referField;
    /** query scheme used instead of the plain type */
    private String queryScheme;
    private Map<String, String> conditionMap;
    /** values replaced into the query scheme */
    private Map<String, String> replaceMap;
    private String textField;
    private String valueField;
    /** field holding the parent of a tree node */
    private String parentFieldName;
    /** field of the parent the parent field holds (value field when blank) */
    private String parentUsedField;
    /** parent whose children are listed */
    private String parentOid;
    private boolean selectAllLevel;
    private boolean muti;
    private String sort;
    private String order;
}
