package com.taltatro.plainmodel;

import com.taltatro.starter.web.annotation.VciLinkType;

/** A link type from {@link PlainPartDO} to {@link PlainDocDO}, with an integer attribute that has no length. */
@VciLinkType(name = "plainpartdoc", text = "Plain part document", fromBtmTypes = "plainpart", toBtmTypes = "plaindoc")
public class PlainPartDocDO {

    /** A constant of the class, no attribute. */
    public static final String PLAINUNIT = "pcs";

    private Integer plaincount;
}
