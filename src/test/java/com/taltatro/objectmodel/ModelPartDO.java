package com.taltatro.objectmodel;

import com.taltatro.starter.web.annotation.Column;
import com.taltatro.starter.web.annotation.VciBtmType;

/** A business type for the object-model tests: scanned from this package, with a lifecycle and an enumeration. */
@VciBtmType(name = "modelpart", text = "Model part", lifeCycle = "modelLc")
public class ModelPartDO {

    @Column(columnDefinition = "Model code", length = 40, nullable = false)
    private String modelcode;

    @Column(columnDefinition = "Model colour", useEnum = "modelcolour", length = 20)
    private String modelcolour;

    private Integer modelqty;
}
