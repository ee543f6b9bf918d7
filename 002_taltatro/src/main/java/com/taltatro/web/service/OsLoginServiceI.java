package com.taltatro.web.service;

import com.taltatro.web.bo.LoginResultBO;
import com.taltatro.web.dto.LoginUserDTO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.RequestClientInfo;

/**
 * 登录服务接口
 */
public interface OsLoginServiceI {

	/**
	 * 功能描述：检查登陆用户信息
	 * 
	 * @param user 登录用户信息
	 * @param clientInfo 客户端信息
	 */
	LoginResultBO login(LoginUserDTO user, RequestClientInfo clientInfo) throws Exception;

	/**
	 * 功能描述：用户登出
	 * 
	 * @param userId 用户ID
	 */
	void logout(String userId) throws VciBaseException;
}
