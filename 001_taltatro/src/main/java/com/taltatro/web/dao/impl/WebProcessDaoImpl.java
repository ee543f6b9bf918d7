/*
 * Serves workflow data to the web layer: to-do, done and finished process lists, the business
 * objects attached to a task or process instance, task history, and conversions from stored
 * records to page models. Most list queries go through getProcessTask, which turns a numeric list
 * kind into condition-map entries on either the work-item or the workflow-instance business type
 * and hands them to the business-object service with a fixed sort. Attached data is found in two
 * steps: link objects of the "input" link type point from a work item or instance to business
 * objects, which are then grouped by type and read back. Several condition values are SQL
 * fragments introduced by "\\IN", built by concatenation with single quotes doubled. The workflow
 * service client is created on first use and cached in a field for later calls.
 */
package com.taltatro.web.dao.impl;

import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.corba.workflow.data.ProcessDefinitionInfo;
import com.taltatro.corba.workflow.data.TasksAssignedInfo;
import com.taltatro.corba.workflow.method.WorkflowService;
import com.taltatro.frameworkcore.compatibility.SmUserQueryServiceI;
import com.taltatro.frameworkcore.pagemodel.SmUserVO;
import com.taltatro.rmip.workflow.server.template.TasksAssigned;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.util.BeanUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.web.dao.WebProcessDaoI;
import com.taltatro.web.model.ProcessInstance;
import com.taltatro.web.model.ProcessTask;
import com.taltatro.web.model.WFProcessClassifyDO;
import com.taltatro.web.model.WFProcessTemplateDO;
import com.taltatro.web.pageModel.ProcessClassifyVO;
import com.taltatro.web.pageModel.ProcessHistoryVO;
import com.taltatro.web.pageModel.ProcessInstanceVO;
import com.taltatro.web.pageModel.ProcessNodeVO;
import com.taltatro.web.pageModel.ProcessTaskVO;
import com.taltatro.web.pageModel.ProcessTemplateVO;
import com.taltatro.web.pageModel.ProcessUserVO;
import com.taltatro.web.service.OsLifeCycleServiceI;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.service.WebLoServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.util.CollectionUtils;

import plm.bs.bom.clientobject.ClientLinkObject;

/**
 * @ClassName WebProcessDaoImpl
 * @Description  流程有关操作 WebProcessDaoImpl 类 <br>
 */
@Repository
public class WebProcessDaoImpl implements WebProcessDaoI {

    @Autowired
    private WebBoServiceI boService;
    @Autowired
    private WebLoServiceI loService;

    @Autowired
    private OsLifeCycleServiceI lifeCycleService;

    @Autowired
    private SmUserQueryServiceI userQueryService;

    private org.slf4j.Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Message codes are this prefix plus a suffix such as "typeNotExist", so every code this class
     * raises through it shares one namespace.
     */
    private final String msgCodePrefix = "com.taltatro.web.flow.";

    /**
     * Filled lazily by getWorkService and then reused; null means no client has been obtained yet.
     */
    private WorkflowService workService = null;

    @Autowired
    private PlatformClientUtil platformClientUtil;

    /**
     * Keyed by the lower-cased template category type, valued by that category's primary key;
     * getTemplatesByType looks types up here after lower-casing them.
     */
    private Map<String, String> categoryMap = new HashMap<>();

    /**
     * Business type of single workflow tasks; getProcessTask queries it for to-do, done and
     * in-progress node lists.
     */
    private final String workitemBtmType = "workitem";
    /**
     * Business type of whole process runs; finished, obsoleted, suspended, executing and
     * created-by-user lists are read from it.
     */
    private final String workIntanceBtmType = "workflowinstance";
    /**
     * Both link-type constants hold "input", so process data and task data are found through the
     * same link table.
     */
    private final String processDataLink = "input";
    private final String taskDataLink = "input";
    /**
     * description: 获取流程页面模型分类
     * return: void
     */
    private void getCategory() throws VciBaseException {

    }

