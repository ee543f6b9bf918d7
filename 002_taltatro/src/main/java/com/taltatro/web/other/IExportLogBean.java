/*
 * Contract for one export log row: column values as an array, and one text line.
 */
package com.taltatro.web.other;

import java.io.Serializable;

public interface IExportLogBean extends Serializable {
	long serialVersionUID = 1L;
	public final static String RIGHT_STATE = "正常";// 正常
	 public  Object[] getLogRowObjcets();
	/**
	 * 返回输出到日志中行记录
	 */
	 public String getLogRowContent();
	
}
