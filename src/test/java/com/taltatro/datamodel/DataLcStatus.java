/*
 * Gives the dataLc lifecycle of DataItemDO as an enum whose statuses each pair a stored value with
 * display text through BaseEnum; the annotation names its statuses by those values.
 */
package com.taltatro.datamodel;

import com.taltatro.starter.web.annotation.VciLifeCycle;
import com.taltatro.starter.web.annotation.VciLifeCycleTrans;
import com.taltatro.starter.web.enumpck.BaseEnum;

/** The lifecycle of {@link DataItemDO}: editing to released. */
@VciLifeCycle(name = "dataLc", text = "Data lifecycle", startStatus = "dataediting",
        translations = @VciLifeCycleTrans(source = "dataediting", target = "datareleased", name = "datarelease"))
public enum DataLcStatus implements BaseEnum {
    /**
     * These values must match the annotation's start status and transition ends, dataediting and
     * datareleased.
     */
    EDITING("dataediting", "Data editing"), RELEASED("datareleased", "Data released");

    private final String value;
    private final String text;

    DataLcStatus(String value, String text) {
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
