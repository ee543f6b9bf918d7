/*
 * Class-level runtime annotation that is itself a Spring @Component, so component scanning
 * registers annotated classes as beans.
 */
package com.taltatro.web.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;
import org.springframework.stereotype.Component;

/**
 * 流程步骤事件扫描注解
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Component
public @interface FlowNotifyWeb {

    /**
     * Aliased to Component's value, so it sets the bean name; left empty, Spring generates one.
     */
    @AliasFor(annotation = Component.class)
    String value() default "";

}
