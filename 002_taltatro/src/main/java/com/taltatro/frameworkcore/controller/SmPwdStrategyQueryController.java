/*
 * Exposes HTTP endpoints that list, offer for selection, create, change, delete and assign
 * password security strategies. Each handler is a thin wrapper that passes its bound input to one
 * SmPwdStrategyQueryServiceI call, so the service owns validation and persistence. Failures never
 * leave as HTTP errors. Any Exception is printed, logged with a Chinese prefix naming the
 * operation plus the cause text, and returned as BaseResult.fail, so callers must inspect the
 * result body rather than the status code.
 */
package com.taltatro.frameworkcore.controller;

import com.taltatro.dto.SmPasswordStrategyDTO;
import com.taltatro.frameworkcore.compatibility.SmPwdStrategyQueryServiceI;
import com.taltatro.pagemodel.SmPasswordStrategyVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.util.VciBaseUtil;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 密码安全策略查询相关Controller层。
 *
 */
@RestController
@RequestMapping(value = "/passwordStrategyQueryController")
public class SmPwdStrategyQueryController {
    @Resource
    private SmPwdStrategyQueryServiceI pwdStrategyQueryService;
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Query parameters are bound into BaseQueryObject, and its condition map and page helper go
     * unchanged to the service. Although VciBaseException is declared, the catch below turns every
     * failure into a fail result.
     */
    @RequestMapping(value = "/refDataGrid", method = RequestMethod.GET)
    public BaseResult<SmPasswordStrategyVO> refDataGrid(BaseQueryObject queryObject) throws VciBaseException {
        try {
            DataGrid<SmPasswordStrategyVO> pwdStrategyVODataGrid = pwdStrategyQueryService.refDataGrid(queryObject.getConditionMap(), queryObject.getPageHelper());
            return BaseResult.dataGrid(pwdStrategyVODataGrid);
        } catch (Exception e) {
            // The stack trace goes to standard error only, because the logger call below records
            // just the message without the throwable.
            e.printStackTrace();
            String exceptionMessage = "密码安全策略列表查询时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * Uses the same binding as refDataGrid but without paging, and returns the string maps through
     * BaseResult.dataList.
     */
    @RequestMapping(value = "/selectPwdStrategyMap", method = RequestMethod.GET)
    public BaseResult<List<Map<String, String>>> selectPwdStrategyMap(BaseQueryObject queryObject) throws VciBaseException {
        try {
            List<Map<String, String>> pwdStrategyVODataGrid = pwdStrategyQueryService.selectPwdStrategyMap(queryObject.getConditionMap());
            return BaseResult.dataList(pwdStrategyVODataGrid);
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "密码安全策略下拉列表查询时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * User oids and the strategy oid come from request parameters named userIds and
     * passwordStrategId. A false return becomes a fixed fail message, distinct from the exception
     * path, which appends the cause.
     */
    @RequestMapping(value = "/saveUserPasswordStrateg", method = RequestMethod.POST)
    public BaseResult saveUserPasswordStrateg(String[] userIds, String passwordStrategId) {
        try {
            return pwdStrategyQueryService.saveUserPasswordStrateg(userIds, passwordStrategId) ? BaseResult.success("为用户设置密码安全策略成功！") : BaseResult.fail("为用户设置密码安全策略失败！");
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "为用户设置密码安全策略时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }
    /**
     * The strategy is read from the JSON request body. Add and update differ only in the service
     * method, the HTTP verb and the messages.
     */
    @RequestMapping(value = "/addPasswordStrateg", method = RequestMethod.POST)
    public BaseResult addPasswordStrateg(@RequestBody SmPasswordStrategyDTO smPasswordStrategyDTO) {
        try {
            return pwdStrategyQueryService.addPasswordStrateg(smPasswordStrategyDTO) ? BaseResult.success("新增密码安全策略成功！") : BaseResult.fail("新增密码安全策略失败！");
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "新增密码安全策略时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }
    @RequestMapping(value = "/updatePasswordStrateg", method = RequestMethod.PUT)
    public BaseResult updatePasswordStrateg(@RequestBody SmPasswordStrategyDTO smPasswordStrategyDTO) {
        try {
            return pwdStrategyQueryService.updatePasswordStrateg(smPasswordStrategyDTO) ? BaseResult.success("修改密码安全策略成功！") : BaseResult.fail("修改密码安全策略失败！");
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "修改密码安全策略时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }
    /**
     * Strategy oids come from the pwdIds request parameter array and are passed to
     * delPasswordStrateg unchanged.
     */
    @RequestMapping(value = "/delPasswordStrateg", method = RequestMethod.DELETE)
    public BaseResult delPasswordStrateg(String[] pwdIds) {
        try {
            return pwdStrategyQueryService.delPasswordStrateg(pwdIds) ? BaseResult.success("删除密码安全策略成功！") : BaseResult.fail("删除密码安全策略失败！");
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "删除密码安全策略时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }
}
