package com.taltatro.web.enumpck;

import com.taltatro.starter.web.enumpck.BaseEnum;

/**
 * How a UI component is shown, after the navigator type of its definition (1, 2, 3).
 */
public enum UIComponentDisplayTypeEnum implements BaseEnum {
    NONE("1", "无"),
    ROLE("2", "按角色"),
    FOLDER("3", "文件夹");

    private final String value;
    private final String text;

    UIComponentDisplayTypeEnum(String value, String text) {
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
