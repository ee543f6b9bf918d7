/*
 * Defines the four states of the file lifecycle as constants that each carry a stored string value
 * and a display text, and the class annotation declares the allowed moves between those values.
 * The two static lookups scan the constants in declaration order and translate a value to its text
 * or back. They match case-insensitively and return an empty string when nothing matches.
 */
package com.taltatro.web.lifeCycle;

import com.taltatro.starter.web.annotation.Transient;
import com.taltatro.starter.web.annotation.VciLifeCycle;
import com.taltatro.starter.web.annotation.VciLifeCycleTrans;
import com.taltatro.starter.web.enumpck.BaseEnum;

/**
 * Editing is the start state. Obsoleted has no outgoing transition, so it is final. Every source
 * and target here spells one of the constants' value strings.
 */
@VciLifeCycle(name = "FileObjectLC",
        text = "文件生命周期",
        startStatus = "Editing",
        translations = {
                @VciLifeCycleTrans(source = "Editing", target = "Auditing", name = "提交审批"),
                @VciLifeCycleTrans(source = "Auditing", target = "Released", name = "审批通过"),
                @VciLifeCycleTrans(source = "Auditing", target = "Editing", name = "审批不通过"),
                @VciLifeCycleTrans(source = "Editing", target = "Released", name = "直接生效"),
                @VciLifeCycleTrans(source = "Editing", target = "Obsoleted", name = "直接报废"),
                @VciLifeCycleTrans(source = "Released", target = "Obsoleted", name = "发布后报废"),
                @VciLifeCycleTrans(source = "Auditing", target = "Obsoleted", name = "审批中报废")
        }
)

@Transient
public enum FileObjectLCStatus implements BaseEnum {

    // 枚举名称 参数列表:  串值  描述
    EDITING("Editing", "编辑中"),
    AUDITING("Auditing", "审批中"),
    OBSOLETED("Obsoleted", "已作废"),
    RELEASED("Released", "已发布");

    private String value;
    private String text;

    public String getValue() {
        return value;
    }

    // Enum constants are single shared instances, so setting the value here changes it for every
    // user and for later lookups.
    public void setValue(String value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    FileObjectLCStatus(String value, String text) {
        this.value = value;
        this.text = text;
    }

    /**
     * 根据值 获取描述
     *
     * @param value
     * @return
     */
    public static String getTextByValue(String value) {
        // The match is case-insensitive, so "released" returns the RELEASED text. A null value
        // never matches and gives the empty string.
        FileObjectLCStatus[] eus = values();
        for (FileObjectLCStatus eu : eus) {
            if (eu.value.equalsIgnoreCase(value)) {
                return eu.text;
            }
        }
        return "";
    }

    /**
     * 根据描述 获取值
     *
     * @param text
     * @return
     */
    public static String getValueByText(String text) {
        FileObjectLCStatus[] eus = values();
        for (FileObjectLCStatus eu : eus) {
            if (eu.text.equalsIgnoreCase(text)) {
                return eu.value;
            }
        }
        return "";
    }
}
