/*
 * Enumerates the four character classes a password combination can use, each pairing a stored
 * value with a Chinese display text, and converts between the two. Lookups scan values() in order
 * and compare case-insensitively, returning an empty string rather than null when nothing matches.
 * getCombinationText builds on getTextByValue to turn a multi-value string into comma-joined
 * display text.
 */
package com.taltatro.frameworkcore.enumpck;

import com.taltatro.starter.web.annotation.VciEnum;
import com.taltatro.starter.web.enumpck.BaseEnum;
import com.taltatro.starter.web.util.Lcm.Func;

import java.util.List;
import java.util.Objects;

/**
 * 组合方式类型 展示枚举
 */
@VciEnum(name = "combination", text = "组合方式类型", description = "组合方式类型")
public enum CombinationEnum implements BaseEnum {

    /**
     * 数字
     */
    NUMBER("number", "数字"),

    /**
     * 小写字母
     */
    LOWER("lower", "小写字母"),

    /**
     * 大写字母
     */
    UPPER("upper", "大写字母"),

    /**
     * 符号
     */
    SYMBOL("symbol", "符号"),
    ;

    /**
     * 组合方式类型值
     */
    private String value;

    /**
     * 组合方式类型名称
     */
    private String text;

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getText() {
        return text;
    }

    /**
     * 组合方式类型枚举
     *
     * @param value         组合方式类型值
     * @param text          组合方式类型名称
     */
    CombinationEnum(String value, String text) {
        this.value = value;
        this.text = text;
    }

    /**
     * 通过 组合方式类型 名获取 组合方式值
     *
     * @param text 组合方式
     * @return 组合方式类型值
     */
    public static String getValueByText(String text) {
        for (CombinationEnum wenum : CombinationEnum.values()) {
            // A null text never matches, since equalsIgnoreCase(null) is false, so null input
            // falls through to the empty string.
            if (wenum.getText().equalsIgnoreCase(text)) {
                return wenum.getValue();
            }
        }
        return "";
    }

    /**
     * 通过 组合方式值 获取 组合方式名称
     *
     * @param value 组合方式值
     * @return 组合方式名称
     */
    public static String getTextByValue(String value) {
        for (CombinationEnum wenum : CombinationEnum.values()) {
            if (wenum.getValue().equalsIgnoreCase(value)) {
                return wenum.getText();
            }
        }
        return "";
    }

    /**
     * 获取 组合方式 多值名称
     *
     * @param values 组合方式值
     */
    public static String getCombinationText(String values) {
        if (Objects.isNull(values)) {
            return "";
        }
        // For a list holding number and upper, the loop yields 数字,大写字母. An unknown item adds empty
        // text but still adds its comma, so number then foo gives 数字, after trimming.
        List<String> valueList = Func.toStrList(values);
        StringBuilder sb = new StringBuilder();
        valueList.stream().forEach(item -> {
            String text = getTextByValue(item);
            sb.append(text);
            sb.append(",");
        });
        if (sb.length() == 0) {
            return "";
        }
        // This drops the trailing comma that the loop leaves after the last item. The length check
        // above returns early for an empty list, where there is nothing to remove.
        return sb.deleteCharAt(sb.length() - 1).toString();
    }
}
