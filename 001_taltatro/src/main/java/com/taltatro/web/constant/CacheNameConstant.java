package com.taltatro.web.constant;

/**
 *  定义cache的名字常量
 */
public class CacheNameConstant {

    /**
     * 存储session的缓存
     */
    public static final String VCI_SESSION = "vci_session_cache";

    /**
     * 存储交互表的缓存
     */
    public static final String VCI_OBJECT_SERVICE = "vci_object_service";

    /**
     * This name is upper case unlike the others. Cache names must match exactly.
     */
    public static final String VCI_USER = "VCI_USER";

}