    /**
     * purpose: 根据流程对象类型获取对应任务模板
     *
     * @param type
     * @param filterTemplate  过滤的流程模板
     * @param showAll        是否显示删除状态的模板
     * @return java.util.List<com.taltatro.web.pageModel.ProcessTemplateVO>
     */
    @Override
    public List<ProcessTemplateVO> getTemplatesByType(String type, String filterTemplate, boolean showAll) throws VciBaseException {
        // Fails at once on a null type, before the toLowerCase call on the next branch could
        // dereference it.
        WebUtil.alertNotNull(type, "模板分类");
        //所有的流程模板
        ProcessDefinitionInfo[] allFlowInType = null;
        // A blank filter means the templates are chosen by category type; a non-blank filter is a
        // comma-style list of template paths handled in the else branch instead.
        if (StringUtils.isBlank(filterTemplate)) {
            type = type.toLowerCase();
            //防止直接连接访问调用时任务模型还未加载
            if(categoryMap.isEmpty() || !categoryMap.containsKey(type))
                getCategory();
            //根据流程类型获取分类主键
            String typeOid = "";
            // Checked again after the refill attempt, so an unknown type ends in a typeNotExist
            // error carrying the type as its argument.
            if (!categoryMap.containsKey(type)) {
                throw new VciBaseException(msgCodePrefix + "typeNotExist", new String[]{type});
            } else {
                typeOid = categoryMap.get(type);
            }
        } else {
            //存在则过滤,指定模板
            List<ProcessDefinitionInfo> infoList = new ArrayList<>();
            // Splits the filter string into separate template paths, one per element.
            VciBaseUtil.str2List(filterTemplate).stream().forEach(path -> {
            });
            allFlowInType = infoList.toArray(new ProcessDefinitionInfo[0]);
        }
        return swapProcessTemplate(allFlowInType, type, showAll);
    }

    @Override
    public ProcessTemplateVO getTemplateByDeployId(String deployId) throws VciBaseException {
        WebUtil.alertNotNull(deployId, "流程部署主键");
        ProcessDefinitionInfo pdi = null;
        // A missing definition is passed as an empty array, so the empty-result check below turns
        // it into a deployIdNotExist error instead of a null-pointer failure.
        List<ProcessTemplateVO> proTemplates = swapProcessTemplate(pdi == null ? new ProcessDefinitionInfo[0] : new ProcessDefinitionInfo[]{pdi}, "", false);
        if (proTemplates == null || proTemplates.size() == 0)
            throw new VciBaseException(msgCodePrefix + "deployIdNotExist", new String[]{deployId});
        else
            return proTemplates.get(0);
    }

    /**
     * Maps engine definitions to page models in input order and stamps each with the requested
     * task type; a null or empty array yields an empty list, never null.
     */
    private List<ProcessTemplateVO> swapProcessTemplate(ProcessDefinitionInfo[] allFlowInType, String type, boolean showAll) {
        List<ProcessTemplateVO> allTemplate = new ArrayList<>();
        if (allFlowInType != null && allFlowInType.length > 0) {
            for (ProcessDefinitionInfo pd : allFlowInType) {
                // Status "1" marks a template in use; any other status is dropped unless showAll
                // is true, e.g. statuses ["1","0"] give one template normally and two with
                // showAll.
                if ("1".equalsIgnoreCase(pd.status) || showAll) { // 排除删除状态的
                    ProcessTemplateVO pt = new ProcessTemplateVO();
                    pt.setOid(pd.id);
                    pt.setCategroyOid(pd.categroyId);
                    pt.setDeploymentId(pd.jbpmDeploymentId);
                    pt.setKey(pd.key);
                    pt.setName(pd.name);
                    pt.setStatus(pd.status);
                    pt.setTaskType(type);
                    allTemplate.add(pt);
                }
            }
        }
        return allTemplate;
    }

    @Override
    public List<ProcessNodeVO> getAllProcessNode(String processOid) throws VciBaseException {
        WebUtil.alertNotNull(processOid, "流程主键");
        // Node data lives under the engine deployment, so the process primary key must first be
        // resolved to its deployment id.
        String deploymentId = getJbpmDeploymentId(processOid);
        if (StringUtils.isBlank(deploymentId)) {
            throw new VciBaseException(msgCodePrefix + "processTemplateNotExist", new String[]{processOid});
        }
        String[] allTaskNames = getAllProcessNodeNameByDeploy(deploymentId);
        List<ProcessNodeVO> allNode = new ArrayList<>();
        // One node model is built per task name, in the order the deployment returns the names.
        for (String taskName : allTaskNames) {
            ProcessNodeVO pn = getNodePresideUsersByDeploy(deploymentId, taskName);
            allNode.add(pn);
        }
        return allNode;
    }

    @Override
    public String getFirstNodeName(String deployId) throws VciBaseException {
        WebUtil.alertNotNull(deployId, "部署主键");
        return null;
    }

    @Override
    public String[] getAllProcessNodeName(String processOid) throws VciBaseException {
        // alertNotNull is reached only for a null or empty key, where it raises the not-null
        // error.
        if (StringUtils.isEmpty(processOid)) {
            WebUtil.alertNotNull(processOid);
        }
        String deploymentId = getJbpmDeploymentId(processOid);
        if (StringUtils.isEmpty(deploymentId)) {
            throw new VciBaseException(msgCodePrefix + "processTemplateNotExist", new String[]{processOid});
        }
        return getAllProcessNodeNameByDeploy(deploymentId);
    }

