package com.taltatro.web.constant;

/**
 * The comments mark USER_TOKEN_KEY as changeable and SYSTEM_PRIVATE_KEY as fixed.
 */
public class TokenKeyConstant {
    /**
     * token的键值，可以改变
     */
    public static final String USER_TOKEN_KEY = "AuthorizationToken";

    /**
     * 系统token，这個固定，不能变化。
     */
    public static final String SYSTEM_PRIVATE_KEY = "AuthorizationSystemToken";

    /**
     * trace id
     */
    public static final String LOG_TRACE_ID_KEY = "AuthorizationLogTraceId";

    /**
     * A different string from LOG_TRACE_ID_KEY. The two are not interchangeable.
     */
    public static final String TRACE_ID = "logTraceId";

    /**
     * 获取语言的code
     */
    public static final String LANGUAGE_KEY = "vciLanguageCode";

    /**
     * 请求时间戳
     */
    public static final String REQUEST_TIMESTAMP = "vciHttpStartRequestTime";
}
