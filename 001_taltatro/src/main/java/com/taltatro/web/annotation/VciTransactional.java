/*
 * Holds exception types in rollbackFor, empty by default; no @Target or @Retention is declared, so
 * Java's defaults apply.
 */
package com.taltatro.web.annotation;

public @interface VciTransactional {
    Class<? extends Throwable>[] rollbackFor() default {};
}
