/*
 * Argumentless action with no result that may throw any Throwable.
 */
package com.taltatro.web.util.function;

@FunctionalInterface
public interface CheckedRunnable {

    void run() throws Throwable;

}
