package com.taltatro.starter.web.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for the maker's web framework annotation of this name (not available); written from its callers here.
 * An enum class registered as a platform life cycle; its constants are the statuses.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface VciLifeCycle {

    /** life cycle id; blank means derived from the class name */
    String name() default "";

    String text() default "";

    /** value of the start status */
    String startStatus() default "";

    /** the transitions between statuses */
    VciLifeCycleTrans[] translations() default {};
}
