package com.taltatro.corba.framework;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.framework.data.AppConfigCategoryInfo;
import com.taltatro.corba.framework.data.AppConfigDetailInfo;
import com.taltatro.corba.framework.data.CheckValue;
import com.taltatro.corba.framework.data.DeptInfo;
import com.taltatro.corba.framework.data.FuncOperationInfo;
import com.taltatro.corba.framework.data.FunctionInfo;
import com.taltatro.corba.framework.data.GrandValue;
import com.taltatro.corba.framework.data.LoginResult;
import com.taltatro.corba.framework.data.MachineInfo;
import com.taltatro.corba.framework.data.OperateInfo;
import com.taltatro.corba.framework.data.PasswordStrategyInfo;
import com.taltatro.corba.framework.data.PvolumeInfo;
import com.taltatro.corba.framework.data.RoleInfo;
import com.taltatro.corba.framework.data.RoleRightInfo;
import com.taltatro.corba.framework.data.UserConfig;
import com.taltatro.corba.framework.data.UserInfo;
import com.taltatro.corba.framework.data.UserLogonInfo;

/** Stand-in for the platform server's client proxy of this name (not available); written from its callers here. */
public interface FrameworkServicePrx {

    // Login, users, logon state.

    LoginResult checkLogin(String userName, String password, MachineInfo machine) throws PLException;

    boolean updateLogonInfo(String userOid, boolean success) throws PLException;

    UserLogonInfo fetchUserLogonObj(String userOid) throws PLException;

    long getSystemTime() throws PLException;

    String getConfigValue(String key) throws PLException;

    UserInfo fetchUserInfoByName(String userName) throws PLException;

    UserInfo[] fetchUserInfoByNames(String[] userNames) throws PLException;

    UserInfo getUserObjectByUserName(String userName) throws PLException;

    UserInfo getUserObjectByoid(String userOid) throws PLException;

    UserInfo[] getUserObjectByoids(String[] userOids) throws PLException;

    UserInfo[] fetchUserInfo() throws PLException;

    UserInfo[] fetchUserInfoWithOutSanYuan() throws PLException;

    UserInfo[] fetchUserInfoByType(short userType) throws PLException;

    UserInfo[] fetchUserInfoByRoleId(String roleId, short roleType) throws PLException;

    UserInfo[] getUserByDeptId(String deptId) throws PLException;

    UserInfo[] fetchUserInfoByCondition(String name, String userName, String deptId, String roleId, String loginUserName, int pageNo, int pageSize) throws PLException;

    long getUserTotalByCondition(String name, String userName, String deptId, String roleId, String loginUserName) throws PLException;

    String saveUser(UserInfo user, UserEntityInfo userEntity) throws PLException;

    boolean updateUser(UserInfo user, UserEntityInfo userEntity) throws PLException;

    boolean deleteUser(String[] userOids, UserEntityInfo userEntity) throws PLException;

    boolean stopUsers(String[] userOids, boolean stop, UserEntityInfo userEntity) throws PLException;

    // Departments.

    DeptInfo[] fetchDepartmentInfo() throws PLException;

    DeptInfo fetchDepartmentInfoById(String deptId) throws PLException;

    DeptInfo[] fetchDepartmentInfoByParentId(String parentId) throws PLException;

    DeptInfo[] fetchDepartmentInfosBySonId(String deptId) throws PLException;

    DeptInfo fetchDeptByUserId(String userOid) throws PLException;

    String saveDepartment(DeptInfo dept, UserEntityInfo userEntity) throws PLException;

    boolean updateDepartment(DeptInfo dept, UserEntityInfo userEntity) throws PLException;

    boolean deleteDepartment(String[] deptIds, UserEntityInfo userEntity) throws PLException;

    boolean saveRighForDept(String deptId, String[] userOids, UserEntityInfo userEntity) throws PLException;

    // Roles and role rights.

    RoleInfo[] fetchRoleInfo() throws PLException;

    RoleInfo fetchRoleInfoById(String roleId) throws PLException;

    RoleInfo[] fetchRoleInfoByUserId(String userOid) throws PLException;

    RoleInfo[] fetchRoleInfoByUserType(String userName) throws PLException;

    String saveRole(RoleInfo role, UserEntityInfo userEntity) throws PLException;

    String saveRole(RoleInfo role, UserEntityInfo userEntity, String[] userOids) throws PLException;

    boolean updateRole(RoleInfo role, UserEntityInfo userEntity) throws PLException;

    boolean deleteRole(String[] roleIds, UserEntityInfo userEntity) throws PLException;

    boolean saveRight(String roleId, String[] userOids, UserEntityInfo userEntity) throws PLException;

    boolean saveRights(String[] roleIds, String[] userOids, UserEntityInfo userEntity) throws PLException;

    RoleRightInfo[] getRoleRightByUserName(String userName) throws PLException;

    RoleRightInfo[] getRoleRightList(String roleId, String userName) throws PLException;

    boolean saveRoleRight(RoleRightInfo[] rights, String roleId, String userName, UserEntityInfo userEntity) throws PLException;

    // Password strategies.

