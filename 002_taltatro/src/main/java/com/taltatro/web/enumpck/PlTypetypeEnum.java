/*
 * Defines the two type kinds, business and link, as value/text pairs. It offers case-insensitive
 * lookups and a KeyValue listing.
 */
package com.taltatro.web.enumpck;

import com.taltatro.web.pageModel.KeyValue;
import com.taltatro.starter.web.enumpck.BaseEnum;

import java.util.ArrayList;
import java.util.List;

public enum PlTypetypeEnum  implements BaseEnum{
    BUSINESS("business", "业务类型"),
    LINK("link", "链接类型"),
    ;

    private String value;
    private String text;

    public String getValue() {
        return value;
    }

    /**
     * An enum constant is one shared instance, so a setter changes its value or text everywhere in
     * the process.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }



    PlTypetypeEnum(String value, String text) {
        this.value = value;
        this.text = text;
    }

    /**
     * Matching ignores case; for example 链接类型 gives link. A miss or a null argument gives an empty
     * string.
     */
    public static String getValueByText(String text) {
        for (PlTypetypeEnum wenum : PlTypetypeEnum.values()) {
            if (wenum.getText().equalsIgnoreCase(text)) {
                return wenum.getValue();
            }
        }
        return "";
    }

    public static String getTextByValue(String value) {
        for (PlTypetypeEnum wenum : PlTypetypeEnum.values()) {
            if (wenum.getValue().equalsIgnoreCase(value)) {
                return wenum.getText();
            }
        }
        return "";
    }

    /**
     * Returns the constant itself, so getValue and getText can be read from a single result; no
     * match gives null.
     */
    public static PlTypetypeEnum forValue(String value) {

        for (PlTypetypeEnum wenum : PlTypetypeEnum.values()) {
            if (wenum.getValue().equalsIgnoreCase(value)) {
                return wenum;
            }
        }
        return null;
    }

    /**
     * 查询出所有类型
     */
    public static List<KeyValue> getActionAll() {
        List<KeyValue> enumDataList = new ArrayList<KeyValue>();
        for (PlTypetypeEnum wenum : PlTypetypeEnum.values()) {
            KeyValue enumData = new KeyValue();
            enumData.setKey(wenum.value);
            enumData.setValue(wenum.text);
            enumDataList.add(enumData);
        }
        return enumDataList;
    }

}
