package com.taltatro.i15model;

import com.taltatro.starter.web.annotation.Column;
import com.taltatro.starter.web.annotation.VciBtmType;

/** A business type for the business-data tests: revised by the rule i15rule, with the lifecycle i15Lc; its objects form a tree through i15parent. */
@VciBtmType(name = "i15item", text = "I15 item", lifeCycle = "i15Lc", revisionRule = "i15rule", versionRule = VciBtmType.VciBtmTypeVersionRule.INTSTART0)
public class I15ItemDO {

    @Column(columnDefinition = "I15 code", length = 40)
    private String i15code;

    @Column(columnDefinition = "I15 parent", length = 36)
    private String i15parent;
}
