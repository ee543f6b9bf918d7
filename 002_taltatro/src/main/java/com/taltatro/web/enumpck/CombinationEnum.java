/*
 * Lists the character classes that can be combined (digits, lower case, upper case, symbols) as
 * value/text pairs. It can turn a list of values into a comma-joined string of their Chinese
 * labels. Each lookup ignores case and returns an empty string when nothing matches.
 */
package com.taltatro.web.enumpck;

import com.taltatro.starter.web.annotation.VciEnum;
import com.taltatro.starter.web.enumpck.BaseEnum;
import com.taltatro.starter.web.util.Lcm.Func;

import java.util.List;
import java.util.Objects;

/**
 * 功能描述：组合方式类型
 */
@VciEnum(name = "combination",
        text = "组合方式类型",
        description = "组合方式类型"
)
public enum CombinationEnum implements BaseEnum {
    NUMBER("number","数字"),
    LOWER("lower","小写字母"),
    UPPER("upper","大写字母"),
    SYMBOL("symbol","符号"),
    ;

    private String value;
    private String text;

    public String getValue() {
        return value;
    }

    public String getText() {
        return text;
    }


    CombinationEnum(String value, String text) {
        this.value = value;
        this.text = text;
    }
    public static String getValueByText(String text) {
        for (CombinationEnum wenum : CombinationEnum.values()) {
            if (wenum.getText().equalsIgnoreCase(text)) {
                return wenum.getValue();
            }
        }
        return "";
    }

    public static String getTextByValue(String value) {
        for (CombinationEnum wenum : CombinationEnum.values()) {
            if (wenum.getValue().equalsIgnoreCase(value)) {
                return wenum.getText();
            }
        }
        return "";
    }

    /**
     * 获取组合名称
     */
    public static String getCombinationText(String values) {
        // Only null is caught here; anything else goes to Func.toStrList for splitting.
        if (Objects.isNull(values)) {
            return "";
        }
        List<String> valueList = Func.toStrList(values);
        StringBuilder sb = new StringBuilder();
        // An unknown item maps to an empty text but still adds a separator, so number followed by
        // x gives 数字,, and after the trim 数字,.
        valueList.stream().forEach(item -> {
            String text = getTextByValue(item);
            sb.append(text);
            sb.append(",");
        });
        // The trailing comma is dropped only when something was appended; an empty list gives an
        // empty string.
        return sb.length() == 0 ? "" : sb.deleteCharAt(sb.length() - 1).toString();

    }
}
