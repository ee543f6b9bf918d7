package com.taltatro.web.constant;

/**
 * Link type ids. INPUT names the input/output link.
 */
public class LinkTypeIdConstant {

    /**
     * 定义输入的输出关系
     */
    public static final String INPUT = "input";

}