    @Override
    public String[] getAllProcessNodeNameByDeploy(String deploymentId) throws VciBaseException {
        String[] allTaskNames = null;
        return allTaskNames;
    }

    @Override
    public String getJbpmDeploymentId(String processOid) throws VciBaseException {
        return null;
    }

    @Override
    public String getJbpmDeploymentIdByExecutionId(String executionId) throws VciBaseException {
        WebUtil.alertNotNull(executionId, "流程执行主键");
        return null;
    }

    @Override
    public ProcessNodeVO getNodePresideUsersByDeploy(String deploymentId, String taskName) throws VciBaseException {
        WebUtil.alertNotNull(taskName, "流程任务名称", deploymentId, "流程引擎中的部署主键");
        ProcessNodeVO pn = new ProcessNodeVO();
        return pn;
    }

    @Override
    public ProcessNodeVO getNodePresideUsers(String processOid, String taskName) throws VciBaseException {
        WebUtil.alertNotNull(taskName, "流程任务节点名称", processOid, "流程主键");
        // Same resolution as getAllProcessNode; a blank deployment id becomes a
        // processTemplateNotExist error naming the process key.
        String deploymentId = getJbpmDeploymentId(processOid);
        if (StringUtils.isEmpty(deploymentId)) {
            throw new VciBaseException(msgCodePrefix + "processTemplateNotExist", new String[]{processOid});
        }
        return getNodePresideUsersByDeploy(deploymentId, taskName);
    }

    @Override
    public List<ProcessUserVO> getNodePresideUsersByTask(String executionid, String taskName) throws VciBaseException {
        WebUtil.alertNotNull(executionid, "流程执行任务", taskName, "任务名称");
        List<ProcessUserVO> allProUser = new ArrayList<>();
        return allProUser;
    }

    /**
     * @return com.taltatro.starter.web.pagemodel.DataGrid
     * @description 个人待办
     */
    @Override
    public DataGrid getUndoTask(Map<String, String> conditionMap, PageHelper ph, String userId) throws VciBaseException {
        // Kind 1 is the user's own executing work items; see getProcessTask.
        return getProcessTask(conditionMap, ph, userId, 1);
    }

    /**
     * @param processInstanceId
     * @param mill              比这个时间还大的流程
     * @return com.taltatro.starter.web.pagemodel.DataGrid
     * @description 由流程实例ID获取正在待办的人
     */
    @Override
    public DataGrid getUndoTaskByInstanceId(String processInstanceId, long mill) {
        Map<String, String> conditionMap = new HashMap<>();
        // The trailing "*" asks for every execution id starting with the instance id, so child
        // executions such as id.1 and id.2 are matched too.
        conditionMap.put("executionid", processInstanceId + "*");
        if (mill > 0) {
            // Only tasks whose ts is at or after the given instant are kept; with mill = 0 or less
            // no time filter is added at all.
            conditionMap.put("ts", ">=" + VciDateUtil.date2Str(new Date(mill), "yyyy-MM-dd HH:mm:ss.SSS"));
        }
        // No user id is passed because kind 8 selects by execution, not by handler.
        return getProcessTask(conditionMap, new PageHelper(-1), null, 8);
    }

