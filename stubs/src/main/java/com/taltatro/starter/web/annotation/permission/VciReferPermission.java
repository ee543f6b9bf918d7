package com.taltatro.starter.web.annotation.permission;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for the maker's web framework annotation of this name (not available); written from its callers here.
 * A controller method allowed to whoever has the named right.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface VciReferPermission {

    /** key of the right referred to */
    String referedKey();
}
