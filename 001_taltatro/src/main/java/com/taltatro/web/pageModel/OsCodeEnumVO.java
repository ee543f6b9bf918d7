package com.taltatro.web.pageModel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;
import lombok.Getter;
import lombok.Setter;

/**
 * How a code rule element maps an enum item to a code value; copied from the data object by property name.
 */
@Getter
@Setter
public class OsCodeEnumVO extends BaseModelVO {
    private static final long serialVersionUID = 1L;

    /** oid of the code rule element */
    private String pkCodeRuleElement;
    private String enumItemKey;
    private String enumItemValue;
    /** code value the item maps to */
    private String codeMapValue;
}
