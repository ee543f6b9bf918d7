/*
 * Defines the three statuses of a release lifecycle, each with a value string and a display text,
 * and maps between them by a linear, case-insensitive scan. The annotation starts at Editing and
 * lists three transitions, none of which has Released as its source.
 */
package com.taltatro.frameworkcore.lcstatuspck;

import com.taltatro.starter.web.annotation.VciLifeCycle;
import com.taltatro.starter.web.annotation.VciLifeCycleTrans;
import com.taltatro.starter.web.enumpck.BaseEnum;

/**
 * 发布通用生命周期
 *
 * @FileName ReleaseDataLCStatus.java
 */
@VciLifeCycle(name = "releaseDataLc", text = "发布通用生命周期", startStatus = "Editing",
        translations = {
                @VciLifeCycleTrans(source = "Editing", target = "Auditing", name = "提交审批"),
                @VciLifeCycleTrans(source = "Auditing", target = "Released", name = "审批通过"),
                @VciLifeCycleTrans(source = "Editing", target = "Released", name = "直接发布"),
        })
public enum ReleaseDataLCStatus implements BaseEnum {
    EDITING("Editing", "编辑中"),
    AUDITING("Auditing", "审批中"),
    RELEASED("Released", "已发布");

    // These strings are the ones written as source, target and startStatus in the annotation
    // above, so renaming a value means changing both places.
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

    ReleaseDataLCStatus(String value, String text){
        this.value = value;
        this.text = text;
    }

    // The first constant whose value matches ignoring case wins, so "RELEASED" gives "已发布". A null
    // argument makes equalsIgnoreCase return false for every constant, and the method then returns
    // the empty string.
    public static String getTextByValue(String value){
        for (ReleaseDataLCStatus eu : ReleaseDataLCStatus.values()) {
            if(eu.value.equalsIgnoreCase(value)){
                return eu.text;
            }
        }
        return "";
    }

    // For example "审批中" gives "Auditing". An unmatched text, null included, returns the empty
    // string rather than throwing.
    public static String getValueByText(String text){
        for (ReleaseDataLCStatus eu : ReleaseDataLCStatus.values()) {
            if(eu.text.equalsIgnoreCase(text)){
                return eu.value;
            }
        }
        return "";
    }
}