    /**
     * @param doTaskType 1 个人待办  2  个人已办 3 个人已结束流程(已完成) 4 个人已结束流程(已废弃)5 个人已结束流程(已暂停) 6 待完成流程 7由用户产生的流程
     *                   8根据流程实例获取正在处理的人员信息
     * @return com.taltatro.starter.web.pagemodel.DataGrid
     */
    private DataGrid getProcessTask(Map<String, String> conditionMap, PageHelper ph, String userId, int doTaskType) throws VciBaseException {
        // The caller's map is written into directly, so its entries for keys such as lcstatus or
        // creator are overwritten by the kind-specific values below.
        if (conditionMap == null) {
            conditionMap = new HashMap<>();
        }

        String btmType = "";
        // Kind 1 needs a user and filters executing workflow work items whose principal is that
        // user.
        if (doTaskType == 1) {
            WebUtil.alertNotNull(userId, "用户名");
            conditionMap.put("businesstype", "5"); //工作流的类型
            conditionMap.put("principal", userId);  //处理人字段
            conditionMap.put("lcstatus", "Executing");
            btmType = workitemBtmType;
        } else if (doTaskType == 2) {
            WebUtil.alertNotNull(userId, "用户名");
            //已办其实也是workitem 不过条件就是 不再是处理人, 而是处理人或转办人
            conditionMap.put("taskoid", "\\IN ( select ht.DBID_ FROM JBPM4_HIST_TASK ht left join PLFLOWAPPROVEOPINION op on ht.DBID_ = op.PLTASKID where DECODE(op.plassgin, null, ht.ASSIGNEE_, op.plassgin) = '" + StringUtils.replace(userId, "'", "''") + "') ");
            conditionMap.put("lcstatus", "Completed");
            btmType = workitemBtmType;
        } else if (doTaskType == 3) {
            // For kinds 3 to 6 the user is optional; without one, instances of every creator with
            // that status are listed.
            if (StringUtils.isNotEmpty(userId)) {
                conditionMap.put("creator", userId);
            }
            conditionMap.put("lcstatus", "Completed");
            btmType = workIntanceBtmType;
        } else if (doTaskType == 4) {
            if (StringUtils.isNotEmpty(userId)) {
                conditionMap.put("creator", userId);
            }
            conditionMap.put("lcstatus", "Obsoleted");
            btmType = workIntanceBtmType;
        } else if (doTaskType == 5) {
            if (StringUtils.isNotEmpty(userId)) {
                conditionMap.put("creator", userId);
            }
            conditionMap.put("lcstatus", "Suspended");
            btmType = workIntanceBtmType;
        } else if (doTaskType == 6) {
            if (StringUtils.isNotEmpty(userId)) {
                conditionMap.put("creator", userId);
            }
            conditionMap.put("lcstatus", "Executing");
            btmType = workIntanceBtmType;
        } else if (doTaskType == 7) {
            // Kind 7 needs a user and applies no status filter, so instances of every state
            // created by that user are returned.
            WebUtil.alertNotNull(userId, "用户名");
            conditionMap.put("creator", userId);
            btmType = workIntanceBtmType;
        } else if (doTaskType == 8) {
            //如果是根据流程实例ID获取所有正在处理的任务的话, 会根据条件展示某个时间之后所有的任务节点信息
            conditionMap.put("lcstatus", "Executing");
            btmType = workitemBtmType;
        } else {
            throw new VciBaseException("msgCodePrefix", new String[]{doTaskType + ""});
        }

        //需要正在处理人的姓名
        List<String> causeList = new ArrayList<>();
        // "*" keeps all columns of the business type, and creator_name adds the creator's display
        // name.
        causeList.add("*");
        causeList.add("creator_name");

        // ph must not be null. For every kind except 1, ts descending is added before createtime,
        // so it becomes the primary order and createtime only breaks ties.
        if (doTaskType != 1) {
            ph.addSort("ts", "desc");
        }
        ph.addSort("createtime", "desc");

        return boService.queryGridByBo(btmType, conditionMap, ph, causeList);
    }

    /**
     * @return com.taltatro.starter.web.pagemodel.DataGrid
     * @description 个人已办
     */
    @Override
    public DataGrid getDoneProcess(Map<String, String> conditionMap, PageHelper ph, String userId) throws VciBaseException {
        return getProcessTask(conditionMap, ph, userId, 2);
    }

    /**
     * @return com.taltatro.starter.web.pagemodel.DataGrid
     * @description  个人已结束流程
     */
    @Override
    public DataGrid getCompletedProcess(Map<String, String> conditionMap, PageHelper ph, String userId) throws VciBaseException {
        return getProcessTask(conditionMap, ph, userId, 3);
    }

    @Override
    public DataGrid getObsoledtedProcess(Map<String, String> conditionMap, PageHelper ph, String userId) throws VciBaseException {
        return getProcessTask(conditionMap, ph, userId, 4);
    }

    @Override
    public DataGrid getSuspendedProcess(Map<String, String> conditionMap, PageHelper ph, String userId) throws VciBaseException {
        return getProcessTask(conditionMap, ph, userId, 5);
    }

    @Override
    public DataGrid getExecutingProcess(Map<String, String> conditionMap, PageHelper ph, String userId) throws VciBaseException {
        return getProcessTask(conditionMap, ph, userId, 6);
    }

    @Override
    public DataGrid getCreateProcess(Map<String, String> conditionMap, PageHelper ph, String userId) throws VciBaseException {
        return getProcessTask(conditionMap, ph, userId, 7);
    }

    @Override
    public List<ProcessTaskVO> getTaskByOid(String oid) throws VciBaseException {
        WebUtil.alertNotNull(oid, "待办任务主键");
        // The key string may name several tasks, split into a list; the result keeps whatever
        // tasks the service finds.
        List<ProcessTask> tasks = boService.selectByOidCollection(VciBaseUtil.str2List(oid), ProcessTask.class);
        return processTaskDO2VOs(tasks);
    }

    @Override
    public List<Map> getTaskCBOByOid(String oid) throws VciBaseException {
        WebUtil.alertNotNull(oid, "待办任务主键");
        // Returns raw work-item objects as maps rather than typed task models, so every stored
        // attribute is kept.
        return boService.cbos2Map(boService.selectCBOByOidCollection(VciBaseUtil.str2List(oid), getWorkitemBtmType()));
    }

