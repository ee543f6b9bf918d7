/*
 * Holds message keys as public string constants, grouped by area: login and password policy,
 * material and warehouse checks, storage location checks, CRUD and lifecycle outcomes, import and
 * export, workflow, and login status. Callers pass a key rather than text. The Chinese note after
 * each constant gives the message that key names, and each {0} or {1} in a note marks an argument,
 * in MessageFormat style, that the caller supplies in that order. No two constants share a value.
 * What travels at run time is the string value, not the constant name, so changing a value affects
 * every use while renaming a constant affects only Java references.
 */
package com.taltatro.frameworkcore.constant;

public class FrameWorkBusLangCodeConstant {
	/**
	 * Takes one argument, the user name in quotes at {0}. USER_IS_DISABLED, USER_IS_LOCK,
	 * USER_MORE_THAN_DISABLE_DATE and USER_PWD_LOCK take the same single argument.
	 */
	public static final String USER_IS_LOGINED = "userIsLogined";//该用户"{0}"已登录系统，不允许重复登录
	/**
	 * Takes no argument, and one key covers both an unknown user name and a wrong password, so the
	 * message does not say which of the two checks failed.
	 */
	public static final String USER_NOT_FOUND = "userNotFound";//用户名或密码错误
	public static final String USER_IS_DISABLED = "userIsDisabled";//该用户"{0}"已被禁用，不能登录
	/**
	 * The value reads userIsLocked while the constant name ends in LOCK; the value is what gets
	 * sent, so match on userIsLocked.
	 */
	public static final String USER_IS_LOCK = "userIsLocked";//该用户"{0}"已被锁定，不能登录
	public static final String USER_MORE_THAN_DISABLE_DATE = "moreDisableDate";//该用户"{0}"已大于禁用时间，不能登录系统
	public static final String USER_PWD_LOCK = "userPwdErrorLock";//该用户"{0}"因口令错误次数多，已锁定
	public static final String USER_PWD_NOT_EQUAL = "userPwdNotEqual";//用户登录的口令和原口令不一致
	public static final String CHANGE_PWD_NOT_EQUAL = "changePwdNotEqual";//进行修改口令时两次输入的口令不一致
	public static final String HAS_NOT_PWD_STRATEGY = "hasNotPasswordStrategy";//口令的策略为空，请联系管理员设置口令策略
	/**
	 * {0} is the id of the password policy that was not found, unlike HAS_NOT_PWD_STRATEGY, which
	 * takes no argument.
	 */
	public static final String PASSWORD_STRATEGY_NOT_FOUND = "passwordStrategyNotFound";//未找到id为"{0}"的口令策略
	public static final String REQUIRE_CHAR_TYPE_NULL = "requireCharTypeNull";//口令中至小需要的字符集个数为空
	/**
	 * {0} is the configured minimum count of character sets that was judged out of range.
	 */
	public static final String REQUIRE_CHAR_TYPE_NOT_EXIST = "requireCharTypeNotExist";//口令策略中规定的至小需要的字符集个数为：{0}，不规范
	/**
	 * Two arguments in order: {0} is the number of character sets the policy requires and {1} the
	 * number the password contains. For a policy of 3 and a password with only lower-case letters
	 * and digits, the caller passes 3, then 2.
	 */
	public static final String LESS_CHAR_TYPE = "lessCharType";//口令字符集至小需要"{0}"个，你的口令只包含了"{1}"个字符集
	public static final String NOT_HAS_LOW_LETTER = "notHasLowLetter";//口令须包含小写字母
	public static final String NOT_HAS_NUMBER = "notHasNumber";//口令须包含数字
	public static final String NOT_HAS_SPECIAL = "notHasSpecial";//口令须包含特殊字符集
	/**
	 * {0} is the minimum length, for example 8.
	 */
	public static final String LESS_MIN_LENGTH = "lessMinLength";//口令不能小于"{0}"位
	/**
	 * The constant name has a lower-case l but the value is moreMaxLength; {0} is the maximum
	 * length.
	 */
	public static final String MORE_MAX_lENGTH = "moreMaxLength";//口令不能大于"{0}"位
	/**
	 * {0} is the number of days left before the password expires; PASSWORD_EXPIRE is the key for
	 * when none are left.
	 */
	public static final String PASSWORD_REMAIN_DAY = "passwordRemainDay";//口令还有"{0}"天失效，请及时更改
	public static final String PASSWORD_EXPIRE = "passwordExpire";//口令已失效，请进行修改口令操作
	
