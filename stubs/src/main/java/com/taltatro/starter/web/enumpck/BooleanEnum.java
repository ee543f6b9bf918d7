package com.taltatro.starter.web.enumpck;

/**
 * Stand-in for the maker's web framework enum of this name (not available); written from its callers here.
 * Yes/no as stored text. FASLE is spelled as the callers spell it.
 */
public enum BooleanEnum implements BaseEnum {

    TRUE("true", "是"),

    FASLE("false", "否");

    private final String value;

    private final String text;

    BooleanEnum(String value, String text) {
        this.value = value;
        this.text = text;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getText() {
        return text;
    }
}
