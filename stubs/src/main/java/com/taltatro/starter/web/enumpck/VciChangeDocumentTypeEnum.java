package com.taltatro.starter.web.enumpck;

/**
 * Stand-in for the maker's web framework enum of this name (not available); written from its callers here.
 * The kind of change made to business data.
 */
public enum VciChangeDocumentTypeEnum implements BaseEnum {

    ADD("add", "新增"),

    EDIT("edit", "修改"),

    DELETE("delete", "删除"),

    UPREVISION("upRevision", "升版"),

    LCSTATUS("lcStatus", "状态变更");

    private final String value;

    private final String text;

    VciChangeDocumentTypeEnum(String value, String text) {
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
