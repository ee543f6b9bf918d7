/*
 * Authenticates users against the platform framework service, turns a successful check into a
 * stored session and token, and tears sessions down on logout. login validates input and enforces
 * single login through a Redis key per user id. It then loads the user, decrypts and checks the
 * password remotely, maps the returned state to a fail code, and fills a SessionInfo with user,
 * request, department, role and B/S function data before the session service creates the token.
 * logout runs annotated plugin methods around session removal. Redis holds the per-user token key
 * and the online-user counter, which login increments and logout and forced login decrement.
 */
package com.taltatro.web.service.impl;

import com.taltatro.web.bo.LoginResultBO;
import com.taltatro.web.constant.CacheNameConstant;
import com.taltatro.corba.framework.data.LoginResult;
import com.taltatro.corba.framework.data.LoginState;
import com.taltatro.corba.framework.data.MachineInfo;
import com.taltatro.web.dto.LoginUserDTO;
import com.taltatro.frameworkcore.pagemodel.SmFunctionVO;
import com.taltatro.frameworkcore.pagemodel.SmUserVO;
import com.taltatro.starter.web.annotation.bus.VciLoginAfter;
import com.taltatro.starter.web.annotation.bus.VciLogoutBefore;
import com.taltatro.starter.web.annotation.bus.VciLogoutPlugin;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.interceptor.VciSessionForLoginI;
import com.taltatro.starter.web.pagemodel.RequestClientInfo;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.pagemodel.TokenVO;
import com.taltatro.starter.web.redis.RedisService;
import com.taltatro.starter.web.util.ApplicationContextProvider;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.starter.web.util.WebThreadLocalUtil;
import com.taltatro.web.ajaxTask.SmUserUnLockTask;
import com.taltatro.web.ajaxTask.SmUserUnLockTaskManager;
import com.taltatro.web.enumpck.ResourceControlTypeEnum;
import com.taltatro.web.properties.VciSecurityManageProperties;
import com.taltatro.web.properties.WebProperties;
import com.taltatro.web.service.ISmFunctionQueryService;
import com.taltatro.web.service.OsLoginServiceI;
import com.taltatro.web.service.SmPwdStrategyQueryServiceI;
import com.taltatro.web.service.SmUserQueryServiceI;
import com.taltatro.web.util.PlatformClientUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class OsLoginServiceImpl implements OsLoginServiceI {
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	@Resource
	private VciSessionForLoginI sessionForLogin;
	@Resource
	private SmUserUnLockTaskManager unLockTaskManager;
	@Resource
	private VciSecurityManageProperties securityManageProperties;
	@Resource
	private SmUserQueryServiceI userQueryService;
	@Resource
	private SmPwdStrategyQueryServiceI pwdStrategyQueryService;
	@Resource
	private ISmFunctionQueryService functionQueryService;
	@Resource
	private RedisService redisService;
	@Resource
	private WebProperties webProperties;
	@Resource
	private PlatformClientUtil platformClientUtil;


	/**
	 * The public entry always requires a password; the private overload can skip that check.
	 */
	@Override
	public LoginResultBO login(LoginUserDTO userDTO, RequestClientInfo clientInfo) throws Exception {
		return login(userDTO, clientInfo, true);
	}

	/**
	 * The result starts with success false, and every early return leaves it false, so callers
	 * read failCode and failMsg or failMsgArray to learn why.
	 */
	private LoginResultBO login(LoginUserDTO userDTO, RequestClientInfo clientInfo, boolean checkPassword) throws Exception {
		LoginResultBO loginResult = new LoginResultBO();
		loginResult.setSuccess(false);
		//1.校验参数是否填写完整
		VciBaseUtil.alertNotNull(userDTO, "登录信息", userDTO.getUserId(), "用户账号");
		if (checkPassword) {
			VciBaseUtil.alertNotNull(userDTO.getPassword(), "登录密码");
		}
		//2.进行用户唯一登录的校验.
		String userIdTokenKey = CacheNameConstant.cacheKey("userid_token_key:", userDTO.getUserId().trim());
		// A login is refused only when a session key exists, force login is off and single login
		// is enabled; with single login disabled, parallel sessions are allowed.
		if (redisService.hasKey(userIdTokenKey) && !userDTO.isForceLogin() && securityManageProperties.isUserOneLogin()) {
			loginResult.setFailCode("userIsLogined");
			loginResult.setFailMsg("当前用户已经在其他地方登录！");
			return loginResult;
		}

		// On a forced login the cached value is the earlier session's token key, so deleting it
		// and the id mapping ends that session; the online counter is decremented to match.
		if (redisService.hasKey(userIdTokenKey) && userDTO.isForceLogin() && securityManageProperties.isUserOneLogin()) {
			String tokenKey = (String) redisService.getCacheObject(userIdTokenKey);
			redisService.deleteObject(tokenKey);
			redisService.deleteObject(userIdTokenKey);
			redisService.decreOnlineUser("CURRENT_LOGGED_USERS_KEY");
		}

		//3.从平台获取用户对象
		SmUserVO user = getUserByUserId(userDTO.getUserId().trim());

		// A user whose oid is blank is treated the same as a missing user.
		if (user == null || StringUtils.isBlank(user.getOid())) {
			loginResult.setFailCode("userNotFound");
			loginResult.setFailMsgArray(new String[]{userDTO.getUserId()});
			return loginResult;
		} else {
			//3.1从用户的那里获取用户的登录信息
			MachineInfo machine = getMachieInfo(clientInfo);
			machine.country = clientInfo.getCountry();
			machine.language = clientInfo.getLanguage();
			machine.osUser = clientInfo.getOsUser();
			machine.machine = clientInfo.getMachine();
			//翻译出用户密码.
			//4.从平台判断密码错误的信息
			String token = null;
			// Any exception from decryption or the remote check is caught below and reported as
			// systemError with the user id as the message argument.
			try {
				//密码解密
				userDTO.setPassword(Func.decryptAes(userDTO.getPassword(), "AES_KEY_16_BYTES"));
				//密码校验
				LoginResult chkRes = platformClientUtil.getFrameworkService().checkLogin(userDTO.getUserId(), userDTO.getPassword(), machine);
				// The fail code is set from the returned state even on the success path, where it
				// becomes "loginSuccess"; success is still judged only by the success flag.
				loginResult.setFailCode(getErrorCode(chkRes));
				loginResult.setFailMsgArray(new String[]{String.valueOf(chkRes.auxInfo)});
				// Error, Locked and Freeze end the login. The three password-change states also
				// return without a token, with mustChangePassword set, so the client must change
				// the password first.
				if (chkRes.state.equals(LoginState.Error) || chkRes.state.equals(LoginState.Locked) || chkRes.state.equals(LoginState.Freeze)) {
					return loginResult;
				} else if (chkRes.state.equals(LoginState.InitialPW)) {
					loginResult.setMustChangePassword(true);
					loginResult.setPasswordInfo("您的密码是管理员初始的密码，需要修改密码才能进行其它操作!");
					return loginResult;
				} else if (chkRes.state.equals(LoginState.PWExpired)) {
					loginResult.setMustChangePassword(true);
					loginResult.setPasswordInfo("您的密码已经过期,请进行修改！");
					return loginResult;
				} else if (chkRes.state.equals(LoginState.PWPolicyUpdated)) {
					loginResult.setMustChangePassword(true);
					loginResult.setPasswordInfo("您的密码策略已经修改，需要修改密码才能进行其它操作!");
					return loginResult;
				} else if (chkRes.state.equals(LoginState.PWWillExpire)) {
					// Only a notice is added here, with auxInfo as the day count (auxInfo 5 gives
					// "还有5天"), and login continues.
					loginResult.setPasswordInfo(String.format("您的密码有效期还有%s天,请注意修改!", chkRes.auxInfo));
				}
				token = chkRes.token;
			} catch (Exception e) {
				logger.error("用户登录校验出错", e);
				loginResult.setFailCode("systemError");
				loginResult.setFailMsgArray(new String[]{userDTO.getUserId()});
				return loginResult;
			}
			// A blank token is rejected even when the state allowed the login, because the session
			// cannot be keyed without it.
			if (StringUtils.isBlank(token)) {
				loginResult.setFailCode("tokenEmpty");
				loginResult.setFailMsgArray(new String[]{userDTO.getUserId()});
				return loginResult;
			}

			//3.5保存用户的登录时间
			user.setLastLoginTime(new Date());
			platformClientUtil.getFrameworkService().updateLogonInfo(user.getOid(), true);
			//5.构建sessionInfo:
			SessionInfo sessionInfo = new SessionInfo();
			sessionInfo.setToken(token);
			//将token与用户信息建立关系.
			sessionForLogin.initInvocationInfo(sessionInfo);
			//6.在线用户计数加一
			redisService.increOnlineUser("CURRENT_LOGGED_USERS_KEY");
			//6.1将系统用户属性拷贝到sessionInfo中
			copyUser2SessionInfo(user, sessionInfo, userDTO.getLangCode());
			//6.2将request的属性拷贝到sessionInfo中.
			copyRequest2SessionInfo(clientInfo, sessionInfo);
			//6.3设置部门信息
			sessionInfo.setDeptOid(user.getPkDepartment());
			sessionInfo.setDeptName(user.getPkDepartmentName());
			sessionInfo.setDeptNum(user.getPkDepartmentNum());
			//6.4设置用户的角色
			String roleOids = user.getPkPerson();
			String roleNames = user.getPkPersonName();
			HashMap<String, String> roleOidNameMap = new HashMap<>();
			if (Func.isNotBlank(roleOids) && Func.isNotBlank(roleNames)) {
				String[] oids = roleOids.split(",");
				String[] names = roleNames.split(",");
				for (int i = 0; i < oids.length; i++) {
					roleOidNameMap.put(oids[i], i < names.length ? names[i] : "");
				}
			}
			sessionInfo.setRolesName(roleOidNameMap);
			//6.5查询用户的B/S功能的权限列表.
			List<SmFunctionVO> functionVOList = functionQueryService.listFunctionByUserOid(user.getOid(), null, ResourceControlTypeEnum.BS);
			if (!CollectionUtils.isEmpty(functionVOList)) {
				List<String> functionOidList = functionVOList.stream().map(s -> s.getOid()).collect(Collectors.toList());
				sessionInfo.setFunctionOids(functionOidList);
			} else {
				sessionInfo.setFunctionOids(new ArrayList<>());
			}
			//7.保存sessionInfo并生成token
			TokenVO tokenVO = saveSessionInfo(sessionInfo);
			loginResult.setTokenVO(tokenVO);
			loginResult.setSuccess(true);
			return loginResult;
		}
	}

	private MachineInfo getMachieInfo(RequestClientInfo clientInfo) {
		MachineInfo machine = new MachineInfo();
		machine.country = clientInfo.getCountry();
		machine.language = clientInfo.getLanguage();
		machine.osUser = clientInfo.getOsUser();
		machine.machine = clientInfo.getMachine();
		return machine;
	}

	private SmUserVO getUserByUserId(String userId) {
		return userQueryService.getUserByUserId(userId);
	}

	@Override
	public void logout(String userToken) throws VciBaseException {
		// Order is: before-logout plugins, counter decrement, session removal, then the second
		// plugin pass. Only methods declared directly on each bean's runtime class are scanned.
		// Each annotated method is invoked reflectively with the token as its single argument.
		VciBaseUtil.alertNotNull(userToken, "用户的会话许可");
		//登出之前的插件点
		Map<String, Object> logoutpluginBeanMap = ApplicationContextProvider.getApplicationContext().getBeansWithAnnotation(VciLogoutPlugin.class);
		if (!CollectionUtils.isEmpty(logoutpluginBeanMap)) {
			logoutpluginBeanMap.forEach((k, v) -> {
				Method[] methods = v.getClass().getDeclaredMethods();
				if (methods != null && methods.length > 0) {
					for (Method method : methods) {
						if (method.isAnnotationPresent(VciLogoutBefore.class)) {
							try {
								// A failing plugin aborts logout with a VciBaseException, so the
								// counter and session are left untouched if this first pass fails.
								method.invoke(v, userToken);
							} catch (Throwable e) {
								if (this.logger.isErrorEnabled()) {
									this.logger.error("调用退出之前的插件出错", e);
								}
								throw new VciBaseException("调用退出之前的插件出错,{0},{1}", new String[]{v.getClass().getName(), method.getName()}, e);
							}
						}
					}
				}
			});
		}
		// The decrement does not depend on whether the token still maps to a live session.
		redisService.decreOnlineUser("CURRENT_LOGGED_USERS_KEY");
		sessionForLogin.logout(userToken);
		// This pass runs methods annotated VciLoginAfter once the session is already removed. A
		// failure here still throws, but the logout itself has already taken effect.
		if (!CollectionUtils.isEmpty(logoutpluginBeanMap)) {
			logoutpluginBeanMap.forEach((k, v) -> {
				Method[] methods = v.getClass().getDeclaredMethods();
				if (methods != null && methods.length > 0) {
					for (Method method : methods) {
						if (method.isAnnotationPresent(VciLoginAfter.class)) {
							try {
								method.invoke(v, userToken);
							} catch (Throwable e) {
								if (this.logger.isErrorEnabled()) {
									this.logger.error("调用退出登录之后的插件出错", e);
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
	 * 用户登录后放入SessionContainer
	 *
	 * @param sessionInfo
	 */
	private TokenVO saveSessionInfo(SessionInfo sessionInfo) {
		// Token creation depends on the injected session service, so its absence is reported as a
		// configuration error rather than a null pointer.
		if (this.sessionForLogin == null) {
			throw new VciBaseException("没有配置会话存储的服务");
		}
		//1.将用户信息放入到登录线程session变量中.
		WebThreadLocalUtil.setCurrentUserSessionInfoInThread(sessionInfo);
		return this.sessionForLogin.createToken(sessionInfo);
	}

	/**
	 * 将request的属性拷贝到sessionInfo中.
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
	 * 用户登录的时候相关属性值拷贝到sessionInfo当中.用作当前一次用户的登录信息。
	 *
	 * @param user
	 * @param sessionInfo
	 */
	private void copyUser2SessionInfo(SmUserVO user, SessionInfo sessionInfo, String langCode) {
		//基本信息
		sessionInfo.setUserOid(user.getOid());
		sessionInfo.setUserId(user.getId());
		sessionInfo.setUserName(user.getName());
		sessionInfo.setUsertype(user.getUserType());//用户类型
		sessionInfo.setUsertypeText(user.getUserTypeText());
		// A null secret grade is stored as an empty string; otherwise its string form is used.
		sessionInfo.setUserSecret(user.getSecretGrade() == null ? "" : user.getSecretGrade() + "");
		sessionInfo.setUserSecretText(user.getSecretGradeText());

		sessionInfo.setSex(user.getSex());
		sessionInfo.setSexText(user.getSexText());
		// 语言简码，传入的语言简码优先
		sessionInfo.setLanguage(user.getLangCode());
		if (StringUtils.isNotBlank(langCode)) {
			sessionInfo.setLanguage(langCode);
		}
		//岗位职务信息
		sessionInfo.setPersonOid(user.getPkPerson());
		sessionInfo.setPersonName(user.getPkPersonName());
		sessionInfo.setDeptOid(user.getPkDepartment());
		sessionInfo.setDeptName(user.getPkDepartmentName());
		sessionInfo.setDutyOid(user.getPkDuty());
		sessionInfo.setDutyName(user.getPkDutyName());

		//联系方式
		sessionInfo.setEmail(user.getEmail());
		sessionInfo.setPhoneNo(user.getTel());
		//3.3用户的rtx
		sessionInfo.setRtxNo(user.getRtxNo());
		sessionInfo.setIMId(user.getIMNo());
		//用户的门户信息.
		sessionInfo.setPortalId(user.getId());
		//登录日期和时间
		sessionInfo.setLastLoginTime(user.getLastLoginTime() != null ? user.getLastLoginTime().getTime() : VciDateUtil.getNowTime());
	}


	/**
	 * 更新用户密码错误次数
	 *
	 * @param userOid
	 */
	private void updateUserPwdWrongCount(String userOid, Integer wrongCount) {
		// Delegates the stored wrong-password count for the user oid to the user query service.
		userQueryService.updateUserPwdWrongCount(userOid, wrongCount);
	}

	/**
	 * Locks the user now and schedules an unlock task; lockTime is in minutes and defaults to 30
	 * when null.
	 */
	public void addUserToUnLock(String userId, Integer lockTime) {
		//1.判断参数的合法性.
		if (lockTime == null) {
			lockTime = 30;
		}
		//2.将用户锁定.
		this.userQueryService.lockUser(userId);
		//3.将用户放入到等待解锁的队列中.
		unLockTaskManager.put(new SmUserUnLockTask(this.userQueryService, userId, lockTime.intValue() * 60L * 1000L));
	}


	/**
	 * 更新用户登录成功时的操作
	 *
	 * @param userOid
	 */
	private void updateUserForLoginSuccess(String userOid) {
		//1.设置最后一次登录时间
		userQueryService.updateUserLoginTime(userOid);
	}

	/**
	 * Maps the numeric value of the login state to the string code returned to the client. Both 20
	 * and any unlisted value yield "systemError", so new states on the platform side surface as a
	 * system error.
	 */
	public String getErrorCode(LoginResult chkRes) {
		String message = "";
		switch (chkRes.state.value()) {
			case 0:
				message = "unknown";
				break;
			case 1:
				message = "loginSuccess";
				break;
			case 10:
				message = "userNotFound";
				break;
			case 11:
				message = "userPwdNotEqual";
				break;
			case 12:
				message = "userIsDisabled";
				break;
			case 13:
				message = "userIsLocked";
				break;
			case 14:
				message = "passwordInit";
				break;
			case 15:
				message = "passwordRemainDay";
				break;
			case 16:
				message = "passwordExpire";
				break;
			case 17:
				message = "passwordPolicyUpdated";
				break;
			case 20:
				message = "systemError";
				break;
			default:
				message = "systemError";
				break;
		}
		return message;
	}
}
