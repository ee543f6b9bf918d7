package com.taltatro.starter.web.annotation.bus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.taltatro.starter.web.enumpck.VciChangeDocumentTypeEnum;

/** Stand-in for the maker's web framework annotation of this name (not available); written from its callers here.
 * Marks a service (with its business type) or a method (with its kind of change) whose changes are recorded.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface VciChangeDocument {

    /** business type of the data changed */
    String btmType() default "";

    /** kind of change */
    VciChangeDocumentTypeEnum changeType() default VciChangeDocumentTypeEnum.EDIT;
}
