/*
 * A REST controller for password strategies: it lists them as a paged grid or as dropdown entries,
 * assigns one to users, and adds, updates and deletes them. Every handler hands its request data
 * to the injected query service and wraps what comes back in a BaseResult. Every handler catches
 * any exception, prints its stack trace, logs a message built from it and returns a failed result
 * instead of letting the error reach the client. The handlers that change data turn the service's
 * boolean into a fixed success or failure text.
 */
package com.taltatro.web.controller;

import com.taltatro.dto.SmPasswordStrategyDTO;
import com.taltatro.frameworkcore.pagemodel.SmPasswordStrategyVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.service.SmPwdStrategyQueryServiceI;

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
 * <p>
 * 密码安全策略控制器
 * </p>
 */
@RestController
@RequestMapping("/passwordStrategyQueryController")
public class SmPwdStrategyQueryController {

    /**
     * Injected by the container, so the controller works only as a managed bean; every endpoint
     * calls this service and shares no other state.
     */
    @Resource
    private SmPwdStrategyQueryServiceI pwdStrategyQueryService;

    /**
     * Bound to the runtime class, so log lines carry this controller's name; it receives only the
     * message text, not the stack trace.
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * 密码安全策略列表查询
     *
     * @param queryObject
     * @return
     * @throws VciBaseException
     */
    @RequestMapping(value = "/refDataGrid", method = RequestMethod.GET)
    public BaseResult<SmPasswordStrategyVO> refDataGrid(BaseQueryObject queryObject) throws VciBaseException {
        // Request parameters are bound into queryObject, which supplies both the filter conditions
        // and the paging settings for the service call.
        try {
            DataGrid<SmPasswordStrategyVO> pwdStrategyVODataGrid = pwdStrategyQueryService
                    .refDataGrid(queryObject.getConditionMap(), queryObject.getPageHelper());
            // The grid, with its rows and total, is returned inside the BaseResult envelope
            // instead of as a bare DataGrid.
            return BaseResult.dataGrid(pwdStrategyVODataGrid);
        } catch (Exception e) {
            // The full trace goes to standard error, while the logger and the client get only the
            // prefixed message from getExceptionMessage.
            e.printStackTrace();
            String exceptionMessage = "密码安全策略列表查询时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 获取密码策略的下拉列表
     *
     * @param queryObject
     * @return
     * @throws VciBaseException
     */
    @RequestMapping(value = "/selectPwdStrategyMap", method = RequestMethod.GET)
    public BaseResult<List<Map<String, String>>> selectPwdStrategyMap(BaseQueryObject queryObject) throws VciBaseException {
        try {
            // Only the condition map is passed, with no page helper, so the service decides how
            // many entries come back.
            List<Map<String, String>> pwdStrategyVODataGrid = pwdStrategyQueryService
                    .selectPwdStrategyMap(queryObject.getConditionMap());
            return BaseResult.dataList(pwdStrategyVODataGrid);
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "密码安全策略下拉列表查询时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 为用户设置密码安全策略
     *
     * @param userIds
     * @param passwordStrategId
     * @return
     */
    @RequestMapping(value = "/saveUserPasswordStrateg", method = RequestMethod.POST)
    public BaseResult saveUserPasswordStrateg(String[] userIds, String passwordStrategId) {
        try {
            // A false return gives a failure result with fixed text and no cause, while a thrown
            // exception gives one whose text includes the cause.
            return pwdStrategyQueryService.saveUserPasswordStrateg(userIds, passwordStrategId) ? BaseResult
                    .success("为用户设置密码安全策略成功！") : BaseResult.fail("为用户设置密码安全策略失败！");
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "为用户设置密码安全策略时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 新增密码安全策略
     *
     * @param smPasswordStrategyDTO
     * @return
     */
    @RequestMapping(value = "/addPasswordStrateg", method = RequestMethod.POST)
    public BaseResult addPasswordStrateg(@RequestBody SmPasswordStrategyDTO smPasswordStrategyDTO) {
        try {
            // The strategy is read from the JSON body through @RequestBody, and the service's
            // boolean chooses the success or failure text.
            return pwdStrategyQueryService.addPasswordStrateg(smPasswordStrategyDTO) ? BaseResult
                    .success("新增密码安全策略成功！") : BaseResult.fail("新增密码安全策略失败！");
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "新增密码安全策略时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 修改密码安全策略
     *
     * @param smPasswordStrategyDTO
     * @return
     */
    @RequestMapping(value = "/updatePasswordStrateg", method = RequestMethod.PUT)
    public BaseResult updatePasswordStrateg(@RequestBody SmPasswordStrategyDTO smPasswordStrategyDTO) {
        try {
            // Mapped to PUT and also reads a JSON body; it uses the same boolean-to-message rule
            // as adding.
            return pwdStrategyQueryService.updatePasswordStrateg(smPasswordStrategyDTO) ? BaseResult
                    .success("修改密码安全策略成功！") : BaseResult.fail("修改密码安全策略失败！");
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "修改密码安全策略时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 删除密码安全策略
     *
     * @param pwdIds
     * @return
     */
    @RequestMapping(value = "/delPasswordStrateg", method = RequestMethod.DELETE)
    public BaseResult delPasswordStrateg(String[] pwdIds) {
        try {
            // Mapped to DELETE; the ids are bound from request parameters, not a body, and are
            // passed to the service as an array.
            return pwdStrategyQueryService.delPasswordStrateg(pwdIds) ? BaseResult
                    .success("删除密码安全策略成功！") : BaseResult.fail("删除密码安全策略失败！");
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "删除密码安全策略时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

}
