/*
 * Holds the three states of the general release lifecycle, each with a stored value and a display
 * text, while the class annotation declares the moves between values. The static lookups scan the
 * constants in declaration order, compare case-insensitively and fall back to an empty string.
 */
package com.taltatro.web.lifeCycle;

import com.taltatro.starter.web.annotation.VciLifeCycle;
import com.taltatro.starter.web.annotation.VciLifeCycleTrans;
import com.taltatro.starter.web.enumpck.BaseEnum;

/**
 * There are only four transitions: a rejected audit returns to Editing, and Released has no
 * outgoing move, so released data stays final in this lifecycle.
 */
@VciLifeCycle(name = "releaseLC",
        text = "发布通用生命周期",
        startStatus = "Editing",
        translations = {
                @VciLifeCycleTrans(source = "Editing", target = "Auditing", name = "提交审批"),
                @VciLifeCycleTrans(source = "Auditing", target = "Released", name = "审批通过"),
                @VciLifeCycleTrans(source = "Auditing", target = "Editing", name = "审批不通过"),
                @VciLifeCycleTrans(source = "Editing", target = "Released", name = "直接生效")

        }
)
public   enum  ReleaseDataLCStatus implements BaseEnum {

    // 枚举名称 参数列表:  串值  描述
    EDITING("Editing", "编辑中"),
    AUDITING("Auditing", "审批中"),
    RELEASED("Released", "已发布");

    private String value;
    private String text;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    // Changing the text on a shared constant alters what getTextByValue returns for every caller.
    public void setText(String text) {
        this.text = text;
    }

    ReleaseDataLCStatus(String value, String text) {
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
        ReleaseDataLCStatus[] eus = values();
        for (ReleaseDataLCStatus eu : eus) {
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
        ReleaseDataLCStatus[] eus = values();
        for (ReleaseDataLCStatus eu : eus) {
            // A text that no constant carries, such as "已作废", or a null text yields the empty
            // string.
            if (eu.text.equalsIgnoreCase(text)) {
                return eu.value;
            }
        }
        return "";
    }
}
