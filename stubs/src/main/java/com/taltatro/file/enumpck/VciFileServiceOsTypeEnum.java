package com.taltatro.file.enumpck;

/** Stand-in for the maker's file-service enum of this name (not available); written from its callers here. Operating system of the machine that holds a volume. */
public enum VciFileServiceOsTypeEnum {
    WINDOWS("windows", "Windows"),
    LINUX("linux", "Linux");

    private final String value;
    private final String text;

    VciFileServiceOsTypeEnum(String value, String text) {
        this.value = value;
        this.text = text;
    }

    /** @return the text of the constant with the given value (ignoring case), or "" */
    public static String getTextByValue(String value) {
        for (VciFileServiceOsTypeEnum e : values()) {
            if (e.value.equalsIgnoreCase(value)) {
                return e.text;
            }
        }
        return "";
    }
}
