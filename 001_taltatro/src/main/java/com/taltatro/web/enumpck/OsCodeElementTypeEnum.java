package com.taltatro.web.enumpck;

import com.taltatro.starter.web.annotation.VciEnum;
import com.taltatro.starter.web.enumpck.BaseEnum;

/**
 * Kinds of element a code rule is built from.
 */
@VciEnum(name = "codeElementType", text = "编码规则元素类型", description = "编码规则元素类型")
public enum OsCodeElementTypeEnum implements BaseEnum {
    INPUT("input", "手动输入"),
    STATIC("static", "常量"),
    DATE("date", "日期"),
    FIELD("field", "业务属性"),
    ENUM("enum", "枚举映射"),
    EXPRESSION("expression", "公式"),
    SERIAL("serial", "流水号");

    private final String value;
    private final String text;

    OsCodeElementTypeEnum(String value, String text) {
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
    public static OsCodeElementTypeEnum forValue(String value) {
        for (OsCodeElementTypeEnum e : values()) {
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
        OsCodeElementTypeEnum e = forValue(value);
        return e == null ? "" : e.text;
    }
}
