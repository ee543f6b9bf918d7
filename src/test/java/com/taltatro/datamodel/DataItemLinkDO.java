package com.taltatro.datamodel;

import com.taltatro.starter.web.annotation.VciLinkType;

/** A link type for the business-data tests, between two {@link DataItemDO} objects. */
@VciLinkType(name = "dataitemlink", text = "Data item link", fromBtmTypes = "dataitem", toBtmTypes = "dataitem")
public class DataItemLinkDO {

    private String datanote;
}
