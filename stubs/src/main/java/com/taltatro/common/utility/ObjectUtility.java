package com.taltatro.common.utility;

import java.util.UUID;

/** Stand-in for the maker's client library class of this name (not available); written from its callers here. */
public class ObjectUtility {

    /** A new 36-character object id (an upper-case random UUID). */
    public static String getNewObjectID36() {
        return UUID.randomUUID().toString().toUpperCase();
    }
}
