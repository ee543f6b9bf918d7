package com.taltatro.starter.web.util.Lcm;

import java.util.Collection;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 */
public class CollectionUtil {

    /** True for a null or empty collection. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
