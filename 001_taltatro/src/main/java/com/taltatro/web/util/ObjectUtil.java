/*
 * Adds isNotEmpty, the negation of Spring's ObjectUtils.isEmpty, to the inherited helpers.
 */
package com.taltatro.web.util;

import org.springframework.lang.Nullable;
import org.springframework.util.ObjectUtils;

public class ObjectUtil extends ObjectUtils {

    public static boolean isNotEmpty(@Nullable Object obj) {
        return !isEmpty(obj);
    }


}
