/*
 * Function from T to R, either possibly null, that may throw any Throwable.
 */
package com.taltatro.web.util.function;

import org.springframework.lang.Nullable;

@FunctionalInterface
public interface CheckedFunction<T, R> {
    @Nullable
    R apply(@Nullable T t) throws Throwable;
}
