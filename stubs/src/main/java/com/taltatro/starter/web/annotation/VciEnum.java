package com.taltatro.starter.web.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for the maker's web framework annotation of this name (not available); written from its callers here.
 * An enum class registered as a platform enum.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface VciEnum {

    /** enum id; blank means derived from the class name */
    String name() default "";

    String text() default "";

    String description() default "";
}
