package com.taltatro.frameworkcore.constant;

/**
 * <p>Description: 平台框架业务语句常量类 </p>
 */
public class FrameWorkBusLangCodeConstant
{
    //用户已登录语言编码
    public static final String USER_IS_LOGINED="userIsLogined";
    //用户不存在语言编码
    public static final String USER_NOT_FOUND="userNotFound";
    //用户已禁用语言编码
    public static final String USER_IS_DISABLED="userIsDisabled";
    //用户已锁定语言编码
    public static final String USER_IS_LOCK="userIsLocked";
    //用户超过有效期语言编码
    public static final String USER_MORE_THAN_DISABLE_DATE="moreDisableDate";
    //用户密码错误锁定语言编码
    public static final String USER_PWD_LOCK="userPwdErrorLock";
    //用户密码不一致语言编码
    public static final String USER_PWD_NOT_EQUAL="userPwdNotEqual";
    //修改密码两次新密码不相等语言编码
    public static final String CHANGE_PWD_NOT_EQUAL="changePwdNotEqual";
    //当前用户没有设置密码策略
    public static final String HAS_NOT_PWD_STRATEGY = "hasNotPasswordStrategy";
    //密码策略找不到
    public static final String PASSWORD_STRATEGY_NOT_FOUND = "passwordStrategyNotFound";
    //必填字符类型为空
    public static final String REQUIRE_CHAR_TYPE_NULL = "requireCharTypeNull";
    //必填字符类型不存在
    public static final String REQUIRE_CHAR_TYPE_NOT_EXIST = "requireCharTypeNotExist";
    //要求至少包含几种类型字符
    public static final String LESS_CHAR_TYPE = "lessCharType";
    //要求包含小写字母
    public static final String NOT_HAS_LOW_LETTER = "notHasLowLetter";
    //要求包含数字
    public static final String NOT_HAS_NUMBER = "notHasNumber";
    //要求包含特殊字符
    public static final String NOT_HAS_SPECIAL = "notHasSpecial";
    //密码长度不够
    public static final String LESS_MIN_LENGTH = "lessMinLength";
    //密码长度超过最大长度
    public static final String MORE_MAX_lENGTH = "moreMaxLength";
    //密码更换时间提示
    public static final String PASSWORD_REMAIN_DAY = "passwordRemainDay";


    //物料序列号重复
    public static final String BD_MATERIAL_SERIAL_NUMBER_REPEAT = "materialSerialNumberRepeat";
    //仓库分类编号不是字母
    public static final String BD_WAREHOUSE_CLASSIFY_ID_NOT_LETTER = "warehouseClassifyIdNotLetter";
    //仓库分类被仓库关联不可删除
    public static final String BD_WAREHOUSE_CLASSIFY_LINK_BY_WAREHOUSE = "warehouseClassifyLinkByWarehouse";
    //上级分类类型与自己不一致不可保存
    public static final String BD_WAREHOUSE_CLASSIFY_TYPE_NOT_EQUAL_PARENT = "warehouseClassifyParentNotEqualType";
    //上级仓库类型与当前仓库不一致
    public static final String BD_WAREHOUSE_PARENT_WAREHOUSE_NOT_EQUAL_CLASSIFY = "warehouseParentNotEqualClassify";
    //仓库有下级数据不可以编辑类型
    public static final String BD_WAREHOUSE_HAS_DATA_NOT_EDIT_CLASSIFY = "warehouseHasDataNotEditClassify";
    //关联的用户此仓库下没有
    public static final String BD_WAREHOUSE_ADMIN_USEROID_NOT_HAS = "warehouseAdminUserOidNotHas";
    //仓库管理员绑定完成
    public static final String BD_WAREHOUSE_ADMIN_LINK_SUCCESS = "warehouseAdminLinkSuccess";
    //仓库分类该ID不存在
    public static final String BD_WAREHOUSE_CLASSIFY_OID_NOT_EXIST = "warehouseClassifyOidNotExsit";
    //仓库与绑定库房类型不一致
    public static final String BD_WAREHOUSE_NOT_RIGHT = "warehouseNotRight";
    //货位父方不是货架
    public static final String BD_GOODS_LOCATION_PARENT_NOT_SHELF = "goodsLocationParentNotShelf";
    //feign接口校验库房管理员时没有通过
    public static final String BD_FEIGN_WAREHOUSEADMIN_NOT_PERMISSION = "feignCheckWareHouseAdminPermissions";
    //根据编号没有查询到计量单位
    public static final String UNIT_NOT_EXIST_BY_IDS = "unitNotExistByIds";



