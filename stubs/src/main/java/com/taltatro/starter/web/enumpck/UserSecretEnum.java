package com.taltatro.starter.web.enumpck;

/**
 * Stand-in for the maker's web framework enum of this name (not available); written from its callers here.
 * The secret grades of users. Value and text are set again from the platform's enum at start.
 */
public enum UserSecretEnum implements BaseEnumInt {

    NONE(10, "非涉密"),

    SECRET(20, "一般"),

    PRIVACY(30, "重要");

    private int value;

    private String text;

    UserSecretEnum(int value, String text) {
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
            for (UserSecretEnum e : values()) {
                if (e.value == value) {
                    return e.text;
                }
            }
        }
        return "";
    }

    /** The value of the grade with this text, or null if there is none. */
    public static Integer getSecretValueByText(String text) {
        if (text != null) {
            for (UserSecretEnum e : values()) {
                if (text.trim().equals(e.text)) {
                    return e.value;
                }
            }
        }
        return null;
    }
}