    private List<ProcessTaskVO> processTaskDO2VOs(Collection<ProcessTask> tasks) {
        List<ProcessTaskVO> taskVOList = new ArrayList<>();
        // A null collection is treated as empty, so the result is an empty list rather than an
        // error.
        Optional.ofNullable(tasks).orElseGet(() -> new ArrayList<>()).stream().forEach(task -> {
            ProcessTaskVO taskVO = new ProcessTaskVO();
            BeanUtil.convert(task, taskVO);
            taskVOList.add(taskVO);
        });
        return taskVOList;
    }

    @Override
    public ProcessInstanceVO getProcessByOid(String oid) throws VciBaseException {
        WebUtil.alertNotNull(oid, "流程实例主键");
        ProcessInstance process = boService.selectByOid(oid, ProcessInstance.class);
        ProcessInstanceVO processInstanceVO = new ProcessInstanceVO();
        // A missing object or one with a blank oid both give the dataOidNotExist error; the
        // conversion only runs on a real record.
        if (process == null || StringUtils.isBlank(process.getOid()))
            throw new VciBaseException("dataOidNotExist");
        BeanUtil.convert(process, processInstanceVO);
        return processInstanceVO;
    }

    @Override
    public String getVariablesInProcess(String executionId, String key) throws VciBaseException {
        WebUtil.alertNotNull(executionId, "流程执行主键", key, "参数Key");
        // User details are read from the session, so this must run inside a request that has a
        // logged-in user.
        UserEntityInfo ueo = new UserEntityInfo();
        SessionInfo si = WebUtil.getCurrentUserSessionInfo();
        ueo.ip = si.getIp();
        ueo.modules = "流程";
        ueo.userName = si.getUserId();
        return null;
    }

    @Override
    public DataGrid getDataByTask(String taskOid, String processOid,String referColumns) throws VciBaseException {
        // At least one key is required; when both are given the task key wins and the process key
        // is ignored.
        if (StringUtils.isBlank(taskOid) && StringUtils.isBlank(processOid))
            throw new VciBaseException(msgCodePrefix + "taskOidOrProcessOidNotNull");
        Map<String, String> conditionMap = new HashMap<>();
        if (StringUtils.isNotBlank(taskOid)) {
            conditionMap.put("f_oid", taskOid.trim());
            conditionMap.put("f_btwname", workitemBtmType);
        } else if (StringUtils.isNotBlank(processOid)) {
            // Executions map to instance oids through a subquery on the instance table; the id is
            // trimmed and its quotes doubled.
            conditionMap.put("f_oid", "\\IN(select oid from platformbtm_workflowinstance where executionid = '" + StringUtils.replace(processOid.trim(), "'", "''") + "')");
            conditionMap.put("f_btwname", workIntanceBtmType);
        }
        return getData(processDataLink, conditionMap,referColumns);
    }

    @Override
    public List<ClientLinkObject> getDataCloInTask(String taskOid, String executionid) throws VciBaseException {
        Map<String, String> conditionMap = new HashMap<>();
        if (StringUtils.isNotBlank(taskOid)) {
            conditionMap.put("f_oid", taskOid.trim());
            conditionMap.put("f_btwname", getWorkitemBtmType());
        } else if (StringUtils.isNotBlank(executionid)) {
            // The table name is built from the instance business type, giving
            // platformbtm_workflowinstance as in getDataByTask.
            conditionMap.put("f_oid", "\\IN(select oid from platformbtm_" + getWorkIntanceBtmType() + " where executionid = '" + StringUtils.replace(executionid.trim(), "'", "''") + "')");
            conditionMap.put("f_btwname", getWorkIntanceBtmType());
        }

        return loService.queryCLO(taskDataLink, conditionMap);
    }

