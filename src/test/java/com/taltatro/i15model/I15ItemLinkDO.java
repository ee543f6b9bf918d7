package com.taltatro.i15model;

import com.taltatro.starter.web.annotation.VciLinkType;

/** A link type for the business-data tests, between two {@link I15ItemDO} objects. */
@VciLinkType(name = "i15itemlink", text = "I15 item link", fromBtmTypes = "i15item", toBtmTypes = "i15item")
public class I15ItemLinkDO {

    private String i15note;
}
