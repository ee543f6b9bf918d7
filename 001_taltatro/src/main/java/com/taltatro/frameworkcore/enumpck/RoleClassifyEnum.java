/*
 * Enumerates two role classifications, business and management, each with a stored value and a
 * display text. Static lookups convert in either direction by scanning values() without regard to
 * case, and a lookup that finds nothing returns an empty string rather than null.
 */
package com.taltatro.frameworkcore.enumpck;

import com.taltatro.starter.web.annotation.VciEnum;
import com.taltatro.starter.web.enumpck.BaseEnum;

@VciEnum(name = "roleclassify", text = "角色类型",
        description = "管理角色，业务角色")
public enum RoleClassifyEnum implements BaseEnum {
    BUSINESS("roleclassify_business", "业务角色"),
    MANAGE("roleclassify_manage", "管理角色");
    private String value;
    private String text;

    @Override
    public String getValue() {
        return value;
    }

    /**
     * An enum constant is a single shared instance, so this setter changes the value for every
     * user of the constant in the running JVM, and later lookups match against the new value.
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

    RoleClassifyEnum(String value, String text) {
        this.value = value;
        this.text = text;
    }

    /**
     * @description 功能描述：根据描述获取值
     * @param [text]
     * @return java.lang.String
     */
    public static String getValueByText(String text) {
        // For example, getValueByText("业务角色") returns "roleclassify_business"; an unknown or null
        // text returns "".
        for (RoleClassifyEnum wenum : RoleClassifyEnum.values()) {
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
        // For example, "ROLECLASSIFY_MANAGE" matches MANAGE because case is ignored, and its text
        // is returned.
        for (RoleClassifyEnum wenum : RoleClassifyEnum.values()) {
            if (wenum.getValue().equalsIgnoreCase(value)) {
                return wenum.getText();
            }
        }
        return "";
    }
}
