/*
 * Enumerates the client areas a role can be controlled for (desktop B/S, desktop C/S and mobile)
 * as value/text pairs. Static lookups convert between value and text by scanning values() without
 * regard to case, and they return an empty string when nothing matches.
 */
package com.taltatro.frameworkcore.enumpck;

import com.taltatro.starter.web.enumpck.BaseEnum;

/**
 * 角色控制区域<br>
 *
 */

public enum RoleControlAreaEnum implements BaseEnum {
    /**
     * 电脑端B/S
     */
    BS("role_bs", "电脑端B/S"),

    /**
     * 电脑端C/S
     */
    CS("role_cs", "电脑端C/S"),

    /**
     * 移动端
     */
    MOBILE("role_mobile", "移动端");

    private String value;
    private String text;

    @Override
    public String getValue() {
        return value;
    }

    /**
     * A setter on a shared enum constant changes that value for the whole JVM, and getTextByValue
     * then matches only the new value.
     */
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    RoleControlAreaEnum(String value, String text) {
        this.value = value;
        this.text = text;
    }

    /**
     * @description 功能描述：根据描述获取值
     * @param [text]
     * @return java.lang.String
     */
    public static String getValueByText(String text) {
        // The first constant whose text matches, ignoring case, wins; a null text matches none, so
        // the result is "".
        for (RoleControlAreaEnum wenum : RoleControlAreaEnum.values()) {
            if (wenum.getText().equalsIgnoreCase(text)) {
                return wenum.getValue();
            }
        }
        return "";
    }

    /**
     * @description 功能描述：根据值获取描述
     * @param [value]
     * @return java.lang.String
     */
    public static String getTextByValue(String value) {
        // For example, getTextByValue("ROLE_CS") matches CS while ignoring case and returns
        // "电脑端C/S"; "role_pc" matches nothing and returns "".
        for (RoleControlAreaEnum wenum : RoleControlAreaEnum.values()) {
            if (wenum.getValue().equalsIgnoreCase(value)) {
                return wenum.getText();
            }
        }
        return "";
    }
}
