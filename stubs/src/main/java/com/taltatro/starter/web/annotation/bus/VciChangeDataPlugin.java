package com.taltatro.starter.web.annotation.bus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/** Stand-in for the maker's web framework annotation of this name (not available); written from its callers here.
 * A bean whose methods are called around data changes (see VciChangeDataBefore/After); the class becomes a Spring component.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Component
public @interface VciChangeDataPlugin {
}
