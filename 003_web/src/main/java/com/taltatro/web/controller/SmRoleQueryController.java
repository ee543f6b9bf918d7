/*
 * Exposes role endpoints under /roleQueryController: two grids, a tree, a per-user lookup, add,
 * update, delete, import from an uploaded file, and two calls that link users and roles. Each
 * delegates to SmRoleQueryServiceI; most catch exceptions, log them and return a fail BaseResult,
 * while refTree lets them propagate and importRole rethrows them as VciBaseException. gridRoles is
 * the only endpoint that adds its own filter, reading the current user's type from the
 * thread-bound session to choose pltype. Import follows the same write-to-temp, path check and
 * delete steps as the department controller.
 */
package com.taltatro.web.controller;

import com.taltatro.dto.SmRoleDTO;
import com.taltatro.web.enumpck.UserTypeEnum;
import com.taltatro.frameworkcore.pagemodel.SmRoleVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;
import com.taltatro.starter.web.util.LocalFileUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.WebThreadLocalUtil;
import com.taltatro.web.service.SmRoleQueryServiceI;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 角色查询
 *
 */
@RestController
@RequestMapping("/roleQueryController")
public class SmRoleQueryController {
    /**
     * Every endpoint delegates to this service; the controller adds only parameter handling and
     * result wrapping.
     */
    @Autowired
    private SmRoleQueryServiceI roleQueryService;

