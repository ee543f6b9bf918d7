package com.taltatro.starter.web.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for the maker's web framework annotation of this name (not available); written from its callers here.
 * A transition of a life cycle from one status to another.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface VciLifeCycleTrans {

    /** source status value */
    String source();

    /** target status value */
    String target();

    /** the transition's name */
    String name() default "";

    /** listeners run on the transition */
    VciLifeCycleTranEvent[] listeners() default {};
}
