/*
 * Lifecycle statuses declared as modelLc, the lifecycle that ModelPartDO names. The annotation's
 * start status and its one translation, modelfinish, refer to the constants' values modeldraft and
 * modeldone, so renaming a value also means changing the annotation.
 */
package com.taltatro.objectmodel;

import com.taltatro.starter.web.annotation.VciLifeCycle;
import com.taltatro.starter.web.annotation.VciLifeCycleTrans;
import com.taltatro.starter.web.enumpck.BaseEnum;

/** A lifecycle for the object-model tests: draft to done. */
@VciLifeCycle(name = "modelLc", text = "Model lifecycle", startStatus = "modeldraft",
        translations = @VciLifeCycleTrans(source = "modeldraft", target = "modeldone", name = "modelfinish"))
public enum ModelLcStatus implements BaseEnum {
    DRAFT("modeldraft", "Model draft"), DONE("modeldone", "Model done");

    private final String value;
    private final String text;

    ModelLcStatus(String value, String text) {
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
