package com.taltatro.i10model;

import com.taltatro.starter.web.annotation.VciLinkType;

/** A link type for the object-model tests, from {@link I10PartDO} to {@link I10DocDO}. */
@VciLinkType(name = "i10partdoc", text = "I10 part document", fromBtmTypes = "i10part", toBtmTypes = "i10doc")
public class I10PartDocDO {

    private String i10remark;
}
