/*
 * Exposes HTTP endpoints under /revisionRuleController that list, query the usage of, add, update,
 * delete, export and import version rules, each by delegating to the injected revision rule
 * service. The JSON endpoints wrap the service result in a BaseResult; on an exception they log it
 * and return a failed BaseResult with a prefixed message. The export and template endpoints stream
 * a file that the service wrote to disk, and on failure they send the error text as a timestamped
 * .txt download instead. Import copies the upload to a uniquely named temp file, hands that file
 * to the service and then deletes it.
 */
package com.taltatro.web.controller;

import com.taltatro.web.dto.OsRevisionRuleDTO;
import com.taltatro.starter.web.annotation.log.VciBusinessLog;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.util.ControllerUtil;
import com.taltatro.starter.web.util.LocalFileUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.service.OsRevisionRuleServiceI;
import com.taltatro.starter.web.util.Lcm.Func;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RequestMapping(value = "/revisionRuleController")
@RestController
public class OsRevisionRuleController {

    /**
     * The service does all of the rule work; every endpoint here only turns its results or
     * exceptions into HTTP responses.
     */
    @Autowired
    private OsRevisionRuleServiceI revisionRuleServiceI;
    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * 获取版本规则的所有列表
     *
     */
    @GetMapping(value = "/getVersionRuleAllList")
    public BaseResult getVersionRuleAllList() {
        // Exceptions are caught here, so the client gets a BaseResult rather than an error status;
        // the reason text comes from VciBaseUtil.getExceptionMessage.
        try {
            return BaseResult.dataList(revisionRuleServiceI.selectAllRevision());
        } catch(Exception e) {
            e.printStackTrace();
            String exceptionMessage = "版本规则管理列表查询时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 查询版本规则应用范围
     *
     */
    @GetMapping(value = "/getUsedVersionRuleList")
    public BaseResult getUsedVersionRuleList(String vrName) {
        try {
            // vrName is bound from a plain request parameter, so it is null when the client omits
            // it, and it is passed to the service unchanged.
            return BaseResult.dataList(revisionRuleServiceI.getUsedVersionRuleList(vrName));
        } catch(Exception e) {
            e.printStackTrace();
            String exceptionMessage = "版本规则应用范围查询时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 版本规则添加
     *
     */
    @PostMapping(value = "/addVersionRule")
    public BaseResult addVersionRule(@RequestBody OsRevisionRuleDTO osRevisionRuleDTO) {
        try {
            // The service's boolean selects the success or failure message; a false return and a
            // thrown exception both give a failed BaseResult, but only the exception path logs
            // anything.
            return revisionRuleServiceI.addVersionRule(osRevisionRuleDTO) ? BaseResult.success("版本规则添加成功！") : BaseResult.fail("版本规则添加失败！");
        } catch(Exception e) {
            e.printStackTrace();
            String exceptionMessage = "增加属性时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 版本规则修改
     *
     */
    @PutMapping(value = "/updateVersionRule")
    public BaseResult updateVersionRule(@RequestBody OsRevisionRuleDTO osRevisionRuleDTO) {
        try {
            return revisionRuleServiceI.updateVersionRule(osRevisionRuleDTO) ? BaseResult.success("版本规则修改成功！") : BaseResult.fail("版本规则修改失败！");
        } catch(Exception e) {
            e.printStackTrace();
            String exceptionMessage = "修改版本规则时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 版本规则删除
     *
     */
    @DeleteMapping(value = "/deleteVersionRule")
    public BaseResult deleteVersionRule(@RequestBody List<OsRevisionRuleDTO> osRevisionRuleDTOS) {
        try {
            // The body is a JSON array of rule DTOs handed to the service in one call, so success
            // or failure is reported for the whole batch at once.
            return revisionRuleServiceI.deleteVersionRule(osRevisionRuleDTOS) ? BaseResult.success("版本规则删除成功！") : BaseResult.fail("版本规则删除失败！");
        } catch(Exception e) {
            e.printStackTrace();
            String exceptionMessage = "删除版本规则时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 导出版本规则
     */
    @GetMapping(value = "/exportVersionRule")
    @VciBusinessLog(operateName = "导出版本规则")
    public void exportVersionRule(String exportFileName, String vrNames, HttpServletResponse response) {
        try {
            // vrNames is passed through as received; the service returns the path of the workbook
            // it wrote, and writeFileToResponse streams that file back.
            String excelPath = revisionRuleServiceI.exportVersionRule(exportFileName, vrNames, false);
            ControllerUtil.writeFileToResponse(response, excelPath);
        } catch(Exception e) {
            String msg = "导出版本规则时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            try {
                e.printStackTrace();
                // On failure the response becomes a download named error_ plus the current time in
                // yyyy-MM-dd HHmmss.SSS form plus .txt, holding the message bytes in the platform
                // default charset; an IOException while writing is only printed.
                ControllerUtil.writeDataToResponse(response, "error_" + Func.format(new Date(), "yyyy-MM-dd HHmmss.SSS") + ".txt", StringUtils.isNotBlank(msg) ? msg.getBytes() : new byte[0], null);
            } catch(IOException ioException) {
                ioException.printStackTrace();
            }
        }
    }

    /**
     * 下载版本规则导入模板
     */
    @GetMapping(value = "/downloadAttributeTemplate")
    @VciBusinessLog(operateName = "下载版本规则导入模板")
    public void downloadVersionRuleTemplate(String exportFileName, HttpServletResponse response) {
        try {
            // This follows the export flow: the service builds the template file and returns its
            // path, which is streamed to the client, and failures become a timestamped error .txt
            // download.
            String excelPath = revisionRuleServiceI.downloadVersionRuleTemplate(exportFileName);
            ControllerUtil.writeFileToResponse(response, excelPath);
        } catch(Exception e) {
            String msg = "下载版本规则导入模板时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            try {
                e.printStackTrace();
                ControllerUtil.writeDataToResponse(response, "error_" + Func.format(new Date(), "yyyy-MM-dd HHmmss.SSS") + ".txt", StringUtils.isNotBlank(msg) ? msg.getBytes() : new byte[0], null);
            } catch(IOException ioException) {
                ioException.printStackTrace();
            }
        }
    }

    /**
     * 版本规则导入
     */
    @PostMapping(value = "/importVersionRules")
    @VciBusinessLog(operateName = "导入版本规则")
    public BaseResult importVersionRules(MultipartFile file) {
        // A missing multipart part gives a failed result with the key importFail instead of an
        // exception.
        if(file == null) {
            return BaseResult.fail("importFail", new String[] { "无导入的文件" });
        }
        // Only the base name of the client's filename is kept, so "C:\dir\rules.xls" is saved as
        // a per-request unique prefix plus "_rules.xls" in the temp folder.
        String excelFileName = LocalFileUtil.getDefaultTempFolder() + File.separator + UUID.randomUUID().toString() + "_" + getBaseFileName(LocalFileUtil.getFileNameForIE(file.getOriginalFilename()));
        File tempFile = new File(excelFileName);
        try {
            // The service reads the upload as a File, so it must be written to the temp path
            // before the service call.
            file.transferTo(new File(excelFileName));
            if(file != null) {
                return revisionRuleServiceI.importVersionRules(tempFile);
            }
            return BaseResult.fail("importFail", new String[] { "无导入的文件" });
        } catch(Throwable e) {
            // Any Throwable is rethrown as VciBaseException, so unlike the other endpoints this
            // one does not return a failed BaseResult on error.
            throw new VciBaseException(VciBaseUtil.getExceptionMessage(e), new String[] {}, e);
        } finally {
            // This runs whether the import returned or threw, so the temp copy is removed before
            // the request ends.
            tempFile.delete();
        }

    }

    /**
     * 去掉文件名中的目录部分，只保留文件名本身
     */
    private String getBaseFileName(String fileName) {
        if(fileName == null) {
            return null;
        }
        // Backslashes become slashes first so that File.getName strips Windows-style folders on
        // any server; for example "a\b\c.xls" gives "c.xls".
        return new File(fileName.replace('\\', '/')).getName();
    }


}
