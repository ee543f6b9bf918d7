package com.taltatro.starter.web.util;

import com.taltatro.starter.web.exception.VciBaseException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.i18n.LocaleContextHolder;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 * Resolves a message code with its parameters.
 */
public class MessageUtils {

    /**
     * The text for the code from the application's message source (when one knows the code), else the code
     * itself with its {0}-style placeholders filled from the parameters.
     */
    public static String get(String code, Object... args) {
        String fallback = VciBaseException.format(code, args);
        ApplicationContext context = ApplicationContextProvider.getApplicationContext();
        if (context == null || code == null) {
            return fallback;
        }
        try {
            return context.getMessage(code, args, fallback, LocaleContextHolder.getLocale());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
