/*
 * Value-returning task whose call may throw any Throwable and return null.
 */
package com.taltatro.web.util.function;

import org.springframework.lang.Nullable;

/**
 * 描述：T call() throws Throwable
 *
 */
@FunctionalInterface
public interface CheckedCallable<T> {
    @Nullable
    T call() throws Throwable;
}
