/*
 * Registers one VciSecurityInterceptor for all Spring MVC requests except the listed paths;
 * @EnableWebMvc turns on Spring's own MVC setup for this configuration.
 */
package com.taltatro.web.interceptor;

import com.taltatro.starter.web.interceptor.VciSecurityInterceptor;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
@EnableWebMvc
public class MyMVCConfig implements WebMvcConfigurer {

    /**
     *  自定义拦截器
     */
    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        List<String> patterns=new ArrayList<>();
        patterns.add("/stmFunctionController/**");
        patterns.add("/loginController/login");
        registry.addInterceptor(new VciSecurityInterceptor()).excludePathPatterns(patterns);
    }
}
