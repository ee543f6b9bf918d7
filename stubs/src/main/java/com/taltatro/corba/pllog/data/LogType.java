package com.taltatro.corba.pllog.data;

/** Stand-in for the platform server's client enum of this name (not available); written from its callers here. */
public enum LogType {
    Login,
    Logout,
    Grant,
    General,
    Integration;

    /** Numeric code of the log type. */
    public int value() {
        return ordinal();
    }
}
