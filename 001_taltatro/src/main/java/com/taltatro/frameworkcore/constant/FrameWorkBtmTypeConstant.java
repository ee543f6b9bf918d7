/*
 * Holds string constants that name business types, link types and one table for the platform
 * framework. They are grouped by area under heading comments: organization, system management
 * (users, roles, functions, buttons and their links), warehouse and base data, and main-menu
 * management. The class has no methods or state, and other code refers to these fields in place of
 * literal type names.
 */
package com.taltatro.frameworkcore.constant;

/**
 * <p>Description: 平台框架业务类型常量类 </p>
 */
public class FrameWorkBtmTypeConstant
{
    /**
     * 组织管理------------------------------------------------------
     */
    /**
     * 组织业务类型
     */
    public static final String ORG_ORGANIZATION_BTM_TYPE="organization";

    /**
     * 部门
     */
    public static final String ORG_DEPARTMENT_BTM_TYPE="department";

    /**
     * 部门辅助负责人
     */
    public static final String ORG_DEPARTMENT_LEADER_BTM_TYPE="departmentLeader";

    /**
     * 职务
     */
    public static final String ORG_DUTY_BTM_TYPE="duty";

    /**
     * 职级
     */
    public static final String ORG_JOB_GRADE_BTM_TYPE="jobGrade";

    /**
     * 岗位
     */
    public static final String ORG_POSITION_BTM_TYPE="position";

    /**
     * 用户
     */
    public static final String SM_USER_BTM_TYPE="user";

    /**
     * 密码策略
     */
    public static final String SM_PASSWORD_STRATEGY="passwordstrategy";

    /**
     * 角色
     */
    public static final String SM_ROLE_BTM_TYPE="role";

    /**
     * 角色功能关联
     */
    public static final String SM_ROLE_FUNCTION_LINK_TYPE="roleFunction";

    /**
     * 用户角色关联对象
     */
    public static final String SM_ROLE_USER_LINK_TYPE="roleUser";

    /**
     * 工作日程
     */
    public static final String SM_WORK_TYPE_BTM_TYPE="worktype";

    /**
     * 按钮
     */
    public static final String SM_BUTTON_BTM_TYPE = "button";

    /**
     * 接口
     */
    public static final String SM_API_BTM_TYPE = "api";

    /**
     * 功能
     */
    public static final String SM_FUNCTION_BTM_TYPE = "function";

    /**
     * Has no doc comment of its own, and it sits among the system-management types between
     * function and the function-button link.
     */
    public static final String SM_FAV_FUNCTION = "favFunction";
    /**
     * 功能按钮关联
     */
    public static final String SM_FUNCTION_BUTTON_LINK_TYPE="functionButtonLK";

    /**
     * 仓库管理--------------------------------------------------------
     */

    /**
     * 仓库分类
     */
    public static final String BD_WAREHOUSE_CLASSIFY_BTM_TYPE="warehouseClassify";
    /**
     * The constants from here to materialCheck carry no doc comments. They use the BD_ prefix like
     * the warehouse entries but name supplier, customer, person, unit, area and material types.
     */
    public static final String BD_SUPPLIER_CLASSIFY_BTM_TYPE="supplierClassify";
    public static final String BD_SUPPLIER_BTM_TYPE="supplier";
    public static final String BD_SUPPLIER_ADMITTANCE_CLASSIFY_BTM_TYPE="supplierAdmittance";
    public static final String BD_SUPPLIER_IMPORTTANCE_CLASSIFY_BTM_TYPE="supplierImporttanc";
    public static final String BD_CUSTOMER_CLASSIFY_BTM_TYPE="customerClassify";
    public static final String BD_CUSTOMER_SALE_CLASSIFY_BTM_TYPE="customerSaleCly";
    public static final String BD_CUSTOMER_BTM_TYPE="customer";
    public static final String BD_PERSON_BTM_TYPE="person";
    public static final String BD_UNIT_OF_MEASUREMENT_BTM_TYPE="unitOfMeasure";
    public static final String BD_AREA_CLASSIFY_BTM_TYPE="areaClassify";
    public static final String BD_SUPPLIER_MATERIAL_BTM_TYPE="supplierMaterial";
    public static final String BD_MATERIAL_BTM_TYPE="material";
    public static final String BD_MATERIAL_CLASSIFY_BTM_TYPE="materialClassify";
    /**
     * Unlike its neighbours, this name has no _BTM_TYPE suffix.
     */
    public static final String BD_MATERIAL_CHECK="materialCheck";

    /**
     * 仓库
     */
    public static final String BD_WAREHOUSE_BTM_TYPE="wareHouse";

    /**
     * 库房管理员关联对象
     */
    public static final String BD_WAREHOUSE_ADMIN_LINK_TYPE="wareHouseAdmin";

    /**
     * 货位
     */
    public static final String BD_GOODS_LOCATION_BTM_TYPE = "goodsLocation";

    /**
     * 客户/供应商联系人
     */
    public static final String BD_DOC_CONTACTOR_BTM_TYPE = "bdDocContactor";

    /**
     * The only constant here whose name ends in TABLE_NAME, and its value is a table name with the
     * vcibt_ prefix rather than a type name.
     */
    public static final String PUB_RELEASED_OBJ_TABLE_NAME="vcibt_releasedobj";
    /**
     * 主菜单管理--------------------------------------------------------
     */

    /**
     * 系统
     */
    public static final String SYSTEM_MAIN_BTM_TYPE = "systemMain";

    /**
     * 归属系统与菜单关联对象
     */
    public static final String SYSTEM_PENDANT_BTM_TYPE = "systemPendant";

    /**
     * 主菜单
     */
    public static final String SYSTEM_MAIN_PENDANT_BTM_TYPE = "mainPendant";

    /**
     * 角色归属系统
     */
    public static final String SYSTEM_ROLE_MAIN_BTM_TYPE = "roleMain";

}
