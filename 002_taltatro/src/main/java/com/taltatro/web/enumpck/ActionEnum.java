/*
 * Defines two groups of export constants, scope choices and exportable columns, as value/text
 * pairs, with case-insensitive lookups both ways and a KeyValue listing of all of them. Each
 * lookup scans values() in declaration order, so the first match wins.
 */
package com.taltatro.web.enumpck;

import com.taltatro.web.pageModel.KeyValue;
import com.taltatro.starter.web.enumpck.BaseEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：枚举类型
 */
public enum ActionEnum implements BaseEnum {
    //系统导出功能的选择类型
    EXP_CHOOSE("0","选择"),
    EXP_ALL("1", "全部"),
    EXP_PAGE("2", "页码"),

//系统导出功能的导出字段
    CLOUMN_PLNAME("名称", "plName"),
    CLOUMN_PLCODE("编号", "plCode"),
    CLOUMN_PLBSURL("类路径", "plBSUrl"),
    CLOUMN_PLCSCLASS("链接地址", "plCSClass"),
    CLOUMN_PLDESC("描述", "plDesc"),
    CLOUMN_PLTYPETYPE("类型", "plTypeType"),
    ;

    private String value;
    private String text;

    public String getValue() {
        return value;
    }

    /**
     * An enum constant is one shared instance, so a setter changes the pair for every caller in
     * the process.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }



    ActionEnum(String value, String text) {
        this.value = value;
        this.text = text;
    }

    /**
     * Matching ignores case, so PLNAME gives 名称; no match, including a null argument, gives an
     * empty string.
     */
    public static String getValueByText(String text) {
        for (ActionEnum wenum : ActionEnum.values()) {
            if (wenum.getText().equalsIgnoreCase(text)) {
                return wenum.getValue();
            }
        }
        return "";
    }

    public static String getTextByValue(String value) {
        for (ActionEnum wenum : ActionEnum.values()) {
            if (wenum.getValue().equalsIgnoreCase(value)) {
                return wenum.getText();
            }
        }
        return "";
    }

    /**
     * Unlike the text lookups, no match returns null rather than an empty string.
     */
    public static ActionEnum forValue(String value) {

        for (ActionEnum wenum : ActionEnum.values()) {
            if (wenum.getValue().equalsIgnoreCase(value)) {
                return wenum;
            }
        }
        return null;
    }

    /**
     * 查询出所有类型
     */
    public static List<KeyValue> getActionAll() {
        // Both groups come out together, so the list holds all nine constants in declaration
        // order.
        List<KeyValue> enumDataList = new ArrayList<KeyValue>();
        for (ActionEnum wenum : ActionEnum.values()) {
            KeyValue enumData = new KeyValue();
            enumData.setKey(wenum.value);
            enumData.setValue(wenum.text);
            enumDataList.add(enumData);
        }
        return enumDataList;
    }
}
