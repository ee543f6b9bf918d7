/*
 * Exposes user lookups and user management over HTTP under /userQueryController, and every handler
 * hands its work to the injected SmUserQueryServiceI. Handlers that return data wrap the service
 * result in a BaseResult. Most handlers catch any exception, print it, log a message made of a
 * fixed prefix plus VciBaseUtil.getExceptionMessage, and return BaseResult.fail, so the call still
 * completes normally. The file handlers behave differently: getUserPhoto and importUser rethrow as
 * VciBaseException, while downloadImportTemplate and expUser stream a file or, on failure, a
 * timestamped error text file. No per-request state is kept beyond the service and the logger.
 */
package com.taltatro.web.controller;

import com.taltatro.corba.common.PLException;
import com.taltatro.dto.SmUserDTO;
import com.taltatro.frameworkcore.pagemodel.SmUserVO;
import com.taltatro.starter.web.annotation.controller.VciUnCheckRight;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;
import com.taltatro.starter.web.util.ControllerUtil;
import com.taltatro.starter.web.util.LangBaseUtil;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.starter.web.util.LocalFileUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.service.SmUserQueryServiceI;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 系统管理模型 用户信息访问入口
 */
@RestController
@RequestMapping("/userQueryController")

public class SmUserQueryController {

    /**
     * Service that runs every query and change; this controller only adapts request parameters and
     * results.
     */
    @Autowired
    private SmUserQueryServiceI userQueryService;

    /**
     * Logger keyed by the runtime class; the catch blocks write their composed failure messages
     * here at error level.
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * 获取用户的参照列表
     *
     * @param queryObject
     * @return
     */
    @RequestMapping(value = "/refDataGrid", method = RequestMethod.GET)
    public BaseResult<SmUserVO> refDataGrid(BaseQueryObject queryObject) throws VciBaseException {

        // A null query object is replaced by an empty one, so the getConditionMap and
        // getPageHelper calls below never dereference null.
        if (queryObject == null) {
            queryObject = new BaseQueryObject();
        }
        // Conditions and paging both come from the same query object, and the returned DataGrid is
        // wrapped by BaseResult.dataGrid.
        DataGrid<SmUserVO> userVODataGrid = userQueryService.refGridUsers(queryObject.getConditionMap(), queryObject.getPageHelper());
        return BaseResult.dataGrid(userVODataGrid);

    }

    /**
     * 获取用户的参照列表tree
     *
     * @param treeQueryObject
     * @return
     */
    @RequestMapping(value = "/refTree", method = RequestMethod.GET)
    public BaseResult<Tree> refTree(TreeQueryObject treeQueryObject) throws VciBaseException {
        // The tree query object goes to the service unchanged, with no null default and no catch,
        // so service exceptions reach the caller.
        List<Tree> userTreeList = userQueryService.refTreeUsers(treeQueryObject);
        return BaseResult.tree(userTreeList);
    }


