/*
 * Serves data-permission administration as JSON: reading a type's permission data, saving grants,
 * deleting a type's rule grant, checking an authorisation result and querying business objects.
 * Each handler forwards its arguments to OsDataAuthServiceI and returns its BaseResult. getData
 * converts only PLException into a result carrying the exception's code and messages. The other
 * four handlers catch any Exception, log it and return BaseResult.fail instead of rethrowing.
 */
package com.taltatro.web.controller;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.CheckValue;
import com.taltatro.corba.framework.data.GrandValue;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.service.OsDataAuthServiceI;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 数据权限
 * </p>
 *
 */
@RequestMapping("/dataAuthController")
@RestController
public class OsDataAuthController {

    @Autowired
    private OsDataAuthServiceI osDataAuthServiceI;
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @GetMapping("/getData")
    public BaseResult getData(String typeName) {
        try {
            return osDataAuthServiceI.getData(typeName);
        } catch (PLException e) {
            BaseResult objectBaseResult = new BaseResult();
            // e.code must hold a decimal integer string, otherwise parseInt throws
            // NumberFormatException, which this handler does not catch; the messages array is
            // rendered as text such as "[first, second]".
            objectBaseResult.setCode(Integer.parseInt(e.code));
            objectBaseResult.setMsg(Arrays.toString(e.messages));
            return objectBaseResult;
        }
    }

    @PostMapping("/saveGrand")
    public BaseResult saveGrand(@RequestBody List<GrandValue> grandValues) {
        try {
            return osDataAuthServiceI.saveGrand(grandValues);
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "保存数据权限时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            // The failure comes back as an ordinary result built by BaseResult.fail with the
            // prefixed message, not as an exception, so the client must inspect the result to
            // detect it.
            return BaseResult.fail(exceptionMessage);
        }
    }

    @DeleteMapping("/deleteTypeRuleGrand")
    public BaseResult deleteTypeRuleGrand(String typeName, String ruleName) {
        try {
            return osDataAuthServiceI.deleteTypeRuleGrand(typeName, ruleName);
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "删除数据权限时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    @GetMapping("/authResult")
    public BaseResult authResult(@RequestBody CheckValue params) {
        try {
            return osDataAuthServiceI.authResult(params);
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "查询授权结果时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    @GetMapping("/queryBusiness")
    public BaseResult queryBusiness(String btmName, boolean boFlag, String btmType) {
        try {
            return osDataAuthServiceI.queryBusiness(btmName, boFlag, btmType);
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "查询业务对象时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }
}
