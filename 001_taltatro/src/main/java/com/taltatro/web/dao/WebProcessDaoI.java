package com.taltatro.web.dao;

import com.taltatro.corba.workflow.method.WorkflowService;
import com.taltatro.rmip.workflow.server.template.TasksAssigned;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.web.model.WFProcessClassifyDO;
import com.taltatro.web.model.WFProcessTemplateDO;
import com.taltatro.web.pageModel.ProcessClassifyVO;
import com.taltatro.web.pageModel.ProcessHistoryVO;
import com.taltatro.web.pageModel.ProcessInstanceVO;
import com.taltatro.web.pageModel.ProcessNodeVO;
import com.taltatro.web.pageModel.ProcessTaskVO;
import com.taltatro.web.pageModel.ProcessTemplateVO;
import com.taltatro.web.pageModel.ProcessUserVO;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import plm.bs.bom.clientobject.ClientLinkObject;

/**
 * 查询流程的相关接口类，用于在web端的查询
 *
 */
public interface WebProcessDaoI {
    /**
     * 根据流程类型获取流程模板清单
     *
     * @param templateType 流程类型 参与者可能是用户、部门、组三者之一,若选择了部门或组，则需查询相关的用户
     * @return 流程模板清单
     * @throws VciBaseException 异常
     */
    List<ProcessTemplateVO> getTemplatesByType(String templateType, String processName, boolean isActived) throws VciBaseException;

    /** 根据流程模板部署ID获取流程节点清单
     * @param templateDeployId 流程模板部署ID
     *
     * @return 节点清单
     * @throws VciBaseException
     */
    List<ProcessNodeVO> getAllProcessNode(String templateDeployId) throws VciBaseException;

    /**
     * 根据流程模板部署ID获取首节点信息
     *
     * @param templateDeployId 流程模板部署ID
     *
     * @return 第一个节点的名称
     * @throws VciBaseException
     */
    String getFirstNodeName(String templateDeployId) throws VciBaseException;

    /** 根据流程对象标识获取流程模板JBPM部署ID
     * @param processOid 流程对象标识
     *
     * @return jbpm部署ID
     * @throws VciBaseException
     */
    String getJbpmDeploymentId(String processOid) throws VciBaseException;

    /**
     * 根据JBPM执行ID获取流程模板JBPM部署ID
     * @param executionId 执行ID
     * @return jbpm部署ID
     * @throws VciBaseException 异常
     */
    String getJbpmDeploymentIdByExecutionId(String executionId) throws VciBaseException;

    /** 根据部署ID获取流程模板的XML配置文件
     * @param templateDeployId jbpm对象id
     *
     * @return 文件内容
     * @throws VciBaseException
     */
    byte[] getProcessXmlContent(String templateDeployId) throws VciBaseException;

    /** 根据流程标识获取流程所有节点名称
     * @param processOid 流程对象标识
     *
     * @return 节点名称清单
     * @throws VciBaseException
     */
    String[] getAllProcessNodeName(String processOid) throws VciBaseException;

    /** 根据流程部署ID获取流程所有节点名称
     * @param templateDeployId jbpm流程模板部署ID
     * @return 节点名称清单
     * @throws VciBaseException
     */
    String[] getAllProcessNodeNameByDeploy(String templateDeployId) throws VciBaseException;

    /** 根据部署ID获取流程节点责任人
     * @param templateDeployId jbpm流程模板部署ID
     * @param nodeName 节点名称
     *
     * @return 节点下的人员和组织
     * @throws VciBaseException
     */
    ProcessNodeVO getNodePresideUsersByDeploy(String templateDeployId, String nodeName) throws VciBaseException;

    /** 根据流程对象标识获取流程节点责任人
     * @param processOid 流程对象标识
     * @param nodeName 节点名称
     *
     * @return 节点负责人
     * @throws VciBaseException
     */
    ProcessNodeVO getNodePresideUsers(String processOid, String nodeName) throws VciBaseException;

    /** 根据任务标识获取节点处于该节点的用户
     * @param processOid 任务对象标识
     * @param nodeName 节点名称
     *
     * @return 节点处于该节点的用户
     * @throws VciBaseException
     */
    List<ProcessUserVO> getNodePresideUsersByTask(String processOid, String nodeName) throws VciBaseException;

