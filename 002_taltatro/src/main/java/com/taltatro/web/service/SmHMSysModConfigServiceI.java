/*
 * Declares system module configuration operations: adding, updating and deleting menu modules and
 * operation types, exporting and importing modules and function SQL, maintaining app configuration
 * details by category, and reading online users.
 */
package com.taltatro.web.service;

import com.taltatro.common.exception.VciException;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.AppConfigCategoryInfo;
import com.taltatro.corba.framework.data.AppConfigDetailInfo;
import com.taltatro.corba.framework.data.FuncOperationInfo;
import com.taltatro.corba.framework.data.OnlineUserInfo;
import com.taltatro.corba.framework.data.OperateInfo;
import com.taltatro.pagemodel.ExpExcelConditionVO;
import com.taltatro.pagemodel.MenuVO;
import com.taltatro.pagemodel.OperateVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * 
 * <p>
 * Description: 系统模块配置
 * </p>
 * 
 */
public interface SmHMSysModConfigServiceI {

	/**
	 * Adding or updating a module returns a MenuVO and throws VciBaseException on failure, while
	 * delModule reports its outcome only as a boolean.
	 */
	MenuVO addModule(MenuVO menu) throws VciBaseException;

	MenuVO updateModule(MenuVO menu) throws VciBaseException;

	boolean delModule(MenuVO menu);

	boolean delFuncOperation(FuncOperationInfo FuncOperation);

	boolean addFuncOperationType(List<FuncOperationInfo> FuncOperationList);

	OperateInfo addOperationType(OperateVO OperationVO);

	OperateInfo updateOperationType(OperateVO operateVO) throws VciBaseException;

	boolean delOperationType(OperateInfo operate);

	boolean delNonsysModule();

	boolean delBusinessModule();

	/**
	 * personaloid and bPer are passed in as given, and the result comes back as a File, while
	 * exportModule returns a String.
	 */
	File exportFunctionSql(HttpServletResponse response, String personaloid, boolean bPer) throws PLException;

	String exportModule(HttpServletResponse response) throws PLException, IOException;

	/**
	 * Several files come in as a LinkedList, the outcome is reported as a BaseResult, and I/O or
	 * platform failures surface as exceptions.
	 */
	BaseResult importModule(LinkedList<File> files) throws PLException, IOException;

	boolean updateAlias(MenuVO menu) throws VciException;

	List<AppConfigCategoryInfo> getAppConfigCategoryInfo();

	List<AppConfigDetailInfo> getAppConfigDetailsByID(String id);

	/**
	 * addAppConf, updateAppConf and delAppConf each take the same kind of boolean flag alongside
	 * their data.
	 */
	boolean addAppConf(AppConfigDetailInfo appConfigDetailInfo, boolean flag);

	boolean updateAppConf(AppConfigDetailInfo appConfigDetailInfo, boolean flag);

	boolean delAppConf(String[] oids, boolean flag);

	String exportSysConf(ExpExcelConditionVO expExcelConditionVO, HttpServletResponse response) throws IOException;

	long getOnlineUsersNum();

	List<OnlineUserInfo> getOnlineUsers();
}
