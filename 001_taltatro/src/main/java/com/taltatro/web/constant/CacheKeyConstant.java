package com.taltatro.web.constant;

/**
 * Each value is wrapped in single quotes. When used as a SpEL cache key expression, the quotes
 * make it a string literal instead of a property reference.
 */
public class CacheKeyConstant {

    /**
     * 所有的状态
     */
    public static final String ALL_STATUS = "'allStatus'";

    /**
     * 所有的业务类型
     */
    public static final String ALL_BTM = "'allBtm'";

    /**
     * 所有的枚举的集合
     */
    public static final String ALL_ENUM = "'allEnum'";

    /**
     * 所有的生命周期
     */
    public static final String ALL_LIFE_CYCLE = "'allLife'";

    /**
     * 所有的连接关系
     */
    public static final String ALL_Link = "'allLink'";

    /**
     * 所有的版本规则
     */
    public static final String ALL_REVISION = "'allRevisionRule'";

    /**
     * 所有的功能定义
     */
    public static final String ALL_FUNCTION = "'allFunction'";

    /**
     * 所有属性模型
     */
    public static final String ALL_ATTRIBUTE = "'allAttribute'";

    /**
     * 所有的布局
     */
    public static final String ALL_LAYOUT = "'allLayout'";

    /**
     * 所有的表单和表格
     */
    public static final String ALL_FORM_AND_TABLE = "'allFormAndTable'";

    /**
     * 所有表单
     */
    public static final String ALL_FORM = "'allForm'";

    /**
     * 所有表格
     */
    public static final String ALL_TABLE = "'allTable'";

    /**
     * 所有动作
     */
    public static final String ALL_ACTION = "'allAction'";

    /**
     * 所有ui
     */
    public static final String ALL_UI = "'allUI'";

    /**
     * Keep the single quotes, as with the other keys, so the key stays a literal.
     */
    public static final String ALL_COMP = "'allComp'";
}
