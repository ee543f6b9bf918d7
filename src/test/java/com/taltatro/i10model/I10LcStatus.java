package com.taltatro.i10model;

import com.taltatro.starter.web.annotation.VciLifeCycle;
import com.taltatro.starter.web.annotation.VciLifeCycleTrans;
import com.taltatro.starter.web.enumpck.BaseEnum;

/** A lifecycle for the object-model tests: draft to done. */
@VciLifeCycle(name = "i10Lc", text = "I10 lifecycle", startStatus = "i10draft",
        translations = @VciLifeCycleTrans(source = "i10draft", target = "i10done", name = "i10finish"))
public enum I10LcStatus implements BaseEnum {
    DRAFT("i10draft", "I10 draft"), DONE("i10done", "I10 done");

    private final String value;
    private final String text;

    I10LcStatus(String value, String text) {
        this.value = value;
        this.text = text;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getText() {
        return text;
    }
}
