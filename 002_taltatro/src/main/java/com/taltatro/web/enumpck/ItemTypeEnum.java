/*
 * Defines the form field input types that the portal UI offers, each with a code and a label, plus
 * lookups between code, label and constant. convertAttributeTypeTOUITypeTextByValue maps an
 * attribute data type name onto one of these types. getEnumAll supplies the full list for the
 * controller's type dropdown.
 */
package com.taltatro.web.enumpck;

import com.taltatro.web.pageModel.KeyValue;
import com.taltatro.starter.web.enumpck.BaseEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ItemTypeEnum
 * @Description: 表单属性字段类型
 *
 */
public enum ItemTypeEnum implements BaseEnum {

    TEXT("text", "单行文本框"),
    TEXTBTN("textbtn", "文本按钮框"),
    TEXTAREA("textarea", "多行文本框"),
    RICHTEXT("richtext", "富文本框"),
    NUMBER("number", "数字输入框"),
    PASSWORD("password", "密码框"),
    RADIO("radio", "单选按钮"),
    CHECKBOX("checkbox", "多选按钮"),
    SELECT("select", "下拉菜单"),
    MULTISELECT("multiselect", "多选下拉菜单"),
    DATE("date", "日期输入框"),
    TIME("time", "时间输入框"),
    DATETIME("datetime", "日期时间输入框"),
    FILE("file", "文件上传"),
    /**
     * This code is camelCase, but the lookups compare ignoring case, so "multifile" also finds
     * this constant.
     */
    MULTIFILE("multiFile", "多文件上传"),
    CUSTOM("custom", "自定义"),
    CUSTOMFORM("customform", "自定义表单"),
    HIDDEN("hidden", "隐藏或普通文字"),
    WEBEDITOR("webeditor", "Web编辑器"),
    SPECIALCHARACTER("specialCharacter", "特殊字符");

    // 成员变量
    private String value;
    private String text;

    @Override
    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    // 构造方法
    ItemTypeEnum(String value, String text) {
        this.value = value;
        this.text = text;
    }

    // 普通方法
    public static String getValueByText(String text) {
        for (ItemTypeEnum wenum : values()) {
            if (wenum.getText().equalsIgnoreCase(text)) {
                return wenum.getValue();
            }
        }
        return "";
    }

    public static String getTextByValue(String value) {
        for (ItemTypeEnum wenum : values()) {
            if (wenum.getValue().equalsIgnoreCase(value)) {
                return wenum.getText();
            }
        }
        return "";
    }

    /**
     * Returns null for an unknown or null code, unlike the string lookups, which return empty
     * strings.
     */
    public static ItemTypeEnum forValue(String value) {
        for (ItemTypeEnum wenum : values()) {
            if (wenum.getValue().equalsIgnoreCase(value)) {
                return wenum;
            }
        }
        return null;
    }

    /**
     * The UI item type used for an attribute of the given data type (VTString, VTInteger, ...):
     * its value, or its text when text is true. Unknown data types get TEXT.
     */
    public static String convertAttributeTypeTOUITypeTextByValue(String attributeDataType, boolean text) {
        // TEXT is the starting value, so a null data type also ends as TEXT.
        ItemTypeEnum itemType = TEXT;
        if (attributeDataType != null) {
            // Trimming and upper-casing make the match tolerant: " vtInteger " becomes "VTINTEGER"
            // and selects NUMBER, which returns "number", or NUMBER's label when text is true.
            switch (attributeDataType.trim().toUpperCase()) {
                case "VTINTEGER":
                case "VTLONG":
                case "VTDOUBLE":
                    itemType = NUMBER;
                    break;
                case "VTBOOLEAN":
                    itemType = RADIO;
                    break;
                case "VTDATE":
                    itemType = DATE;
                    break;
                case "VTDATETIME":
                    itemType = DATETIME;
                    break;
                case "VTTIME":
                    itemType = TIME;
                    break;
                case "VTFILEPATH":
                    itemType = FILE;
                    break;
                case "VTCLOB":
                    itemType = TEXTAREA;
                    break;
                // Any other data type name, such as VTString, stays a single-line text box.
                default:
                    itemType = TEXT;
            }
        }
        return text ? itemType.getText() : itemType.getValue();
    }

    /**
     * Each constant becomes a KeyValue of code and label, giving twenty entries in declaration
     * order.
     */
    public static List<KeyValue> getEnumAll() {
        List<KeyValue> enumDataList = new ArrayList<>();
        for (ItemTypeEnum wenum : values()) {
            KeyValue enumData = new KeyValue();
            enumData.setKey(wenum.value);
            enumData.setValue(wenum.text);
            enumDataList.add(enumData);
        }
        return enumDataList;
    }
}