    // 框架业务状态---------------------------------------------
    //添加成功
    public static final String ADD_SUCCESS = "addSuccess";
    //数据库添加失败
    public static final String ADD_FAIL = "addFailInDB";
    //编辑成功
    public static final String EDIT_SUCCESS = "editSuccess";
    //编辑失败
    public static final String EDIT_FAIL = "editFail";
    //删除成功
    public static final String DELETE_SUCCESS = "deleteSuccess";
    //级联删除成功
    public static final String DELETE_SUCCESS_CASCADE = "deleteSuccessCascade";
    //删除失败
    public static final String DELETE_FAIL = "deleteFail";
    //启用成功
    public static final String ENABLE_SUCCESS = "enableSuccess";
    //锁定成功
    public static final String LOCK_SUCCESS = "lockSuccess";
    //锁定失败
    public static final String LOCK_FAIL = "lockFail";
    //解锁成功
    public static final String UNLOCK_SUCCESS = "unlockSuccess";
    //解锁失败
    public static final String UNLOCK_FAIL = "unlockFail";
    //级联启用成功
    public static final String ENABLE_SUCCESS_CASCADE = "enableSuccessCascade";
    //启用失败
    public static final String ENABLE_FAIL = "enableFail";
    //禁用成功
    public static final String DISABLE_SUCCESS = "disableSuccess";
    //级联禁用成功
    public static final String DISABLE_SUCCESS_CASCADE = "disableSuccessCascade";
    //禁用失败
    public static final String DISABLE_FAIL = "disableFail";
    //修订成功
    public static final String UP_REVISION_SUCCESS = "dataUpRevisionSuccess";
    //修订失败
    public static final String UP_REVISION_FAIL = "dataUpRevisionFail";
    //升版成功
    public static final String UP_VERSION_SUCCESS = "dataUpVersionSuccess";
    //升版失败
    public static final String UP_VERSION_FAIL = "dataUpVersionFail";
    //提交成功
    public static final String SUBMIT_SUCCESS = "submitSuccess";
    //提交失败
    public static final String SUBMIR_FAIL = "submitFail";
    //发布成功
    public static final String RELEASE_SUCCESS = "releaseSuccess";
    //发布失败
    public static final String RELEASE_FAIL = "releaseFail";
    //修订号重复
    public static final String REVISION_REPEAT="revisionRepeat";
    //版本号重复
    public static final String VERSION_REPEAT="versionRepeat";
    //数据Oid不存在
    public static final String DATA_OID_NOT_EXIST = "dataOidNotExist";
    //数据ID不存在
    public static final String DATA_ID_NOT_EXIST = "dataIdNotExist";
    //数据名称不存在
    public static final String DATA_NAME_NOT_EXIST = "dataNameNotExist";
    //数据重复
    public static final String DATA_ATTR_REPEAT = "dataRepeat";
    //旧版本数据不存在
    public static final String OLD_REVISION_DATA_NOT_EXIST = "oldRevsionDataNotExist";
    //父数据Oid不能为自己
    public static final String PARENT_OID_IS_CHILD="parentIsChild";
    //数据有关联不可以删除
    public static final String DATA_LINKED_NOT_DELETE = "dataLinkedNotDelete";
    //本层条件数据有级联下级数据不可以删除
    public static final String DATA_CASCADE_LINKED_NOT_DELETE = "dataCascadeLinkedNotDelete";
    //数据有关联不可以编辑
    public static final String DATA_LINKED_NOT_EDIT = "dataLinkedNotEdit";
    //数据有关联不可编辑该属性
    public static final String DATA_LINKED_NOT_EDIT_ATTR = "dataLinkedNotEditAttr";
    //父数据不存在
    public static final String DATA_PARENT_NOT_EXIST = "parentNotExist";
    //分类不存在
    public static final String DATA_CLASSIFY_NOT_EXIST = "classifyNotExist";
    //生命周期状态不能编辑数据
    public static final String LCSTATUS_CAN_NOT_EDIT="lcStatusCannotEditData";
    //生命周期状态不能删除数据
    public static final String LCSTATUS_CAN_NOT_DELETE="lcStatusCannotDeleteData";
    //导入成功
    public static final String IMPORT_SUCCESS="importSuccess";
    //导入失败
    public static final String IMPORT_FAIL="importFail";
    //导入模板文件未找到
    public static final String IMPORT_TEMPLATE_FILE_NOT_FOUND="importTemplateFileNotFound";
    //导出成功
    public static final String EXPORT_SUCCESS="exportSuccess";
    //导出失败
    public static final String EXPORT_FAIL="exportFail";
    //上传成功
    public static final String UPLOAD_SUCCESS="uploadSuccess";
    //上传失败
    public static final String UPLOAD_FAIL="uploadFail";
    //下载成功
    public static final String DOWNLOAD_SUCCESS="downloadSuccess";
    //下载失败
    public static final String DOWNLOAD_FAIL="downloadFail";
    //文件不存在
    public static final String FILE_NOT_EXIST="fileNotExist";
    //审核成功
    public static final String AUDIT_SUCCESS="auditSuccess";
    //审核失败
    public static final String AUDIT_FAIL="auditFail";
    //下发成功
    public static final String ISSUED_SUCCESS="issuedSuccess";
    //下发失败
    public static final String ISSUED_FAIL="issuedFail";
    //接收成功
    public static final String RECEIVE_SUCCESS="receiveSuccess";
    //接收失败
    public static final String RECEIVE_FAIL="receiveFail";
    //计划源头不存在
    public static final String PLAN_SOURCE_NOT_EXIST="planSourceNotExist";
    //计划目标不存在
    public static final String PLAN_TARGET_NOT_EXIST="planTargetNotExist";
    //计划下发成功
    public static final String DISPATCH_SUCCESS="dispatchSuccess";
    //计划下发失败
    public static final String DISPATCH_FAIL="dispatchFail";
    //计划下发没有查询到对应任务
    public static final String DISPATCH_TASK_NOT_EXIST_BY_PLAN="dispatchTaskNotExistByPlan";

}
