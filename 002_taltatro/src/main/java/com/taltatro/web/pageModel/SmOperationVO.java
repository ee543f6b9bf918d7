package com.taltatro.web.pageModel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * An operation (button right) of a function.
 */
@Getter
@Setter
public class SmOperationVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String oid;
    private String name;
    private String alias;
    private String description;
    /** oid of the function the operation belongs to */
    private String functionOid;
    /** id of that function */
    private String moduleNo;
    private String uniqueFlag;
    /** position among the function's operations */
    private String orderNo;
}
