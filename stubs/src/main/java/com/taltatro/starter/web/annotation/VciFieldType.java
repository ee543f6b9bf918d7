package com.taltatro.starter.web.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.taltatro.starter.web.enumpck.VciFieldTypeEnum;

/** Stand-in for the maker's web framework annotation of this name (not available); written from its callers here.
 * The platform data type of a field.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface VciFieldType {

    VciFieldTypeEnum value();
}