    PasswordStrategyInfo[] fetchAllPasswordStrategy() throws PLException;

    PasswordStrategyInfo fetchPasswordStrategyByUserId(String userOid) throws PLException;

    String checkPasswordStrategyByUserId(String userOid, String password, UserEntityInfo userEntity) throws PLException;

    boolean savePasswordStrategy(PasswordStrategyInfo strategy, UserEntityInfo userEntity) throws PLException;

    boolean editPasswordStrategy(PasswordStrategyInfo strategy, UserEntityInfo userEntity) throws PLException;

    boolean deletePasswordStrategy(String[] strategyIds, UserEntityInfo userEntity) throws PLException;

    boolean saveUserPasswordStrateg(String[] userOids, String strategyId, UserEntityInfo userEntity) throws PLException;

    // Functions (menus), operations and their export/import.

    FunctionInfo[] getModuleListByParentId(String parentId, boolean isAll) throws PLException;

    FunctionInfo[] getChildrenFunctionsByParentId(String parentId, boolean isAll) throws PLException;

    long checkChildObject(String functionId) throws PLException;

    FuncOperationInfo[] getFuncOperationByModule(String functionId, String operName, boolean isAll) throws PLException;

    OperateInfo[] getOperateTreeList(String parentId) throws PLException;

    OperateInfo fetchOperateTypeByName(String name) throws PLException;

    String saveModule(FunctionInfo function, UserEntityInfo userEntity) throws PLException;

    String updateModule(FunctionInfo function, UserEntityInfo userEntity) throws PLException;

    String deleteModule(String functionId, UserEntityInfo userEntity) throws PLException;

    boolean deleteModules(String kind) throws PLException;

    boolean importModules(FunctionInfo[] functions, UserEntityInfo userEntity) throws PLException;

    boolean saveFuncOperation(FuncOperationInfo[] operations, UserEntityInfo userEntity) throws PLException;

    boolean saveFuncOperation2(FuncOperationInfo operation, UserEntityInfo userEntity) throws PLException;

    String updateOperation(FuncOperationInfo operation, UserEntityInfo userEntity, String operName, String functionId) throws PLException;

    boolean updateFuncOperation(String id, String alias, boolean isValid, UserEntityInfo userEntity) throws PLException;

    boolean selSameOper(String operName, String functionId) throws PLException;

    long getAllModelManagementNum() throws PLException;

    long getAllOperitionsNum() throws PLException;

    String[][] getAllDatas(int size) throws PLException;

    String[][] getAllOperitions(int size) throws PLException;

    String[][] checkLevel() throws PLException;

    boolean firstLevel(String name) throws PLException;

    String changeFirstLevel(FunctionInfo function, String name) throws PLException;

    boolean secondLevel(String name, String parentId) throws PLException;

    String changeSecondLevel(FunctionInfo function, String name, String parentId) throws PLException;

    // Data rights.

    GrandValue[] queryGrand(String typeName) throws PLException;

    boolean saveGrand(GrandValue[] values) throws PLException;

    boolean deleteTypeRuleGrand(String typeName, String ruleName) throws PLException;

    String checkRight(CheckValue value) throws PLException;

    // File volumes.

    PvolumeInfo[] getAllPvolumes() throws PLException;

    PvolumeInfo[] getPvolumesPage(short pageSize, short pageIndex) throws PLException;

    PvolumeInfo getDefaultVolume() throws PLException;

    String savePvolume(PvolumeInfo volume, UserEntityInfo userEntity) throws PLException;

    boolean updatePvolume(PvolumeInfo volume, UserEntityInfo userEntity) throws PLException;

    boolean updatePvolumeInvalid(UserEntityInfo userEntity) throws PLException;

    boolean checkIsvalid(String volumeId) throws PLException;

    boolean deletePvolume(String[] volumeIds, UserEntityInfo userEntity) throws PLException;

    boolean savePvolumeUser(String volumeId, String[] userOids, UserEntityInfo userEntity) throws PLException;

    // System configuration.

    AppConfigCategoryInfo[] getAppConfigCategorys(UserEntityInfo userEntity) throws PLException;

    String saveAppConfigCategory(AppConfigCategoryInfo category, UserEntityInfo userEntity) throws PLException;

    AppConfigDetailInfo getAppConfigDetailByKey(String key, UserEntityInfo userEntity) throws PLException;

    String saveAppConfigDetail(AppConfigDetailInfo detail, UserEntityInfo userEntity) throws PLException;

    boolean updateAppConfigDetail(AppConfigDetailInfo detail, UserEntityInfo userEntity) throws PLException;

    // User configurations (home pages).

    boolean saveUserConfig(UserConfig config) throws PLException;

    boolean batchDeleteUserConfigByOids(String[] oids) throws PLException;

    UserConfig getUserConfigByOid(String oid) throws PLException;

    UserConfig[] getUserConfig(UserConfig condition) throws PLException;

    UserConfig[] getPageUserConfig(UserConfig condition, int pageNo, int pageSize) throws PLException;

    long getCountUserConfig(UserConfig condition) throws PLException;
}
