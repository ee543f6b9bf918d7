/*
 * Exposes REST endpoints under /departmentQueryController for querying, adding, changing, deleting
 * and importing departments and for assigning users to a department, each passing its request to
 * the injected OrgDeptQueryServiceI. The tree and write endpoints catch exceptions, log them and
 * return the message as a fail BaseResult, so the client gets an error payload rather than an HTTP
 * failure. The import endpoint instead rethrows as VciBaseException. The template download writes
 * a file to the servlet response, and on failure writes a timestamped error text file in its
 * place. Import copies the upload into the default temp folder, checks with isInTempFolder that
 * the resolved path stays inside it, hands the file to the service and deletes it afterwards.
 */
package com.taltatro.web.controller;

import com.taltatro.dto.OrgDepartmentDTO;
import com.taltatro.frameworkcore.pagemodel.OrgDepartmentVO;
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
import com.taltatro.web.service.OrgDeptQueryServiceI;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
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
 * 部门查询
 */
@RestController
@RequestMapping("/departmentQueryController")
public class OrgDepartmentQueryController {

    /**
     * Every endpoint delegates to this service; the controller keeps no per-request state of its
     * own.
     */
    @Autowired
    private OrgDeptQueryServiceI deptQueryService;

    /**
     * Receives the messages built in the catch blocks, while printStackTrace sends the full trace
     * separately to standard error.
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * 部门树
     * @param treeQueryObject
     */
    @RequestMapping(value = "/refTree", method = RequestMethod.GET)
    public BaseResult<Tree> refTree(TreeQueryObject treeQueryObject) throws VciBaseException {
        // Any exception from the tree query becomes a fail result carrying the message prefix plus
        // the exception text.
        try {
            List<Tree> deptTreeList = this.deptQueryService.refTreeDept(treeQueryObject);
            return BaseResult.tree(deptTreeList);
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "部门树查询时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @param queryObject
     * @Description 部门列表
     */
    @RequestMapping(value = "/refDataGrid", method = RequestMethod.GET)
    public BaseResult<OrgDepartmentVO> refDataGrid(BaseQueryObject queryObject) {
        // Nothing is caught here, so a service exception reaches Spring's own exception handling
        // instead of becoming a fail result.
        DataGrid<OrgDepartmentVO> dataGrid = this.deptQueryService.gridDepts(queryObject.getConditionMap(), queryObject.getPageHelper());
        return BaseResult.dataGrid(dataGrid);
    }

    /**
     * 给用户分配部门
     * @param userOIds
     * @param deptId
     */
    @RequestMapping(value = "/saveUsersDepts", method = RequestMethod.POST)
    public BaseResult saveUsersDepts(String[] userOIds, String deptId) {
        // Rejects the call only when both are missing: userOIds=["u1"] with a blank deptId, or no
        // users with deptId="d1", still reaches the service, which decides what a partial request
        // means.
        if (Func.isEmpty(userOIds) && Func.isBlank(deptId)) {
            return BaseResult.fail("参数【用户主键】和【部门主键】，不能同时为空!");
        }
        try {
            // The service's boolean chooses the message, so a false return gives a fail result
            // without any exception.
            return deptQueryService.saveUsersDept(userOIds, deptId) ? BaseResult.success("部门分配成功！") : BaseResult.fail("部门分配失败！");
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "关联部门时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);

        }
    }

    /**
     * 添加部门
     * @param orgDepartmentDTO
     */
    @RequestMapping(value = "/addDept", method = RequestMethod.POST)
    public BaseResult addDept(@RequestBody OrgDepartmentDTO orgDepartmentDTO) {
        // The DTO is read from the JSON request body, whereas the other endpoints bind query or
        // form parameters.
        try {
            return deptQueryService.addDept(orgDepartmentDTO) ? BaseResult.success("部门添加成功！") : BaseResult.fail("部门添加失败！");
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "添加部门时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 修改部门
     * @Param [orgDepartmentDTO]
     **/
    @RequestMapping(value = "/updateDept", method = RequestMethod.PUT)
    public BaseResult updateRole(@RequestBody OrgDepartmentDTO orgDepartmentDTO) {
        // Mapped to PUT /updateDept and calls the service's updateDept; the result handling
        // matches addDept.
        try {
            return deptQueryService.updateDept(orgDepartmentDTO) ? BaseResult.success("部门修改成功！") : BaseResult.fail("部门修改失败！");
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "修改部门时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 删除部门
     * @Param [ids]
     **/
    @RequestMapping(value = "/deleteDept", method = RequestMethod.DELETE)
    public BaseResult deleteDept(String[] ids) {
        // Spring binds ids from repeated or comma-separated parameters, so ids=a,b gives two
        // entries, and an absent parameter gives null, which is passed to the service as is.
        try {
            return deptQueryService.deleteDept(ids) ? BaseResult.success("删除部门成功！") : BaseResult.fail("删除部门失败！");
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "添加部门时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @param response
     * @Description 下载部门导入Excel模板
     * @Param [downloadFileName, response]
     **/
    @RequestMapping(value = "/downloadImportTemplate", method = RequestMethod.GET)
    public void downloadImportTemplate(String downloadFileName, HttpServletResponse response) {
        try {
            // The service returns a local file path for the template, which writeFileToResponse
            // streams to the client; downloadFileName is only passed to the service.
            String excelPath = deptQueryService.downloadImportTemplate(downloadFileName);
            ControllerUtil.writeFileToResponse(response, excelPath);
        } catch (Exception e) {
            // On failure the response carries a text file holding this message instead of the
            // template, so the client's download still completes.
            String msg = "下载部门导入模板时出现错误，原因：" + LangBaseUtil.getErrorMsg(e);
            try {
                e.printStackTrace();
                // The file name follows the pattern yyyy-MM-dd HHmmss.SSS, giving error_ plus the
                // date and a time with milliseconds plus .txt; getBytes uses the platform default
                // charset.
                ControllerUtil.writeDataToResponse(response, "error_" + Func.format(new Date(), "yyyy-MM-dd HHmmss.SSS") + ".txt", StringUtils.isNotBlank(msg) ? msg.getBytes() : new byte[0], null);
            } catch (IOException ioException) {
                // If writing the error file also fails, the error is only printed and nothing more
                // is sent.
                ioException.printStackTrace();
            }
        }
    }

    /***
     * @Description 导入部门
     * @Param [file]
     * @return com.taltatro.starter.web.pagemodel.BaseResult
     **/
    @RequestMapping(value = "/importDept", method = RequestMethod.POST)
    @VciUnCheckRight
    public BaseResult importUser(MultipartFile file) {
        // A request without the file part gives null here, answered with the importFail key and a
        // message argument.
        if (file == null) {
            return BaseResult.fail("importFail", new String[]{"无导入的文件"});
        }
        // The client-supplied original file name, after getFileNameForIE, is joined to the temp
        // folder; because it comes from the client, the resulting path is checked next.
        String excelFileName = LocalFileUtil.getDefaultTempFolder() + File.separator + LocalFileUtil.getFileNameForIE(file.getOriginalFilename());
        File file1 = new File(excelFileName);
        // A name that resolves outside the temp folder, such as one with ../ segments, is rejected
        // before anything is written to disk.
        if (!isInTempFolder(file1)) {
            return BaseResult.fail("importFail", new String[]{"导入的文件名称不正确"});
        }
        try {
            // transferTo writes the upload to the checked path; file1 names the same path and is
            // what the service reads.
            file.transferTo(new File(excelFileName));
            if (file != null) {
                return deptQueryService.importDept(file1);
            } else {
                return BaseResult.fail("importFail", new String[]{"无导入的文件"});
            }
        } catch (Throwable e) {
            // Unlike the other endpoints, any failure here, including an Error, is rethrown as
            // VciBaseException with the cause attached.
            throw new VciBaseException(e.getMessage(), new String[0], e);
        } finally {
            // Runs on every exit from the try, including after a rethrow, so the temp copy does
            // not remain; the rejected-name path returns earlier and never writes a file.
            file1.delete();
        }
    }

    /***
     * @Description 根据用户获取部门
     * @Param [userOid, queryMap]
     **/
    @RequestMapping(value = "/listDeptByUserOid", method = RequestMethod.GET)
    public BaseResult listDeptByUserOid(String userOid, @RequestParam Map<String, String> queryMap) {
        // @RequestParam Map collects every query parameter, userOid included, so it is removed to
        // leave only the extra filters for the service.
        queryMap.remove("userOid");
        List<OrgDepartmentVO> listData = deptQueryService.listDeptByUserOid(userOid, queryMap);
        return BaseResult.dataList(listData);
    }

    /**
     * Canonical paths resolve .. segments and symbolic links, so a name like ../x.xlsx resolves to
     * the temp folder's parent and fails the test. Path.startsWith compares whole name elements,
     * so a sibling folder whose name merely begins with the temp folder's name does not match. A
     * target equal to the folder itself is rejected, and any IOException counts as outside.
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
