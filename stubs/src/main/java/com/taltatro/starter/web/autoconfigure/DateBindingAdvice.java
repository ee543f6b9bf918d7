package com.taltatro.starter.web.autoconfigure;

import com.taltatro.starter.web.util.BeanUtil;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.InitBinder;

import java.beans.PropertyEditorSupport;
import java.util.Date;

/**
 * Part of the stand-in for the maker's web framework (not available); written from the program's callers.
 * Request text bound to Date fields and parameters (e.g. the ts a DTO sends back for its time-stamp check) is
 * read as BeanUtil reads dates: milliseconds (the form the JSON answers hand dates out in) or the framework's
 * date text forms; blank text binds null.
 */
@ControllerAdvice
public class DateBindingAdvice {

    @InitBinder
    public void bindDates(WebDataBinder binder) {
        binder.registerCustomEditor(Date.class, new PropertyEditorSupport() {
            @Override
            public void setAsText(String text) {
                Date date = text == null || text.trim().isEmpty() ? null : BeanUtil.parseDate(text.trim());
                if (date == null && text != null && !text.trim().isEmpty()) {
                    throw new IllegalArgumentException("Not a date: " + text);
                }
                setValue(date);
            }
        });
    }
}
