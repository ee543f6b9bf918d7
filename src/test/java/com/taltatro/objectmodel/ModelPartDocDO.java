package com.taltatro.objectmodel;

import com.taltatro.starter.web.annotation.VciLinkType;

/** A link type for the object-model tests, from {@link ModelPartDO} to {@link ModelDocDO}. */
@VciLinkType(name = "modelpartdoc", text = "Model part document", fromBtmTypes = "modelpart", toBtmTypes = "modeldoc")
public class ModelPartDocDO {

    private String modelremark;
}
