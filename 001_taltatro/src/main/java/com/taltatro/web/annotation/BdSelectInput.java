/*
 * Method annotation, kept at runtime for reflection, with three required strings; having no
 * defaults, every use must supply all three.
 */
package com.taltatro.web.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(value= RetentionPolicy.RUNTIME)
public @interface BdSelectInput {
    String flag();
    String namespace();
    String value();//name
}
