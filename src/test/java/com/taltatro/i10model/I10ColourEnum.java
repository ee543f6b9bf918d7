package com.taltatro.i10model;

import com.taltatro.starter.web.annotation.VciEnum;
import com.taltatro.starter.web.enumpck.BaseEnum;

/** An enumeration for the object-model tests. */
@VciEnum(name = "i10colour", text = "I10 colour")
public enum I10ColourEnum implements BaseEnum {
    RED("red", "Red"), BLUE("blue", "Blue");

    private final String value;
    private final String text;

    I10ColourEnum(String value, String text) {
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
