package com.taltatro.starter.web.annotation.permission;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for the maker's web framework annotation of this name (not available); written from its callers here.
 * A controller method that is a right of its function.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface VciPermission {

    String methodKey() default "";

    String methodName() default "";

    String methodAlias() default "";

    int methodOrder() default 0;
}