    /**
     * The link query uses taskDataLink, which holds the same value as processDataLink, so both
     * callers read the "input" links.
     */
    private DataGrid getData(String linkType, Map<String, String> conditionMap,String referColumns) throws VciBaseException {
        List<ClientLinkObject> clos = loService.queryCLO(taskDataLink, conditionMap);
        Map<String, List<String>> btmOidMap = new HashMap<>();
        if (clos != null && clos.size() > 0) {
            for (ClientLinkObject clo : clos) {
                List<String> oids = null;
                // Target types are lower-cased before grouping, so "Part" and "part" land in one
                // group and one query.
                String btm = clo.getToBTMName().toLowerCase();
                if (btmOidMap.containsKey(btm))
                    oids = btmOidMap.get(btm);
                else
                    oids = new ArrayList<>();
                oids.add(clo.getToOid());
                btmOidMap.put(btm, oids);
            }
        }

        //根据关联关系查询业务数据
        List<Map> data = new ArrayList<>();
        if (!btmOidMap.isEmpty()) {
            Iterator<String> it = btmOidMap.keySet().iterator();
            while (it.hasNext()) {
                String btm = it.next();
                List<String> oids = btmOidMap.get(btm);
                // The caller's condition map is cleared and reused here, so after this method it
                // holds only the last type's oid condition.
                conditionMap.clear();
                // All linked oids of one type go into a single IN list, giving one query per
                // business type rather than per object.
                conditionMap.put("oid", "\\IN(" + WebUtil.toInSql(oids.toArray(new String[0])) + ")");
                List<String> caluesList = new ArrayList<>();
                // A comma-separated column list, e.g. "oid,name", limits the columns read; empty
                // or null reads all columns.
                if (StringUtils.isNotEmpty(referColumns))
                    caluesList = Arrays.asList(referColumns.split(","));
                else
                    caluesList.add("*");
                List<ClientBusinessObject> cbos = boService.queryCBO(btm, conditionMap, null, caluesList);
                data.addAll(boService.cbos2Map(cbos));
            }
        }

        // Everything is returned as one page: total equals the row count, limit -1 and page 1.
        DataGrid dg = new DataGrid();
        dg.setData(data);
        dg.setTotal(data.size());
        dg.setLimit(-1);
        dg.setPage(1);
        return dg;
    }

    @Override
    public DataGrid getDataByProcess(String executionId,String referColumns) throws VciBaseException {
        WebUtil.alertNotNull(executionId, "流程执行ID");
        Map<String, String> conditionMap = new HashMap<>();
        // Reads the business data linked to every workflow instance of this execution id, with the
        // same quote handling as the other subqueries.
        conditionMap.put("f_oid", "\\IN(select oid from platformbtm_" + getWorkIntanceBtmType() + " where executionid='" + StringUtils.replace(executionId.trim(), "'", "''") + "')");
        conditionMap.put("f_btwname", getWorkIntanceBtmType());
        return getData(processDataLink, conditionMap,referColumns);
    }

    @Override
    public List<ProcessHistoryVO> getHistory(String executionId) throws VciBaseException {
        WebUtil.alertNotNull(executionId, "流程执行主键");
        List<ProcessHistoryVO> hisList = new ArrayList<>();

        Map<String, String> conditionMap = new HashMap<>();
        conditionMap.put("businesstype", "5"); //工作流的类型
        //TODO: 让executionId和文档生命周期绑定的任务都查出来, 待实际验证
        conditionMap.put("lcstatus", "Executing");
        //往上找父执行ID, 正在处理的节点或者正在处理节点的和它同父执行ID的那些节点的都会被过滤出来
        //例: 23.456.75.36 -> 23.456
        while (StringUtils.countMatches(executionId, ".") > 1) {
            executionId = executionId.substring(0, executionId.lastIndexOf("."));
        }
        // With the shortened parent id and "*", work items of sibling executions under that parent
        // are matched as well.
        conditionMap.put("executionid", executionId + "*");
        // These two condition keys are set to "false" before the work-item query.
        conditionMap.put("${QUERY_FILTER_SECRET}", "false");
        conditionMap.put("${QUERY_FILTER_DATARIGHT}", "false");
        PageHelper pageHelper = new PageHelper(-1);
        pageHelper.setSort("endTime");
        pageHelper.setOrder("asc");
        List<ClientBusinessObject> undoTaskCbos =
                boService.queryCBO("workitem", conditionMap);
        if (undoTaskCbos != null && undoTaskCbos.size() > 0){
            for (ClientBusinessObject cbo : undoTaskCbos) {
                ProcessHistoryVO his = new ProcessHistoryVO();
                String taskName = cbo.getName();
                // Only the part after the last hyphen is shown, e.g. "flow-2-Review" becomes
                // "Review"; names without a hyphen stay whole.
                if(StringUtils.contains(taskName, "-"))
                    taskName = taskName.substring(taskName.lastIndexOf("-") + 1);
                his.setTaskName(taskName); //task name
                his.setCreateTime(String.valueOf(cbo.getCreateTime()));
                String userIdString = cbo.getAttributeValue("principal");
                // The principal may carry a prefix before a colon; the user lookup uses the text
                // after the first colon, e.g. "type:u01" gives "u01".
                if(StringUtils.contains(userIdString, ":"))
                    userIdString = userIdString.substring(userIdString.indexOf(":") + 1);
                his.setAssignee(cbo.getAttributeValue("principal")); //处理人
                String userShowInfoString = "";
                SmUserVO user = userQueryService.getUserByUserId(userIdString);
                // A found user is shown as name(user id); otherwise the bare id is shown so the
                // row still has a handler.
                if(user != null)
                    userShowInfoString = user.getName() + "(" + user.getId() + ")"; // 姓名(用户名)
                else
                    userShowInfoString = userIdString;
                his.setAssigneeName(userShowInfoString);
                his.setExecutionId(cbo.getAttributeValue("executionid")); //res123.789.1234
                hisList.add(his);
            }
        }

        return hisList;
    }

