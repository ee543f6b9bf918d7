package com.taltatro.starter.web.enumpck;

/**
 * Stand-in for the maker's web framework enum of this name (not available); written from its callers here.
 * The secret grades of data. Value and text are set again from the platform's enum at start.
 */
public enum DataSecretEnum implements BaseEnumInt {

    NONE(10, "非密"),

    INNER(20, "内部"),

    SECRET(30, "秘密"),

    PRIVACY(40, "机密");

    private int value;

    private String text;

    DataSecretEnum(int value, String text) {
        this.value = value;
        this.text = text;
    }

    @Override
    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The text of the grade with this value, or "" if there is none. */
    public static String getSecretText(Integer value) {
        if (value != null) {
            for (DataSecretEnum e : values()) {
                if (e.value == value) {
                    return e.text;
                }
            }
        }
        return "";
    }
}
