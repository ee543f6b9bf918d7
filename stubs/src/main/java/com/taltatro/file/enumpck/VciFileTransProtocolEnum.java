package com.taltatro.file.enumpck;

/** Stand-in for the maker's file-service enum of this name (not available); written from its callers here. How the files of a volume are reached. */
public enum VciFileTransProtocolEnum {
    LOCAL("local", "本地"),
    CORBA("corba", "文件服务");

    private final String value;
    private final String text;

    VciFileTransProtocolEnum(String value, String text) {
        this.value = value;
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    /** @return the text of the constant with the given value (ignoring case), or "" */
    public static String getTextByValue(String value) {
        for (VciFileTransProtocolEnum e : values()) {
            if (e.value.equalsIgnoreCase(value)) {
                return e.text;
            }
        }
        return "";
    }
}
