/*
 * Declares the workflow operations behind process pages. It lists templates and their nodes from a
 * deployment id, pages a user's to-do tasks and processes in several states into DataGrid results,
 * and reads task and process data, history and diagram bytes. It also manages delegation proxies
 * and ends processes, and returns the WorkflowServicePrx itself through getWorkService. Most
 * methods throw VciBaseException, and the converters near the end turn classify and template DOs
 * into page VOs.
 */
package com.taltatro.web.dao;

import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.workflow.WorkflowServicePrx;
import com.taltatro.corba.workflow.data.TasksAssignedInfo;
import com.taltatro.web.pageModel.ProcessTemplateVO;
import com.taltatro.web.model.WFProcessClassifyDO;
import com.taltatro.web.model.WFProcessTemplateDO;
import com.taltatro.web.pageModel.ProcessClassifyVO;
import com.taltatro.web.pageModel.ProcessHistoryVO;
import com.taltatro.web.pageModel.ProcessInstanceVO;
import com.taltatro.web.pageModel.ProcessNodeVO;
import com.taltatro.web.pageModel.ProcessTaskVO;
import com.taltatro.web.pageModel.ProcessUserVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface WebProcessDaoI {
	List<ProcessTemplateVO> getTemplatesByType(String pType, String typeOid, boolean singleton) throws VciBaseException;

	List<ProcessNodeVO> getAllProcessNode(String deployId) throws VciBaseException;

	String getFirstNodeName(String deployId) throws VciBaseException;

	/**
	 * Yields a String deployment id from a process oid, the kind of value the deployId parameters
	 * elsewhere in this interface take.
	 */
	String getJbpmDeploymentId(String processOid) throws VciBaseException;

	String getJbpmDeploymentIdByExecutionId(String executionId) throws VciBaseException;

	byte[] getProcessXmlContent(String deployId) throws VciBaseException;

	/**
	 * Shares its signature with getAllProcessNodeNameByDeploy; both take a deployment id and
	 * return node names as an array.
	 */
	String[] getAllProcessNodeName(String deployId) throws VciBaseException;

	String[] getAllProcessNodeNameByDeploy(String deployId) throws VciBaseException;

	ProcessNodeVO getNodePresideUsersByDeploy(String deployId, String name) throws VciBaseException;

	ProcessNodeVO getNodePresideUsers(String processOid, String name) throws VciBaseException;

	List<ProcessUserVO> getNodePresideUsersByTask(String taskOid, String presideUsername) throws VciBaseException;

	/**
	 * Takes a filter map, a PageHelper and a user name, and returns the page of to-do tasks as a
	 * DataGrid.
	 */
	DataGrid getUndoTask(Map<String, String> condition, PageHelper pageHelper, String username) throws VciBaseException;

	/**
	 * Unlike the other task queries, it declares no checked exception and takes the instance both
	 * as a String id and as a long JBPM id.
	 */
	DataGrid getUndoTaskByInstanceId(String processInstanceId, long jbpmInstanceId);

	/**
	 * Each process-state query from here to getCreateProcess shares this parameter list of filter
	 * map, PageHelper and user name, and returns a DataGrid.
	 */
	DataGrid getDoneProcess(Map<String,String> params,PageHelper pageHelper, String username) throws VciBaseException;

	DataGrid getCompletedProcess(Map<String,String> params,PageHelper pageHelper, String username) throws VciBaseException;

	DataGrid getObsoledtedProcess(Map<String,String> params,PageHelper pageHelper, String username) throws VciBaseException;

	DataGrid getSuspendedProcess(Map<String,String> params,PageHelper pageHelper, String username) throws VciBaseException;

	DataGrid getExecutingProcess(Map<String,String> params,PageHelper pageHelper,String username) throws VciBaseException;

	DataGrid getCreateProcess(Map<String,String> params,PageHelper pageHelper,String username) throws VciBaseException;

	List<ProcessTaskVO> getTaskByOid(String taskOid) throws VciBaseException;

	/**
	 * Returns raw Map rows rather than ProcessTaskVO objects as getTaskByOid does.
	 */
	List<Map> getTaskCBOByOid(String oid) throws VciBaseException;

	ProcessInstanceVO getProcessByOid(String oid) throws VciBaseException;

	String getVariablesInProcess(String processOid, String name) throws VciBaseException;

	DataGrid getDataByTask(String taskOid, String processVariableName, String typeClass) throws VciBaseException;

	List<LinkObject> getDataCloInTask(String taskOid, String processVariableName) throws VciBaseException;

	DataGrid getDataByProcess(String processOid, String typeClass) throws VciBaseException;

	List<ProcessHistoryVO> getHistory(String instanceId) throws VciBaseException;

	/**
	 * Returns the picture as raw bytes for a process oid and task name, while
	 * getProcessTemplatePicture works from a deployment id alone.
	 */
	byte[] getProcessPicture(String processOid, String taskName) throws VciBaseException;

	byte[] getProcessTemplatePicture(String deployId) throws VciBaseException;

	String[] getAllOutComes(String deployId) throws VciBaseException;

	String getNextTaskName(String taskName, String currentTaskName, String taskOid) throws VciBaseException;

	WorkflowServicePrx getWorkService() throws VciBaseException;

	String getTaskDataLink();

	/**
	 * 查询任务类型
	 */
	String getWorkitemBtmType();

	ProcessTemplateVO getTemplateByDeployId(String deployId) throws VciBaseException;

	String getWorkIntanceBtmType();

	/**
	 * Takes the proxy user, a start and end date and an enabled flag; getProxy reads the current
	 * assignment back as TasksAssignedInfo.
	 */
	void beginProxy(String proxyUser, Date startDate, Date endDate, boolean enabled) throws VciBaseException;

	/**
	 * Takes no arguments, unlike beginProxy, so it names no user or date range.
	 */
	void endProxy() throws VciBaseException;

	TasksAssignedInfo getProxy() throws VciBaseException;

	void endProcess(String processOid) throws VciBaseException;

	List<ProcessInstanceVO> listExecutingProcessByBussinessOid(String oid, String lcState) throws VciBaseException;

	/**
	 * Batch form of endProcess that also takes a description applied to the whole collection of
	 * process oids.
	 */
	void batchEndProcess(Collection<String> processOids, String description) throws VciBaseException;

	/**
	 * The converters from here down declare no checked exception, unlike the workflow calls above.
	 */
	List<ProcessClassifyVO> processClassifyDO2VOs(Collection<WFProcessClassifyDO> classifyDOS);

	ProcessClassifyVO processClassifyDO2VO(WFProcessClassifyDO classifyDO);

	List<ProcessTemplateVO> processTemplateDO2VOs(Collection<WFProcessTemplateDO> templateDOS);

	ProcessTemplateVO processTemplateDO2VO(WFProcessTemplateDO templateDO);

	/**
	 * Returns a primitive int, so the result cannot be null, unlike the paged DataGrid of
	 * getUndoTask.
	 */
	int countUndoTaskByUsername(String username);

}
