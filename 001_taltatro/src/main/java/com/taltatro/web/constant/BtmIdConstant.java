package com.taltatro.web.constant;

/**
 * Model class ids used as plain strings. The last two are all lower case while the others are
 * camel case, so copy each value exactly.
 */
public class BtmIdConstant {
    /**
     * 编码规则的模型类id
     */
    public static final String OS_CODE_RULE_BTM_TYPE = "osCodeRule";
    /**
     * 编码规则元素的模型类id
     */
    public static final String OS_CODE_RULE_ELEMENT_BTM_TYPE = "osCodeRuleElement";
    /**
     * 枚举项中枚举的模型类id
     */
    public static final String OS_CODE_ENUM_BTM_TYPE = "osCodeEnum";
    /**
     * 断号表的模型类id
     */
    public static final String OS_CODE_BREAK_CODE_BTM_TYPE = "osCodeBreakCode";
    /**
     * 编码规则流水号表的模型类id
     */
    public static final String OS_CODE_SERIAL_NUMBER_BTM_TYPE = "osCodeSerialNumber";

    /**
     * 代码生成模板的模型类id
     */
    public static final String OS_CODE_GEN_SCHEMA_BTM_TYPE = "codegenschema";

    /**
     * 下拉输入字符信息
     */
    public static final String BD_SELECT_INPUT = "bdselectinput";

}