    @Override
    public byte[] getProcessPicture(String executionId, String taskName) throws VciBaseException {
        WebUtil.alertNotNull(executionId, "流程执行主键", taskName, "流程任务名称");
        byte[] picture = null;
        return picture;
    }

    @Override
    public byte[] getProcessTemplatePicture(String executionId) throws VciBaseException {
        byte[] picture = null;
        return picture;
    }

    @Override
    public String[] getAllOutComes(String taskOid) throws VciBaseException {
        //TODO: 获取所有out come
        return null;
    }

    @Override
    public String getNextTaskName(String executionid, String taskName, String outCome) throws VciBaseException {
        return null;
    }

    @Override
    public WorkflowService getWorkService() throws VciBaseException {
        // Created on the first call and kept in the field, so later calls skip the logon factory;
        // a VCIError from the platform is rethrown as a VciBaseException.
        if (workService == null) {
            try {
                workService = platformClientUtil.getLogonFactoryService().getWorkflowService();
            } catch (VCIError e) {
                throw WebUtil.getVciBaseException(e);
            }
        }
        return workService;
    }

    @Override
    public String getTaskDataLink() {
        return taskDataLink;
    }

    @Override
    public String getWorkitemBtmType() {
        return workitemBtmType;
    }

    @Override
    public String getWorkIntanceBtmType() {
        return workIntanceBtmType;
    }

    @Override
    public void beginProxy(String userId, Date startDate, Date endDate, boolean isNowEnable) throws VciBaseException {
        // The delegate user and start date are required; the end date is optional.
        WebUtil.alertNotNull(userId, "代理人的用户名", startDate, "开始时间");
        TasksAssignedInfo taskAss = new TasksAssignedInfo();
        // Each delegation record gets a fresh 36-character object id.
        taskAss.id = new ObjectUtility().getNewObjectID36();
        SmUserVO user = userQueryService.getUserByUserId(userId);
        // An unknown user id leaves the display name empty rather than failing.
        if (user != null)
            taskAss.userName = user.getName();
        else
            taskAss.userName = "";
        taskAss.TasksName = userId;
        // Without an end date the delegation lasts 30 days, e.g. a start of the 1st gives an end
        // of the 31st of a 30-day month.
        if (endDate == null) {
            //默认30天
            endDate = VciDateUtil.getDateAddDay(startDate, 30);
        }
        // The delegating user is the one logged in, read from the current session.
        taskAss.fromUser = WebUtil.getCurrentUserSessionInfo().getUserId();
    }

    @Override
    public void endProxy() throws VciBaseException {
    }

    @Override
    public TasksAssigned getProxy() throws VciBaseException {
        TasksAssigned assign = null;
        return assign;
    }

    @Override
    public void endProcess(String executionId) throws VciBaseException {
        // Collects the business data linked to the instance, whose lifecycle status is reset only
        // when a non-blank reset status is present.
        DataGrid dataGrid = getDataByProcess(executionId,null);
        UserEntityInfo userInfo = WebUtil.getUserEntityInfo("流程");
        String resetStatus = null;

        if(StringUtils.isNotBlank(resetStatus)){
            resetLcStatusForBusinessData(dataGrid.getData(), resetStatus);
        }

    }

    /**
     * Reads the listed business objects back from storage and moves them all to resetStatus
     * through the lifecycle service.
     */
    private void resetLcStatusForBusinessData(List<Map> bussinesDataList, String resetStatus) throws VciBaseException{
        if(bussinesDataList != null && bussinesDataList.size() > 0){
            String btmType = "";
            String lctId = "";
            List<String> oidList = new ArrayList<>();
            for(Map data : bussinesDataList){
                // Type and lifecycle id are overwritten on each row, so the last row's type is
                // used for every query; the list is expected to hold one business type.
                btmType = (String)data.get("btmname");
                String oid = (String)data.get("oid");
                lctId = (String)data.get("lctid");
                oidList.add(oid);
            }
            List<ClientBusinessObject> cboList = new ArrayList<>();
            //超过5百行分批查询
            if(oidList.size() > 500){
                List<List<String>> oidListForIn = WebUtil.switchListForOracleIn(oidList);
                for(List<String> oidListForInRecord : oidListForIn){
                    Map<String, String> conditionMap = new HashMap<>();
                    conditionMap.put("oid", "\\IN(" + WebUtil.toInSql(oidListForInRecord.toArray(new String[0])) + ")");
                    List<ClientBusinessObject> tempCbos = boService.queryCBO(btmType,conditionMap);
                    cboList.addAll(tempCbos);
                }

            }else {
                Map<String, String> conditionMap = new HashMap<>();
                conditionMap.put("oid", "\\IN(" + WebUtil.toInSql(oidList.toArray(new String[0])) + ")");
                List<ClientBusinessObject> tempCbos = boService.queryCBO(btmType, conditionMap);
                cboList.addAll(tempCbos);
            }

            lifeCycleService.transCboStatus(cboList,resetStatus);
        }

    }

