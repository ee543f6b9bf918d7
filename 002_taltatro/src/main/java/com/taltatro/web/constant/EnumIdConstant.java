package com.taltatro.web.constant;

/**
 * 枚举的代码常量
 *
 */
public class EnumIdConstant {
    /** 用户密级枚举的代码 */
    public static final String USERSECRET_ENUMNAME = "usersecurityenum";
    /** 数据密级枚举的代码 */
    public static final String DATASECRET_ENUMNAME = "Enumsecretgrade";
    /** IP密级枚举的代码*/
    public static final String IPSECRET_ENUMNAME = "ipsecurityenum";
    /** IP密级业务类型的代码*/
    public static final String IPSECRET_BTMNAME = "ipsecurity";
    /** 生命周期中的状态值 */
    public static final String LC_STATUS_SUBFIX = "${lcstatus}";
    /** 动态代码自定义面板类型 代码 */
    public final static String OS_CODE_GEN_PANEL_TYPE ="codeGenPanelType";
    /** 动态代码产品类型 代码 */
    public final static String CODE_PRODUCT_TYPE ="codeProductType";
    /** 动态代码元素类型 代码 */
    public final static String CODE_ELEMENT_TYPE ="codeElementType";
    /** 动态代码填写类型 代码 */
    public final static String CODE_FILL_TYPE ="codeFillType";
    /** 动态代码时间类型 代码 */
    public final static String CODE_DATE_VALUE_TYPE ="codeDateValueType";
    /** 用户类型 代码 */
    public final static String USER_TYPE_ENUM ="userTypeEnum";

}
