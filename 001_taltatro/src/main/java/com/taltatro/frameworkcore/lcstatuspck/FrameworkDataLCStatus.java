/*
 * Defines the statuses of a two-state lifecycle, each pairing a value string with a display text,
 * and converts between the two by scanning every constant. The class annotation names Enabled as
 * the start status and lists one transition each way, using the same value strings as the
 * constants.
 */
package com.taltatro.frameworkcore.lcstatuspck;

import com.taltatro.starter.web.annotation.VciLifeCycle;
import com.taltatro.starter.web.annotation.VciLifeCycleTrans;
import com.taltatro.starter.web.enumpck.BaseEnum;

/**
 * 启禁用生命周期
 *
 * @FileName FrameworkDataLCStatus.java
 */
@VciLifeCycle(name = "frameworkDataLc", text = "平台基础数据通用生命周期", startStatus = "Enabled",
        translations = {
                @VciLifeCycleTrans(source = "Enabled", target = "Disabled", name = "停用"),
                @VciLifeCycleTrans(source = "Disabled", target = "Enabled", name = "启用")
        })
public enum FrameworkDataLCStatus implements BaseEnum {
    ENABLED("Enabled", "启用"),
    DISABLED("Disabled", "停用");

    // Matched by getTextByValue and returned by getValueByText. It must equal the source and
    // target strings in the annotation above for the two to line up.
    private String value;
    private String text;

    @Override
    public String getValue() {
        return value;
    }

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

    FrameworkDataLCStatus(String value, String text){
        this.value = value;
        this.text = text;
    }

    // The comparison ignores case, so "enabled" yields "启用". A null or unknown value matches no
    // constant and yields the empty string, not null.
    public static String getTextByValue(String value){
        for (FrameworkDataLCStatus eu : FrameworkDataLCStatus.values()) {
            if(eu.value.equalsIgnoreCase(value)){
                return eu.text;
            }
        }
        return "";
    }

    public static String getValueByText(String text){
        for (FrameworkDataLCStatus eu : FrameworkDataLCStatus.values()) {
            if(eu.text.equalsIgnoreCase(text)){
                return eu.value;
            }
        }
        return "";
    }
}
