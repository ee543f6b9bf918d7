package com.taltatro.starter.web.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for the maker's web framework annotation of this name (not available); written from its callers here.
 * Names the packages scanned for platform types, enums and life cycles.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface VciPlatformScan {

    /** package names */
    String[] value() default {};
}
