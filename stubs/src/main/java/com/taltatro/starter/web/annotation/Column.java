package com.taltatro.starter.web.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for the maker's web framework annotation of this name (not available); written from its callers here.
 * Maps a field of a data class to a platform attribute (column).
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Column {

    /** attribute (column) name; blank means the field name */
    String name() default "";

    /** the attribute's display name */
    String columnDefinition() default "";

    String defaultValue() default "";

    int length() default 255;

    /** digits of a number, and of them after the point */
    int precision() default 0;

    int scale() default 0;

    boolean nullable() default true;

    boolean unique() default false;

    /** allowed values */
    String[] range() default {};

    /** id of the enum the values come from */
    String useEnum() default "";

    /** business type the value refers to */
    String useRefer() default "";
}
