/*
 * Supplier of a possibly null value whose get may throw any Throwable.
 */
package com.taltatro.web.util.function;

import org.springframework.lang.Nullable;

@FunctionalInterface
public interface CheckedSupplier<T> {
    @Nullable
    T get() throws Throwable;
}
