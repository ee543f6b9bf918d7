package com.taltatro.web.enumpck;

import com.taltatro.starter.web.annotation.VciEnum;
import com.taltatro.starter.web.enumpck.BaseEnum;

/**
 * Kinds of panel a generated page region shows.
 */
@VciEnum(name = "codeGenPanelType", text = "代码生成面板类型", description = "代码生成面板类型")
public enum OsCodeGenJsPanelTypeEnum implements BaseEnum {
    GRID("grid", "表格"),
    TREE("tree", "树"),
    FORM("form", "表单"),
    TREE_GRID("treeGrid", "树表");

    private final String value;
    private final String text;

    OsCodeGenJsPanelTypeEnum(String value, String text) {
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
    public static OsCodeGenJsPanelTypeEnum forValue(String value) {
        for (OsCodeGenJsPanelTypeEnum e : values()) {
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
        OsCodeGenJsPanelTypeEnum e = forValue(value);
        return e == null ? "" : e.text;
    }
}
