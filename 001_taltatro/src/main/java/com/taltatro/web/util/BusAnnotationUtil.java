/*
 * Finds each Spring bean carrying the given class annotation and reflectively calls every method
 * on it marked with the given method annotation, passing the same arguments each time; the first
 * failing call aborts all remaining calls.
 */
package com.taltatro.web.util;

import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.util.ApplicationContextProvider;

import java.lang.reflect.Method;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 这是个回调工具类
 */
public class BusAnnotationUtil {

    private static Logger logger = LoggerFactory.getLogger(BusAnnotationUtil.class);

    /**
     * 查找某种注解的组件，并且调用指定注解方法，使用谨慎!
     * @param classAnnotation    组件注解
     * @param methodAnnotation   组件方法注解
     * @param args               方法执行时的参数列表
     */
    public static void callForAnnotation(Class classAnnotation, Class methodAnnotation, Object...args){
        Map<String,Object> beanMap = ApplicationContextProvider.getApplicationContext().getBeansWithAnnotation(classAnnotation);
        if(!CollectionUtils.isEmpty(beanMap)){
            beanMap.forEach((k,v)->{
                // Scans only methods declared on the superclass of the bean's runtime class, which
                // for a subclass-based proxy is the bean's own class; inherited methods are not
                // scanned.
                Method[] methods = v.getClass().getSuperclass().getDeclaredMethods();
                if(methods==null||methods.length<=0){
                    // Leaves only this bean's lambda, so the remaining beans are still processed.
                    return;
                }
                for(Method method:methods){
                    if(!method.isAnnotationPresent(methodAnnotation)){
                        continue;
                    }
                    try {
                        // Each matching method must accept exactly these arguments, or invoke
                        // throws IllegalArgumentException and the whole call aborts.
                        method.invoke(v, args);
                    } catch (Throwable e) {
                        if(logger.isErrorEnabled()){
                            logger.error("调用插件出错", e);
                        }
                        throw new VciBaseException("调用插件出错,{0},{1}", new String[]{v.getClass().getName(), method.getName()}, e);
                    }
                }
            });
        }
    }
}
