package com.taltatro.plainmodel;

import com.taltatro.starter.web.annotation.VciBtmType;

/** The other end of {@link PlainPartDocDO}. */
@VciBtmType(name = "plaindoc", text = "Plain document")
public class PlainDocDO {

    private String plaintitle;
}
