/*
 * Enumerates three delete modes, each pairing an integer code with a display label, and provides
 * lookups between code, label and constant.
 */
package com.taltatro.web.enumpck;

/**
 * 删除方式的枚举
 *
 */
public enum DeleteTypeEnum {


    OID_AND_TS(1, "主键与操作时间"),
    REVISIONOID(2, "版本主键"),
    NAMEOID(3, "名称主键");

    // 成员变量
    private Integer value;
    private String text;

    // 获取成员变量
    public Integer getValue() {
        return this.value;
    }

    public String getText() {
        return this.text;
    }

    // 设置成员变量
    public void setValue(Integer value) {
        this.value = value;
    }

    public void setText(String text) {
        this.text = text;
    }

    // 构造方法
    DeleteTypeEnum(Integer value, String text) {
        this.value = value;
        this.text = text;
    }

    // 普通方法
    public static Integer getValueByText(String text) {
        for (DeleteTypeEnum wenum : DeleteTypeEnum.values()) {
            if (wenum.getText().equalsIgnoreCase(text)) {
                return wenum.getValue();
            }
        }
        return 1;
    }

    /**
     * Returns an empty string when no code matches, including when the value is null.
     */
    public static String getTextByValue(Integer value) {
        for (DeleteTypeEnum wenum : DeleteTypeEnum.values()) {
            if (wenum.getValue() == value) {
                return wenum.getText();
            }
        }
        return "";
    }

    /**
     * Codes that do not match fall back to OID_AND_TS rather than null, so callers always get a
     * constant.
     */
    public static DeleteTypeEnum forValue(Integer value) {
        for (DeleteTypeEnum wenum : DeleteTypeEnum.values()) {
            if (wenum.getValue() == value) {
                return wenum;
            }
        }
        return DeleteTypeEnum.OID_AND_TS;
    }
}
