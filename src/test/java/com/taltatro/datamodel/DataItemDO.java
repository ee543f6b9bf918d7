package com.taltatro.datamodel;

import com.taltatro.starter.web.annotation.Column;
import com.taltatro.starter.web.annotation.VciBtmType;

/** A business type for the business-data tests: revised by the rule datarule, with the lifecycle dataLc; its objects form a tree through dataparent. */
@VciBtmType(name = "dataitem", text = "Data item", lifeCycle = "dataLc", revisionRule = "datarule", versionRule = VciBtmType.VciBtmTypeVersionRule.INTSTART0)
public class DataItemDO {

    @Column(columnDefinition = "Data code", length = 40)
    private String datacode;

    @Column(columnDefinition = "Data parent", length = 36)
    private String dataparent;
}
