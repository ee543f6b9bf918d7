package com.taltatro.starter.web.autoconfigure;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.filter.FormContentFilter;

/**
 * Part of the small working replacement of the maker's web framework (not available); written from the callers
 * here. The program's PUT and DELETE routes bind their DTOs and parameters from form fields, as its POST routes
 * do; the program's own @EnableWebMvc switches off Spring Boot's filter that reads such bodies, so the framework
 * registers it.
 */
@Configuration
public class VciFormContentConfig {

    @Bean
    public FormContentFilter formContentFilter() {
        return new FormContentFilter();
    }
}