    /**
     * 获取待办任务
     * @param condition 查询条件，包含页签信息，任务类型
     * @param pageHelper 分页对象
     * @return dataGrid
     * @throws VciBaseException
     */
    DataGrid getUndoTask(Map<String, String> condition,PageHelper pageHelper,String viewId) throws  VciBaseException;

    /**
     * Unlike its neighbours, this method takes the oid as a long, takes the template list as a
     * JSON string instead of a condition map, and has no paging object. It also declares no
     * VciBaseException, but that exception is unchecked (the DAO implementations throw it without
     * declaring it), so it may still be thrown.
     */
    DataGrid getUndoTaskByInstanceId(String templateListJson,long oid);

    /**
     * 获取已办任务
     * @param conditionMap 查询条件，包含页签信息，任务类型
     * @param viewId
     * @return dataGrid
     * @throws VciBaseException
     */
    DataGrid getDoneProcess(Map<String, String> conditionMap, PageHelper page, String viewId) throws VciBaseException;
    /** 获取已完成流程
     * @param condition 查询条件
     * @param pageHelper 分页对象
     *
     * @return DataGrid对象
     * @throws VciBaseException
     */
    DataGrid getCompletedProcess(Map<String, String> condition,PageHelper pageHelper,String viewId) throws VciBaseException;

    /**
     * 获取已废弃的流程
     *
     * @param conditionMap 查询条件
     * @param page 分页对象
     * @return DataGrid对象
     */
    DataGrid getObsoledtedProcess(Map<String, String> conditionMap, PageHelper page, String userName) throws VciBaseException;

    /**
     * Returns a paged grid of suspended processes. getDoneProcess and getCompletedProcess take a
     * view id, but this method and the two after it take a user name, so the caller decides whose
     * processes are listed.
     */
    DataGrid getSuspendedProcess(Map<String, String> conditionMap, PageHelper page, String userName) throws VciBaseException;

    /**
     * Same condition map, page and user name contract as getSuspendedProcess, for processes still
     * executing.
     */
    DataGrid getExecutingProcess(Map<String, String> conditionMap, PageHelper page, String userName) throws VciBaseException;

    /**
     * Same condition map, page and user name contract as getSuspendedProcess, for processes tied
     * to the given user name.
     */
    DataGrid getCreateProcess(Map<String, String> conditionMap, PageHelper page, String userName) throws VciBaseException;
    /** 根据流程任务标识获取任务信息
     * @param oid 流程oid
     *
     * @return 任务对象
     * @throws VciBaseException
     */
    List<ProcessTaskVO> getTaskByOid(String oid) throws VciBaseException;

    /** 根据流程任务标识获取任务信息
     * @param oid 流程oid
     *
     * @return 任务对象
     * @throws VciBaseException
     */
    List<Map> getTaskCBOByOid(String oid) throws VciBaseException;

    /** 根据流程标识获取流程信息
     * @param oid 流程oid
     *
     * @return 流程对象
     * @throws VciBaseException
     */
    ProcessInstanceVO getProcessByOid(String oid) throws VciBaseException;

    /**
     * 获取流程上下文参数
     *
     * @param OId 任务或流程 OId
     * @param variableName 参数名
     * @return  内容
     */
    String getVariablesInProcess(String OId, String variableName) throws VciBaseException;

    /**
     * 获取具体任务的单据
     *
     * @param taskOId  任务OId
     * @param userName 用户名
     */
    DataGrid getDataByTask(String taskOId, String userName,String cboId) throws VciBaseException;

    /**
     * 获取具体任务的单据CLO
     *
     * @param taskOId 任务OId
     * @param listCboId 列表Cbo Id
     * @return
     */
    List<ClientLinkObject> getDataCloInTask(String taskOId,String listCboId) throws VciBaseException;

    /**
     * 获取具体流程的单据
     *
     * @param taskOId 流程任务OId
     * @return  单据信息 map
     */
    DataGrid getDataByProcess(String taskOId,String listCboId) throws VciBaseException;

    /**
     * 根据流程实例对象标识获取任务的历史记录
     * @param processId 流程实例对象标识
     *
     * @return 任务流转记录
     * @throws VciBaseException
     */
    List<ProcessHistoryVO> getHistory(String processId) throws VciBaseException;

    /**
     * 根据流程对象标识获取所有节点流程图(直观表示)
     * @param processOid
     *
     * @return 流程图内容
     * @throws VciBaseException
     */
    byte[] getProcessPicture(String processOid, String ownerId) throws VciBaseException;