	//器件库
	public static final String BD_MATERIAL_SERIAL_NUMBER_REPEAT="materialSerialNumberRepeat";//该id"{0}"的物料已经存在
	
	//仓库管理存在的报错信息
	public static final String BD_WAREHOUSE_CLASSIFY_ID_NOT_LETTER = "warehouseClassifyIdNotLetter";//目录的id"{0}"以字母开头
	/**
	 * Two arguments: {0} is the directory and {1} the warehouse that references it and so blocks
	 * the delete.
	 */
	public static final String BD_WAREHOUSE_CLASSIFY_LINK_BY_WAREHOUSE = "warehouseClassifyLinkByWarehouse";//目录"{0}"已被仓库"{1}"引用，不允许删除
	/**
	 * {0} is the directory being changed, {1} its parent directory whose type differs.
	 */
	public static final String BD_WAREHOUSE_CLASSIFY_TYPE_NOT_EQUAL_PARENT = "warehouseClassifyParentNotEqualType";//目录"{0}"和其父目录"{1}"的类型不一致，不能修改
	/**
	 * {0} is the warehouse, {1} the directory it belongs to.
	 */
	public static final String BD_WAREHOUSE_PARENT_WAREHOUSE_NOT_EQUAL_CLASSIFY = "warehouseParentNotEqualClassify";//仓库"{0}"和其所属目录"{1}"的类型不一致，不能修改
	public static final String BD_WAREHOUSE_HAS_DATA_NOT_EDIT_CLASSIFY = "warehouseHasDataNotEditClassify";//仓库"{0}"已有数据，不能修改仓库岗位
	public static final String BD_WAREHOUSE_ADMIN_USEROID_NOT_HAS = "warehouseAdminUserOidNotHas";//管理员中不存在id为"{0}"的用户
	public static final String BD_WAREHOUSE_ADMIN_LINK_SUCCESS = "warehouseAdminLinkSuccess";//仓库"{0}"已有仓库管理员，不需要再次关联
	/**
	 * The value is spelled warehouseClassifyOidNotExsit and must be used exactly as written; {0}
	 * is the missing id.
	 */
	public static final String BD_WAREHOUSE_CLASSIFY_OID_NOT_EXIST = "warehouseClassifyOidNotExsit";//仓库目录不存id为"{0}"的目录
	
	//存放区位的报错信息
	public static final String BD_WAREHOUSE_NOT_RIGHT = "warehouseNotRight";//存放区位"{0}"的父节点和自己的仓库数据不一致
	/**
	 * {0} is the storage location whose parent node is not a shelf.
	 */
	public static final String BD_GOODS_LOCATION_PARENT_NOT_SHELF = "goodsLocationParentNotShelf";//存放区位"{0}"的父节点不是货架
	
	//发起者客户端传入的token校验remote=true的时候调用的报错信息
	public static final String BD_FEIGN_WAREHOUSEADMIN_NOT_PERMISSION = "feignCheckWareHouseAdminPermissions";//该用户{0}不具备{1}仓库管理权限

	/**
	 * {0} is the unit id or ids that were not found, passed as a single argument.
	 */
	public static final String UNIT_NOT_EXIST_BY_IDS = "unitNotExistByIds";//传入的计量单位id"{0}"，不存在


