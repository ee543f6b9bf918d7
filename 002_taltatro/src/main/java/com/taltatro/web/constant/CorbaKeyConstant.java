package com.taltatro.web.constant;

/**
 * corba中使用的键常量
 *
 */
public class CorbaKeyConstant {
    // 当前用户的代码
    public static final String CURRENT_USER_ID = "CURRENTUSER.ID";
    // 当前用户的名称
    public static final String CURRENT_USER_NAME = "CURRENTUSER.NAME";
    // 当前用户的密级
    public static final String CURRENT_USER_SECRET = "CURRENTUSER.SECRETGRADE";
    // 当前用户的邮箱
    public static final String CURRENT_USER_EMAIL = "CURRENTUSER.EMAIL";
    // 当前用户的组号
    public static final String CURRENT_USER_GROUPNUM = "CURRENTUSER.GROUPNUM";
    // 当前机器的密级
    public static final String CURRENT_MACHINE_SECRET = "CURRENTMACHINE.SECRET";
    // 当前IP是否进行IP验证的开关
    public static final String IP_SECRET_SWITCH = "IPSECRETSWITCH";
    //当前组名称
    public static final String CURRENT_USER_GROUPNAME = "CURRENTUSER.GROUPNAME";
    //判断用户密级的开关
    public static final String USER_SECRET_SWITCH = "USERSECRETSWITCH";
    //当前时间
    public static final String CURRENTTIME = "CURRENTTIME";

}
