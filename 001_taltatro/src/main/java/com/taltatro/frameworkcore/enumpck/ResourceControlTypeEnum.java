/*
 * Lists the areas a resource can be controlled for, each pairing a stored value with a display
 * text, and offers static lookups in both directions by scanning values(). Both lookups ignore
 * case, return the first match in declaration order, and return an empty string when nothing
 * matches.
 */
package com.taltatro.frameworkcore.enumpck;

import com.taltatro.starter.web.annotation.VciEnum;
import com.taltatro.starter.web.enumpck.BaseEnum;

@VciEnum(name = "resourceControlType", text = "功能控制区域", description = "电脑端BS,CS,移动端,集成,微服务")
public enum ResourceControlTypeEnum implements BaseEnum {

    /**
     * B/S
     */
    BS("resourceControlType_bs", "B/S"),
    /**
     * C/S
     */
    CS("resourceControlType_cs", "C/S"),
    /**
     * C#
     */
    DOTNET("dotnet", "C#"),
    /**
     * 移动端
     */
    MOBILE("resourceControlType_mobile", "移动端");

    /**
     * Set only by the constructor, and this enum has no setters, so each constant's pair stays
     * fixed.
     */
    private String value;
    private String text;
    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getText() {
        return text;
    }

    ResourceControlTypeEnum(String value, String text) {
        this.value = value;
        this.text = text;
    }

    /**
     * @description 功能描述：根据描述获取值
     * @param [text]
     * @return java.lang.String
     */
    public static String getValueByText(String text) {
        // For example, getValueByText("b/s") matches BS despite the case and returns
        // "resourceControlType_bs"; a null text matches nothing, because equalsIgnoreCase(null) is
        // false, and "" is returned.
        for (ResourceControlTypeEnum wenum : ResourceControlTypeEnum.values()) {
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
        // DOTNET's value is plain "dotnet", without the prefix the other values carry, so
        // getTextByValue("DOTNET") returns "C#".
        for (ResourceControlTypeEnum wenum : ResourceControlTypeEnum.values()) {
            if (wenum.getValue().equalsIgnoreCase(value)) {
                return wenum.getText();
            }
        }
        return "";
    }
}