	// 数据的CRUD
	public static final String ADD_SUCCESS = "addSuccess";//数据新增成功
	/**
	 * The value addFailInDB does not follow the action-plus-Fail form used by the other failure
	 * keys here, so it cannot be built from the action name.
	 */
	public static final String ADD_FAIL = "addFailInDB";//物理表新增失败
	public static final String EDIT_SUCCESS = "editSuccess";//数据修改成功
	public static final String EDIT_FAIL = "editFail";//数据修改失败
	public static final String DELETE_SUCCESS = "deleteSuccess";//数据删除成功
	/**
	 * Separate from DELETE_SUCCESS for when related data was deleted as well; ENABLE and DISABLE
	 * have the same plain and cascade pair.
	 */
	public static final String DELETE_SUCCESS_CASCADE = "deleteSuccessCascade";//级联删除
	public static final String DELETE_FAIL = "deleteFail";//数据删除失败
	public static final String ENABLE_SUCCESS = "enableSuccess";//数据启用成功
	public static final String LOCK_SUCCESS = "lockSuccess";//数据锁定成功
	public static final String LOCK_FAIL = "lockFail";//数据锁定失败
	public static final String UNLOCK_SUCCESS = "unlockSuccess";//数据解锁成功
	public static final String UNLOCK_FAIL = "unlockFail";//数据解锁失败
	public static final String ENABLE_SUCCESS_CASCADE = "enableSuccessCascade";//数据启用成功（级联）
	public static final String ENABLE_FAIL = "enableFail";//数据启用失败
	public static final String DISABLE_SUCCESS = "disableSuccess";//数据禁用成功
	public static final String DISABLE_SUCCESS_CASCADE = "disableSuccessCascade";//数据禁用成功（级联）
	public static final String DISABLE_FAIL = "disableFail";//数据禁用失败
	public static final String UP_REVISION_SUCCESS = "dataUpRevisionSuccess";//数据升版成功
	public static final String UP_REVISION_FAIL = "dataUpRevisionFail";//数据升版失败
	public static final String UP_VERSION_SUCCESS = "dataUpVersionSuccess";//数据升级成功
	public static final String UP_VERSION_FAIL = "dataUpVersionFail";//数据升级失败
	public static final String SUBMIT_SUCCESS = "submitSuccess";//数据提交成功
	/**
	 * The constant name reads SUBMIR_FAIL while the value is submitFail.
	 */
	public static final String SUBMIR_FAIL = "submitFail";//数据提交失败
	public static final String RELEASE_SUCCESS = "releaseSuccess";//数据发布成功
	public static final String RELEASE_FAIL = "releaseFail";//数据发布失败
	public static final String REVISION_REPEAT = "revisionRepeat";//存在相同版次
	public static final String VERSION_REPEAT = "versionRepeat";//存在相同版本
	
	// 数据相关的通用提示
	public static final String DATA_OID_NOT_EXIST = "dataOidNotExist";//数据的oid"{0}"不存在
	public static final String DATA_ID_NOT_EXIST = "dataIdNotExist";//数据的id"{0}"不存在
	public static final String DATA_NAME_NOT_EXIST = "dataNameNotExist";//数据的名称"{0}"不存在
	/**
	 * Two arguments: {0} is the attribute's label and {1} the value that already exists.
	 */
	public static final String DATA_ATTR_REPEAT = "dataRepeat";//数据的{0}"{1}"已存在
	public static final String OLD_REVISION_DATA_NOT_EXIST = "oldRevsionDataNotExist";//老版次数据不存在
	/**
	 * {0} is the node whose chain of parents contains itself.
	 */
	public static final String PARENT_OID_IS_CHILD = "parentIsChild";//"{0}"的父节点中存在自己
	public static final String DATA_LINKED_NOT_DELETE = "dataLinkedNotDelete";//数据已被"{0}"引用，不允许删除
	/**
	 * {0} is the data being deleted and {1} the child nodes found under its cascade-deleted data;
	 * the note puts {1} in brackets without quotes.
	 */
	public static final String DATA_CASCADE_LINKED_NOT_DELETE = "dataCascadeLinkedNotDelete";//数据["{0}"]的级联删除数据下存在对应的子节点[{1}]
	public static final String DATA_LINKED_NOT_EDIT = "dataLinkedNotEdit";//数据已被"{0}"引用，不允许修改
	/**
	 * {0} is whatever references the data, {1} the attribute that may not be changed.
	 */
	public static final String DATA_LINKED_NOT_EDIT_ATTR = "dataLinkedNotEditAttr";//数据已被"{0}"引用，不允许修改"{1}"属性
	public static final String DATA_PARENT_NOT_EXIST = "parentNotExist";//数据的父节点不存在
	public static final String DATA_CLASSIFY_NOT_EXIST = "classifyNotExist";//数据的目录不存在
	/**
	 * {0} is the current lifecycle state that forbids the edit; the delete key below takes the
	 * same argument.
	 */
	public static final String LCSTATUS_CAN_NOT_EDIT = "lcStatusCannotEditData";//当前生命周期"{0}"状态下的数据不允许进行编辑
	public static final String LCSTATUS_CAN_NOT_DELETE = "lcStatusCannotDeleteData";//当前生命周期"{0}"状态下的数据不允许进行删除

