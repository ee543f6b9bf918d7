/*
 * A REST controller for icons: it imports an uploaded icon archive, adds, edits and deletes single
 * icons, and queries names, grouped icons and a paged grid, passing each request to the injected
 * icon service. On import, the upload is first written into the default temp folder, only after
 * checking that the resolved path stays inside that folder. The service then reads the file, and
 * the file is deleted in a finally block. Import turns failures into a VciBaseException, while the
 * other handlers log the error and return a failed result. Business logging is declared per
 * operation, and getAllIcon carries @VciUnCheckRight.
 */
package com.taltatro.web.controller;

import com.taltatro.dto.PLIconDTO;
import com.taltatro.pagemodel.PLIconGroupVO;
import com.taltatro.pagemodel.PLIconVO;
import com.taltatro.starter.web.annotation.controller.VciUnCheckRight;
import com.taltatro.starter.web.annotation.log.VciBusinessLog;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.util.LocalFileUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.service.WebIconserviceI;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 *  WebIcon控制器
 * </p>
 *
 */
@VciBusinessLog(modelName = "图标控制器", notStore = true)
@RestController
@RequestMapping("/webIconController")
public class WebIconController {

    /**
     * Receives only the prefixed error message; stack traces go to standard error through
     * printStackTrace.
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Every endpoint calls this service, which is injected by the container.
     */
    @Resource
    private WebIconserviceI iconserviceI;

    /**
     * 导入图标库
     *
     * @param file 导入的文件，先存入临时目录，处理后删除
     *
     */
    @PostMapping("/importIcon")
    @VciBusinessLog(operateName = "导入图标库",description = "导入图标库")
    public BaseResult importIcon(String type,String groups,MultipartFile file){
        // A missing upload is rejected before anything touches the disk, so there is nothing to
        // clean up yet.
        if(file==null){
            return BaseResult.fail("importFail",new String[]{"无导入的文件"});
        }
        // The target file name comes from the client's original file name after
        // LocalFileUtil.getFileNameForIE, placed directly under the temp folder.
        String filePath=LocalFileUtil.getDefaultTempFolder()+ File.separator+ LocalFileUtil.getFileNameForIE(file.getOriginalFilename());
        // Both paths are made absolute and normalized so that ".." segments are resolved before
        // comparing them.
        Path tempFolderPath = Paths.get(LocalFileUtil.getDefaultTempFolder()).toAbsolutePath().normalize();
        Path targetPath = Paths.get(filePath).toAbsolutePath().normalize();
        // For example, with temp folder /tmp/t, a name of "../a.zip" normalizes to /tmp/a.zip,
        // which is not under /tmp/t, and a name of "." resolves to the folder itself; both are
        // rejected before the write.
        if(!targetPath.startsWith(tempFolderPath) || targetPath.equals(tempFolderPath)){
            return BaseResult.fail("importFail",new String[]{"导入的文件名不正确"});
        }
        File fileZip=new File(filePath);
        try{
            // Writes the uploaded bytes to the temp file; the service must be handed this file
            // only after the write.
            file.transferTo(fileZip);
            if(fileZip!=null){
                iconserviceI.importIcon(type,groups,fileZip);
                return BaseResult.successMsg("导入成功！");
            }
            return BaseResult.fail("importFail",new String[]{"无导入的文件"});
        }catch (Throwable e){
            // Any Throwable, including errors from the service, is rethrown with its cause
            // attached, so import failures reach the caller as an exception instead of a failed
            // result.
            throw new VciBaseException(VciBaseUtil.getExceptionMessage(e),new String[]{},e);
        }finally {
            // Runs after the success return, after the failure return and after the rethrow, so
            // the temp file does not stay behind; the boolean result of delete is ignored.
            fileZip.delete();
        }

    }

    /**
     * 新增图标
     * @param iconDTO
     * @return
     */
    @PostMapping("/addIcon")
    @VciBusinessLog(operateName = "新增图标",description = "新增图标")
    public BaseResult addIcon(@RequestBody PLIconDTO iconDTO){
        try {
            // The icon comes from the JSON body; success returns only a message and no data.
            iconserviceI.addIcon(iconDTO);
            return BaseResult.successMsg("新增图标成功！");

        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "新增图标出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 修改图标
     * @param iconDTO
     * @return
     */
    @PutMapping("/editIcon")
    @VciBusinessLog(operateName = "修改图标",description = "修改图标")
    public BaseResult editIcon(@RequestBody PLIconDTO iconDTO){
        try {
            // Uses PUT with a JSON body and the same message-only success and logged-failure
            // pattern as addIcon.
            iconserviceI.editIcon(iconDTO);
            return BaseResult.successMsg("修改图标成功！");

        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "修改图标出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 删除图标
     * @param iconDTO
     * @return
     */
    @DeleteMapping("/delIcon")
    @VciBusinessLog(operateName = "删除图标",description = "删除图标")
    public BaseResult delIcon(PLIconDTO iconDTO){
        try {
            // Without @RequestBody, the DTO is bound from request parameters, which suits a DELETE
            // that carries no body.
            iconserviceI.delIcon(iconDTO);
            return BaseResult.successMsg("删除图标成功！");

        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "删除图标出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 查询图标名称
     * @return
     */
    @VciBusinessLog(operateName = "获取图标名称",description = "获取图标名称")
    @GetMapping("/getIconName")
    public BaseResult<String> getIconName(){
        try {
            List<String> iconNameList=iconserviceI.getIconName();
            // The list is attached with setData after building an empty success result, so the
            // client receives the names in the data field.
            BaseResult baseResult= BaseResult.success();
            baseResult.setData(iconNameList);
            return baseResult;

        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "获取图标名称出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 查询所有图标（按分组）
     * @return
     */
    @VciUnCheckRight
    @VciBusinessLog(operateName = "获取所有图标",description = "获取所有图标")
    @GetMapping("/getAllIcon")
    public BaseResult<PLIconGroupVO> getAllIcon(BaseQueryObject baseQueryObject){
        try {
            // The whole query object is passed through, so any filtering or grouping happens in
            // the service.
            List<PLIconGroupVO> iconList=iconserviceI.getAllIcon(baseQueryObject);
            BaseResult baseResult= BaseResult.success();
            baseResult.setData(iconList);
            return baseResult;

        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "获取图标出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 查询图标表格数据
     * @return
     */
    @VciBusinessLog(operateName = "获取图标",description = "获取图标表格数据")
    @GetMapping("/getGrid")
    public DataGrid<PLIconVO> getGrid(BaseQueryObject baseQueryObject){
        try {
            // The grid is returned bare, not wrapped in BaseResult, so its callers read a
            // different response shape from the other endpoints.
            return iconserviceI.getGrid(baseQueryObject);

        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "获取图标出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            // On error, a DataGrid built from the message string is returned, so the response
            // keeps the grid's shape instead of becoming a failed BaseResult.
            return new DataGrid(exceptionMessage);
        }
    }


}
