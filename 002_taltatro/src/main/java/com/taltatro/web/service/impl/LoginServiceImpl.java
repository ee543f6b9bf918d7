/*
 * Authenticates users for the web layer and manages their sessions. login validates the input and
 * enforces the one-session-per-user setting through a Redis key that maps a user id to its token
 * key. It then loads the user and asks the remote framework service to verify the credentials. On
 * success it builds a SessionInfo from the user, request and department data and has the session
 * service issue a token. singleLogin runs the same path without requiring a password, and logout
 * calls annotated plugin methods before and after the session service's logout. getErrorCode turns
 * the remote login state into the failure code placed on the result.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.DeptInfo;
import com.taltatro.corba.framework.data.LoginResult;
import com.taltatro.corba.framework.data.LoginState;
import com.taltatro.corba.framework.data.MachineInfo;
import com.taltatro.frameworkcore.ajaxTask.SmUserUnLockTask;
import com.taltatro.frameworkcore.ajaxTask.SmUserUnLockTaskManager;
import com.taltatro.frameworkcore.compatibility.ISmFunctionQueryService;
import com.taltatro.frameworkcore.compatibility.SmRoleQueryServiceI;
import com.taltatro.frameworkcore.compatibility.SmUserQueryServiceI;
import com.taltatro.frameworkcore.pagemodel.SmUserVO;
import com.taltatro.frameworkcore.properties.VciSecurityManageProperties;
import com.taltatro.starter.web.annotation.bus.VciLoginAfter;
import com.taltatro.starter.web.annotation.bus.VciLogoutBefore;
import com.taltatro.starter.web.annotation.bus.VciLogoutPlugin;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.interceptor.VciSessionForLoginI;
import com.taltatro.starter.web.pagemodel.RequestClientInfo;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.pagemodel.TokenVO;
import com.taltatro.starter.web.util.ApplicationContextProvider;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.starter.web.util.WebThreadLocalUtil;
import com.taltatro.web.bo.LoginResultBO;
import com.taltatro.web.constant.CacheNameConstant;
import com.taltatro.web.dto.LoginUserDTO;
import com.taltatro.web.properties.WebProperties;
import com.taltatro.starter.web.redis.RedisService;
import com.taltatro.web.service.LoginServiceI;
import com.taltatro.web.util.PlatformClientUtil;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 用户登录、退出接口的实现类
 *
 */
@Service
public class LoginServiceImpl implements LoginServiceI {
    private Logger logger = LoggerFactory.getLogger(getClass());

    @Resource
    private VciSessionForLoginI sessionForLogin;

    @Resource
    private SmUserUnLockTaskManager unLockTaskManager;

    @Resource
    private VciSecurityManageProperties securityManageProperties;

    @Resource
    private SmUserQueryServiceI userQueryService;

    @Resource
    private SmRoleQueryServiceI roleQueryService;

    @Resource
    private ISmFunctionQueryService functionQueryService;

    @Resource
    private RedisService redisService;

    @Resource
    private WebProperties webProperties;

    @Resource
    private PlatformClientUtil platformClientUtil;

    @Override
    public LoginResultBO login(LoginUserDTO userDTO, RequestClientInfo clientInfo) throws VciBaseException {
        // The public entry always requires a password; the private overload below does the work.
        return this.login(userDTO, clientInfo, true);
    }

