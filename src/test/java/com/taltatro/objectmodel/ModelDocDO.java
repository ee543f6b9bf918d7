package com.taltatro.objectmodel;

import com.taltatro.starter.web.annotation.Column;
import com.taltatro.starter.web.annotation.VciBtmType;

/** A second business type for the object-model tests: the to end of {@link ModelPartDocDO}, referring to a part. */
@VciBtmType(name = "modeldoc", text = "Model document")
public class ModelDocDO {

    private String modeltitle;

    @Column(columnDefinition = "Model main part", useRefer = "modelpart")
    private String modelmainpart;
}
