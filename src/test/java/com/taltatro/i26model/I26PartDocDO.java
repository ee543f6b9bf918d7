package com.taltatro.i26model;

import com.taltatro.starter.web.annotation.VciLinkType;

/** A link type from {@link I26PartDO} to {@link I26DocDO}, with an integer attribute that has no length. */
@VciLinkType(name = "i26partdoc", text = "I26 part document", fromBtmTypes = "i26part", toBtmTypes = "i26doc")
public class I26PartDocDO {

    /** A constant of the class, no attribute. */
    public static final String I26UNIT = "pcs";

    private Integer i26count;
}
