/*
 * Lists the areas where a resource control applies (B/S, C/S, C# and mobile) as value/text pairs.
 * It offers case-insensitive lookups between value and text.
 */
package com.taltatro.web.enumpck;

import com.taltatro.starter.web.annotation.VciEnum;
import com.taltatro.starter.web.enumpck.BaseEnum;

/**
 * 功能描述：资源控制类型信息
 */
@VciEnum(name = "resourceControlType",
        text = "功能控制区域",
        description = "电脑端BS,CS,移动端,集成,微服务"
)
public enum ResourceControlTypeEnum implements BaseEnum {
    BS("resourceControlType_bs", "B/S"),
    CS("resourceControlType_cs", "C/S"),
    /**
     * Its value has no resourceControlType_ prefix, so only dotnet looks it up by value.
     */
    DOTNET("dotnet","C#"),
    MOBILE("resourceControlType_mobile", "移动端"),
    ;

    private String value;
    private String text;

    public String getValue() {
        return value;
    }

    public String getText() {
        return text;
    }


    ResourceControlTypeEnum(String value, String text) {
        this.value = value;
        this.text = text;
    }
    /**
     * For example b/s gives resourceControlType_bs because case is ignored; a miss or null gives
     * an empty string.
     */
    public static String getValueByText(String text) {
        for (ResourceControlTypeEnum wenum : ResourceControlTypeEnum.values()) {
            if (wenum.getText().equalsIgnoreCase(text)) {
                return wenum.getValue();
            }
        }
        return "";
    }

    public static String getTextByValue(String value) {
        for (ResourceControlTypeEnum wenum : ResourceControlTypeEnum.values()) {
            if (wenum.getValue().equalsIgnoreCase(value)) {
                return wenum.getText();
            }
        }
        return "";
    }
}
