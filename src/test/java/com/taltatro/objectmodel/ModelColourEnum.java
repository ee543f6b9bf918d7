/*
 * Enumeration declared under the name modelcolour, which ModelPartDO's modelcolour column names in
 * useEnum; each constant carries a stored value and a display text, returned through BaseEnum.
 */
package com.taltatro.objectmodel;

import com.taltatro.starter.web.annotation.VciEnum;
import com.taltatro.starter.web.enumpck.BaseEnum;

/** An enumeration for the object-model tests. */
@VciEnum(name = "modelcolour", text = "Model colour")
public enum ModelColourEnum implements BaseEnum {
    RED("red", "Red"), BLUE("blue", "Blue");

    private final String value;
    private final String text;

    ModelColourEnum(String value, String text) {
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
