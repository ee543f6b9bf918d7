package com.taltatro.web.controller;

import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.RequestClientInfo;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.bo.LoginResultBO;
import com.taltatro.web.constant.TokenKeyConstant;
import com.taltatro.web.dto.LoginUserDTO;
import com.taltatro.web.service.OsLoginServiceI;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 登录、退出控制器
 */
@RestController
@RequestMapping("/loginController")
public class LoginController {

    @Resource
    private OsLoginServiceI loginService;

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * 登录。The form (userId, password AES-encrypted as Func.decryptAes reads it, forceLogin, langCode) and the
     * client information are request parameters; the client's address is taken from the request.
     *
     * @return the login result, with the token when it succeeded; a failed result carries the fail code as its message
     */
    @RequestMapping(value = "/login", method = RequestMethod.POST)
    public BaseResult<LoginResultBO> login(LoginUserDTO userDTO, RequestClientInfo clientInfo, HttpServletRequest request) {
        try {
            clientInfo.setIpaddress(request.getRemoteAddr());
            LoginResultBO loginResult = loginService.login(userDTO, clientInfo);
            BaseResult<LoginResultBO> result = loginResult.isSuccess() ? BaseResult.success(loginResult)
                    : BaseResult.fail(loginResult.getFailCode() != null ? loginResult.getFailCode() : loginResult.getFailMsg(), (Object[]) loginResult.getFailMsgArray());
            result.setObj(loginResult);
            return result;
        } catch (Exception e) {
            String exceptionMessage = "登录时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage, e);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * 退出登录：ends the session of the token the request carries (header or parameter, as the interceptor reads it).
     */
    @RequestMapping(value = "/logout", method = RequestMethod.POST)
    public BaseResult logout(HttpServletRequest request) {
        try {
            String token = request.getHeader(TokenKeyConstant.USER_TOKEN_KEY);
            loginService.logout(token != null ? token : request.getParameter(TokenKeyConstant.USER_TOKEN_KEY));
            return BaseResult.success();
        } catch (Exception e) {
            String exceptionMessage = "退出登录时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage, e);
            return BaseResult.fail(exceptionMessage);
        }
    }
}
