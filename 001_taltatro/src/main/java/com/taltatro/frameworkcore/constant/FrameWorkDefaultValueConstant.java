/*
 * Holds fixed values for framework data: oid and display-name pairs for default records, a default
 * token, lifecycle status strings, placeholder keys for queries, and field and version-rule names.
 * The class has no methods or state, and each value is a plain public static final String.
 */
package com.taltatro.frameworkcore.constant;

/**
 * <p>Description: 平台框架默认数据值常量 </p>
 */
public class FrameWorkDefaultValueConstant
{
    /**
     * Oid and name constants come in pairs, one pair for each default record: organization,
     * warehouse, goods location, warehouse admin, user and department.
     */
    public static final String DEFAULT_ORGANIZATION_OID="defaultOrg";
    public static final String DEFAULT_ORGANIZATION_NAME="默认组织";
    public static final String DEFAULT_WAREHOUSE_OID="defaultWarehouse";
    public static final String DEFAULT_WAREHOUSE_NAME="默认库房";
    public static final String DEFAULT_GOODS_LOCATION_OID="defaultGoodsLocation";
    public static final String DEFAULT_GOODS_LOCATION_NAME="默认货位";
    public static final String DEFAULT_WAREHOUSE_ADMIN_OID="defaultWarehouseAdmin";
    public static final String DEFAULT_WAREHOUSE_ADMIN_NAME="默认库房管理员";
    public static final String DEFAULT_USER_OID="defaultUser";
    public static final String DEFAULT_USER_NAME="默认用户";
    public static final String DEFAULT_DEPARTMENT_OID="defaultDepartment";
    public static final String DEFAULT_DEPARTMENT_NAME="默认部门";
    public static final String DEFAULT_TOKEN = "00000000-0000-0000-0000-000000000000";
    /**
     * Status strings start with a capital letter, while the other identifiers in this class start
     * with a lower-case letter.
     */
    public static final String FRAMEWORK_DATA_ENABLED = "Enabled";
    public static final String FRAMEWORK_DATA_DISABLED = "Disabled";
    public static final String FRAMEWORK_RELEASE_EDITING = "Editing";
    public static final String FRAMEWORK_RELEASE_AUDITING = "Auditing";
    public static final String FRAMEWORK_RELEASE_SUBMIT = "Submit";
    public static final String FRAMEWORK_RELEASE_RELEASED = "Released";
    /**
     * These two values use the ${...} form, which sets them apart from the plain oids above.
     */
    public static final String ALL_DATA_TREE_NODE_OID = "${all}";
    public static final String QUERY_ALL_REVISION = "${queryAllRevision}";
    public static final String REFER_SHOW_DISABLED_QUERY_KEY="referAllLcStatus";
    //plm拓展字符串
    public static final String FRAMEWORK_RELEASE_FINISH="Finish";
    /**
     * These values extend the status list that begins with Finish.
     */
    public static final String FRAMEWORK_RELEASE_SUSPENDED="Suspended";
    public static final String FRAMEWORK_RELEASE_OBSOLETED="Obsoleted";
    public static final String FRAMEWORK_RELEASE_EXECUTING="Executing";
    public static final String FRAMEWORK_RELEASE_SENDBACK="SendBack";
    public static final String FRAMEWORK_RELEASE_TAKEBACK="TakeBack";

    /**
     * 默认密码策略
     */
    public static final String DEFAULT_PASSWORD_STRATEGY = "defaultPasswordStrategy";

    // 字段--------------------------
    public static final String LC_STATUS = "lcStatus";
    /**
     * The two values differ only in their first word: character or number, followed by
     * versionrule.
     */
    public static final String CHAR_REVISION = "characterversionrule";
    public static final String NUMBER_REVISION = "numberversionrule";
}
