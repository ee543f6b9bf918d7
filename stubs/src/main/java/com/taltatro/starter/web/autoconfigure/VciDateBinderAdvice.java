package com.taltatro.starter.web.autoconfigure;

import com.taltatro.starter.web.toolmodel.DateConverter;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.InitBinder;

import java.util.Date;

/**
 * Part of the small working replacement of the maker's web framework (not available); written from the callers
 * here. Request parameters of type Date (e.g. the proxy's start and end time) are read with DateConverter, in
 * the layouts it knows, as the framework does for every controller.
 */
@ControllerAdvice
public class VciDateBinderAdvice {

    @InitBinder
    public void bindDates(WebDataBinder binder) {
        binder.registerCustomEditor(Date.class, new DateConverter());
    }
}
