package com.taltatro.starter.web.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for the maker's web framework annotation of this name (not available); written from its callers here.
 * Marks a field (or class) that is not stored as a platform attribute (type).
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface Transient {

    /** the stored column this field is derived from */
    String referColumn() default "";
}