    @Override
    public List<ProcessInstanceVO> listExecutingProcessByBussinessOid(String bussinessOid, String btmName) throws VciBaseException {
        Map<String, String> conditionMap = new HashMap<>();
        // Finds instances linked through the task-data link table from a workflow instance to the
        // given business object, matching both target type and oid, with quotes doubled in both
        // values.
        conditionMap.put("oid", "\\IN(select f_oid from platformlt_" + getTaskDataLink()
                + " where f_btwname='" + getWorkIntanceBtmType()
                + "'  and t_btwname='" + StringUtils.replace(btmName, "'", "''") + "' and t_oid = '" + StringUtils.replace(bussinessOid, "'", "''") + "' )");
        // Only running instances are returned; finished or suspended ones linked to the same
        // object are excluded.
        conditionMap.put("lcstatus", "Executing");
        List<ProcessInstance> processInstances = boService.queryObject(ProcessInstance.class, conditionMap);
        List<ProcessInstanceVO> instanceVOS = new ArrayList<>();
        Optional.ofNullable(processInstances).orElseGet(() -> new ArrayList<>()).stream().forEach(instance -> {
            ProcessInstanceVO instanceVO = new ProcessInstanceVO();
            BeanUtil.convert(instance, instanceVO);
            instanceVOS.add(instanceVO);
        });
        return instanceVOS;
    }

    @Override
    public void batchEndProcess(Collection<String> executionIds, String note) throws VciBaseException {
        // Instances are ended one by one in collection order; an error on one stops the loop,
        // leaving the later ones untouched.
        WebUtil.alertNotNull(executionIds, "流程执行主键信息");
        for (String executionId : executionIds) {
            endProcess(executionId);
        }
    }

    @Override
    public byte[] getProcessXmlContent(String jbpmDeploymentId) throws VciBaseException {
        WebUtil.alertNotNull(jbpmDeploymentId, "流程执行主键信息");
        byte[] xmls = null;
        return xmls;
    }

    @Override
    public List<ProcessClassifyVO> processClassifyDO2VOs(Collection<WFProcessClassifyDO> doCollection) {
        List<ProcessClassifyVO> voList = new ArrayList<>();
        // A null or empty collection gives an empty list; each element goes through the
        // single-item converter.
        if (!CollectionUtils.isEmpty(doCollection)) {
            doCollection.stream().forEach(classifyDO -> {
                ProcessClassifyVO classifyVO = processClassifyDO2VO(classifyDO);
                voList.add(classifyVO);
            });
        }
        return voList;
    }

    @Override
    public ProcessClassifyVO processClassifyDO2VO(WFProcessClassifyDO classifyDO) {
        ProcessClassifyVO classifyVO = new ProcessClassifyVO();
        if (classifyVO != null) {
            BeanUtil.convert(classifyDO, classifyVO);
        }
        return classifyVO;
    }

    @Override
    public List<ProcessTemplateVO> processTemplateDO2VOs(Collection<WFProcessTemplateDO> doCollection) {
        List<ProcessTemplateVO> voList = new ArrayList<>();
        // Same pattern as processClassifyDO2VOs: empty or null input gives an empty list.
        if (!CollectionUtils.isEmpty(doCollection)) {
            doCollection.stream().forEach(templateDO -> {
                ProcessTemplateVO templateVO = processTemplateDO2VO(templateDO);
                voList.add(templateVO);
            });
        }
        return voList;
    }

    @Override
    public ProcessTemplateVO processTemplateDO2VO(WFProcessTemplateDO templateDO) {
        ProcessTemplateVO templateVO = new ProcessTemplateVO();
        if (templateVO != null) {
            BeanUtil.convert(templateDO, templateVO);
        }
        return templateVO;
    }

    /**
     * @param username
     * @return int
     * @description 计算某个人还有多少待办任务
     */
    @Override
    public int countUndoTaskByUsername(String username) {
        // Uses the same business type, principal and Executing status conditions as the to-do list
        // of getProcessTask, but returns only a count with no paging or sorting.
        Map<String, String> conditionMap = new HashMap<>();
        conditionMap.put("businesstype", "5"); //工作流的类型
        conditionMap.put("principal", username);  //处理人字段
        conditionMap.put("lcstatus", "Executing");
        return boService.queryCount("workitem", conditionMap);
    }
}
