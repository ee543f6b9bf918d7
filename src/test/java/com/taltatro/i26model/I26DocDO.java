package com.taltatro.i26model;

import com.taltatro.starter.web.annotation.VciBtmType;

/** The other end of {@link I26PartDocDO}. */
@VciBtmType(name = "i26doc", text = "I26 document")
public class I26DocDO {

    private String i26title;
}
