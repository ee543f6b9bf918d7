package com.taltatro.web.service;

import com.taltatro.corba.workflow.data.TasksAssignedInfo;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.web.dto.ProcessStartConfigDTO;
import com.taltatro.web.pageModel.ProcessUserVO;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

/**
 * The Interface WebProcessCommandServiceI.
 */
public interface WebProcessCommandServiceI {

    /**
     * Deploy.
     *
     * @param deployName   the deploy name
     * @param deployXmlUrl the deploy xml url
     * @param category     the category
     * @param version      the version
     * @return true, if successful
     * @throws VciBaseException the vci base exception
     */
    public boolean deploy(String deployName, String deployXmlUrl, String category, String version) throws VciBaseException;

    /**
     * Start process.
     *
     * @param pc             the pc
     * @param activityIdUser the activity id user
     * @param currentObj     the current obj
     * @throws VciBaseException the vci base exception
     */
    public void startProcess(ProcessStartConfigDTO pc, Map<String, List<ProcessUserVO>> activityIdUser, Map<String, String> currentObj) throws VciBaseException;

    /**
     * Complete tasks.
     *
     * @param taskId        the task id
     * @param taskKey       the task key
     * @param approveResult the approve result
     * @param selectUser    the select user
     * @throws VciBaseException the vci base exception
     */
    public void completeTasks(String taskId, String taskKey, String approveResult, List<ProcessUserVO> selectUser) throws VciBaseException;


    /**
     * Sets the principal.
     *
     * @param principalUserId the principal user id
     * @param taskId          the task id
     * @throws VciBaseException the vci base exception
     */
    public void setPrincipal(String principalUserId, String taskId) throws VciBaseException;

    /**
     * Begin proxy.
     *
     * @param principalUserId the principal user id
     * @param beginDate       the begin date
     * @param endDate         the end date
     * @param enable          the enable
     * @throws VciBaseException the vci base exception
     */
    public void beginProxy(String principalUserId, Date beginDate, Date endDate, boolean enable) throws VciBaseException;

    /**
     * End proxy.
     *
     * @throws VciBaseException the vci base exception
     */
    public void endProxy() throws VciBaseException;

    /**
     * Gets the proxy.
     *
     * @return the proxy
     * @throws VciBaseException the vci base exception
     */
    public TasksAssignedInfo getProxy() throws VciBaseException;

    /**
     * End process.
     *
     * @param processInstanceId the process instance id
     * @throws VciBaseException the vci base exception
     */
    public void endProcess(String processInstanceId, String auditComment) throws VciBaseException;

    /**
     * Suspend process.
     *
     * @param processInstanceId the process instance id
     * @throws VciBaseException the vci base exception
     */
    public void suspendProcess(String processInstanceId, String auditComment) throws VciBaseException;

    /**
     * Resume process.
     *
     * @param processInstanceId the process instance id
     * @throws VciBaseException the vci base exception
     */
    public void resumeProcess(String processInstanceId) throws VciBaseException;

    /**
     * 启动流程前检查是否有正在审核的BO/JSONObject,如果有抛出异常
     *
     * @param checkSql   相关的SQL语句 eg:,USER_ID:String
     *                   select COUNT(1) USER_ID from V_OS_BO where EVENT_BO_OID=? and EVENT_STATE=0
     * @param value      具体一个值的JSONObject , eg:[{"EVENT_BO_OID":"FC92BDC4BC9E486BB6D85A6E30286CF8"}]
     * @param errorMsg   错误消息提示 eg:USER_ID:您启动流程的${EVENT_NAME}的数据与正在发起的流程的数据重复
     * @param combField  检查关键字段 eg:USER_ID
     * @param extraParam the extra param
     * @throws VciBaseException the vci base exception
     */
    public void checkAttributesOnStartProcess(String checkSql, String value, String errorMsg, String combField, String extraParam) throws VciBaseException;

    /**
     * @param processIds
     * @param auditComment
     * @throws VciBaseException
     */
    public void batchEndProcess(Collection<String> processIds, String auditComment) throws VciBaseException;

    /**
     * @param processInstanceId
     * @param files
     * @param categoryId
     * @throws VciBaseException
     */
    public void uploadAuditSuggestFile(String processInstanceId, MultipartFile files, String categoryId) throws VciBaseException;
}
