/*
 * Lists the UI control kinds a form field can use, and parses a name into one of them.
 */
package com.taltatro.web.enumpck;

/*
 *  功能描述：　UI组件类型
 */
public enum ControlType {
    Text, TextBtn, TextArea, RichText, Number, Password, Radio, Checkbox, Select, WebEditor, Date, Time, Datetime, Hidden, Customform,File,MultiFile, Custom,UserChoose;

    /**
     * Compares constant names ignoring case, so textarea gives TextArea; an unknown or null name
     * gives null.
     */
    public static ControlType Parse(String value) {
        for (ControlType ct : ControlType.values()) {
            if (ct.name().equalsIgnoreCase(value))
                return ct;
        }
        return null;
    }
}
