package com.taltatro.starter.web.enumpck;

/**
 * Stand-in for the maker's web framework enum of this name (not available); written from its callers here.
 * The platform's attribute data types; the value is the constant's name (e.g. "VTString").
 */
public enum VciFieldTypeEnum implements BaseEnum {

    VTString("字符串"),

    VTInteger("整型"),

    VTLong("长整型"),

    VTDouble("浮点型"),

    VTBoolean("布尔型"),

    VTDate("日期"),

    VTDateTime("日期时间"),

    VTTime("时间"),

    VTFilePath("文件"),

    VTClob("超大文本");

    private final String text;

    VciFieldTypeEnum(String text) {
        this.text = text;
    }

    @Override
    public String getValue() {
        return name();
    }

    @Override
    public String getText() {
        return text;
    }

    /** The constant with this value (ignoring case), or null. */
    public static VciFieldTypeEnum forValue(String value) {
        if (value == null) {
            return null;
        }
        String v = value.trim();
        for (VciFieldTypeEnum e : values()) {
            if (e.name().equalsIgnoreCase(v)) {
                return e;
            }
        }
        return null;
    }

    /** The text of the constant with this value, or "" if there is none. */
    public static String getTextByValue(String value) {
        VciFieldTypeEnum e = forValue(value);
        return e == null ? "" : e.getText();
    }
}
