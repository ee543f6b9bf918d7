package com.taltatro.starter.web.annotation.bus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.taltatro.starter.web.enumpck.VciChangeDocumentTypeEnum;

/** Stand-in for the maker's web framework annotation of this name (not available); written from its callers here.
 * A method of a change-data plugin bean called after data of the business type is changed.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface VciChangeDataAfter {

    /** business or link type */
    String btmType();

    /** kind of change */
    VciChangeDocumentTypeEnum changeType();
}
