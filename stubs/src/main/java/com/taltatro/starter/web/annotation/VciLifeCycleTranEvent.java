package com.taltatro.starter.web.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for the maker's web framework annotation of this name (not available); written from its callers here.
 * A listener of a life cycle transition.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface VciLifeCycleTranEvent {

    /** full class name of the listener */
    String classFullName();
}
