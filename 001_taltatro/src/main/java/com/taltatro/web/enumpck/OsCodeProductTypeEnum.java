package com.taltatro.web.enumpck;

import com.taltatro.starter.web.annotation.VciEnum;
import com.taltatro.starter.web.enumpck.BaseEnum;

/**
 * When the code of a code rule is produced.
 */
@VciEnum(name = "codeProductType", text = "编码生成形式", description = "编码生成形式")
public enum OsCodeProductTypeEnum implements BaseEnum {
    AUTO("auto", "保存时自动生成"),
    MANUAL("manual", "手动申请");

    private final String value;
    private final String text;

    OsCodeProductTypeEnum(String value, String text) {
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
    public static OsCodeProductTypeEnum forValue(String value) {
        for (OsCodeProductTypeEnum e : values()) {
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
        OsCodeProductTypeEnum e = forValue(value);
        return e == null ? "" : e.text;
    }
}
