/*
 * Exposes log administration over HTTP: reading and saving the log retention period, deleting
 * logs, querying logs by criteria, listing operating users and exporting logs to a file. Each
 * handler passes its input unchanged to the injected LogBasicServiceI and returns that service's
 * BaseResult as the response body. The five JSON handlers share one failure path: they print the
 * stack trace, log a prefixed message and rethrow it as VciBaseException, so a failure leaves the
 * method as an exception rather than as a result. The export handler answers with either the
 * generated file or an error text file.
 */
package com.taltatro.web.controller;

import com.taltatro.dto.LogQueryCriteriaDTO;
import com.taltatro.starter.web.annotation.log.VciBusinessLog;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.util.ControllerUtil;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.service.LogBasicServiceI;

import java.io.IOException;
import java.util.Date;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <p>
 * 日志管理
 * </p>
 *
 */
@Controller
@RequestMapping("/loginBasicController")
@VciBusinessLog(modelName = "日志服务")
public class LogBasicController {
    /**
     * Field-injected by Spring; every handler delegates to this service, and the controller holds
     * no other state.
     */
    @Autowired
    private LogBasicServiceI logBasicServiceI;
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @VciBusinessLog(operateName = "日期保存期限")
    @GetMapping("/getPeroid")
    @ResponseBody
    public BaseResult getPeroid() {
        try {
            return logBasicServiceI.getPeroid();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, checked or not, is caught here and rethrown as VciBaseException whose
            // message is the query-error prefix followed by VciBaseUtil's text for the cause.
            String errorMsg = "查询出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(errorMsg);
            throw new VciBaseException(errorMsg);
        }
    }

    /**
     * <p>
     * 描述: 保存日志期限设置
     * </p>
     *
     * @param period - 期限时长
     * @return BaseResult
     */
    @VciBusinessLog(operateName = "保存期限设置")
    @PostMapping("/savePeriod")
    @ResponseBody
    public BaseResult savePeriod(String period) {
        try {
            // period arrives as the raw string from the request parameter of the same name and is
            // not checked here, so any parsing or validation is left to the service.
            return logBasicServiceI.savePeriod(period);
        } catch (Exception e) {
            e.printStackTrace();
            String errorMsg = "保存出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(errorMsg);
            throw new VciBaseException(errorMsg);
        }
    }

    /**
     * <p>
     * 描述: 删除日志
     * </p>
     *
     * @param deleteDate 选中的期限
     * @return BaseResult
     */
    @VciBusinessLog(operateName = "删除日志")
    @DeleteMapping("/deleteLog")
    @ResponseBody
    public BaseResult deleteLog(String deleteDate) {
        try {
            // deleteDate is forwarded as the raw request string; its accepted format is whatever
            // the service parses.
            return logBasicServiceI.deleteLog(deleteDate);
        } catch (Exception e) {
            e.printStackTrace();
            String errorMsg = "删除出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(errorMsg);
            throw new VciBaseException(errorMsg);
        }
    }

    /**
     * Unlike the other handlers, this one reads its criteria from the JSON request body, so
     * callers must send a body that binds to LogQueryCriteriaDTO.
     */
    @VciBusinessLog(operateName = "日志查询")
    @PostMapping("/getLogListByContion")
    @ResponseBody
    public BaseResult getLogListByContion(@RequestBody LogQueryCriteriaDTO dto) {
        try {
            return logBasicServiceI.getLogListByContion(dto);
        } catch (Exception e) {
            e.printStackTrace();
            String errorMsg = "查询日志出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(errorMsg);
            throw new VciBaseException(errorMsg);
        }
    }

    /**
     * 功能描述:   获取操作用户
     *
     * @return com.taltatro.starter.web.pagemodel.BaseResult
     */
    @VciBusinessLog(operateName = "获取操作用户")
    @GetMapping("/getOperatingUsers")
    @ResponseBody
    public BaseResult getOperatingUsers() {
        try {
            return logBasicServiceI.getOperatingUsers();
        } catch (Exception e) {
            e.printStackTrace();
            String errorMsg = "查询日志出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(errorMsg);
            throw new VciBaseException(errorMsg);
        }
    }

    /**
     * Has no ResponseBody and returns void because the file bytes are written straight to the
     * servlet response.
     */
    @PostMapping("/exportLogs")
    @VciBusinessLog(operateName = "导出日志")
    public void exportLogs(@RequestBody LogQueryCriteriaDTO dto, HttpServletResponse response) {
        try {
            // The service builds the export and returns a path; the controller then streams the
            // file at that path to the client.
            String excelPath = logBasicServiceI.exportLogs(dto);
            ControllerUtil.writeFileToResponse(response, excelPath);
        } catch (Exception e) {
            // Errors are not rethrown here: the client still receives a downloadable file, a text
            // file holding this message.
            String msg = "导出日志时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            try {
                e.printStackTrace();
                // The error file name embeds the current time formatted as yyyy-MM-dd HHmmss.SSS,
                // and the message bytes use the JVM default charset because getBytes is called
                // with no argument.
                ControllerUtil.writeDataToResponse(response, "error_" + Func.format(new Date(), "yyyy-MM-dd HHmmss.SSS") + ".txt", StringUtils.isNotBlank(msg) ? msg.getBytes() : new byte[0], null);
            } catch (IOException ioException) {
                // If writing the error file itself fails, the failure is only printed, and the
                // request ends with whatever the response already holds.
                ioException.printStackTrace();
            }
        }
    }
}
