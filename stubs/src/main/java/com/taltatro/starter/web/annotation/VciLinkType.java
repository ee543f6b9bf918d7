package com.taltatro.starter.web.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for the maker's web framework annotation of this name (not available); written from its callers here.
 * A data class registered as a platform link type.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface VciLinkType {

    /** link type id; blank means derived from the class name */
    String name() default "";

    String text() default "";

    /** business types at the from end */
    String[] fromBtmTypes() default {};

    /** business types at the to end */
    String[] toBtmTypes() default {};
}