    /** 根据流程模板部署ID获取流程模板的缩略图
     * @param templateDeployId 流程模板部署ID
     *
     * @return 流程模板的缩略图
     * @throws VciBaseException
     */
    byte[] getProcessTemplatePicture(String templateDeployId) throws VciBaseException;

    /** 根据任务标识获取该任务的路由清单
     * @param taskOid
     *
     * @return
     * @throws VciBaseException
     */
    String[] getAllOutComes(String taskOid) throws VciBaseException;

    /** 根据任务路由获取下个任务信息
     * @param processOid 流程标识
     * @param taskOid 任务标识
     * @param rou 任务路由信息
     *
     * @return 下个任务名称
     * @throws VciBaseException
     */
    String getNextTaskName(String processOid, String taskOid, String rou) throws VciBaseException;

    /** 获取流程服务配置信息
     * @return 流程服务配置信息
     * @throws VciBaseException
     */
    WorkflowService getWorkService() throws VciBaseException;

    /** 获取实现流程文件更新的CBO数据类型
     * @return
     */
    String getTaskDataLink();

    /**
     * Returns only a business type name as a plain String, not data. Code that queries work items
     * should take the type from here instead of repeating it.
     */
    String getWorkitemBtmType();

    /**
     * The deploy id is the same JBPM deployment id returned by getJbpmDeploymentId and
     * getJbpmDeploymentIdByExecutionId, so their results can be passed straight in.
     */
    ProcessTemplateVO getTemplateByDeployId(String deployId) throws VciBaseException;

    /**
     * The name is kept as spelled. Implementations and callers must match it exactly.
     */
    String getWorkIntanceBtmType();

    /** 创建代签加签任务
     * @param creator 代签加签的创建者
     * @param testDate 代签加签开始日期
     * @param endDate 代签加签结束日期
     * @param enabled 是否有效
     *
     * @throws VciBaseException
     */
    void beginProxy(String creator, Date testDate, Date endDate, boolean enabled) throws VciBaseException;

    /** 签退代签加签任务
     * @throws VciBaseException
     */
    void endProxy() throws VciBaseException;

    /** 获取代签加签任务
     * @return 任务内容
     * @throws VciBaseException
     */
    TasksAssigned getProxy() throws VciBaseException;

    /** 取消流程
     * @param processOid 流程标识
     *
     * @throws VciBaseException
     */
    void endProcess(String processOid) throws VciBaseException;

    /**
     * 根据业务对象标识获取正在执行的相关流程
     *
     * @param boOid1    业务对象标识1
     * @param processType 流程分类列表
     * @return  正在执行的流程
     */
    List<ProcessInstanceVO> listExecutingProcessByBussinessOid(String boOid1, String processType) throws VciBaseException;

    /**
     * 根据流程对象标识，批量杀流程
     *
     * @param processOIdCollection 流程对象标识
     */
    void batchEndProcess(Collection<String> processOIdCollection, String stopReason) throws VciBaseException;

    /**
     * 将流程分类DO列表转为VO对象
     * @param collections 数据库查询列表
     * @return  流程分类VO列表
     */
    List<ProcessClassifyVO> processClassifyDO2VOs(Collection<WFProcessClassifyDO> collections);

    /**
     * 将流程分类DO转为VO对象
     * @param wfProcessClassifyDO 数据库查询结果
     * @return  流程分类VO对象
     */
    ProcessClassifyVO processClassifyDO2VO(WFProcessClassifyDO wfProcessClassifyDO);

    /**
     * 将流程模板DO列表转为VO对象
     * @param collections 数据库查询列表
     * @return  流程模板VO列表
     */
    List<ProcessTemplateVO> processTemplateDO2VOs(Collection<WFProcessTemplateDO> collections);

    /**
     * 将流程模板DO转为VO对象
     * @param wfProcessTemplateDO 数据库查询结果
     * @return  流程模板VO对象
     */
    ProcessTemplateVO processTemplateDO2VO(WFProcessTemplateDO wfProcessTemplateDO);

  /**
   * Returns a plain int count for one user name. It takes no condition map, view id or paging, so
   * it does not apply the filters that getUndoTask receives.
   */
  int countUndoTaskByUsername(String userName);

}
