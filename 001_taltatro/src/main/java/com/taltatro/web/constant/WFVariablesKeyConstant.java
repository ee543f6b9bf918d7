package com.taltatro.web.constant;

/**
 * Keys of variables passed to a workflow. OIDS_OLD and BTMTYPE_OLD are the old keys, and the
 * comments say to prefer the newer ones. SUSPEND_TIME is upper case unlike the rest, and every key
 * must be used with its exact case.
 */
public class WFVariablesKeyConstant {

    /**
     * 向表单中输出对象的oid，这是老东西。优先使用下面的
     */
    public static final String OIDS_OLD = "objId";

    /**
     * 向表单中输出业务类型。老东西
     */
    public static final String BTMTYPE_OLD = "boType";

    /**
     * UI详细信息的链接的地址
     */
    public static final String UI_DETAIL_URL = "detailUrl";

    /**
     * UI的表格的id，是this.UITable的id
     */
    public static final String UI_TABLE_CODE = "uiTableCode";

    /**
     * ui信息的唯一键。大家要约定好唯一。
     */
    public static final String UI_CONTENT_CODE = "uiContentCode";

    /**
     * UI的类型值。例如单据。如果为空，优先给的是单据
     */
    public static final String UI_TYPE = "uiType";

    /**
     * 开始提交的条件，例如走rel的提交
     */
    public static final String START_STATUS = "startLCStatus";

    /**
     * 打回的节点的值
     */
    public static final String RESET_STATUS = "resetLCStatus";

    /**
     * 提交的状态
     */
    public static final String RELEASE_STATUS = "releaseStatus";

    /**
     * 提交的时候调用哪一个内部方法
     */
    public static final String RELEASE_REMOTE_METHOD = "releaseRemoteMethod";

    /**
     * 打回的时候调用哪一个内部方法
     */
    public static final String RESET_REMOTE_METHOD = "resetRemoteMethod";

    /**
     * 当前的用户信息
     */
    public static final String CURRENT_USER_JSON = "currentUserJsonString";

    /**
     * 挂起的时间
     */
    public static final String SUSPEND_TIME = "SUSPEND_TIME";

    /**
     * 读取超时
     */
    public static final String READ_TIMEOUT = "readTimeout";

    /**
     * 请求超时
     */
    public static final String REQUEST_TIMEOUT = "requestTimeout";

    /**
     * 连接超时
     */
    public static final String CONNECT_TIMEOUT = "connectTimeout";

    /**
     * 数据最大密级的key
     */
    public static final String DATA_MAX_SECRET = "dataMaxSecret";

}
