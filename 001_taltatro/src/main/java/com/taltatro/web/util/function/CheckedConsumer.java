package com.taltatro.web.util.function;

import org.springframework.lang.Nullable;

/**
 * 描述：void accept(T t) throws Throwable
 *
 */
@FunctionalInterface
public interface CheckedConsumer<T> {
    /**
     * Like Consumer, but accept may throw any Throwable and receive null.
     */
    @Nullable
    void accept(@Nullable T t) throws Throwable;
}
