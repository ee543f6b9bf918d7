package com.taltatro.web.constant;

/**
 * Enum ids and one business type name share this class. Values mix case, as in Enumsecretgrade, so
 * use them exactly.
 */
public class EnumIdConstant {
    // 用户密级的枚举id
    public static final String USERSECRET_ENUMNAME = "usersecurityenum";
    // 数据密级的枚举id
    public static final String DATASECRET_ENUMNAME = "Enumsecretgrade";
    //ip维护地址
    public static final String IPSECRET_ENUMNAME = "ipsecurityenum";
    /**
     * This is a business type name, not an enum id.
     */
    public static final String IPSECRET_BTMNAME = "ipsecurity";
    /**
     * 后缀
     */
    public static final String LC_STATUS_SUBFIX = "${lcstatus}";

    // 代码生成
    /**
     * 代码生成的截面类型
     */
    public static final String OS_CODE_GEN_PANEL_TYPE = "codeGenPanelType";

    /**
     * 属性扩展模板产品类型
     */
    public static final String CODE_PRODUCT_TYPE = "codeProductType";

    /**
     * 代码元素类型，例如是单值还是JSON数组
     */
    public static final String CODE_ELEMENT_TYPE = "codeElementType";

    /**
     * 填值类型，例如 根据属性填值，根据映射表填值
     */
    public static final String CODE_FILL_TYPE = "codeFillType";

    /**
     * 日期属性填值模式
     */
    public static final String CODE_DATE_VALUE_TYPE = "codeDateValueType";
}
