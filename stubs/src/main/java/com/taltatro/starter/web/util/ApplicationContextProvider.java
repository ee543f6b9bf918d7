package com.taltatro.starter.web.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 * Gives static code the Spring application context.
 */
@Component
public class ApplicationContextProvider implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        applicationContext = context;
    }

    /** The running application's context (null before it has started). */
    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    /** The bean of the name, or null when there is none. */
    public static Object getBean(String name) {
        if (applicationContext == null || name == null || !applicationContext.containsBean(name)) {
            return null;
        }
        return applicationContext.getBean(name);
    }

    /** The bean of the type. */
    public static <T> T getBean(Class<T> type) {
        return applicationContext.getBean(type);
    }
}