    /**
     * 用户登录，login方法
     *
     * @param userDTO
     * @param clientInfo
     * @param checkPassword 是否校验密码
     * @return
     * @throws VciBaseException
     */
    private LoginResultBO login(LoginUserDTO userDTO, RequestClientInfo clientInfo, boolean checkPassword) throws VciBaseException {
        // 基本对象的创建
        LoginResultBO loginResult = new LoginResultBO();
        // The result starts as a failure and becomes a success only at the very end, so every
        // early return reports failure with whatever code was set before it.
        loginResult.setSuccess(false);
        // 参数判断
        VciBaseUtil.alertNotNull(userDTO, "登录信息", userDTO.getUserId(), "用户账号");
        if(checkPassword){
            // Only the password path requires a password; singleLogin skips this check.
            VciBaseUtil.alertNotNull(userDTO.getPassword(), "登录密码");
        }
        // 用户登录Token
        String userIdTokenKey = CacheNameConstant.cacheKey("userid_token_key:", userDTO.getUserId().trim());
        // 用户是否已经存在，存在且配置文件中配置一个用户只能登录一个地方，提示用户已经在其他地方登录。(如果用户是强制登录，则执行强制登出，清理掉之前的Token信息)
        if (redisService.hasKey(userIdTokenKey) && !userDTO.isForceLogin() && securityManageProperties.isUserOneLogin()) {
            loginResult.setFailCode("userIsLogined");
            loginResult.setFailMsg("当前用户已经在其他地方登录！");
            return loginResult;
        }
        // 用户是否存在，存在且配置文件配置可以强制用户登录，执行强制登录
        if (redisService.hasKey(userIdTokenKey) && userDTO.isForceLogin() && securityManageProperties.isUserOneLogin()) {
            // For a forced login under the one-login rule, the stored token key is read and
            // deleted first, then the id-to-token mapping, which clears the earlier session's
            // entries.
            String tokenKey = (String) redisService.getCacheObject(userIdTokenKey);
            redisService.deleteObject(tokenKey);
            redisService.deleteObject(userIdTokenKey);
        }
        // The lookup uses the trimmed id, while the failure message echoes the id as it was
        // entered.
        SmUserVO user = getUserByUserId(userDTO.getUserId().trim());
        if (user == null || StringUtils.isBlank(user.getOid())) {
            loginResult.setFailCode("userNotFound");
            loginResult.setFailMsgArray(new String[]{userDTO.getUserId()});
            return loginResult;
        }
        // 判断密码是否正确
        if(checkPassword){
            // A mismatch here is only logged at debug level; whether the login goes on is decided
            // by the remote checkLogin result below.
            boolean passwordIsEqual = userQueryService.checkPasswordEqual(userDTO.getPassword(), user.getOid());
            if (!passwordIsEqual && logger.isDebugEnabled()) {
                logger.debug("{}密码不正确", user.getId());
            }
        }
        // 记录机器信息
        MachineInfo machine = getMachieInfo(clientInfo);
        machine.country = clientInfo.getCountry();
        machine.language = clientInfo.getLanguage();
        machine.osUser = clientInfo.getOsUser();
        machine.machine = clientInfo.getMachine();
        // 远程调用登录验证方法
        String token = null;
        try {
            // The remote service checks the id and password and returns a state, auxiliary
            // information and, on success, a token. Any exception from it is reported as
            // systemError.
            LoginResult chkRes = platformClientUtil.getFrameworkService().checkLogin(userDTO.getUserId(), userDTO.getPassword(), machine);
            // The fail code and message arguments are set even when the login goes on, so a
            // successful result can still carry a code such as loginSuccess along with the
            // auxiliary info.
            loginResult.setFailCode(this.getErrorCode(chkRes));
            loginResult.setFailMsgArray(new String[]{userDTO.getUserId(), String.valueOf(chkRes.auxInfo)});
            // Only the Error, Locked and Freeze states stop the login here; every other state
            // falls through to the token check.
            if (chkRes.state == LoginState.Error || chkRes.state == LoginState.Locked || chkRes.state == LoginState.Freeze) {
                return loginResult;
            }
            token = chkRes.token;
        } catch (Exception e) {
            // 系统出错
            loginResult.setFailCode("systemError");
            loginResult.setFailMsgArray(new String[]{userDTO.getUserId()});
            return loginResult;
        }
        // token信息为空
        if (StringUtils.isBlank(token)) {
            // A state that passed the check above but returned no token still fails, with the code
            // tokenEmpty.
            loginResult.setFailCode("tokenEmpty");
            loginResult.setFailMsgArray(new String[]{userDTO.getUserId()});
            return loginResult;
        }
        // 记录登录成功，存储用户登录SessionInfo主体信息
        if (logger.isDebugEnabled()) {
            logger.debug("{}的密码正确", user.getId());
        }
        // These updates change only the in-memory user object; the new last-login time then flows
        // into the session through copyUser2SessionInfo.
        user.setLastLoginTime(new Date());
        user.setPwdWrongCount(0);
        // 创建SessionInfo，并将当前会话信息存到Session中
        SessionInfo sessionInfo = new SessionInfo();
        sessionInfo.setToken(token);
        // The session is filled in order: token, then the login service's invocation data, then
        // user fields, then request fields.
        sessionForLogin.initInvocationInfo(sessionInfo);
        copyUser2SessionInfo(user, sessionInfo, userDTO.getLangCode());
        copyRequest2SessionInfo(clientInfo, sessionInfo);
        // 填充登录用户所属部门信息
        try{
            // Department data from the remote service overwrites the department id and name copied
            // from the user record. A PLException here aborts the login with an exception rather
            // than a failed result.
            DeptInfo deptInfo = platformClientUtil.getFrameworkService().fetchDeptByUserId(user.getOid());
            sessionInfo.setDeptOid(deptInfo.id);
            sessionInfo.setDeptName(deptInfo.name);
            sessionInfo.setDeptNum(deptInfo.num);
        }catch (PLException e){
            throw new VciBaseException("获取用户所属部门失败:"+e.getMessage());
        }
        // Binds the session to the current thread and obtains the token object returned to the
        // client.
        TokenVO tokenVO = saveSessionInfo(sessionInfo);
        loginResult.setTokenVO(tokenVO);
        loginResult.setSuccess(true);
        return loginResult;
    }

