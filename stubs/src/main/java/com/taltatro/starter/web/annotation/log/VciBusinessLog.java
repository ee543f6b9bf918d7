package com.taltatro.starter.web.annotation.log;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for the maker's web framework annotation of this name (not available); written from its callers here.
 * Describes a controller (modelName) or operation (operateName) for the business log.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface VciBusinessLog {

    /** module name, on a class */
    String modelName() default "";

    /** operation name, on a method */
    String operateName() default "";

    String description() default "";

    /** whether the log entry is not stored */
    boolean notStore() default false;
}
