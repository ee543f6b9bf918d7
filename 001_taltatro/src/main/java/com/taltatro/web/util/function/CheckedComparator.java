/*
 * Comparator whose compare may throw any Throwable, including checked exceptions.
 */
package com.taltatro.web.util.function;

@FunctionalInterface
public interface CheckedComparator<T> {

    int compare(T t1, T t2) throws Throwable;

}
