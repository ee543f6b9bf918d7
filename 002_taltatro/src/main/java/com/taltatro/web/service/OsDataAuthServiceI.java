package com.taltatro.web.service;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.CheckValue;
import com.taltatro.corba.framework.data.GrandValue;
import com.taltatro.starter.web.pagemodel.BaseResult;

import java.util.List;

/**
 * Data-permission service: reads grants by keyword, saves or deletes them, checks one grant and
 * builds the business model tree. Only the read and write calls declare PLException.
 */
public interface OsDataAuthServiceI {

	/**
	 * 获取数据权限
	 * 
	 * @param keyword
	 * @return
	 * @throws PLException
	 */
	BaseResult getData(String keyword) throws PLException;

	/**
	 * 授权
	 * 
	 * @param authority
	 * @return
	 * @throws PLException
	 */
	BaseResult saveGrand(List<GrandValue> authority) throws PLException;

	/**
	 * 删除类规则授权
	 * 
	 * @param dataoid
	 * @param roleorgoid
	 * @return
	 * @throws PLException
	 */
	BaseResult deleteTypeRuleGrand(String dataoid, String roleorgoid) throws PLException;

	/**
	 * 检查授权
	 * 
	 * @param checkValue
	 * @return
	 */
	BaseResult authResult(CheckValue checkValue);

	/**
	 * 获取业务模型树
	 * 
	 * @param role
	 * @param isTemplate
	 * @param keyword
	 * @return
	 */
	BaseResult queryBusiness(String role, boolean isTemplate, String keyword);

}
