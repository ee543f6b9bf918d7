package com.taltatro.web.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 流程提交时,变量存储
 */
@Target(ElementType.METHOD)
@Retention(value= RetentionPolicy.RUNTIME)
public @interface FlowNotifyBefore {
}