    /**
     * 通过部门主键获取，该部门下的用户参照列表
     *
     * @param pkDepartment
     * @param queryObject
     * @return
     */
    @RequestMapping(value = "/countSmUserByDeptOid", method = RequestMethod.GET)
    public BaseResult<List<SmUserVO>> countSmUserByDeptOid(String pkDepartment, BaseQueryObject queryObject) throws VciBaseException {

        // Unlike listUserByDeptOid, pkDepartment is not checked here, so a missing department key
        // reaches the service as it is.
        try {
            if (queryObject == null) {
                queryObject = new BaseQueryObject();
            }
            // The service returns a list of users, not a number, and the list is wrapped as a data
            // list.
            List<SmUserVO> userVODataGrid = userQueryService.countSmUserByDeptOid(pkDepartment, queryObject.getConditionMap());
            return BaseResult.dataList(userVODataGrid);
        } catch (Exception e) {
            // Any failure, including a validation exception from the service, is printed, logged
            // and returned as a failed result carrying the cause text.
            e.printStackTrace();
            String exceptionMessage = "通过部门主键获取在该部门下的，用户参照列表时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }


    /**
     * 通过部门主键获取，该部门下的用户参照列表
     *
     * @param pkDepartment
     * @param queryObject
     * @return
     */
    @RequestMapping(value = "/listUserByDeptOid", method = RequestMethod.GET)
    public BaseResult<List<SmUserVO>> listUserByDeptOid(String pkDepartment, BaseQueryObject queryObject) throws VciBaseException {

        // This check sits outside the try block, so whatever it throws for a missing key is not
        // turned into a failed result by the catch below.
        VciBaseUtil.alertNotNull(pkDepartment, "部门主键");
        try {
            if (queryObject == null) {
                queryObject = new BaseQueryObject();
            }
            // Only the condition map is forwarded; the page helper of the query object is ignored,
            // so the whole matching list comes back.
            List<SmUserVO> userVODataGrid = userQueryService.listUserByDeptOid(pkDepartment, queryObject.getConditionMap());
            return BaseResult.dataList(userVODataGrid);
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "通过部门主键获取在该部门下的，用户参照列表时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 通过部门主键获取，不在该部门下的用户参照列表
     *
     * @param pkDepartment
     * @param queryObject
     * @return
     */
    @RequestMapping(value = "/listUserUnInDeptOid", method = RequestMethod.GET)
    public BaseResult<List<SmUserVO>> listUserUnInDeptOid(String pkDepartment, BaseQueryObject queryObject) throws VciBaseException {

        // Same guard as in listUserByDeptOid: it sits outside the try, so its exception is not
        // converted into a failed result.
        VciBaseUtil.alertNotNull(pkDepartment, "部门主键");
        try {
            if (queryObject == null) {
                queryObject = new BaseQueryObject();
            }
            // Counterpart of listUserByDeptOid that asks for users outside the given department,
            // again with conditions but no paging.
            List<SmUserVO> userVODataGrid = userQueryService.listUserUnInDeptOid(pkDepartment, queryObject.getConditionMap());
            return BaseResult.dataList(userVODataGrid);
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "通过部门主键获取不在该部门下的，用户参照列表时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 通过角色获取用户的参照列表
     *
     * @param pkRole      角色主键
     * @param queryObject
     * @return
     */
    @RequestMapping(value = "/listUserByRoleOid", method = RequestMethod.GET)
    public BaseResult<List<SmUserVO>> listUserByRoleOid(String pkRole, BaseQueryObject queryObject) throws VciBaseException {
        // The role-key guard sits before the try, so its exception reaches the caller without
        // being wrapped.
        VciBaseUtil.alertNotNull(pkRole, "角色主键");
        try {
            if (queryObject == null) {
                queryObject = new BaseQueryObject();
            }
            // Passes the role key and the condition map only; paging from the query object is not
            // applied.
            List<SmUserVO> smUserVOList = userQueryService.listUserByRoleOid(pkRole, queryObject.getConditionMap());
            return BaseResult.dataList(smUserVOList);
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "通过角色来获取用户的参照列表时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 通过当前用户的类型来获取用户数据信息
     *
     * @param type 类型
     * @return
     */
    @RequestMapping(value = "/listUserByUserType", method = RequestMethod.GET)
    public BaseResult<List<SmUserVO>> listUserByUserType(Integer type) throws VciBaseException {
        try {
            // type is a boxed Integer bound straight from the request, so it is null when the
            // parameter is absent; no default is applied here.
            List<SmUserVO> smUserVOList = userQueryService.listUserByUserType(type);
            return BaseResult.dataList(smUserVOList);
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "通过当前用户的类型来获取用户数据时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 获取不在当前角色下的用户参照列表
     *
     * @param pkRole      角色主键
     * @param queryObject
     * @return
     */
    @RequestMapping(value = "/listUserUnInRoleOid", method = RequestMethod.GET)
    public BaseResult<List<SmUserVO>> listUserUnInRoleOid(String pkRole, BaseQueryObject queryObject) throws VciBaseException {
        // Guard outside the try, as in listUserByRoleOid.
        VciBaseUtil.alertNotNull(pkRole, "角色主键");
        try {
            if (queryObject == null) {
                queryObject = new BaseQueryObject();
            }
            // Counterpart of listUserByRoleOid: returns users outside the role, filtered only by
            // the condition map.
            List<SmUserVO> smUserVOList = userQueryService.listUserUnInRoleOid(pkRole, queryObject.getConditionMap());
            return BaseResult.dataList(smUserVOList);
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "获取不在当前角色下的，用户参照列表时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 修改密码
     *
     * @param userName        需要修改的用户编码
     * @param oldPassword     旧密码
     * @param password        新密码
     * @param confirmPassword 确认新密码
     * @return
     * @throws PLException
     */
    @RequestMapping(value = "/changePassword", method = RequestMethod.POST)
    @VciUnCheckRight
    public BaseResult changePassword(String userName, String oldPassword, String password, String confirmPassword) throws PLException {
        // The controller neither compares password with confirmPassword nor checks oldPassword
        // itself; all four values go to the service.
        try {
            boolean result = userQueryService.changePassword(userName, oldPassword, password, confirmPassword);
            // A false return becomes a failure with a fixed message, while a thrown exception
            // becomes a failure with the cause attached.
            return result ? BaseResult.success(true, "用户修改成功！") : BaseResult.fail("用户修改失败！");
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "修改密码时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }


    /**
     * 用户管理的顶层查询
     *
     * @param queryObject
     * @return
     */
    @RequestMapping(value = "/getDataGridUsers", method = RequestMethod.GET)
    public BaseResult<SmUserVO> getDataGridUsers(BaseQueryObject queryObject) {
        // The top-level management grid passes both the conditions and the page helper to
        // getDataGridUsers and wraps the DataGrid it returns.
        try {
            DataGrid<SmUserVO> userVODataGrid = userQueryService.getDataGridUsers(queryObject.getConditionMap(), queryObject.getPageHelper());
            return BaseResult.dataGrid(userVODataGrid);
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "用户管理列表查询时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 用户管理的添加用户
     *
     * @param smUserDTO
     * @return
     */
    @RequestMapping(value = "/addUser", method = RequestMethod.POST)
    public BaseResult addUser(@RequestBody SmUserDTO smUserDTO) {
        try {
            // The DTO is read from the JSON request body; true from the service maps to the
            // success message and false to the failure message.
            return userQueryService.addUser(smUserDTO) ? BaseResult.success("用户添加成功！") : BaseResult.fail("用户添加失败！");
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "添加用户时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 用户管理的修改用户
     *
     * @param smUserDTO
     * @return
     */
    @RequestMapping(value = "/updateUser", method = RequestMethod.PUT)
    public BaseResult updateUser(@RequestBody SmUserDTO smUserDTO) {
        try {
            // Mapped to PUT with a JSON body, using the same true/false to success/failure mapping
            // as addUser.
            return userQueryService.updateUser(smUserDTO) ? BaseResult.success("用户修改成功！") : BaseResult.fail("用户修改失败！");
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "修改用户时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 用户管理的修改用户头像
     *
     * @return
     */
    @RequestMapping(value = "/updateUserPhoto", method = RequestMethod.POST)
    public BaseResult updateUserPhoto(MultipartFile file) {
        try {
            // The multipart file goes to the service as it is, and no user identifier is passed
            // with it.
            return userQueryService.updateUserPhoto(file) ? BaseResult.success("用户头像修改成功！") : BaseResult.fail("用户头像修改失败！");
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "修改用户头像时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 用户管理的获取用户头像
     *
     * @param response
     */
    @RequestMapping(value = "/getUserPhoto", method = RequestMethod.GET)
    public void getUserPhoto(HttpServletResponse response) {
        try {
            // The service returns a file path, which writeFileToResponse streams out. Any failure
            // is rethrown as VciBaseException with the original as its cause, so the client gets
            // an error instead of a BaseResult.
            String userPhoto = userQueryService.getUserPhoto();
            ControllerUtil.writeFileToResponse(response, userPhoto);

        } catch (Exception e) {
            throw new VciBaseException(e.getMessage(), new String[0], e);
        }
    }

    /**
     * 用户管理的删除用户
     *
     * @param ids
     * @return
     */
    @RequestMapping(value = "/deleteUser", method = RequestMethod.DELETE)
    public BaseResult deleteUser(String[] ids) {
        try {
            // The id array goes to the service unchanged, and the boolean outcome maps to the
            // success or failure message.
            return userQueryService.deleteUser(ids) ? BaseResult.success("删除用户成功！") : BaseResult.fail("删除用户失败！");
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "删除用户时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 用户管理的停用、启用用户
     *
     * @param ids
     * @param flag
     * @return
     */
    @RequestMapping(value = "/stopUsers", method = RequestMethod.POST)
    public BaseResult stopUsers(String[] ids, boolean flag) {
        try {
            // stopUsers returns nothing, so success is reported whenever the call does not throw;
            // flag picks between stopping and enabling.
            userQueryService.stopUsers(ids, flag);
            return BaseResult.success("用户【停用/启用】成功！");
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "用户【停用/启用】时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 用户管理的下载用户导入模板
     *
     * @param response
     */
    @RequestMapping(value = "/downloadImportTemplate", method = RequestMethod.GET)
    public void downloadImportTemplate(String downloadFileName, HttpServletResponse response) {
        try {
            // The service turns downloadFileName into a file path, which is then streamed to the
            // client.
            String excelPath = userQueryService.downloadImportTemplate(downloadFileName);
            ControllerUtil.writeFileToResponse(response, excelPath);

        } catch (Exception e) {
            // On failure the response becomes a text file named error_ plus the current time in
            // yyyy-MM-dd HHmmss.SSS form. Its body is the message bytes in the platform default
            // charset, or empty when the message is blank. An error while writing this fallback is
            // only printed.
            String msg = "下载用户导入模板时出现错误，原因：" + LangBaseUtil.getErrorMsg(e);
            try {
                e.printStackTrace();
                ControllerUtil.writeDataToResponse(
                        response,
                        "error_" + Func.format(new Date(), "yyyy-MM-dd HHmmss.SSS") + ".txt",
                        StringUtils.isNotBlank(msg) ? msg.getBytes() : new byte[0],
                        null);
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }
    }


    /**
     * 用户管理的导入用户
     *
     * @param file 导入的文件
     * @return 导入结果
     */
    @RequestMapping(value = "/importUser", method = RequestMethod.POST)
    public BaseResult importUser(MultipartFile file) {
        // A missing upload returns a failure keyed importFail, with the reason in the parameter
        // array, before anything touches the disk.
        if (file == null) {
            return BaseResult.fail("importFail", new String[]{"无导入的文件"});
        }
        // 写入本地
        String excelFileName = LocalFileUtil.getDefaultTempFolder() + File.separator +
                LocalFileUtil.getFileNameForIE(file.getOriginalFilename());
        // The upload is copied to a file in the default temp folder, named by applying
        // getFileNameForIE to the original name, because the service import takes a File rather
        // than the multipart stream.
        File excelFile = new File(excelFileName);
        try {
            // 写入到物理文件
            file.transferTo(new File(excelFileName));

            // 导入用户数据
            if (file != null) {
                // The service builds the BaseResult itself, so its import messages pass straight
                // to the client.
                return userQueryService.importUser(excelFile);
            } else {
                return BaseResult.fail("importFail", new String[]{"无导入的文件"});
            }
        } catch (Throwable e) {
            // Throwable, not just Exception, is caught and rethrown as VciBaseException; the
            // finally block deletes the temporary copy whether the import succeeds or fails.
            throw new VciBaseException(e.getMessage(), new String[0], e);
        } finally {
            // 删除本地文件
            excelFile.delete();
        }

    }

    /**
     * 用户管理的导出用户
     *
     * @param response
     */
    @RequestMapping(value = "/expUser", method = RequestMethod.GET)
    public void expUser(HttpServletResponse response) {
        try {
            // The service writes the export and returns its path, which is streamed back. Failures
            // use the same error_ text-file fallback as downloadImportTemplate.
            String excelPath = userQueryService.expUser();
            ControllerUtil.writeFileToResponse(response, excelPath);

        } catch (Exception e) {
            String msg = "导出用户时出现错误，原因：" + LangBaseUtil.getErrorMsg(e);
            try {
                e.printStackTrace();
                ControllerUtil.writeDataToResponse(
                        response,
                        "error_" + Func.format(new Date(), "yyyy-MM-dd HHmmss.SSS") + ".txt",
                        StringUtils.isNotBlank(msg) ? msg.getBytes() : new byte[0],
                        null);
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }
    }

    /**
     * 获取带组织参照的人员
     *
     * @param treeQueryObject
     * @return
     */
    @RequestMapping(value = "/refPersonOrgTree", method = RequestMethod.GET)
    public BaseResult<Tree> refPersonOrgTree(TreeQueryObject treeQueryObject) throws VciBaseException {
        // Same shape as refTree, but asks the service for the person tree with organisations;
        // there is no catch, so errors propagate.
        List<Tree> userTreeList = userQueryService.refPersonOrgTree(treeQueryObject);
        return BaseResult.tree(userTreeList);
    }
}
