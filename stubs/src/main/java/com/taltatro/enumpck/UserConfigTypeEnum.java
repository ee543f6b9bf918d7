package com.taltatro.enumpck;

/** Stand-in for the maker's platform-settings enum of this name (not available); written from its callers here. Kinds of per-user configuration records. */
public enum UserConfigTypeEnum {
    /** Home page layout. */
    HOME((short) 1);

    private final short value;

    UserConfigTypeEnum(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }
}
