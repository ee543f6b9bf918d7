package com.taltatro.starter.web.util.Lcm;

import com.taltatro.starter.web.util.BeanUtilForVCI;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 */
public class BeanUtil {

    /** Copies the source's properties to the target's properties of the same name, converting types. */
    public static void copy(Object source, Object target) {
        BeanUtilForVCI.convert(source, target);
    }
}
