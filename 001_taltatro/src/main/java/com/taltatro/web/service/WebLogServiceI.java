/*
 * Declares one method for saving an operation log entry.
 */
package com.taltatro.web.service;

import com.taltatro.web.bo.VciLogObjectBO;

public interface WebLogServiceI {
	/**
	 * 保存操作过程日志
	 * @param newObjectOperateLog 日志对象
	 */
	void addOperateLog(VciLogObjectBO newObjectOperateLog);
}
