/*
 * Holds the names of cache regions and the prefixes of keys kept in Redis, plus cacheKey, which
 * appends a value to a prefix to form a full key. The prefixes ending in a colon are meant to be
 * joined with an id through cacheKey.
 */
package com.taltatro.web.constant;

/**
 * 缓存常量
 *
 */
public class CacheNameConstant {
    // 所有的状态值
    public static final String ALL_STATUS = "allStatus";
    // 所有的业务类型
    public static final String ALL_BTM = "allBtm";
    // 所有的枚举
    public static final String ALL_ENUM = "allEnum";
    // 所有生命周期
    public static final String ALL_LIFE_CYCLE ="allLife";
    // 所有的关系
    public static final String ALL_Link = "allLink";
    // 所有版本规则
    public static final String ALL_REVISION = "allRevisionRule";
    // 所有菜单
    public static final String ALL_FUNCTION = "allFunction";
    // 所有属性定义
    public static final String ALL_ATTRIBUTE = "allAttribute";
    // 所有布局
    public static final String ALL_LAYOUT = "allLayout";
    // 所有的表单及表格
    public static final String ALL_FORM_AND_TABLE = "allFormAndTable";
    // 所有表单
    public static final String ALL_FORM = "allForm";
    // 所有表格
    public static final String ALL_TABLE = "allTable";
    // 所有的操作
    public static final String ALL_ACTION = "allAction";
    // 所有的动态表单及表格
    public static final String ALL_UI = "allUI";
    // 所有动态表单及表格组件定义
    public static final String ALL_COMP ="allComp";
    // 用户的session对象
    public static final String VCI_SESSION = "vci_session_cache";

    public static final String VCI_OBJECT_SERVICE = "vci_object_service";
    /** 用户存储在redis中的缓存 vci_user:oid*/
    public static final String VCI_USER = "vci_user:";
    /** 用户存储在redis中的缓存. vci_user_oid:上次请求时间 */
    public static final String VCI_USER_OID = "vci_user_oid:";
    /** 用户存储在redis中的缓存 vci_user_login:userId*/
    public static final String VCI_USER_LOGIN = "vci_user_login:";

    /**
     * Ends in a colon like the vci_user prefixes, so cacheKey yields keys made of this prefix
     * followed by the given value.
     */
    public static final String USERID_TOKEN_KEY = "userid_token_key:";

    /**
     * Joins prefix and value directly with no separator, so the prefix must carry its own colon;
     * cacheKey(VCI_USER, "abc") gives "vci_user:abc". A null value is treated as empty and the
     * result is the bare prefix. A null prefix throws NullPointerException from concat.
     */
    public static String cacheKey(String cacheKey, String cacheKeyValue) {
        if (cacheKeyValue == null) {
            cacheKeyValue = "";
        }
        return cacheKey.concat(cacheKeyValue);
    }
}
