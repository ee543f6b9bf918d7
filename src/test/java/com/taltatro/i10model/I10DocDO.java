package com.taltatro.i10model;

import com.taltatro.starter.web.annotation.Column;
import com.taltatro.starter.web.annotation.VciBtmType;

/** A second business type for the object-model tests: the to end of {@link I10PartDocDO}, referring to a part. */
@VciBtmType(name = "i10doc", text = "I10 document")
public class I10DocDO {

    private String i10title;

    @Column(columnDefinition = "I10 main part", useRefer = "i10part")
    private String i10mainpart;
}
