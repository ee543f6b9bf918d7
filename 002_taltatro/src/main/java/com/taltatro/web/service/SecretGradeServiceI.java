/*
 * Declares how the secret-grade configuration is read and saved, as a map of string keys to
 * boolean flags used by both methods.
 */
package com.taltatro.web.service;

import com.taltatro.corba.common.PLException;
import com.taltatro.starter.web.pagemodel.BaseResult;

import java.util.Map;

public interface SecretGradeServiceI {

	/**
	 * 获取密级配置
	 * 
	 * @return
	 * @throws PLException 
	 */
	Map<String, Boolean> getSecretGradeConfig() throws PLException;

	/**
	 * 保存密级配置 
	 * 
	 * @param columData
	 * @return
	 */
	BaseResult saveSecretGrade(Map<String, Boolean> columData);

}
