package com.taltatro.starter.web.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for the maker's web framework annotation of this name (not available); written from its callers here.
 * A data class registered as a platform business type.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface VciBtmType {

    /** business type id; blank means derived from the class name */
    String name() default "";

    String text() default "";

    String description() default "";

    /** life cycle id */
    String lifeCycle() default "";

    /** further life cycle ids */
    String[] subLifeCycle() default {};

    /** revision rule id */
    String revisionRule() default "";

    /** whether the revision is entered by hand */
    boolean revisionRuleInput() default false;

    VciBtmTypeVersionRule versionRule() default VciBtmTypeVersionRule.NONE;

    /** The version rules of a business type. */
    enum VciBtmTypeVersionRule {

        /** no versions */
        NONE("none"),

        /** versions numbered from 0 */
        INTSTART0("intstart0"),

        /** versions lettered */
        LETTER("letter");

        private final String value;

        VciBtmTypeVersionRule(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
