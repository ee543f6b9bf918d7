/*
 * Defines four user types, each with a stored code from "0" to "3" and a display text, plus static
 * lookups between code, text and constant.
 */
package com.taltatro.web.enumpck;

import com.taltatro.starter.web.annotation.VciEnum;
import com.taltatro.starter.web.enumpck.BaseEnum;

/**
 * 用户类型枚举
 */
@VciEnum(name = "userTypeEnum", text = "用户类型枚举")
public enum UserTypeEnum implements BaseEnum {
    SUPPER_ADMIN("0", "超级管理员"), ADMIN("1", "管理员"), USER("2", "普通用户"), GUEST("3", "访客");

    private String value;
    private String text;

    UserTypeEnum(String value, String text) {
        this.value = value;
        this.text = text;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public String getText() {
        return this.text;
    }

    /**
     * 根据名称获取值
     */
    public static String getValueByText(String text) {
        // Matching ignores case and scans in declaration order. A null or unknown text gives an
        // empty string.
        for (UserTypeEnum wenum : UserTypeEnum.values()) {
            if (wenum.getText().equalsIgnoreCase(text)) {
                return wenum.getValue();
            }
        }
        return "";
    }

    /**
     * 根据值获取名称
     */
    public static String getTextByValue(String value) {
        for (UserTypeEnum wenum : UserTypeEnum.values()) {
            if (wenum.getValue().equalsIgnoreCase(value)) {
                return wenum.getText();
            }
        }
        return "";
    }

    /**
     * 根据值获取枚举
     */
    public static UserTypeEnum forValue(String value) {
        // Unlike the two text lookups, a failed match gives null instead of an empty string. For
        // example, forValue("2") returns USER.
        for (UserTypeEnum wenum : UserTypeEnum.values()) {
            if (wenum.getValue().equalsIgnoreCase(value)) {
                return wenum;
            }
        }
        return null;
    }

}
