package com.taltatro.starter.web.util;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 * Copies bean properties between objects of different classes (see {@link BeanUtil}).
 */
public class BeanUtilForVCI {

    /** Copies the source's properties to the target's properties of the same name, converting types. */
    public static void convert(Object source, Object target) {
        BeanUtil.copy(source, target, false);
    }

    /** Copies the source's properties to the target's properties whose names match without regard to case. */
    public static void copyPropertiesIgnoreCase(Object source, Object target) {
        BeanUtil.copy(source, target, true);
    }
}
