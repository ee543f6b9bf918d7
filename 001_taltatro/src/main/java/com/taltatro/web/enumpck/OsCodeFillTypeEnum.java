package com.taltatro.web.enumpck;

import com.taltatro.starter.web.annotation.VciEnum;
import com.taltatro.starter.web.enumpck.BaseEnum;

/**
 * How a code element shorter than its length is filled.
 */
@VciEnum(name = "codeFillType", text = "编码补位方式", description = "编码补位方式")
public enum OsCodeFillTypeEnum implements BaseEnum {
    NONE("none", "不补位"),
    LEFT("left", "左补位"),
    RIGHT("right", "右补位");

    private final String value;
    private final String text;

    OsCodeFillTypeEnum(String value, String text) {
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

    /**
     * @return the constant whose value equals the given one ignoring case, or null
     */
    public static OsCodeFillTypeEnum forValue(String value) {
        for (OsCodeFillTypeEnum e : values()) {
            if (e.value.equalsIgnoreCase(value)) {
                return e;
            }
        }
        return null;
    }

    /**
     * @return the text of the constant with the given value, or "" when there is none
     */
    public static String getTextByValue(String value) {
        OsCodeFillTypeEnum e = forValue(value);
        return e == null ? "" : e.text;
    }
}
