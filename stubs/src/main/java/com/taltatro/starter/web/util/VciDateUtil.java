package com.taltatro.starter.web.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 * Formats, parses and shifts dates with {@link SimpleDateFormat} patterns.
 */
public class VciDateUtil {

    /** yyyy-MM-dd HH:mm:ss.SSS */
    public static final String DateTimeMillFormat = "yyyy-MM-dd HH:mm:ss.SSS";

    /** yyyy-MM-dd HH:mm:ss */
    public static final String DateTimeFormat = "yyyy-MM-dd HH:mm:ss";

    /**
     * Formats the date with the pattern.
     * @return the text, or null for a null date
     */
    public static String date2Str(Date date, String format) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(format == null || format.trim().isEmpty() ? DateTimeFormat : format).format(date);
    }

    /**
     * Parses the text with the pattern (strictly).
     * @return the date, or null for null or blank text
     * @throws IllegalArgumentException when the text does not fit the pattern
     */
    public static Date str2Date(String str, String format) {
        if (str == null || str.trim().isEmpty()) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format == null || format.trim().isEmpty() ? DateTimeFormat : format);
        sdf.setLenient(false);
        try {
            return sdf.parse(str.trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException("\"" + str + "\" is not a date of the form " + format, e);
        }
    }

    /** The date of the milliseconds since 1970. */
    public static Date long2Date(long millis) {
        return new Date(millis);
    }

    /** The milliseconds of the date since 1970; 0 for a null date. */
    public static long getTime(Date date) {
        return date == null ? 0L : date.getTime();
    }

    /** The current time in milliseconds since 1970. */
    public static long getNowTime() {
        return System.currentTimeMillis();
    }

    /** The current time. */
    public static Date getNow() {
        return new Date();
    }

    /** The current time as yyyy-MM-dd HH:mm:ss. */
    public static String getNowString() {
        return getNowString(DateTimeFormat);
    }

    /** The current time formatted with the pattern. */
    public static String getNowString(String format) {
        return date2Str(new Date(), format);
    }

    /** The date moved by the number of days (negative goes back); null stays null. */
    public static Date getDateAddDay(Date date, int days) {
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }
}
