package com.taltatro.web.enumpck;

import com.taltatro.starter.web.annotation.VciEnum;
import com.taltatro.starter.web.enumpck.BaseEnum;

/**
 * Where a date element of a code rule takes its time from.
 */
@VciEnum(name = "codeDateValueType", text = "时间取值类型", description = "时间取值类型")
public enum OsCodeDateValueTypeEnum implements BaseEnum {
    CURRENT("current", "当前时间"),
    BUSINESS("business", "业务数据中的时间");

    private final String value;
    private final String text;

    OsCodeDateValueTypeEnum(String value, String text) {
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
    public static OsCodeDateValueTypeEnum forValue(String value) {
        for (OsCodeDateValueTypeEnum e : values()) {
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
        OsCodeDateValueTypeEnum e = forValue(value);
        return e == null ? "" : e.text;
    }
}
