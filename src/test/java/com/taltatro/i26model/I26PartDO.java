package com.taltatro.i26model;

import com.taltatro.starter.web.annotation.Column;
import com.taltatro.starter.web.annotation.VciBtmType;

/** A business type of a package whose classes extend and implement nothing, for the annotation scan. */
@VciBtmType(name = "i26part", text = "I26 part")
public class I26PartDO {

    @Column(columnDefinition = "I26 code", length = 40)
    private String i26code;
}
