package com.taltatro.plainmodel;

import com.taltatro.starter.web.annotation.Column;
import com.taltatro.starter.web.annotation.VciBtmType;

/** A business type of a package whose classes extend and implement nothing, for the annotation scan. */
@VciBtmType(name = "plainpart", text = "Plain part")
public class PlainPartDO {

    @Column(columnDefinition = "Plain code", length = 40)
    private String plaincode;
}
