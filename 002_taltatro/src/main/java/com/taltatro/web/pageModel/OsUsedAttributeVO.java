package com.taltatro.web.pageModel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Where an attribute is used: by a business type or by a link type.
 */
@Getter
@Setter
public class OsUsedAttributeVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /** the business or link type that uses the attribute */
    private String pkBtmType;
    /** "true" when pkBtmType is a business type, "false" for a link type */
    private String businessType;
}
