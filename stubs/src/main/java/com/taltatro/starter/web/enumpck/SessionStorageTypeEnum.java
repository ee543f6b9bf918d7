package com.taltatro.starter.web.enumpck;

/**
 * Stand-in for the maker's web framework enum of this name (not available); written from its callers here.
 * Where the logged-in users' sessions are kept.
 */
public enum SessionStorageTypeEnum implements BaseEnum {

    MEMORY("memory", "内存"),

    REDIS("redis", "Redis"),

    DATABASE("database", "数据库");

    private final String value;

    private final String text;

    SessionStorageTypeEnum(String value, String text) {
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

    /** The constant with this value or name (ignoring case), or null. */
    public static SessionStorageTypeEnum forValue(String value) {
        if (value == null) {
            return null;
        }
        String v = value.trim();
        for (SessionStorageTypeEnum e : values()) {
            if (e.value.equalsIgnoreCase(v) || e.name().equalsIgnoreCase(v)) {
                return e;
            }
        }
        return null;
    }
}
