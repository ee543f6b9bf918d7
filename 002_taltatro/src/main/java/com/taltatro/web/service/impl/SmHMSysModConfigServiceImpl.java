/*
 * Manages modules, their operation types, standalone operation types, and application
 * configuration categories and items. Each request is forwarded to the platform framework service
 * from PlatformClientUtil, mostly through the inner FunctionOperateDelegate, which attaches the
 * current session user and turns PLException into VciBaseException. Public methods validate input,
 * translate server result codes "1", "2" and "3" into duplicate errors, and log and rethrow
 * failures. Exports write Excel files or SQL insert scripts and return the path or file. Module
 * import reads Excel rows into the shared fileFunctionDatas list and sends them in batches
 * starting at the shared count index, so importModule is synchronized and resets both first.
 */
package com.taltatro.web.service.impl;

import com.taltatro.common.exception.VciException;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.framework.data.AppConfigCategoryInfo;
import com.taltatro.corba.framework.data.AppConfigDetailInfo;
import com.taltatro.corba.framework.data.FuncOperationInfo;
import com.taltatro.corba.framework.data.FunctionInfo;
import com.taltatro.corba.framework.data.OnlineUserInfo;
import com.taltatro.corba.framework.data.OperateInfo;
import com.taltatro.pagemodel.ExpExcelConditionVO;
import com.taltatro.pagemodel.MenuVO;
import com.taltatro.pagemodel.OperateVO;
import com.taltatro.starter.poi.bo.SheetDataSet;
import com.taltatro.starter.poi.bo.SheetRowData;
import com.taltatro.starter.poi.bo.WriteExcelData;
import com.taltatro.starter.poi.bo.WriteExcelOption;
import com.taltatro.starter.poi.util.ExcelUtil;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.redis.RedisService;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.starter.web.util.LocalFileUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.WebThreadLocalUtil;
import com.taltatro.web.service.SmHMSysModConfigServiceI;
import com.taltatro.web.util.PlatformClientUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 模块、应用配置管理
 */
@Service
public class SmHMSysModConfigServiceImpl implements SmHMSysModConfigServiceI {
    /**
     * Source of the framework service for every remote call, both in this class and inside the
     * delegate, which reads this field through its enclosing instance.
     */
    @Autowired
    private PlatformClientUtil platformClientUtil;
    /**
     * Modules collected during one import run, in sheet row order. The last element is the module
     * that a following operation row attaches to, and importModule clears the list at the start of
     * each run.
     */
    private List<FunctionInfo> fileFunctionDatas = new ArrayList<>();
    /**
     * Index into fileFunctionDatas from which the next batch is sent. It is set to the list size
     * after each operation row so modules already sent are skipped; for example, with 5 modules
     * collected, an operation row sets it to 5 and the next batch starts at index 5.
     */
    private int count = 0;
    /**
     * Shared by all instances of this service. As an instance of a non-static inner class, it
     * stays bound to the instance whose constructor created it and uses that instance's
     * platformClientUtil.
     */
    private static FunctionOperateDelegate foDelegate;

    @Autowired
    private RedisService redisService;

    private Logger logger;

    public SmHMSysModConfigServiceImpl() {
        // The delegate is created only while the static field is still empty, so any later
        // instance reuses the delegate built by the first one.
        if (Func.isEmpty(foDelegate)) {
            foDelegate = new FunctionOperateDelegate();
        }
        logger = LoggerFactory.getLogger(getClass());
    }

