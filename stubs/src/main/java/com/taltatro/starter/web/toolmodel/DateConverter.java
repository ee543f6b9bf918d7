package com.taltatro.starter.web.toolmodel;

import java.beans.PropertyEditorSupport;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 * Turns date text into a Date: the usual date, date-time and time layouts, or milliseconds as digits.
 */
public class DateConverter extends PropertyEditorSupport {

    /** layouts tried in turn (longer first); one must match the whole text */
    private static final String[] PATTERNS = {
            "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd",
            "yyyyMMddHHmmssSSS", "yyyyMMddHHmmss", "yyyyMMdd", "yyyy-MM", "HH:mm:ss", "HH:mm"
    };

    /**
     * Reads the text; blank text gives null.
     *
     * @throws IllegalArgumentException if the text is no date in a known layout
     */
    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        if (text == null || text.trim().isEmpty()) {
            setValue(null);
            return;
        }
        String t = text.trim();
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date date = format.parse(t, pos);
            if (date != null && pos.getIndex() == t.length()) {
                setValue(date);
                return;
            }
        }
        if (t.matches("-?\\d{9,}")) {
            setValue(new Date(Long.parseLong(t)));
            return;
        }
        throw new IllegalArgumentException(new ParseException("Unparseable date: " + text, 0));
    }

    @Override
    public Date getValue() {
        return (Date) super.getValue();
    }
}
