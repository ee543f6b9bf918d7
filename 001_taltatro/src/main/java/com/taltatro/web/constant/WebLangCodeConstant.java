package com.taltatro.web.constant;

/**
 * Message codes. The two file upload secret codes share a description but are distinct values.
 */
public class WebLangCodeConstant {

    /**
     * 生命周期路由不存在
     */
    public static final String LIFE_CYCLE_ROUTER_NULL = "lifeCycleRouteNull";

    /**
     * 生命周期转换错误
     */
    public static final String LIFE_CYCLE_TRANS_ERROR = "lifeCycleTransError";

    /**
     * 文件上传时，文件密级大于对象密级
     */
    public static final String FILE_UPLOAD_SECRET_ERROR = "fileUploadSecretError";

    /**
     * 文件上传时，文件密级大于对象密级
     */
    public static final String FILE_UPLOAD_DATA_SECRET_ERROR = "fileUploadDataSecretError";

    /**
     * 文件名称重复
     */
    public static final String FILE_NAME_REPEAT = "fileNameRepeat";

}