    /**
     * 权限对象数据操作代理类
     */
    private class FunctionOperateDelegate {
        /**
         * Forwards plName to the server's firstLevel check. collectionDatas uses a true result to
         * resolve a level 1 row through changeFirstLevel instead of giving it a new id;
         * PLException becomes VciBaseException with the server code and messages.
         */
        public boolean firstLevel(String plName) throws VciBaseException {
            try {
                return platformClientUtil.getFrameworkService().firstLevel(plName);
            } catch (PLException e) {
                e.printStackTrace();
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
        }

        /**
         * Returns the id the server gives for a level 1 row. collectionDatas uses it both as that
         * row's id and as the parent for the level 2 rows that follow.
         */
        public String changeFirstLevel(FunctionInfo functionInfo, String plName) throws VciBaseException {
            String fParentId = "";
            try {
                fParentId = platformClientUtil.getFrameworkService().changeFirstLevel(functionInfo, plName);
            } catch (PLException e) {
                e.printStackTrace();
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
            return fParentId;
        }

        /**
         * Server check used for rows at level 2 and deeper once their level 1 row was resolved
         * through the server; fParentId is the id recorded for the level above.
         */
        public boolean secondLevel(String plName, String fParentId) throws VciBaseException {
            try {
                return platformClientUtil.getFrameworkService().secondLevel(plName, fParentId);
            } catch (PLException e) {
                e.printStackTrace();
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
        }

        /**
         * Unlike most delegate methods, a PLException here is only printed and the empty string is
         * returned. collectionDatas then records an empty id for the row and an empty parent for
         * the next level.
         */
        public String changeSecondLevel(FunctionInfo functionInfo, String plName, String fParentId) throws VciException {
            String sParentId = "";
            try {
                sParentId = platformClientUtil.getFrameworkService().changeSecondLevel(functionInfo, plName, fParentId);
            } catch (PLException e) {
                e.printStackTrace();
            }
            return sParentId;
        }

        /**
         * Validates and converts the MenuVO through check with type "add", so no id is sent.
         * addModule reads the returned string as a duplicate code or as the new PUID.
         */
        public String saveModule(MenuVO object) throws VciBaseException {
            String res = "";
            try {
                res = platformClientUtil.getFrameworkService().saveModule(check(object, "add"), getUserEntityInfo());
            } catch (PLException e) {
                e.printStackTrace();
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
            return res;
        }

        /**
         * Same as saveModule, except that check copies the MenuVO id so the server can locate the
         * module. The result uses the same codes that updateModule tests.
         */
        public String updateMod(MenuVO object) throws VciBaseException {
            String res = "";
            try {
                res = platformClientUtil.getFrameworkService().updateModule(check(object, "update"), getUserEntityInfo());
            } catch (PLException e) {
                e.printStackTrace();
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
            return res;
        }

        /**
         * Returns the server's result string; delModule reads "1" as the module or a module below
         * it having authorizations.
         */
        public String deleteModule(String puid) throws VciBaseException {
            String res = "";
            try {
                res = platformClientUtil.getFrameworkService().deleteModule(puid, getUserEntityInfo());// 删除所选模块
            } catch (PLException e) {
                e.printStackTrace();
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
            return res;
        }

        /**
         * Removes one module operation for the current user and returns the server's boolean.
         */
        public boolean deleteFuncOperation(FuncOperationInfo funcOperationInfo) throws VciBaseException {
            boolean res = true;
            try {
                res = platformClientUtil.getFrameworkService().deleteFuncOperation(funcOperationInfo, getUserEntityInfo());
            } catch (PLException e) {
                e.printStackTrace();
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
            return res;
        }

        /**
         * 将菜单对象转换为权限对象
         *
         * @param object 菜单对象
         * @return FunctionInfo
         */
        public FunctionInfo menuVO2FunctionInfo(MenuVO object) {

            // Null strings from the MenuVO become empty strings, while sort, functionType and
            // isValid are copied as they are.
            FunctionInfo info = new FunctionInfo();
            info.id = object.getId() == null ? "" : object.getId();
            info.name = object.getName() == null ? "" : object.getName();
            info.parentId = object.getParentId() == null ? "" : object.getParentId();
            info.resourceC = object.getPathC() == null ? "" : object.getPathC();
            info.resourceB = object.getPath() == null ? "" : object.getPath();
            info.desc = object.getRemark() == null ? "" : object.getRemark();
            info.seq = object.getSort();
            info.image = object.getSource() == null ? "" : object.getSource();
            info.functionType = object.getFunctionType();
            info.isValid = object.getIsValid();
            info.aliasName = object.getAlias() == null ? "" : object.getAlias();
            info.resourceDotNet = object.getResourceDotNet() == null ? "" : object.getResourceDotNet();
            info.resourceMobile = object.getResourceMobile() == null ? "" : object.getResourceMobile();
            info.desc = object.getRemark();
            return info;
        }

        /**
         * Throws VciBaseException at the first failed rule: a blank name, a name over 128
         * characters, or a description, C/S identity, .NET or Mobile resource over 255 characters,
         * or a negative sequence. The B/S path and the alias get no length check here.
         */
        private FunctionInfo check(MenuVO menuVO, String type) {
            FunctionInfo obj = new FunctionInfo();
            String modelName = menuVO.getName();
            String csIdentity = menuVO.getPathC();
            String bsIdentity = menuVO.getPath();
            String aliasName = menuVO.getAlias();
            String resDotNet = menuVO.getResourceDotNet();
            String resMobile = menuVO.getResourceMobile();
            // An empty sort falls back to sequence 1, so a missing sort never trips the
            // negative-sequence check.
            int sequence = Func.isNotEmpty(menuVO.getSort()) ? menuVO.getSort() : 1;
            String description = menuVO.getRemark();
            if (Func.isBlank(modelName)) {
                throw new VciBaseException("模块名不能为空！");
            }
            if (modelName.length() > 128) {
                throw new VciBaseException("模块名长度不能超过128！");
            }
            if (Func.isNotBlank(description) && description.length() > 255) {
                throw new VciBaseException("描述长度不能超过255！");
            }
            if (Func.isNotBlank(csIdentity) && csIdentity.length() > 255) {
                throw new VciBaseException("C/S标识长度不能超过255！");
            }
            if (Func.isNotBlank(resDotNet) && resDotNet.length() > 255) {
                throw new VciBaseException(".NET标识长度不能超过255！");
            }
            if (Func.isNotBlank(resMobile) && resMobile.length() > 255) {
                throw new VciBaseException("Mobile标识长度不能超过255！");
            }
            if (sequence < 0) {
                throw new VciBaseException("序号不能小于0！");
            }
            // Only types other than "add" carry the MenuVO id across. For "add" the id field is
            // left as the new FunctionInfo starts.
            if (type.equals("add")) {
                obj.parentId = menuVO.getParentId();
            } else {
                obj.id = menuVO.getId();
                obj.parentId = menuVO.getParentId();
            }
            obj.name = modelName;
            obj.resourceC = csIdentity;
            obj.desc = description;
            obj.resourceB = bsIdentity;
            obj.seq = sequence;
            obj.image = menuVO.getSource();
            obj.functionType = menuVO.getFunctionType();
            // A missing isValid is stored as false.
            obj.isValid = Func.isNotEmpty(menuVO.getIsValid()) ? menuVO.getIsValid() : false;
            obj.aliasName = aliasName;
            obj.resourceDotNet = resDotNet;
            obj.resourceMobile = resMobile;
            return obj;
        }

        /**
         * Builds the user argument from the session stored on the current thread, so every
         * delegate call that passes a user must run on a thread where session info has been set.
         * The second constructor argument is always the empty string.
         */
        public UserEntityInfo getUserEntityInfo() {
            SessionInfo sessionInfo = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
            UserEntityInfo userEntityInfo = new UserEntityInfo(sessionInfo.getUserId(), "");
            return userEntityInfo;
        }

        /**
         * Sends only the entries from index count to the end whose parentId is not blank. Rows
         * resolved through changeFirstLevel or changeSecondLevel get no parentId from
         * collectionDatas or fuzhi. For example, 7 entries with count 4 send at most entries 4, 5
         * and 6; a count at or beyond the length sends an empty array.
         */
        public boolean importModules(FunctionInfo[] funObject, int count) throws VciBaseException {
            boolean b = false;
            int len = funObject.length;
            List<FunctionInfo> funInfoList = new ArrayList<>();

            for (int i = count; i < len; i++) {
                if (Func.isNotBlank(funObject[i].parentId)) {
                    FunctionInfo funInfo = funObject[i];
                    funInfoList.add(funInfo);
                }
            }
            FunctionInfo[] funInfos = new FunctionInfo[funInfoList.size()];
            for (int j = 0; j < funInfoList.size(); j++) {
                funInfos[j] = funInfoList.get(j);
            }
            try {

                b = platformClientUtil.getFrameworkService().importModules(funInfos, getUserEntityInfo());
            } catch (PLException e) {
                e.printStackTrace();
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
            return b;

        }

        /**
         * A PLException is printed and false is returned, so collectionDatas then treats the
         * operation as not yet attached and saves it as new.
         */
        public boolean selSameOper(String dataOperName, String plFuncOid) throws VciBaseException {
            boolean same = false;
            try {
                same = platformClientUtil.getFrameworkService().selSameOper(dataOperName, plFuncOid);
            } catch (PLException e) {
                e.printStackTrace();
            }
            return same;
        }

        /**
         * Looks up an operation type by name. collectionDatas takes its id as operId, and a
         * failure here stops the import.
         */
        public OperateInfo fetchOperateTypeByName(String name) throws VciBaseException {
            try {
                return platformClientUtil.getFrameworkService().fetchOperateTypeByName(name);
            } catch (PLException e) {
                e.printStackTrace();
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
        }

        /**
         * The result of the server call is not read; true is returned whenever the call completes
         * without PLException.
         */
        public boolean saveFuncOperation2(FuncOperationInfo funcOperationInfo) throws VciBaseException {
            try {
               platformClientUtil.getFrameworkService().saveFuncOperation2(funcOperationInfo, getUserEntityInfo());
               return true;
            } catch (PLException e) {
                e.printStackTrace();
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
        }

        /**
         * Updates the operation found by dataOperName and plFuncOid with the values in
         * funcOperationInfo. It returns null on success, and no caller in this class reads the
         * value.
         */
        public String updateOperation(FuncOperationInfo funcOperationInfo,String dataOperName,String plFuncOid) throws VciBaseException {
            try {
                platformClientUtil.getFrameworkService().updateOperation(funcOperationInfo, getUserEntityInfo(),dataOperName,plFuncOid);
                return null;
            } catch (PLException e) {
                e.printStackTrace();
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
        }

        /**
         * Writes the alias and selected flag of the module operation with this id. PLException is
         * converted without printing the stack trace.
         */
        public boolean updateFuncOperation(String id,String alias,boolean isSelected) throws VciBaseException {
            boolean res = false;
            try {
                res = platformClientUtil.getFrameworkService().updateFuncOperation(id,alias,isSelected,getUserEntityInfo());
            } catch (PLException e) {
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
            return res;
        }

        //保存操作类型
        public String saveOperate (OperateInfo operateInfo) throws VciBaseException {
            // addOperationType reads "1", "2" and "3" as a duplicate name, identifier and order;
            // any other value is the new operation type id.
            String res = "";
            try {
                res = platformClientUtil.getFrameworkService().saveOperate(operateInfo, getUserEntityInfo());
            } catch (PLException e) {
                e.printStackTrace();
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
            return res;
        }

        //修改操作类型
        public String updateOperate(OperateInfo operateInfo) throws VciBaseException {
            // Returns the same result codes as saveOperate, which updateOperationType checks.
            String res = "";
            try {
                res = platformClientUtil.getFrameworkService().updateOperate(operateInfo, getUserEntityInfo());
            } catch (PLException e) {
                e.printStackTrace();
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
            return  res ;
        }

        //删除操作类型
        public boolean deleteOperate(String id) throws VciBaseException {
            // Deletes the operation type by id and returns the server's boolean; delOperationType
            // calls this only after the reference check passes.
            boolean res = true;
            try {
                res = platformClientUtil.getFrameworkService().deleteOperate(id, getUserEntityInfo());
            } catch (PLException e) {
                e.printStackTrace();
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
            return res;
        }

        //检查操作类型是否被 运行管理维护的模块 或者是 授权对象 引用使用
        public int checkOperateIsReferenced(String operateId) throws VciBaseException {
            // The server count is narrowed to int. delOperationType reads 1 as referenced by a
            // module and 2 as already granted in permissions.
            int res = 0;
            try {
                res = (int) platformClientUtil.getFrameworkService().checkOperateIsReferenced(operateId);
            } catch (PLException e) {
                e.printStackTrace();
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
            return res;
        }


        /**
         * 应用配置类
         *
         * @throws VciBaseException
         */
        public AppConfigCategoryInfo[] getAppConfigCategorys() throws VciBaseException {
            // Converts PLException to VciBaseException without printing the stack trace, as the
            // other application configuration methods below also do.
            AppConfigCategoryInfo[] infos = null;
            try {
                infos = platformClientUtil.getFrameworkService().getAppConfigCategorys(getUserEntityInfo());
            } catch (PLException e) {
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
            return infos;
        }

        /**
         * Forwards to getAppConfigDetailsByCatId, so clsfId is a category id. hasAppConfigDetail
         * and exportSysConf use this to list a category's items.
         */
        public AppConfigDetailInfo[] getAppConfigDetailsByID(String clsfId) throws VciBaseException {
            AppConfigDetailInfo[] infos = null;
            try {
                infos = platformClientUtil.getFrameworkService().getAppConfigDetailsByCatId(clsfId, getUserEntityInfo());
            } catch (PLException e) {
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
            return infos;
        }

        /**
         * Returns the id the server assigns to the new category; addAppConf writes it back into
         * the caller's object.
         */
        public String saveAppConfigCategory(AppConfigCategoryInfo object) throws VciBaseException {
            try {
                return platformClientUtil.getFrameworkService().saveAppConfigCategory(object, getUserEntityInfo());
            } catch (PLException e) {
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
        }

        /**
         * Returns the server's boolean, which updateAppConf passes on as its result.
         */
        public boolean updateAppConfigCategory(AppConfigCategoryInfo object) throws VciBaseException {
            try {
                return platformClientUtil.getFrameworkService().updateAppConfigCategory(object, getUserEntityInfo());
            } catch (PLException e) {
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
        }

        /**
         * Fetches configuration items by name for the current user.
         */
        public AppConfigDetailInfo[] getAppConfigDetailInfoByName(String name) throws VciBaseException {
            AppConfigDetailInfo[] appConfigDetailsByName;
            try {
                appConfigDetailsByName = platformClientUtil.getFrameworkService().getAppConfigDetailsByName(name, getUserEntityInfo());
            } catch (PLException e) {
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
            return appConfigDetailsByName;
        }

        /**
         * Deletes all given categories in one server call; delAppConf checks first that none of
         * them has items.
         */
        public boolean deleteAppConfigCategory(String[] ids) throws VciBaseException {
            try {
                return platformClientUtil.getFrameworkService().deleteAppConfigCategory(ids, getUserEntityInfo());
            } catch (PLException e) {
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
        }

        /**
         * Returns the id the server assigns to the new item.
         */
        public String saveAppConfigDetail(AppConfigDetailInfo info) throws VciBaseException {
            try {
                return platformClientUtil.getFrameworkService().saveAppConfigDetail(info, getUserEntityInfo());

            } catch (PLException e) {
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
        }

        /**
         * Updates one item and returns the server's boolean.
         */
        public boolean updateAppConfigDetail(AppConfigDetailInfo info) throws VciBaseException {
            try {
                return platformClientUtil.getFrameworkService().updateAppConfigDetail(info, getUserEntityInfo());

            } catch (PLException e) {
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
        }

        /**
         * Deletes all given items in one server call, with no check for related data.
         */
        public boolean deleteAppConfigDetail(String[] ids) throws VciBaseException {
            try {
                return platformClientUtil.getFrameworkService().deleteAppConfigDetail(ids, getUserEntityInfo());
            } catch (PLException e) {
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
        }

    }


    /*************************************************************************
     函数名       ：addModule
     函数功能描述  ：添加模块
     @throws VciBaseException
     *************************************************************************/
    @Override
    public MenuVO addModule(MenuVO menuVO) throws VciBaseException {
        //如果要添加的模块对象为空则抛异常
        VciBaseUtil.alertNotNull(menuVO, "新增的模块对象");
        // The whole body, including the duplicate checks, sits in one try. Each VciBaseException
        // thrown here is caught, logged and rethrown as a new VciBaseException built from its
        // message.
        try {
            // 保存模块，返回值为重复标记或新模块的PUID
            String puid = "-1";
            puid = foDelegate.saveModule(menuVO);
            // The server returns "1", "2" or "3" for a duplicate name, identifier or alias; any
            // other string is taken as the new module's PUID and stored as its id.
            if (puid.equals("1")) {
                throw new VciBaseException("模块名称重复，请修改！");
            } else if (puid.equals("2")) {
                throw new VciBaseException("模块标识重复，请修改！");
            } else if (puid.equals("3")) {
                throw new VciBaseException("模块别名重复，请修改！");
            } else {
                //修改模块对象ID为PUID
                menuVO.setId(puid);
                return menuVO;
            }
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            throw new VciBaseException(exceptionMessage);
        }
    }

    /*************************************************************************
     函数名       ：updateModule
     函数功能描述  ：修改模块
     @throws VciBaseException
     *************************************************************************/
    @Override
    public MenuVO updateModule(MenuVO menuVO) throws VciBaseException {
        VciBaseUtil.alertNotNull(menuVO, "修改的模块对象");
        try {
            String res = "";
            // The character class allows letters, spaces, punctuation and '+', so an alias such as
            // "Edit_Mode" passes while "mode1" is rejected for its digit. A null alias skips the
            // check.
            if (menuVO.getAlias() != null && !(menuVO.getAlias().matches("[a-z A-Z \\p{Punct}+]*"))) {
                throw new VciBaseException("注意：属性名只能为英文字母!");
            }
            // Only VciBaseException is caught below, so other runtime exceptions from the delegate
            // pass through without this logging.
            res = foDelegate.updateMod(menuVO);
            if (res.equals("1")) {
                throw new VciBaseException("模块名称重复，请修改！");
            } else if (res.equals("2")) {
                throw new VciBaseException("模块标识重复，请修改！");
            } else if (res.equals("3")) {
                throw new VciBaseException("模块别名重复，请修改！");
            } else {
                return menuVO;
            }
        } catch (VciBaseException e) {
            e.printStackTrace();
            String exceptionMessage = VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            throw new VciBaseException(exceptionMessage);
        }

    }

    /*************************************************************************
     名称       ：delModule
     功能描述  ：删除模块
     *************************************************************************/
    @Override
    public boolean delModule(MenuVO menuVO) {
        VciBaseUtil.alertNotNull(menuVO, "添加操作类型的列表");
        String res = "";
        try {
            String puid = "";
            // Three kinds of node are accepted: a node whose mode type is FunctionObject, whose id
            // is used, and the nodes with the literal ids "business" and "system". Any other node
            // leaves puid blank and is rejected.
            if("FunctionObject".equals(menuVO.getModeType())){
                puid=menuVO.getId();
            }else if("business".equals(menuVO.getId())){
                puid="business";
            }else if("system".equals(menuVO.getId())){
                puid="system";
            }
            if(Func.isBlank(puid)){
                throw new VciBaseException("未找到要删除的模块！");
            }
            res=foDelegate.deleteModule(puid);
            // "1" means the module or a module below it has authorizations; any other result
            // counts as success.
            if(res.equals("1")){
                throw new VciBaseException("当前模块（或下级模块）已经存在授权信息，无法删除。");
            }else{
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            throw new VciBaseException(exceptionMessage);
        }
    }

    /*************************************************************************
     名称       ：delFuncOperation
     功能描述  ：删除模块的操作类型
     *************************************************************************/
    @Override
    public boolean delFuncOperation(FuncOperationInfo funcOperationInfo) {
        // Null is rejected; server errors come back as the delegate's VciBaseException without
        // extra logging here.
        VciBaseUtil.alertNotNull(funcOperationInfo, "删除的操作类型列表");
        return foDelegate.deleteFuncOperation(funcOperationInfo);
    }

    /*************************************************************************
     名称       ：addFuncOperationType
     功能描述  ：添加模块的操作类型
     *************************************************************************/
    @Override
    public boolean addFuncOperationType(List<FuncOperationInfo> funcOperationInfoList) {
        VciBaseUtil.alertNotNull(funcOperationInfoList, "添加的操作类型列表");
        List<FuncOperationInfo> objs = new ArrayList<>();
        // Each entry needs a funcId and an operId; the first entry missing one throws from inside
        // forEach before anything is saved. number is forced to -1 and isValid to true on the
        // passed objects themselves, so the caller's list changes too.
        funcOperationInfoList.stream().forEach(info -> {
            if (Func.isBlank(info.funcId)) {
                throw new VciBaseException("父id不能为空！");
            }
            if (Func.isBlank(info.operId)) {
                throw new VciBaseException("未获取操作名称！");
            }
            info.number = -1;
            info.isValid = true;
            objs.add(info);
        });
        boolean res = true;
        try {
            // All entries go to the server in a single saveFuncOperation call. Any failure is
            // rethrown with a prefixed message.
            res = saveFuncOperation(objs.toArray(new FuncOperationInfo[objs.size()]));
        } catch (Exception e) {
            res = false;
            e.printStackTrace();
            String exceptionMessage = "增加操作类型失败，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            throw new VciBaseException(exceptionMessage);
        }
        return res;
    }

    /**
     * copyOperationProperties方法的作用是 : 将操作类型页面对象的属性复制到操作类型对象
     *
     * @param operateVO   ：
     * @param operateInfo ：
     */
    private void copyOperationProperties(OperateVO operateVO, OperateInfo operateInfo) {

        // Copies id, name, alias, image (from source), description, identifier and sequence; no
        // validation happens here.
        operateInfo.id = operateVO.getId();
        operateInfo.name = operateVO.getName();
        operateInfo.alias = operateVO.getAlias();
        operateInfo.image = operateVO.getSource();
        operateInfo.desc = operateVO.getDesc();
        operateInfo.identify = operateVO.getIdentify();
        operateInfo.seq = operateVO.getSeq();
    }

    /**
     * addOperationType方法的作用是 : 增加操作类型
     *
     * @param operateVO ：
     * @return
     */
    @Override
    public OperateInfo addOperationType(OperateVO operateVO) throws VciBaseException {
        try {
            OperateInfo operateInfo = new OperateInfo();
            //模型层转值对象层
            copyOperationProperties(operateVO, operateInfo);
            operateInfo.image = operateVO.getSource();
            checkItem(operateInfo);
            // checkItem runs before the save. The server's "1", "2" or "3" become duplicate name,
            // identifier or order errors, and any other value becomes the id of the returned
            // object.
            String s = foDelegate.saveOperate(operateInfo);
            if (s.equals("1")) {
                throw new VciBaseException("名称存在重复！");
            } else if (s.equals("2")) {
                throw new VciBaseException("标识存在重复！");
            } else if (s.equals("3")) {
                throw new VciBaseException("顺序存在重复！");
            } else {
                operateInfo.id = s;
                return operateInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            throw new VciBaseException(exceptionMessage);
        }
    }

    /**
     * updateOperationType方法的作用是 : 修改默认操作类型
     *
     * @param operateVO ：
     * @return
     */
    @Override
    public OperateInfo updateOperationType(OperateVO operateVO) throws VciBaseException {
        try {
            // Follows the same flow as addOperationType, but the id copied from the VO identifies
            // the record. The object returned is the one built here, not one read back from the
            // server.
            OperateInfo operateInfo = new OperateInfo();
            copyOperationProperties(operateVO, operateInfo);
            checkItem(operateInfo);
            operateInfo.image = operateVO.getSource();
            String res = foDelegate.updateOperate(operateInfo);
            if (res.equals("1")) {
                throw new VciBaseException("名称存在重复！");
            } else if (res.equals("2")) {
                throw new VciBaseException("标识存在重复！");
            } else if (res.equals("3")) {
                throw new VciBaseException("顺序存在重复！");
            } else {
                return operateInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            throw new VciBaseException(exceptionMessage);
        }
    }

    /**
     * delOperationType方法的作用是 : 删除默认操作类型
     *
     * @param operateInfo ：
     * @return
     */
    @Override
    public boolean delOperationType(OperateInfo operateInfo) throws VciBaseException {
        try {
            // Reference codes 1 and 2 stop the deletion: the confirmation text is thrown as an
            // error and deleteOperate is not reached. Only another result lets the operation type
            // be deleted.
            int res = foDelegate.checkOperateIsReferenced(operateInfo.id);
            if (res == 1) {
                throw new VciBaseException("当前操作已被模块引用，删除该操作的同时会将其从模块下移除，确认执行删除吗？");
            } else if (res == 2) {
                throw new VciBaseException("当前操作已经在权限模块被分配过权限，删除该操作的同时会将其从用户的权限中移除，确认执行删除吗？");
            }
            boolean res2 = false;
            res2 = foDelegate.deleteOperate(operateInfo.id);
            return res2;
        } catch (VciBaseException e) {
            e.printStackTrace();
            String exceptionMessage = VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            throw new VciBaseException(exceptionMessage);
        }
    }

    /**
     * checkItem方法的作用是 检验操作类型属性
     */
    private void checkItem(OperateInfo operateInfo) {
        // Blank checks come before the length checks, so name and alias are non-null when their
        // length is read; a null desc skips its check. The limits are 128 characters for name and
        // alias and 255 for desc.
        if (Func.isBlank(operateInfo.name)) {
            throw new VciBaseException("名称不能为空！");
        }
        if (Func.isBlank(operateInfo.identify)) {
            throw new VciBaseException("标识不能为空！");
        }
        if (Func.isBlank(operateInfo.alias)) {
            throw new VciBaseException("别名不能为空！");
        }
        if (operateInfo.name.length() > 128) {
            throw new VciBaseException("名称长度不能超过128！");
        }
        if (operateInfo.desc != null && operateInfo.desc.length() > 255) {
            throw new VciBaseException("描述长度不能超过255！");
        }
        if (operateInfo.alias.length() > 128) {
            throw new VciBaseException("别名长度不能超过255！");
        }
    }

    /*************************************************************************
     函数名       ：delNonsysModule
     函数功能描述  ：删除数据表PLMODULE 中的非系统模块
     *************************************************************************/
    @Override
    public boolean delNonsysModule() {
        try {
            // The scope string "nonsys" selects which modules the server deletes. A false result
            // is returned as is, while PLException becomes a VciBaseException with a prefixed
            // message.
            if (!platformClientUtil.getFrameworkService().deleteModules("nonsys")) {
                return false;
            }
            return true;
        } catch (PLException e) {
            e.printStackTrace();
            String exceptionMessage = "删除非系统模块失败,原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            throw new VciBaseException(exceptionMessage);
        }

    }

    /*************************************************************************
     函数名       ：delBusinessModule
     函数功能描述  ：删除数据表PLMODULE 中的业务模块
     *************************************************************************/
    @Override
    public boolean delBusinessModule() {
        try {
            // Same as delNonsysModule, with the scope "business".
            if (!(platformClientUtil.getFrameworkService().deleteModules("business")))
                return false;
            return true;
        } catch (PLException e) {
            e.printStackTrace();
            String exceptionMessage = "删除业务模块失败,原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            throw new VciBaseException(exceptionMessage);
        }
    }


    /*************************************************************************
     函数名       ：exportFunctionSql
     函数功能描述  ：导出语句文件
     @throws PLException
     *************************************************************************/
    @Override
    public File exportFunctionSql(HttpServletResponse response, String exportPath, boolean isFunction) throws PLException {
        File file;
        // A blank exportPath falls back to the default temp folder.
        String dir = Func.isBlank(exportPath) ? LocalFileUtil.getDefaultTempFolder() : exportPath;
        String[][] allDatas;
        // The server first reports the row count, narrowed from long to int, and that count sizes
        // the fetch. isFunction chooses between module data and operation type data.
        if (isFunction) {
            int size = (int) platformClientUtil.getFrameworkService().getAllModelManagementNum();
            allDatas = getAllDatas(size);
        } else {
            int size = (int) platformClientUtil.getFrameworkService().getAllOperitionsNum();
            allDatas = getAllOperitions(size);
        }
        file = expData(dir, isFunction, allDatas);
        return file;
    }


    @Override
    public String exportModule(HttpServletResponse response) throws IOException {
        String defaultTempFolder = LocalFileUtil.getDefaultTempFolder();
        // Each call builds its folder name from VciBaseUtil.getPk(). The folder is created with
        // mkdirs before the empty module.xls is created.
        String excelPath = defaultTempFolder + File.separator + VciBaseUtil.getPk() + File.separator + "module.xls";
        // These 22 labels form row 0, and data columns 0 to 21 below are written under them in the
        // same order.
        List<String> columns = new ArrayList<>(Arrays.asList("PLNAME", "PLRESOURCEC", "PLSUFFIXC", "PLRESOURCEB", "PLSUFFIXB", "PLDESC", "PLISVALID", "PLIMAGE", "PLMODULESEQUENCE",
                "PLALIASNAME", "PLMODULENAME", "PLRESOURCEDOTNET", "PLRESOURCEMOBIL", "级别", "别名", "PLNO", "PLISVALID", "PLNAME", "PLUNIQUEFLAG", "PLDESC", "PLALIAS", "PLSEQUENCE"));
        new File(excelPath).getParentFile().mkdirs();
        new File(excelPath).createNewFile();
        List<WriteExcelData> excelDataList = new ArrayList<>(10000);
        // 获取Excel的第一行列名datas
        for (int index = 0; index < columns.size(); index++) {
            excelDataList.add(new WriteExcelData(0, index, columns.get(index)));
        }
        String[][] firstLevel = new String[3000][23];
        try {
            firstLevel = checkLevel();
        } catch (VciBaseException e) {
            e.printStackTrace();
            throw e;
        }
        // datas ends up holding the same row arrays that checkLevel returned, so each row keeps
        // the length the server gave it.
        String[][] datas = new String[firstLevel.length][columns.size()];
        for (int i = 0; i < firstLevel.length; i++) {
            datas[i] = firstLevel[i];
        }
        // An empty result writes only a notice at row 1, column 1, under the header.
        if (Func.isEmpty(datas)) {
            //追加导出结果列表
            excelDataList.add(new WriteExcelData(1, 1, "导出的列表为空，请刷新后尝试重新导出！"));
        } else {
            // Data row i goes to Excel row i + 1 because row 0 holds the header. Concatenating
            // with "" turns a null cell into the text null.
            for (int i = 0; i < firstLevel.length; i++) {
                int row = i + 1;
                excelDataList.add(new WriteExcelData(row, 0, "" + datas[i][0]));
                excelDataList.add(new WriteExcelData(row, 1, "" + datas[i][1]));
                excelDataList.add(new WriteExcelData(row, 2, "" + datas[i][2]));
                excelDataList.add(new WriteExcelData(row, 3, "" + datas[i][3]));
                excelDataList.add(new WriteExcelData(row, 4, "" + datas[i][4]));
                excelDataList.add(new WriteExcelData(row, 5, "" + datas[i][5]));
                excelDataList.add(new WriteExcelData(row, 6, "" + datas[i][6]));
                excelDataList.add(new WriteExcelData(row, 7, "" + datas[i][7]));
                excelDataList.add(new WriteExcelData(row, 8, "" + datas[i][8]));
                excelDataList.add(new WriteExcelData(row, 9, "" + datas[i][9]));
                excelDataList.add(new WriteExcelData(row, 10, "" + datas[i][10]));
                excelDataList.add(new WriteExcelData(row, 11, "" + datas[i][11]));
                excelDataList.add(new WriteExcelData(row, 12, "" + datas[i][12]));
                excelDataList.add(new WriteExcelData(row, 13, "" + datas[i][13]));
                excelDataList.add(new WriteExcelData(row, 14, "" + datas[i][14]));
                excelDataList.add(new WriteExcelData(row, 15, "" + datas[i][15]));
                excelDataList.add(new WriteExcelData(row, 16, "" + datas[i][16]));
                excelDataList.add(new WriteExcelData(row, 17, "" + datas[i][17]));
                excelDataList.add(new WriteExcelData(row, 18, "" + datas[i][18]));
                excelDataList.add(new WriteExcelData(row, 19, "" + datas[i][19]));
                excelDataList.add(new WriteExcelData(row, 20, "" + datas[i][20]));
                excelDataList.add(new WriteExcelData(row, 21, "" + datas[i][21]));
            }
        }
        // All cells are written in one call, and the file path, not the file, is returned.
        WriteExcelOption excelOption = new WriteExcelOption(excelDataList);
        ExcelUtil.writeDataToFile(excelPath, excelOption);
        return excelPath;
    }

    @Override
    public synchronized BaseResult importModule(LinkedList<File> files) throws PLException, IOException {
        // The shared list and count are reset before collecting, under the synchronized lock, so
        // one run cannot mix its rows with another's.
        fileFunctionDatas.clear();
        count = 0;
        logger.info("正在收集表单数据......");
        boolean isSuccess = collectionDatas(files);
        logger.info("正在导入表单人员信息......");
        logger.info("count===" + count);
        // collectionDatas returns false when modules were collected after the last operation row,
        // or when no operation row was seen, so those modules are sent here from count. Example:
        // rows at levels 1, 2, -1, 2. The -1 row sends entries 0 and 1 and sets count to 2, and
        // the last row makes the result false, so this call sends entry 2.
        if (!isSuccess) {
            isSuccess = importExcelData(count);
        }
        return isSuccess ? BaseResult.success("导入成功！") : BaseResult.fail("导入失败！");
    }

    @Override
    public boolean updateAlias(MenuVO menuVO) throws VciBaseException {
        String alias = menuVO.getAlias();
        // Only the empty string is rejected. The alias and validity flag go to the module
        // operation whose id the MenuVO carries.
        if ("".equals(alias)) {
            throw new VciBaseException("请填写操作别名!");
        }
        boolean isValid = menuVO.getIsValid();
        String id = menuVO.getId();
        return foDelegate.updateFuncOperation(id, alias, isValid);
    }

    @Override
    public List<AppConfigCategoryInfo> getAppConfigCategoryInfo() {
        try {
            AppConfigCategoryInfo[] appConfigCategorys = foDelegate.getAppConfigCategorys();
            // Arrays.asList gives a fixed-size list backed by the server's array, so callers
            // cannot add or remove elements.
            return Arrays.asList(appConfigCategorys);
        } catch (VciBaseException e) {
            e.printStackTrace();
            String exceptionMessage = VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            throw new VciBaseException(exceptionMessage);
        }
    }

    @Override
    public List<AppConfigDetailInfo> getAppConfigDetailsByID(String clsId) {
        try {
            AppConfigDetailInfo[] appConfigDetailInfos = foDelegate.getAppConfigDetailsByID(clsId);
            // Also a fixed-size list backed by the server's array.
            return Arrays.asList(appConfigDetailInfos);
        } catch (VciBaseException e) {
            e.printStackTrace();
            String exceptionMessage = VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            throw new VciBaseException(exceptionMessage);
        }
    }

    @Override
    public boolean addAppConf(AppConfigDetailInfo appConfigDetailInfo, boolean isConfCategorys) {
        VciBaseUtil.alertNotNull(appConfigDetailInfo, "添加的操作类型");
        boolean rs = false;
        try {
            String id = "";
            // One method serves both kinds. With isConfCategorys, the item's name and desc are
            // copied into a new category object; otherwise the item itself is checked and saved.
            // Either way, the id returned by the server is written back into the passed object.
            if (isConfCategorys) {
                AppConfigCategoryInfo appConfigCategoryInfo = new AppConfigCategoryInfo();
                appConfigCategoryInfo.name = appConfigDetailInfo.name;
                appConfigCategoryInfo.desc = appConfigDetailInfo.desc;
                checkConf(appConfigCategoryInfo);
                id = foDelegate.saveAppConfigCategory(appConfigCategoryInfo);
            } else {
                checkConfItem(appConfigDetailInfo);
                id = foDelegate.saveAppConfigDetail(appConfigDetailInfo);
            }
            appConfigDetailInfo.id = id;
            rs = true;
        } catch (VciBaseException e) {
            e.printStackTrace();
            String exceptionMessage = VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            rs = false;
            throw new VciBaseException(exceptionMessage);
        }
        return rs;
    }

    @Override
    public boolean updateAppConf(AppConfigDetailInfo appConfigDetailInfo, boolean isConfCategorys) {
        VciBaseUtil.alertNotNull(appConfigDetailInfo, "添加的操作类型");
        boolean rs = false;
        try {
            // For categories, id, name and desc are copied over, and the server's boolean becomes
            // the result.
            if (isConfCategorys) {
                AppConfigCategoryInfo appConfigCategoryInfo = new AppConfigCategoryInfo();
                appConfigCategoryInfo.id = appConfigDetailInfo.id;
                appConfigCategoryInfo.name = appConfigDetailInfo.name;
                appConfigCategoryInfo.desc = appConfigDetailInfo.desc;
                checkConf(appConfigCategoryInfo);
                rs = foDelegate.updateAppConfigCategory(appConfigCategoryInfo);
            } else {
                checkConfItem(appConfigDetailInfo);
                rs = foDelegate.updateAppConfigDetail(appConfigDetailInfo);
            }
        } catch (VciBaseException e) {
            e.printStackTrace();
            String exceptionMessage = VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            throw new VciBaseException(exceptionMessage);
        }
        return rs;
    }

    @Override
    public boolean delAppConf(String[] ids, boolean isConfCategorys) {
        VciBaseUtil.alertNotNull(ids, "待删除的主键列表");
        boolean res = false;
        // Categories are deleted only when none of them has items; a single category with items
        // blocks the whole batch.
        if (isConfCategorys) {
            if (hasAppConfigDetail(ids)) {
                throw new VciBaseException("删除的配置项分类下存在关联数据！");
            } else {
                res = foDelegate.deleteAppConfigCategory(ids);
            }
        } else {
            res = foDelegate.deleteAppConfigDetail(ids);
        }
        return res;
    }

    /**
     * hasAppConfigDetail 方法的作用是 : 判断是否存在关联数据
     *
     * @param ids
     */
    private boolean hasAppConfigDetail(String[] ids) {
        // Makes one server call per id and stops at the first category that returns items. An
        // empty ids array returns false.
        for (int i = 0; i < ids.length; i++) {
            AppConfigDetailInfo[] appConfigDetailsByID = foDelegate.getAppConfigDetailsByID(ids[i]);
            if (Func.isNotEmpty(appConfigDetailsByID)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public long getOnlineUsersNum() {
        // Reads the count through redisService under the key CURRENT_LOGGED_USERS_KEY, not through
        // the framework service that getOnlineUsers uses.
        long currentLoggedUserCount = redisService.getCurrentOnlineUserCount("CURRENT_LOGGED_USERS_KEY");
        return currentLoggedUserCount;
    }

    private void checkConf(AppConfigCategoryInfo obj) {
        // Only the empty string is rejected; a null name passes because "".equals(null) is false.
        if ("".equals(obj.name)) {
            throw new VciBaseException("名称不能为空！");
        }
    }

    private void checkConfItem(AppConfigDetailInfo obj) {
        // Name, key and value must not be the empty string; null values pass these checks.
        if ("".equals(obj.name)) {
            throw new VciBaseException("名称不能为空！");
        }
        if ("".equals(obj.key)) {
            throw new VciBaseException("主键不能为空！");
        }
        if ("".equals(obj.value)) {
            throw new VciBaseException("键值不能为空!");
        }
    }

    /**
     * 导出配置项分类或配置项明细
     */
    @Override
    public String exportSysConf(ExpExcelConditionVO expExcelConditionVO, HttpServletResponse response) throws IOException {
        String expFileName = expExcelConditionVO.getExpFileName();
        // A given file name must contain ".xls" somewhere, and a blank one becomes appConfig.xls.
        if (Func.isNotBlank(expFileName) && !expFileName.contains(".xls")) {
            throw new VciBaseException("设置的文件名中未设置文件后缀，或后缀设置有误，当前仅支持导出.xls格式！");
        }
        expFileName = Func.isBlank(expFileName) ? "appConfig.xls" : expFileName;
        String defaultTempFolder = LocalFileUtil.getDefaultTempFolder();
        String excelPath = defaultTempFolder + File.separator + expFileName;
        // Both paths are made canonical so the startsWith test sees through ".." and links. A name
        // such as "../a.xls" resolves outside the temp folder and is rejected, as is a name that
        // resolves to the folder itself.
        File baseDir = new File(defaultTempFolder + File.separator).getCanonicalFile();
        File excelFile = new File(excelPath).getCanonicalFile();
        if (!excelFile.toPath().startsWith(baseDir.toPath()) || excelFile.equals(baseDir)) {
            throw new VciBaseException("设置的文件名不合法，请修改！");
        }
        Map<String, Object> conditionMap = expExcelConditionVO.getConditionMap();
        if (Func.isEmpty(conditionMap)) {
            //缺少必要导出条件
            throw new VciBaseException("缺少必要导出条件！");
        }
        //导出属性名
        List<String> expAttrNames = expExcelConditionVO.getExpAttrNames();
        if (Func.isEmpty(expAttrNames)) {
            //导出属性为空
            throw new VciBaseException("请选择您要导出的属性！");
        }
        //导出配置项明细数据 or 配置项分类
        boolean isExpAppConfDetail = (Boolean) conditionMap.get("isExpAppConfDetail");
        List<AppConfigDetailInfo> appConfigDetailInfos = new ArrayList<>();
        List<String> selectDataIdentify = expExcelConditionVO.getSelectDataIdentify();
        String expType = expExcelConditionVO.getExpType();

        // Categories are turned into AppConfigDetailInfo objects carrying only id, name and desc,
        // so a single row writer serves both exports.
        if (!isExpAppConfDetail) {
            //获取所有配置项大类
            AppConfigCategoryInfo[] appConfigCategorys = foDelegate.getAppConfigCategorys();
            List<AppConfigCategoryInfo> collect = null;
            // With expType "select", only entries whose id is in selectDataIdentify are kept; any
            // other expType exports them all.
            if ("select".equals(expType)) {
                collect = Arrays.stream(appConfigCategorys).filter(item -> {
                    if (selectDataIdentify.contains(item.id)) {
                        return true;
                    } else {
                        return false;
                    }
                }).collect(Collectors.toList());
            } else {
                collect = new ArrayList<>(Arrays.asList(appConfigCategorys));
            }
            if (Func.isNotEmpty(collect)) {
                collect.stream().forEach(item -> {
                    AppConfigDetailInfo appConfigDetailInfo1 = new AppConfigDetailInfo();
                    appConfigDetailInfo1.id = item.id;
                    appConfigDetailInfo1.name = item.name;
                    appConfigDetailInfo1.desc = item.desc;
                    appConfigDetailInfos.add(appConfigDetailInfo1);
                });
            }
        } else {
            // clsId names the category whose items are exported and must not be blank.
            String clsId = (String) conditionMap.get("clsId");
            if (Func.isBlank(clsId)) {
                throw new VciBaseException("未获取到查询配置项的配置项分类主键");
            }
            //根据配置项分类主键及选择数据标识标识导出配置项明细
            AppConfigDetailInfo[] configDetailInfos = foDelegate.getAppConfigDetailsByID(clsId);
            List<AppConfigDetailInfo> collect = null;
            if ("select".equals(expType)) {
                collect = Arrays.stream(configDetailInfos).filter(item -> {
                    if (selectDataIdentify.contains(item.id)) {
                        return true;
                    } else {
                        return false;
                    }
                }).collect(Collectors.toList());
            } else {
                collect = new ArrayList<>(Arrays.asList(configDetailInfos));
            }
            if (Func.isNotEmpty(collect)) {
                appConfigDetailInfos.addAll(collect);
            }
        }
        //列集合 excel虽然有数据字段，但是多并不代表要导出所有数据，所以数据字段集合有必要单独定义，尽需要就要，不能全量导出。
        List<String> columns = new ArrayList<>();
        Map<String, Integer> colAttrMap = new HashMap<>();
        // Each recognised attribute name adds its header label. The column index stored in
        // colAttrMap is the attribute's position in expAttrNames.
        for (int i = 0; i < expAttrNames.size(); i++) {
            String attrName = expAttrNames.get(i);
            switch (attrName) {
                case "name":
                    columns.add("名称");
                    break;
                case "key":
                    columns.add("key");
                    break;
                case "value":
                    columns.add("value");
                    break;
                case "desc":
                    columns.add("描述");
                    break;
                default:
                    break;
            }
            colAttrMap.put(attrName, i);
        }

        // The file is created before writing; the header goes to row 0 and the data starts at row
        // 1.
        new File(excelPath).createNewFile();
        List<WriteExcelData> excelDataList = new ArrayList<>();
        // 获取Excel的第一行列名datas
        for (int index = 0; index < columns.size(); index++) {
            excelDataList.add(new WriteExcelData(0, index, columns.get(index)));
        }
        // With nothing to export, only a notice is written at row 1, column 1.
        if (Func.isEmpty(appConfigDetailInfos)) {
            //追加导出结果列表
            excelDataList.add(new WriteExcelData(1, 1, "未获取到要导出的数据，请刷新后尝试重新导出！"));
        } else {
            for (int i = 0; i < appConfigDetailInfos.size(); i++) {
                AppConfigDetailInfo appConfigDetailInfo = appConfigDetailInfos.get(i);
                int row = i + 1;
                // A field is written only when colAttrMap holds an entry for it, at the column
                // index recorded there.
                if (Func.isNotEmpty(colAttrMap.get("name"))) {
                    excelDataList.add(new WriteExcelData(row, colAttrMap.get("name"), appConfigDetailInfo.name));
                }
                if (Func.isNotEmpty(colAttrMap.get("key"))) {
                    excelDataList.add(new WriteExcelData(row, colAttrMap.get("key"), appConfigDetailInfo.key));
                }
                if (Func.isNotEmpty(colAttrMap.get("value"))) {
                    excelDataList.add(new WriteExcelData(row, colAttrMap.get("value"), appConfigDetailInfo.value));
                }
                if (Func.isNotEmpty(colAttrMap.get("desc"))) {
                    excelDataList.add(new WriteExcelData(row, colAttrMap.get("desc"), appConfigDetailInfo.desc));
                }
            }
        }
        WriteExcelOption excelOption = new WriteExcelOption(excelDataList);
        ExcelUtil.writeDataToFile(excelPath, excelOption);
        return excelPath;
    }

    /**
     * collectionDatas方法的作用是 : 收集表单数据
     *
     * @param files
     * @return
     * @throws PLException
     * @throws IOException
     */
    private boolean collectionDatas(LinkedList<File> files) throws PLException, IOException {
        // b is carried across every sheet and file. Each level 1 row and each new-module row below
        // it set b false, and operation rows set it true, so the final value tells importModule
        // whether modules remain unsent after the last operation row.
        boolean b = false;
        // 解析excel,获得数据集
        for (File f : files) {
            List<SheetDataSet> sheetDataSets = getFileList(f);
            if (sheetDataSets == null || sheetDataSets.isEmpty()) {
                continue;
            }
            for (SheetDataSet sheet : sheetDataSets) {
                // Sheets with no more than one row are skipped.
                if (sheet == null || sheet.getRowData() == null || sheet.getRowData().size() <= 1) {
                    continue;
                }
                String fParentId = "";

                List<SheetRowData> dataSet = sheet.getRowData();
                boolean boo = true;
                boolean first = false;
                // pd links levels within one sheet: pd[n + 1] holds the id of the latest row at
                // level n, and a row at level n takes pd[n] as its parent. Example: a level 1 row
                // gets new id A, so pd[2] = A; a level 2 row gets parent A and new id B, so pd[3]
                // = B; a level 3 row then takes B as its parent.
                String[] pd = new String[100];
                int jibie = 2;
                for (int i = 0; i < dataSet.size(); i++) {
                    Map<Integer, String> oneData = dataSet.get(i).getData();
                    // A new id from ObjectUtility is generated for every row but used only when
                    // the row becomes a new module or operation.
                    String id = ObjectUtility.getNewObjectID36();
                    FunctionInfo funObj = new FunctionInfo();
                    FuncOperationInfo foObj;
                    boolean onebl = false;
                    boolean twobl = false;
                    boolean same = false;

                    // Column 0 is the module name, with a blank becoming the empty string. Column
                    // 14 holds the row's level (1, 2 to 99, or -1 for an operation row) and must
                    // be present on every row, since equals is called on it.
                    String plName = Func.isBlank(oneData.get(0)) ? "" : oneData.get(0);
                    if (oneData.get(14).equals("1")) {
                        try {
                            // A failed firstLevel call is only printed and counts as false, which
                            // sends the row down the new-module path.
                            onebl = foDelegate.firstLevel(plName);
                        } catch (VciBaseException e) {
                            e.printStackTrace();
                        }
                        // On the server path, the returned id becomes the row's id and pd[2].
                        // parentId is not set, so importModules leaves this row out of its batch.
                        if (onebl) {
                            fuzhi(funObj, oneData);
                            try {
                                fParentId = foDelegate.changeFirstLevel(funObj, plName);
                                pd[2] = fParentId;
                            } catch (VciBaseException e) {
                                e.printStackTrace();
                                throw e;
                            }
                            funObj.id = fParentId;
                            fileFunctionDatas.add(funObj);
                            first = true;
                        } else {
                            funObj.id = id;
                            pd[2] = id;
                            funObj.parentId = "business";
                            fuzhi(funObj, oneData);
                            fileFunctionDatas.add(funObj);
                            first = false;
                        }
                        b = false;
                    }
                    // Every level from 2 to 99 is compared, so the matching level is handled once
                    // while the loop still runs to its end.
                    for (jibie = 2; jibie < 100; jibie++) {
                        if (oneData.get(14).equals(String.valueOf(jibie))) {
                            // boo starts true and is only ever set true, so this branch depends on
                            // first: rows below a level 1 row that was resolved through the server
                            // are resolved through the server as well.
                            if (first && boo) {
                                try {
                                    // A missing parent for this level is sent as the empty string.
                                    if (pd[jibie] == null) {
                                        pd[jibie] = "";
                                    }
                                    twobl = foDelegate.secondLevel(plName, pd[jibie]);
                                } catch (VciBaseException e) {
                                    e.printStackTrace();
                                }
                                // When secondLevel answers false, the row is not added to
                                // fileFunctionDatas, and pd for the next level keeps its earlier
                                // value.
                                if (twobl) {
                                    fuzhi(funObj, oneData);
                                    try {
                                        fParentId = foDelegate.changeSecondLevel(funObj, plName, pd[jibie]);
                                        pd[jibie + 1] = fParentId;
                                    } catch (VciException e) {
                                        e.printStackTrace();
                                    }
                                    funObj.id = pd[jibie + 1];
                                    fileFunctionDatas.add(funObj);
                                    boo = true;
                                }
                            } else {
                                // Rows under a level 1 row that was newly created always get a
                                // generated id and take their parent from pd.
                                fuzhi(funObj, oneData);
                                funObj.id = id;
                                funObj.parentId = pd[jibie];
                                pd[jibie + 1] = id;
                                fileFunctionDatas.add(funObj);
                                b = false;
                            }
                        }
                    }
                    if (oneData.get(14).equals("-1")) {

                        // Modules collected since count are sent before the operation is saved.
                        importExcelData(count);
                        foObj = new FuncOperationInfo();
                        int len = fileFunctionDatas.size();
                        String dataOperName = oneData.get(18);
                        // The operation attaches to the most recently collected module, so at
                        // least one module row must come before an operation row.
                        String plFuncOid = fileFunctionDatas.get(len - 1).id;
                        try {
                            same = foDelegate.selSameOper(dataOperName, plFuncOid);
                        } catch (VciBaseException e1) {
                            e1.printStackTrace();
                        }
                        // A new operation uses column 18 (operation type name, looked up for its
                        // id), 16 (number, parsed as int), 15 (alias) and 17 (validity, non-zero
                        // meaning valid). A failed lookup stops the import, while a failed save is
                        // only printed.
                        if (!same) {
                            foObj.id = id;
                            foObj.funcId = fileFunctionDatas.get(len - 1).id;
                            OperateInfo operObj;
                            try {
                                operObj = foDelegate.fetchOperateTypeByName(oneData.get(18));
                                foObj.operId = operObj.id;
                            } catch (VciBaseException e) {
                                e.printStackTrace();
                                throw e;
                            }

                            foObj.number = Integer.parseInt(oneData.get(16));
                            foObj.operAlias = oneData.get(15);
                            foObj.isValid = Integer.parseInt(oneData.get(17)) != 0;
                            try {
                                foDelegate.saveFuncOperation2(foObj);
                            } catch (VciBaseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // An existing operation is updated by name and module id with the same
                            // three values; no id or funcId is set on this object.
                            foObj.number = Integer.parseInt(oneData.get(16));
                            foObj.operAlias = oneData.get(15);
                            foObj.isValid = Integer.parseInt(oneData.get(17)) != 0;
                            try {
                                foDelegate.updateOperation(foObj, dataOperName, plFuncOid);
                            } catch (VciBaseException e) {
                                e.printStackTrace();
                            }
                        }
                        // Marks everything collected so far as sent, so the next batch starts
                        // after it.
                        count = fileFunctionDatas.size();
                        b = true;
                    }


                }

            }
        }


        return b;
    }

    private boolean importExcelData(int count) throws PLException {
        boolean b = false;

        try {
            // Sends the entries from count onward through the delegate, which drops those with a
            // blank parentId. Errors are printed and rethrown unchanged.
            b = foDelegate.importModules(fileFunctionDatas.toArray(new FunctionInfo[fileFunctionDatas.size()]), count);
        } catch (VciBaseException e) {
            e.printStackTrace();
            throw e;
        }
        return b;

    }


    /**
     * getFileList方法的作用是 : 获取文件数据
     *
     * @param f:
     * @return
     * @throws PLException
     * @throws IOException
     */
    private List<SheetDataSet> getFileList(File f) throws PLException, IOException {
        // Reads every sheet of the workbook through ExcelUtil.
        List<SheetDataSet> sheetDataSets = ExcelUtil.readDataObjectFromExcel(f);
        return sheetDataSets;
    }

    private String[][] checkLevel() throws VciBaseException {
        String[][] res = new String[3000][23];
        try {
            // Returns the rows that exportModule writes; the server's array replaces the
            // preallocated one.
            res = platformClientUtil.getFrameworkService().checkLevel();
        } catch (PLException e) {
            e.printStackTrace();
            throw new VciBaseException(String.valueOf(e.code), e.messages);
        }
        return res;
    }

    private File expData(String dir, boolean isFunction, String[][] plDatas) {
        // mkdir creates only the last folder, so the parent of dir must already exist. The SQL
        // file name depends on isFunction, and FileWriter overwrites any existing file.
        new File(dir).mkdir();
        File file = new File(dir + (isFunction ? "/plfuncoperation.sql" : "/ploperation.sql"));
        try (FileWriter w = new FileWriter(file);
             BufferedWriter bw = new BufferedWriter(w)) {
            System.out.println("长度为：" + plDatas.length);
            for (int i = 0; i < plDatas.length; i++) {
                if (isFunction) {//导出权限对象相关语句
                    // In function mode, a row writes a plfunction insert when column 16 is
                    // non-blank and not "-1". Values 0 to 14 are escaped by sqlText, and an empty
                    // literal is inserted after value 4.
                    if (plDatas[i][16] != null && !(plDatas[i][16].trim()).equals("") && !(plDatas[i][16].equals("-1"))) {
                        bw.write("insert into plfunction values('" + sqlText(plDatas[i][0]) + "','" + sqlText(plDatas[i][1]) + "','" + sqlText(plDatas[i][2]) + "','"
                                + sqlText(plDatas[i][3]) + "','" + sqlText(plDatas[i][4]) + "','','" + sqlText(plDatas[i][5]) + "','" + sqlText(plDatas[i][6]) + "','"
                                + sqlText(plDatas[i][7]) + "','" + sqlText(plDatas[i][8]) + "','" + sqlText(plDatas[i][9]) + "','" + sqlText(plDatas[i][10]) + "','"
                                + sqlText(plDatas[i][11]) + "','" + sqlText(plDatas[i][12]) + "','" + sqlText(plDatas[i][13]) + "','" + sqlText(plDatas[i][14]) + "');");
                        // Each statement ends with CRLF.
                        bw.write("\r\n");
                    }
                    // A row whose column 15 is "-1" writes a plfuncoperation insert from columns
                    // 16 to 21, so a single row can produce both inserts.
                    if (plDatas[i][15] != null && !(plDatas[i][15].trim()).equals("") && plDatas[i][15].equals("-1")) {
                        bw.write("insert into plfuncoperation values('" + plDatas[i][16] + "','" + plDatas[i][17] + "','"
                                + plDatas[i][18] + "','" + plDatas[i][19] + "','" + plDatas[i][20] + "','" + plDatas[i][21]
                                + "');");
                        bw.write("\r\n");
                    }

                } else {//导出操作类型相关语句
                    // Operation mode writes one ploperation insert per row from columns 0 to 5.
                    bw.write("insert into ploperation values('" + plDatas[i][0] + "','" + plDatas[i][1] + "','"
                            + plDatas[i][2] + "','" + plDatas[i][3] + "','" + plDatas[i][4] + "','" + plDatas[i][5] + "');");
                    bw.write("\r\n");
                }

            }
            bw.flush();
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw new VciBaseException("导出文件失败,原因：" + VciBaseUtil.getExceptionMessage(e));
        }
        return file;
    }

    private static String sqlText(String value) {
        // Doubles each single quote for SQL string literals, so "it's" becomes "it''s". Null stays
        // null and becomes the text null when concatenated.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * A null array returns false without a server call. Otherwise the whole array is saved in one
     * call with the current user, and PLException becomes VciException.
     */
    public boolean saveFuncOperation(FuncOperationInfo[] funcOperationObjs) throws VciException {
        if (funcOperationObjs == null || funcOperationObjs.length < 0) {
            return false;
        }
        boolean res = true;
        try {
            res = platformClientUtil.getFrameworkService().saveFuncOperation(funcOperationObjs,foDelegate.getUserEntityInfo());
        } catch (PLException e) {
            e.printStackTrace();
            throw new VciException(String.valueOf(e.code), e.messages);
        }
        return res;
    }

    public String[][] getAllDatas(int size) throws PLException {
        // size is the count from getAllModelManagementNum. The server's array replaces the
        // preallocated one, and PLException is rethrown as a new PLException with the same code
        // and messages.
        String[][] res = new String[size][23];
        try {
            res = platformClientUtil.getFrameworkService().getAllDatas(size);
        } catch (PLException e) {
            e.printStackTrace();
            throw new PLException(String.valueOf(e.code), e.messages);
        }
        return res;
    }

    private String[][] getAllOperitions(int size) throws VciBaseException {
        // size is the count from getAllOperitionsNum, and the server's array replaces the
        // preallocated one.
        String[][] res = new String[size][6];
        try {
            res = platformClientUtil.getFrameworkService().getAllOperitions(size);
        } catch (PLException e) {
            e.printStackTrace();
            throw new VciBaseException(String.valueOf(e.code), e.messages);
        }
        return res;
    }


    /**
     * fuzhi方法的作用是 : 给模块赋值
     *
     * @param functionInfo ：
     * @param oneData      ：
     */
    public void fuzhi(FunctionInfo functionInfo, Map<Integer, String> oneData) {
        // Columns map as 0 name, 1 and 2 C/S resource and suffix, 3 and 4 B/S resource and suffix,
        // 5 description, 6 validity, 7 image, 8 sequence, 9 alias, 11 .NET and 12 Mobile resource.
        // Column 10 is not read. Columns 6 and 8 must hold integers or parseInt throws
        // NumberFormatException, and validity is true for any non-zero number. id and parentId are
        // not touched.
        functionInfo.name = oneData.get(0);
        functionInfo.resourceC = oneData.get(1);
        functionInfo.suffixC = oneData.get(2);
        functionInfo.desc = oneData.get(5);
        functionInfo.resourceB = oneData.get(3);
        functionInfo.suffixB = oneData.get(4);
        functionInfo.seq = Integer.parseInt(oneData.get(8));
        functionInfo.image = oneData.get(7);
        functionInfo.isValid = Integer.parseInt(oneData.get(6)) != 0;
        functionInfo.aliasName = oneData.get(9);
        functionInfo.resourceDotNet = oneData.get(11);
        functionInfo.resourceMobile = oneData.get(12);
    }

    @Override
    public List<OnlineUserInfo> getOnlineUsers() {
        try {
            // Reads the online users from the framework service and returns them as a fixed-size
            // list backed by the server's array.
            OnlineUserInfo[] onlinUserInfos = platformClientUtil.getFrameworkService().getOnlineUsers();
            return Arrays.asList(onlinUserInfos);
        } catch (PLException e) {
            throw new VciBaseException(String.valueOf(e.code), e.messages);
        }
    }
}
