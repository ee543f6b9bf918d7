package com.taltatro.web.service;

import com.taltatro.corba.common.PLException;
import com.taltatro.dto.LogQueryCriteriaDTO;
import com.taltatro.starter.web.pagemodel.BaseResult;

/**
 * 日志服务
 */
public interface LogBasicServiceI {

	/**
	 * 获取最大留写时间段
	 * 
	 * @return
	 * @throws PLException
	 */
	BaseResult getPeroid() throws PLException;

	/**
	 * 修改保留时间段
	 * 
	 * @param value
	 * @return
	 * @throws PLException
	 */
	BaseResult savePeriod(String value) throws PLException;

	/**
	 * 手动删除过量日志
	 * 
	 * @param value
	 * @return
	 * @throws PLException
	 */
	BaseResult deleteLog(String value) throws PLException;

	/**
	 * 获取日志列表
	 * 
	 * @param criteria
	 * @return
	 * @throws PLException
	 */
	BaseResult getLogListByContion(LogQueryCriteriaDTO criteria) throws PLException;

	/**
	 * 获取所有操作过的用户
	 * 
	 * @return
	 * @throws PLException
	 */
	BaseResult getOperatingUsers() throws PLException;

	/**
	 * 导出日志
	 * 
	 * @param criteria
	 * @return
	 * @throws PLException
	 */
	String exportLogs(LogQueryCriteriaDTO criteria) throws PLException;

}