    /**
     * 创建远程调用时登录验证的数据对象登录信息
     *
     * @param clientInfo
     * @return
     */
    private MachineInfo getMachieInfo(RequestClientInfo clientInfo) {
        MachineInfo machine = new MachineInfo();
        machine.country = clientInfo.getCountry();
        machine.language = clientInfo.getLanguage();
        machine.osUser = clientInfo.getOsUser();
        machine.machine = clientInfo.getMachine();
        return machine;
    }

    /**
     * 获取到用户详细信息
     *
     * @param userId
     * @return
     */
    private SmUserVO getUserByUserId(String userId) {
        return userQueryService.getUserByUserId(userId);
    }

    /**
     * Same flow as login, but the password is neither required nor compared locally; the remote
     * check still receives whatever password the DTO holds.
     */
    @Override
    public LoginResultBO singleLogin(LoginUserDTO userDTO, RequestClientInfo clientInfo) throws VciBaseException {
        // 不校验密码的登录
        return login(userDTO, clientInfo,false);
    }

    @Override
    public void logout(String userToken) throws VciBaseException {
        // 参数判断
        VciBaseUtil.alertNotNull(userToken, "用户的会话许可");
        // Plugin beans are found by the VciLogoutPlugin annotation. Only methods declared on each
        // bean's own class are scanned, so inherited methods are not called.
        Map<String, Object> logoutpluginBeanMap = ApplicationContextProvider.getApplicationContext().getBeansWithAnnotation(VciLogoutPlugin.class);
        if (!CollectionUtils.isEmpty(logoutpluginBeanMap)) {
            logoutpluginBeanMap.forEach((k, v) -> {
                Method[] methods = v.getClass().getDeclaredMethods();
                if (methods != null && methods.length > 0) {
                    for (Method method : methods) {
                        if (method.isAnnotationPresent(VciLogoutBefore.class)) {
                            try {
                                // Each hook receives the user token as its only argument.
                                method.invoke(v, userToken);
                            } catch (Throwable e) {
                                if (logger.isErrorEnabled()) {
                                    logger.error("调用退出之前的插件出错", e);
                                }
                                // A failing before-hook aborts the logout: the exception escapes
                                // forEach, so later hooks and the session logout itself are
                                // skipped.
                                throw new VciBaseException("调用退出之前的插件出错,{0},{1}", new String[]{v.getClass().getName(), method.getName()}, e);
                            }
                        }
                    }
                }
            });
        }
        // The session ends only after every before-hook has run without error.
        sessionForLogin.logout(userToken);
        if (!CollectionUtils.isEmpty(logoutpluginBeanMap)) {
            logoutpluginBeanMap.forEach((k, v) -> {
                Method[] methods = v.getClass().getDeclaredMethods();
                if (methods != null && methods.length > 0) {
                    for (Method method : methods) {
                        // The after-logout pass selects methods by the VciLoginAfter annotation; a
                        // failure here propagates after the session is already gone.
                        if (method.isAnnotationPresent(VciLoginAfter.class)) {
                            try {
                                method.invoke(v, userToken);
                            } catch (Throwable e) {
                                if (logger.isErrorEnabled()) {
                                    logger.error("调用退出登录之后的插件出错", e);
                                }
                                throw new VciBaseException("调用退出登录之后插件出错,{0},{1}", new String[]{v.getClass().getName(), method.getName()}, e);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 存储登录信息到Session领域
     *
     * @param sessionInfo 用户登录成功后的会话信息
     */
    private TokenVO saveSessionInfo(SessionInfo sessionInfo) {
        if (sessionForLogin == null) {
            // Without a session service configured, a login that passed every other check ends in
            // this exception.
            throw new VciBaseException("没有配置会话存储的服务");
        }
        // 设置用户登录信息到本地线程中存储
        WebThreadLocalUtil.setCurrentUserSessionInfoInThread(sessionInfo);
        // 为该用户生成Token
        return sessionForLogin.createToken(sessionInfo);
    }

    /**
     * 将请求里的机器信息拷贝到Session里
     *
     * @param clientInfo
     * @param sessionInfo
     */
    private void copyRequest2SessionInfo(RequestClientInfo clientInfo, SessionInfo sessionInfo) {
        sessionInfo.setIp(clientInfo.getIpaddress());
        sessionInfo.setOs(clientInfo.getOsversion());
        sessionInfo.setBrowser(clientInfo.getBrowserversion());
        sessionInfo.setSso(clientInfo.isSso());
        sessionInfo.setSsoServiceName(clientInfo.getSsoSystemName());
    }

    /**
     * 将用户的信息拷贝到Session里
     *
     * @param user
     * @param sessionInfo
     */
    private void copyUser2SessionInfo(SmUserVO user, SessionInfo sessionInfo, String langCode) {

        sessionInfo.setUserOid(user.getOid());
        sessionInfo.setUserId(user.getId());
        sessionInfo.setUserName(user.getName());
        sessionInfo.setUsertype(user.getUserType());
        sessionInfo.setUsertypeText(user.getUserTypeText());
        // A null secret grade becomes an empty string; otherwise it is the grade's text, e.g.
        // grade 10 gives "10".
        sessionInfo.setUserSecret(user.getSecretGrade() == null ? "" : user.getSecretGrade() + "");
        sessionInfo.setUserSecretText(user.getSecretGradeText());
        sessionInfo.setSex(user.getSex());
        sessionInfo.setSexText(user.getSexText());
        sessionInfo.setLanguage(user.getLangCode());
        //语言环境
        if (StringUtils.isNotBlank(langCode)) {
            sessionInfo.setLanguage(langCode);
        }
        //人员
        sessionInfo.setPersonOid(user.getPkPerson());
        sessionInfo.setPersonName(user.getPkPersonName());
        //部门
        sessionInfo.setDeptOid(user.getPkDepartment());
        sessionInfo.setDeptName(user.getPkDepartmentName());
        //职务
        sessionInfo.setDutyOid(user.getPkDuty());
        sessionInfo.setDutyName(user.getPkDutyName());

        sessionInfo.setEmail(user.getEmail());
        sessionInfo.setPhoneNo(user.getTel());
        sessionInfo.setRtxNo(user.getRtxNo());
        sessionInfo.setIMId(user.getIMNo());
        sessionInfo.setPortalId(user.getId());
        // Stored as epoch milliseconds. login sets the last-login time just before this copy, so
        // the current-time fallback applies only when the date is absent.
        sessionInfo.setLastLoginTime(user.getLastLoginTime() != null ? user.getLastLoginTime().getTime() : VciDateUtil.getNowTime());
    }

    /**
     * TODO 更新用户密码错误次数
     *
     * @param userOid
     */
    private void updateUserPwdWrongCount(String userOid, Integer wrongCount) {
        userQueryService.updateUserPwdWrongCount(userOid, wrongCount);
    }

    /**
     * TODO 锁定用户，并放入到锁定用户的任务管理里
     *
     * @param userId
     * @param lockTime 锁定时间 Minute
     */
    public void addUserToUnLock(String userId, Integer lockTime) {
        if (lockTime == null) {
            // A null lock time means 30 minutes. The unlock delay is in milliseconds, so 30 gives
            // 30 * 60 * 1000 = 1,800,000, computed as a long.
            lockTime = 30;
        }
        // 更新用户状态
        userQueryService.lockUser(userId);
        // 放入到用户解锁任务中去
        unLockTaskManager.put(new SmUserUnLockTask(userQueryService, userId, lockTime * 60L * 1000L));
    }

    /**
     * TODO 更新用户成功登录后的状态
     *
     * @param userOid
     */
    private void updateUserForLoginSuccess(String userOid) {
        // 保存用户登录信息
        userQueryService.updateUserLoginTime(userOid);
    }

    /**
     * 获取验证失败信息
     *
     * @param chkRes
     * @return
     */
    public String getErrorCode(LoginResult chkRes) {
        // Maps the numeric value of the remote login state to a message code: 1 gives
        // loginSuccess, 10 to 17 give user or password codes, and 20 gives systemError.
        String message = "";
        switch (chkRes.state.value()) {
            case 0:
                return "";
            case 1:
                return "loginSuccess";
            // 用户不存在
            case 10:
                return "userNotFound";
            // 密码不正确
            case 11:
                return "userPwdNotEqual";
            // 停用状态
            case 12:
                return "userIsDisabled";
            // 锁定状态
            case 13:
                return "userIsLocked";
            // 密码已经初始化
            case 14:
                return "passwordInit";
            // 密码剩余有效期
            case 15:
                return "passwordRemainDay";
            case 16:
                // 密码到期
                return "passwordExpire";
            // 密码策略更新
            case 17:
                return "passwordPolicyUpdated";
            // 系统出错
            case 20:
                return "systemError";
            default:
                // Unlisted states, e.g. 2 or 18, end with systemError, the same code as state 20.
                message = "systemError";
                break;
        }
        return message;
    }


}
