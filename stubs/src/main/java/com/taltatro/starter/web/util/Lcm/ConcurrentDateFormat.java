package com.taltatro.starter.web.util.Lcm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 * A date pattern that can be used from several threads at once (one SimpleDateFormat per thread).
 */
public class ConcurrentDateFormat {

    private final String pattern;

    private final ThreadLocal<SimpleDateFormat> formats;

    private ConcurrentDateFormat(final String pattern) {
        this.pattern = pattern;
        new SimpleDateFormat(pattern); // fails early on a bad pattern
        this.formats = new ThreadLocal<SimpleDateFormat>() {
            @Override
            protected SimpleDateFormat initialValue() {
                return new SimpleDateFormat(pattern);
            }
        };
    }

    /** The format for the SimpleDateFormat pattern. */
    public static ConcurrentDateFormat of(String pattern) {
        return new ConcurrentDateFormat(pattern);
    }

    /** Parses the text. */
    Date parse(String text) throws ParseException {
        return formats.get().parse(text);
    }

    /** The pattern. */
    String getPattern() {
        return pattern;
    }
}
