package com.taltatro.i10model;

import com.taltatro.starter.web.annotation.Column;
import com.taltatro.starter.web.annotation.VciBtmType;

/** A business type for the object-model tests: scanned from this package, with a lifecycle and an enumeration. */
@VciBtmType(name = "i10part", text = "I10 part", lifeCycle = "i10Lc")
public class I10PartDO {

    @Column(columnDefinition = "I10 code", length = 40, nullable = false)
    private String i10code;

    @Column(columnDefinition = "I10 colour", useEnum = "i10colour", length = 20)
    private String i10colour;

    private Integer i10qty;
}
