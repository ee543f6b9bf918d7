package com.taltatro.web.other;

import com.taltatro.client.bof.ClientBusinessObject;

/** 
* @ClassName: OsMapToObjFunction 
* @Description: 映射函数接口
*/
@FunctionalInterface
public interface OsMapToObjFunction<T> {

    /**
     * 转换函数，用于将BO对象转换到目标对象里面，一般来说，需要在实现中，调用WebUtil.setValueFromClientBase或者WebUtil.setValueFromModelBase方法
     * os、target 均不能为空
     * @param os 业务对象
     * @param target 目标对象
     */
    void convert(ClientBusinessObject os, T target);
}