    /**
     * Receives the messages built in the catch blocks; the stack trace is printed separately.
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass());


    /**
     * 角色参照列表
     * @param queryObject
     */
    @RequestMapping(value = "/refDataGrid", method = RequestMethod.GET)
    public BaseResult<SmRoleVO> refDataGrid(BaseQueryObject queryObject) {
        try {
            // A null queryObject is replaced so the condition map and page helper can be read
            // without a NullPointerException.
            if (queryObject == null) {
                queryObject = new BaseQueryObject();
            }
            DataGrid<SmRoleVO> roleVODataGrid = this.roleQueryService.refGridRoles(queryObject.getConditionMap(), queryObject.getPageHelper());
            return BaseResult.dataGrid(roleVODataGrid);
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "查询角色列表时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 角色列表
     * @param queryObject
     **/
    @RequestMapping(value = "/gridRoles", method = RequestMethod.GET)
    public BaseResult<SmRoleVO> gridRoles(BaseQueryObject queryObject) {
        try {
            if (queryObject == null) {
                queryObject = new BaseQueryObject();
            }
            //根据用户查询角色时，直接获取当前用户的类型
            String usertype = WebThreadLocalUtil.getCurrentUserSessionInfoInThread().getUsertype();
            // The enum value is on the left, so a null usertype does not throw; it falls to the
            // else branch and gets pltype 2.
            if (UserTypeEnum.SUPPER_ADMIN.getValue().equals(usertype)){
                //超级管理员，查询平台级别的角色
                queryObject.getConditionMap().put("pltype","1");
            }else{
                //其他用户查询，业务级别的角色
                queryObject.getConditionMap().put("pltype","2");
            }
            // Any pltype already in the condition map has been replaced above, so the level filter
            // always comes from the session.
            DataGrid<SmRoleVO> roleVOData = this.roleQueryService.gridRoles(queryObject.getConditionMap(), queryObject.getPageHelper());
            return BaseResult.dataGrid(roleVOData);
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "查询角色列表时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 根据用户主键获取关联的角色
     * @param userOid
     * @param queryMap
     **/
    @RequestMapping(value = "/listRoleByUserOid", method = RequestMethod.GET)
    public BaseResult<List<SmRoleVO>> listRoleByUserOid(String userOid, @RequestParam Map<String, String> queryMap) {
        // This runs before the try, so a failure here is not caught; it strips userOid so the map
        // passed on holds only the remaining query parameters.
        queryMap.remove("userOid");
        try {
            return BaseResult.dataList(roleQueryService.listRoleByUserOid(userOid, queryMap));
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "根据用户主键获取，关联的角色时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 角色树
     * @param treeQueryObject
     */
    @RequestMapping(value = "/refTree", method = RequestMethod.GET)
    public BaseResult<Tree> refTree(TreeQueryObject treeQueryObject) throws VciBaseException {
        // Nothing is caught here, so a service exception reaches Spring's error handling rather
        // than a fail result.
        List<Tree> roleTreeList = roleQueryService.refTreeRoles(treeQueryObject);
        return BaseResult.tree(roleTreeList);
    }

    /***
     * 添加角色
     * @Param [smRoleDTO]
     * @return com.taltatro.starter.web.pagemodel.BaseResult
     **/
    @RequestMapping(value = "/addRole", method = RequestMethod.POST)
    public BaseResult addRole(@RequestBody SmRoleDTO smRoleDTO) {
        try {
            // The role DTO comes from the JSON request body, and the service's boolean chooses
            // success or fail.
            return roleQueryService.addRole(smRoleDTO) ? BaseResult.success("角色添加成功！") : BaseResult.fail("角色添加失败！");
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "添加角色时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 修改角色
     * @Param [smRoleDTO]
     **/
    @RequestMapping(value = "/updateRole", method = RequestMethod.PUT)
    public BaseResult updateRole(@RequestBody SmRoleDTO smRoleDTO) {
        try {
            // Mapped to PUT; same body binding and result handling as addRole, calling the
            // service's updateRole.
            return roleQueryService.updateRole(smRoleDTO) ? BaseResult.success("角色修改成功！") : BaseResult.fail("角色修改失败！");
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "修改角色时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 删除角色
     * @Param [ids]
     **/
    @RequestMapping(value = "/deleteRole", method = RequestMethod.DELETE)
    public BaseResult deleteRole(String[] ids) {
        try {
            // ids binds from repeated or comma-separated parameters, such as ids=a,b for two
            // entries, and is null when absent.
            return roleQueryService.deleteRole(ids) ? BaseResult.success("删除用户成功！") : BaseResult.fail("删除用户失败！");
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "添加用户时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 导入角色
     * @Param [file]
     **/
    @RequestMapping(value = "/importRole", method = RequestMethod.POST)
    public BaseResult importRole(MultipartFile file) {
        // A request without the file part gives null and returns the importFail key with a message
        // argument.
        if (file == null) {
            return BaseResult.fail("importFail", new String[]{"无导入的文件"});
        }
        // The client-supplied file name is joined to the temp folder, so the resulting path is
        // checked before any write.
        String excelFileName = LocalFileUtil.getDefaultTempFolder() + File.separator + LocalFileUtil.getFileNameForIE(file.getOriginalFilename());
        File file1 = new File(excelFileName);
        // Paths that resolve outside the temp folder are rejected here, before anything touches
        // the disk.
        if (!isInTempFolder(file1)) {
            return BaseResult.fail("importFail", new String[]{"导入的文件名称不正确"});
        }
        try {
            // The upload is written to the checked path; file1 refers to the same path and is what
            // the service reads.
            file.transferTo(new File(excelFileName));
            if (file != null) {
                return roleQueryService.importRole(file1);
            } else {
                return BaseResult.fail("importFail", new String[]{"无导入的文件"});
            }
        } catch (Throwable e) {
            // Any Throwable, including an Error, is rethrown as VciBaseException with the cause
            // kept.
            throw new VciBaseException(e.getMessage(), new String[0], e);
        } finally {
            // Deletes the temp copy on every exit from the try, including after a rethrow.
            file1.delete();
        }
    }

    /**
     * 给用户分配角色
     * @param userOids
     * @param roleIds
     */
    @RequestMapping(value = "/saveRights", method = RequestMethod.POST)
    public BaseResult saveRights(String[] userOids, String[] roleIds) {
        // Both arrays are passed unchecked, so whether empty or null input is accepted is left to
        // the service.
        try {
            return roleQueryService.saveRights(userOids, roleIds) ? BaseResult.success("角色分配成功！") : BaseResult.fail("角色分配失败！");
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "分配角色时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 给角色分配成员
     * @param userOids
     * @param roleId
     */
    @RequestMapping(value = "/saveRight", method = RequestMethod.POST)
    public BaseResult saveRight(String[] userOids, String roleId) {
        // Links the listed users to one roleId; as with saveRights, no input is checked before the
        // service call.
        try {
            return roleQueryService.saveRight(userOids, roleId) ? BaseResult.success("成员分配成功！") : BaseResult.fail("成员分配失败！");
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "分配用户时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * Canonicalising both sides resolves .. and symbolic links, so sub/../a.xlsx inside the folder
     * passes while ../a.xlsx fails; startsWith compares whole path elements, a target equal to the
     * folder is rejected, and any IOException counts as outside.
     */
    private boolean isInTempFolder(File file) {
        try {
            File folder = new File(LocalFileUtil.getDefaultTempFolder() + File.separator).getCanonicalFile();
            File target = file.getCanonicalFile();
            return target.toPath().startsWith(folder.toPath()) && !target.equals(folder);
        } catch (IOException e) {
            return false;
        }
    }
}
