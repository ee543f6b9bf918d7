package com.taltatro.i15model;

import com.taltatro.starter.web.annotation.VciLifeCycle;
import com.taltatro.starter.web.annotation.VciLifeCycleTrans;
import com.taltatro.starter.web.enumpck.BaseEnum;

/** The lifecycle of {@link I15ItemDO}: editing to released. */
@VciLifeCycle(name = "i15Lc", text = "I15 lifecycle", startStatus = "i15editing",
        translations = @VciLifeCycleTrans(source = "i15editing", target = "i15released", name = "i15release"))
public enum I15LcStatus implements BaseEnum {
    EDITING("i15editing", "I15 editing"), RELEASED("i15released", "I15 released");

    private final String value;
    private final String text;

    I15LcStatus(String value, String text) {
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
