/*
 * Lists the four double-click behaviours of a portal item, each with a string code from "0" to "3"
 * and a label, and converts between code, label and constant. getEnumAll supplies the controller's
 * option list.
 */
package com.taltatro.web.enumpck;

import com.taltatro.web.pageModel.KeyValue;
import com.taltatro.starter.web.enumpck.BaseEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 双击方式
 *
 */
public enum ItemDblEnum implements BaseEnum {

    EDIT_PANEL("0", "修改页面"),
    CUSTOM_PANEL("1", "自定义页面"),
    DIALOG("2", "弹出小窗口"),
    OVERLOOK("3", "忽略");

    // 成员变量
    private String value;
    private String text;

    // 获取成员变量
    @Override
    public String getValue() {
        return this.value;
    }

    // 设置成员变量
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getText() {
        return this.text;
    }

    // 设置成员变量
    public void setText(String text) {
        this.text = text;
    }

    // 构造方法
    ItemDblEnum(String value, String text) {
        this.value = value;
        this.text = text;
    }

    // 普通方法
    public static String getValueByText(String text) {
        for (ItemDblEnum wenum : values()) {
            if (wenum.getText().equalsIgnoreCase(text)) {
                return wenum.getValue();
            }
        }
        return "";
    }

    public static String getTextByValue(String value) {
        for (ItemDblEnum wenum : values()) {
            if (wenum.getValue().equalsIgnoreCase(value)) {
                return wenum.getText();
            }
        }
        return "";
    }

    /**
     * Codes are compared ignoring case; when nothing matches, including a null code, the result is
     * null, so callers must check it before use.
     */
    public static ItemDblEnum forValue(String value) {
        for (ItemDblEnum wenum : values()) {
            if (wenum.getValue().equalsIgnoreCase(value)) {
                return wenum;
            }
        }
        return null;
    }

    /**
     * Reads the fields directly and follows declaration order, so the UI list runs EDIT_PANEL,
     * CUSTOM_PANEL, DIALOG, OVERLOOK.
     */
    public static List<KeyValue> getEnumAll() {
        List<KeyValue> enumDataList = new ArrayList<>();
        for (ItemDblEnum wenum : values()) {
            KeyValue enumData = new KeyValue();
            enumData.setKey(wenum.value);
            enumData.setValue(wenum.text);
            enumDataList.add(enumData);
        }
        return enumDataList;
    }
}