	// 导入、导出、上传、下载相关提示
	public static final String IMPORT_SUCCESS = "importSuccess";//数据导入成功
	public static final String IMPORT_FAIL = "importFail";//数据导入失败
	public static final String IMPORT_TEMPLATE_FILE_NOT_FOUND = "importTemplateFileNotFound";//导入模板文件不存在
	public static final String EXPORT_SUCCESS = "exportSuccess";//数据导出成功
	public static final String EXPORT_FAIL = "exportFail";//数据导出失败
	public static final String UPLOAD_SUCCESS = "uploadSuccess";//数据上传成功
	public static final String UPLOAD_FAIL = "uploadFail";//数据上传失败
	public static final String DOWNLOAD_SUCCESS = "downloadSuccess";//数据下载成功
	public static final String DOWNLOAD_FAIL = "downloadFail";//数据下载失败
	public static final String FILE_NOT_EXIST = "fileNotExist";//文件不存在

	// 工作流
	public static final String AUDIT_SUCCESS = "auditSuccess";//审批成功
	public static final String AUDIT_FAIL = "auditFail";//审批失败
	public static final String ISSUED_SUCCESS = "issuedSuccess";//下发成功
	public static final String ISSUED_FAIL = "issuedFail";//下发失败
	public static final String RECEIVE_SUCCESS = "receiveSuccess";//数据接收成功
	public static final String RECEIVE_FAIL = "receiveFail";//数据接收失败
	/**
	 * {0} is the missing source; PLAN_TARGET_NOT_EXIST takes the missing target in the same way.
	 */
	public static final String PLAN_SOURCE_NOT_EXIST = "planSourceNotExist";//数据来源{0}不存在
	public static final String PLAN_TARGET_NOT_EXIST = "planTargetNotExist";//数据目标{0}不存在
	public static final String DISPATCH_SUCCESS = "dispatchSuccess";//数据下发成功
	public static final String DISPATCH_FAIL = "dispatchFail";//数据下发失败
	/**
	 * {0} is the dispatched item whose matching task was not found.
	 */
	public static final String DISPATCH_TASK_NOT_EXIST_BY_PLAN = "dispatchTaskNotExistByPlan";//数据下发的数据{0}对应的任务不存在

	// 登录
	public static final String SYSTEM_ERROR = "systemError";//系统异常
	public static final String LOGIN_SUCCESS = "loginSuccess";//登录成功
	public static final String PASSWORD_INIT ="passwordInit";//首次登录，请修改密码
	public static final String PASSWORD_POLICY_UPDATED ="passwordPolicyUpdated";//密码即将过期，请修改密码
	public static final String TOKEN_EMPTY ="tokenEmpty";//用户的token为空
}
