/*
 * Provides the workflow data access for the web layer. Template, node, history, picture and proxy
 * requests go to a remote workflow engine fetched lazily through getWorkService. Task and process
 * lists are built as condition maps and run through the business-object service. Engine
 * PLException errors are rethrown as VciBaseException through WebUtil. Template lookup by category
 * uses a synchronized cache that maps lowercased category names to ids and is refilled on a miss.
 * Business data tied to a work item or process instance is found through "input" link objects and
 * then loaded per business type.
 */
package com.taltatro.web.dao.impl;

import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.workflow.WorkflowServicePrx;
import com.taltatro.corba.workflow.data.FlowApproveHistoryInfo;
import com.taltatro.corba.workflow.data.ProcessCategoryInfo;
import com.taltatro.corba.workflow.data.ProcessDefinitionInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.corba.workflow.data.TasksAssignedInfo;
import com.taltatro.web.service.SmUserQueryServiceI;
import com.taltatro.frameworkcore.pagemodel.SmUserVO;
import com.taltatro.omd.utils.ObjectTool;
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
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.util.CollectionUtils;

/**
 * Spring repository bean; the cached engine proxy in workService and the category cache in
 * categoryMap are instance state shared by every call made on this bean.
 */
@Repository
public class WebProcessDaoImpl implements WebProcessDaoI {

    /**
     * Business-object service used for grid queries, typed loads by oid, raw business-object
     * queries, map conversion and counts.
     */
    @Autowired
    private WebBoServiceI boService;

    /**
     * Link-object service used to read the "input" links from work items or process instances to
     * their business data.
     */
    @Autowired
    private WebLoServiceI loService;

    /**
     * Lifecycle service that moves business objects to a new status when endProcess finds a
     * resetLCStatus variable.
     */
    @Autowired
    private OsLifeCycleServiceI lifeCycleService;
    
    /**
     * Resolves user names to user records, both for assignee display names and for the candidate
     * lists of the next node.
     */
    @Autowired
    private SmUserQueryServiceI userQueryService;

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * 异常消息字符串前缀
     */
    private final String msgCodePrefix = "com.taltatro.web.flow.";

    /**
     * 工作流引擎
     */
    private WorkflowServicePrx workService = null;

    /**
     * 平台客户端调用工具类
     */
    @Autowired
    private PlatformClientUtil platformClientUtil;

    /**
     * key为流程分类名称，value为分类主键字符串，分类名称全部小写
     */
    private Map<String, String> categoryMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * 生成待办事项的业务类型
     */
    private final String workitemBtmType = "workitem";

    /**
     * 流程实例业务类型
     */
    private final String workIntanceBtmType = "workflowinstance";

    /**
     * 流程关系关联类型
     */
    private final String processDataLink = "input";

    /**
     * 待办事项关联类型
     */
    private final String taskDataLink = "input";

    /**
     * 转义SQL字符串中的单引号
     *
     * @param value 原始值
     * @return 转义后的值
     */
    private String escapeSqlValue(String value) {
        // Doubles each single quote so the value stays one literal when it is placed between
        // quotes in a hand-built subquery, e.g. ab'c becomes ab''c; null is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 获取流程所有的分类
     *
     * @throws VciBaseException
     */
    private void getCategory() throws VciBaseException {
        // Only adds or overwrites entries and never removes them, so a deleted category stays
        // cached until the bean is recreated.
        try {
            // Reads the categories directly under the "root" parent only; deeper sub-categories
            // are not put into the cache.
            ProcessCategoryInfo[] pcia = getWorkService().getProcessCategories("root");
            if (pcia != null && pcia.length > 0) {
                for (ProcessCategoryInfo pci : pcia) {
                    // Keys are lowercased, so callers must lowercase the name before lookup; two
                    // categories whose names differ only by case collapse into one entry, and the
                    // last one read wins.
                    categoryMap.put(pci.name.toLowerCase(), pci.id);
                }
            }
        } catch (PLException e) {
            // Engine failures reach callers as VciBaseException built by WebUtil from the
            // PLException.
            throw WebUtil.getVciBaseException(e);
        }
    }

    /**
     * 获取某一流程分类下所包含的所有流程模板
     *
     * @param type           流程分类名称
     * @param filterTemplate 需要选择的模板名+版本
     * @param showAll        true:显示所有状态的模板，否则只显示状态为1的模板
     * @return 流程模板列表
     * @throws VciBaseException
     */
    @Override
    public List<ProcessTemplateVO> getTemplatesByType(String type, String filterTemplate, boolean showAll) throws VciBaseException {

        // The category name is required even in filter mode, where it is only copied into taskType
        // on each result.
        WebUtil.alertNotNull(type, "模板分类");
        ProcessDefinitionInfo[] allFlowInType = null;
        // A blank filter selects templates by category; otherwise the category is ignored for
        // lookup and each listed template name is fetched directly.
        if (StringUtils.isBlank(filterTemplate)) {
            // Lowercased to match how getCategory stores its keys.
            type = type.toLowerCase();
            // The cache is refreshed when it is empty or lacks the name, so a newly created
            // category is found without restarting; the second containsKey check below decides
            // whether it truly does not exist.
            if (categoryMap.isEmpty() || (!categoryMap.containsKey(type))) {
                getCategory();
            }
            String typeOid = "";
            if (!categoryMap.containsKey(type)) {
                // Still missing after the refresh, so the request fails with the typeNotExist
                // message code, carrying the lowercased name.
                throw new VciBaseException(msgCodePrefix + "typeNotExist", new String[]{type});
            }
            typeOid = categoryMap.get(type);
            try {
                allFlowInType = getWorkService().getProcessDefinitions(typeOid);
            } catch (PLException e) {
                throw WebUtil.getVciBaseException(e);
            }
        } else {
            List<ProcessDefinitionInfo> infoList = new ArrayList<>();
            // Each entry may end with a version after its last hyphen.
            List<String> templateList = VciBaseUtil.str2List(filterTemplate);
            if (!CollectionUtils.isEmpty(templateList)) {
                templateList.forEach(name -> {
                    try {
                        String nameUnRev = name;
                        String revision = "";
                        // Splits at the last hyphen, e.g. "Review-Flow-3" gives the name
                        // "Review-Flow" and the version "3"; an entry without a hyphen keeps its
                        // full text and matches all versions.
                        if (name.contains("-")) {
                            nameUnRev = name.substring(0, name.lastIndexOf("-"));
                            revision = name.substring(name.lastIndexOf("-") + 1);
                        }
                        // The engine is asked for every definition with that name; the empty
                        // second argument is passed as given.
                        ProcessDefinitionInfo[] definition = getWorkService().getProcessDefinitionByProcessDefinitionName(nameUnRev, "");
                        if (definition != null) {
                            if (StringUtils.isBlank(revision)) {
                                Collections.addAll(infoList, definition);
                            } else {
                                String finalRevision = revision;
                                // The version number is compared as text, ignoring case, so "3"
                                // matches version 3 and a version like "v3" matches nothing.
                                infoList.addAll(Arrays.stream(definition).filter(s -> finalRevision.equalsIgnoreCase(String.valueOf(s.version))).collect(Collectors.toList()));
                            }
                        }
                    } catch (PLException e) {
                        // Thrown from inside the forEach lambda, so VciBaseException must be
                        // unchecked; the first failing name stops processing of the remaining
                        // names.
                        throw WebUtil.getVciBaseException(e);
                    }
                });
            }
            allFlowInType = infoList.toArray(new ProcessDefinitionInfo[]{});
        }
        // In filter mode the type reaches the templates as the caller passed it, without
        // lowercasing.
        return swapProcessTemplate(allFlowInType, type, showAll);
    }

    /**
     * 通过部署Id获取流程信息
     *
     * @param deployId
     * @throws VciBaseException
     */
    @Override
    public ProcessTemplateVO getTemplateByDeployId(String deployId) throws VciBaseException {

        // The deployment id is trimmed before the engine lookup, but the original untrimmed text
        // is used in the error message.
        WebUtil.alertNotNull(deployId, "流程部署主键");
        ProcessDefinitionInfo pdi = null;
        try {
            pdi = getWorkService().getProcessDefinitionByDeployId(deployId.trim());
        } catch (PLException e) {
            // Any engine error is reported as a missing deployment rather than wrapped, so the
            // engine's own message is lost.
            throw new VciBaseException(msgCodePrefix + "deployIdNotExist", new String[]{deployId});
        }
        // showAll is false, so a definition whose status is not "1" produces an empty list and is
        // also reported as not existing.
        List<ProcessTemplateVO> proTemplates = swapProcessTemplate(new ProcessDefinitionInfo[]{pdi}, "", false);
        if (proTemplates == null || proTemplates.size() == 0) {
            throw new VciBaseException(msgCodePrefix + "deployIdNotExist", new String[]{deployId});
        }
        return proTemplates.get(0);
    }

    /**
     * Converts engine definitions into page templates, keeping only status "1" unless showAll is
     * set; a null or empty array gives an empty list, and the version is narrowed to int.
     */
    private List<ProcessTemplateVO> swapProcessTemplate(ProcessDefinitionInfo[] allFlowInType, String type, boolean showAll) {
        List<ProcessTemplateVO> allTemplate = new ArrayList<>();
        if (allFlowInType != null && allFlowInType.length > 0) {
            for (ProcessDefinitionInfo pd : allFlowInType) {
                // The status check is a plain string comparison, so a status of " 1" or "01" is
                // filtered out.
                if ("1".equalsIgnoreCase(pd.status) || showAll) {
                    ProcessTemplateVO pt = new ProcessTemplateVO();
                    pt.setOid(pd.id);
                    pt.setCategroyOid(pd.categroyId);
                    pt.setDeploymentId(pd.jbpmDeploymentId);
                    pt.setKey(pd.key);
                    pt.setName(pd.name);
                    pt.setStatus(pd.status);
                    pt.setTaskType(type);
                    pt.setVersion((int) pd.version);
                    allTemplate.add(pt);
                }
            }
        }
        return allTemplate;
    }

    /**
     * 获取给定流程模板所有节点信息和关联的用户、角色、组
     *
     * @param processOid 流程主键
     * @throws VciBaseException
     */
    @Override
    public List<ProcessNodeVO> getAllProcessNode(String processOid) throws VciBaseException {
        // Resolves the template's deployment id, reads all node names from it, then makes one
        // engine call per node to fill in its users, roles, departments and custom class.
        WebUtil.alertNotNull(processOid, "流程主键");
        String deploymentId = getJbpmDeploymentId(processOid);
        if (StringUtils.isBlank(deploymentId)) {
            throw new VciBaseException(msgCodePrefix + "processTemplateNotExist", new String[]{processOid});
        }
        String[] allTaskNames = getAllProcessNodeNameByDeploy(deploymentId);
        List<ProcessNodeVO> allNode = new ArrayList<>();
        // Nodes come out in the order the engine returns their names.
        for (String taskName : allTaskNames) {
            ProcessNodeVO pn = getNodePresideUsersByDeploy(deploymentId, taskName);
            allNode.add(pn);
        }

        return allNode;
    }

    /**
     * 获取流程的第一个节点信息
     *
     * @param deployId 流程模板部署Id
     */
    @Override
    public String getFirstNodeName(String deployId) throws VciBaseException {
        WebUtil.alertNotNull(deployId, "部署主键");

        try {
            // A template without a first task yields null rather than an error, so callers must
            // check the result.
            ProcessTaskInfo firstProcessTask = getWorkService().getFirstProcessTask(deployId);
            if (firstProcessTask == null) {
                return null;
            }
            return firstProcessTask.taskName;
        } catch (PLException e) {
            throw WebUtil.getVciBaseException(e);
        }
    }

    /**
     * 获取给定流程模板所有节点名称
     *
     * @param processOid 流程主键
     * @throws VciBaseException
     */
    @Override
    public String[] getAllProcessNodeName(String processOid) throws VciBaseException {
        // Only the empty case reaches alertNotNull, which raises the standard missing-value error.
        if (StringUtils.isEmpty(processOid)) {
            WebUtil.alertNotNull(processOid);
        }
        // A template with no deployment id is reported through the processTemplateNotExist code,
        // not as an engine error.
        String deploymentId = getJbpmDeploymentId(processOid);
        if (StringUtils.isEmpty(deploymentId)) {
            throw new VciBaseException(msgCodePrefix + "processTemplateNotExist", new String[]{processOid});
        }
        return getAllProcessNodeNameByDeploy(deploymentId);
    }

    /**
     * 获取流程中的所有执行节点名称
     *
     * @param deploymentId 部署Id
     * @throws VciBaseException
     */
    @Override
    public String[] getAllProcessNodeNameByDeploy(String deploymentId) throws VciBaseException {
        String[] allTaskNames = null;
        try {
            // The deployment id is not checked here; a null or empty value goes straight to the
            // engine.
            allTaskNames = getWorkService().getAllTaskNames(deploymentId);
        } catch (PLException e) {
            throw WebUtil.getVciBaseException(e);
        }

        return allTaskNames;
    }

    /**
     * 获取流程模板的部署Id
     *
     * @param processOid
     * @throws VciBaseException
     */
    @Override
    public String getJbpmDeploymentId(String processOid) throws VciBaseException {
        WebUtil.alertNotNull(processOid, "流程模板主键");
        // Unlike the other engine calls, this one is not wrapped in a PLException handler.
        return getWorkService().getDeploymentID(processOid);
    }

    /**
     * Looks up the deployment behind a running execution; getNextTaskName needs it because
     * next-node lookups work by deployment, not by execution.
     */
    @Override
    public String getJbpmDeploymentIdByExecutionId(String executionId) throws VciBaseException {
        WebUtil.alertNotNull(executionId, "流程执行主键");
        try {
            return getWorkService().getDeploymentIdByExecutionId(executionId);
        } catch (PLException e) {
            throw WebUtil.getVciBaseException(e);
        }
    }

    /**
     * 获取节点上关联的人员、角色、组
     *
     * @param deploymentId 部署Id
     * @param taskName     节点名称
     * @throws VciBaseException
     */

    @Override
    public ProcessNodeVO getNodePresideUsersByDeploy(String deploymentId, String taskName) throws VciBaseException {
        // Arguments are checked as value and label pairs, so both the task name and the deployment
        // id are required.
        WebUtil.alertNotNull(taskName, "流程任务名称", deploymentId, "流程引擎中的部署主键");
        ProcessNodeVO pn = new ProcessNodeVO();
        pn.setName(taskName);

        try {
            // Candidates are asked for the node alone; the empty third and fourth arguments pass
            // no further context.
            String[] nodePresideUsers = getWorkService().getCurCandidates(deploymentId, taskName, "", "");
            if (nodePresideUsers != null && nodePresideUsers.length > 0) {
                for (String preUsers : nodePresideUsers) {
                    if (StringUtils.isNotEmpty(preUsers)) {
                        // Each candidate entry is read as users;roles;depts;customClass, e.g.
                        // "a;b;;d" sets users "a", roles "b" and customClass "d" and leaves depts
                        // unset; when several entries exist, each later non-empty part overwrites
                        // the earlier one.
                        String[] preUsersSplit = preUsers.split("\\;");
                        if (preUsersSplit != null && preUsersSplit.length > 0) {
                            if (StringUtils.isNotEmpty(preUsersSplit[0])) {
                                pn.setUsers(preUsersSplit[0]);
                            }
                            if (preUsersSplit.length > 1 && StringUtils.isNotEmpty(preUsersSplit[1])) {
                                pn.setRoles(preUsersSplit[1]);
                            }
                            if (preUsersSplit.length > 2 && StringUtils.isNotEmpty(preUsersSplit[2])) {
                                pn.setDepts(preUsersSplit[2]);
                            }
                            if (preUsersSplit.length > 3 && StringUtils.isNotEmpty(preUsersSplit[3])) {
                                pn.setCustomClass(preUsersSplit[3]);
                            }
                        }
                    }
                }
            }
            return pn;
        } catch (PLException e) {
            throw WebUtil.getVciBaseException(e);
        }
    }


    /**
     * 获取节点上关联的人员、角色、组
     *
     * @param processOid 流程模板主键
     * @param taskName   节点名称
     * @throws VciBaseException
     */

    @Override
    public ProcessNodeVO getNodePresideUsers(String processOid, String taskName) throws VciBaseException {
        WebUtil.alertNotNull(taskName, "流程任务节点名称", processOid, "流程主键");

        // Same result as getNodePresideUsersByDeploy, but starts from the template key and fails
        // with processTemplateNotExist when it has no deployment.
        String deploymentId = getJbpmDeploymentId(processOid);
        if (StringUtils.isEmpty(deploymentId)) {
            throw new VciBaseException(msgCodePrefix + "processTemplateNotExist", new String[]{processOid});
        }

        return getNodePresideUsersByDeploy(deploymentId, taskName);
    }


    /**
     * 获取流程中下个节点关联的用户
     *
     * @param executionid 流程执行Id
     * @param taskName    任务名称
     * @throws VciBaseException
     */
    @Override
    public List<ProcessUserVO> getNodePresideUsersByTask(String executionid, String taskName) throws VciBaseException {

        WebUtil.alertNotNull(executionid, "流程执行任务", taskName, "任务名称");
        // The node literally named "结束" is the end node; it returns null instead of an empty list,
        // so callers must handle both.
        if ("结束".equalsIgnoreCase(taskName)) {
            return null;
        }

        // The assigner string is used as returned by the engine; a null or empty value yields an
        // empty list.
        String users = getWorkService().getNextTaskAssigner(executionid, taskName);

        List<ProcessUserVO> allProUser = new ArrayList<>();
        if (StringUtils.isNotEmpty(users)) {
            // Every "user:" marker is stripped, e.g. "user:a,user:b" becomes "a,b", before
            // WebUtil.str2List splits the text into user names.
            String userIds = users.replace("user:", "");
            List<SmUserVO> allUser = userQueryService.listUserByUserIds(WebUtil.str2List(userIds));
            if (allUser != null && allUser.size() > 0) {
                for (SmUserVO user : allUser) {
                    ProcessUserVO pu = new ProcessUserVO();

                    // Spring copies the properties whose names match from the user record; the
                    // type is then fixed to "user", since only users come from this path.
                    BeanUtils.copyProperties(user, pu);
                    pu.setType("user");
                    allProUser.add(pu);
                }
            }
        }
        return allProUser;
    }

    /**
     * 获取给定用户未完成的待办任务
     *
     * @param conditionMap 查询条件
     * @param ph           分页信息
     * @param userId       用户名
     * @return 待办任务列表
     * @throws VciBaseException
     */
    @Override
    public DataGrid getUndoTask(Map<String, String> conditionMap, PageHelper ph, String userId) throws VciBaseException {

        // Mode 1 of getProcessTask: executing work items whose principal is the given user.
        return getProcessTask(conditionMap, ph, userId, 1);
    }

    /**
     * 通过流程Id获取任务
     *
     * @param processInstanceId
     */
    @Override
    public DataGrid getUndoTaskByInstanceId(String processInstanceId, long mill) {
        // Matches every work item whose executionid starts with the given instance id, through the
        // trailing "*" wildcard.
        Map<String, String> conditionMap = new HashMap<>();
        conditionMap.put("executionid", processInstanceId + "*");
        // A positive mill adds a ts lower bound formatted to milliseconds, e.g. only items changed
        // at or after that instant; zero or less means no time filter.
        if (mill > 0) {
            conditionMap.put("ts", ">=" + VciDateUtil.date2Str(new Date(mill), "yyyy-MM-dd HH:mm:ss.SSS"));
        }

        // Mode 8 runs without a user, so it lists all executing work items of the instance
        // regardless of who holds them.
        return getProcessTask(conditionMap, new PageHelper(-1), null, 8);
    }


    /**
     * 根据参数获取流程关联的待办事项
     *
     * @param conditionMap
     * @param ph
     * @param userId
     * @param doTaskType   1.待办，2.已办  3:已完成  4.废弃  5.挂起 6.执行中 7.创建 8.执行中的待办
     * @return DataGrid
     * @throws VciBaseException
     */
    private DataGrid getProcessTask(Map<String, String> conditionMap, PageHelper ph, String userId, int doTaskType)
            throws VciBaseException, VciBaseException {
        // A given map is written into and keeps the added conditions after the call; only a null
        // map is replaced by a fresh one.
        if (conditionMap == null) {
            conditionMap = new HashMap<>();
        }
        String btmType = "";
        // Modes 1, 2 and 8 query work items, and modes 3 to 7 query process instances; modes 1, 2
        // and 7 require a user, while modes 3 to 6 filter by creator only when one is given.
        if (doTaskType == 1) {
            WebUtil.alertNotNull(userId, "用户名");
            // Business type "5" together with principal selects the work items assigned to this
            // user.
            conditionMap.put("businesstype", "5");
            conditionMap.put("principal", userId);
            conditionMap.put("lcstatus", "Executing");
            btmType = getWorkitemBtmType();
        } else if (doTaskType == 2) {
            WebUtil.alertNotNull(userId, "用户名");
            // Selects history tasks whose approval-opinion assignee equals the user, falling back
            // to the history task's own assignee when no opinion assignee is set; values starting
            // with \IN are used throughout this class to hand the query service an IN clause, and
            // the user name is quote-escaped because it is placed inside quotes.
            conditionMap.put("taskoid", "\\IN ( select ht.DBID_ FROM JBPM4_HIST_TASK ht left join PLFLOWAPPROVEOPINION op on ht.DBID_ = op.PLTASKID where DECODE(op.plassgin, null, ht.ASSIGNEE_, op.plassgin) = '" + escapeSqlValue(userId) + "') ");
            conditionMap.put("lcstatus", "Completed");
            btmType = getWorkitemBtmType();
        } else if (doTaskType == 3) {
            if (StringUtils.isNotEmpty(userId)) {
                conditionMap.put("creator", userId);
            }
            conditionMap.put("lcstatus", "Completed");
            btmType = getWorkIntanceBtmType();
        } else if (doTaskType == 4) {
            if (StringUtils.isNotEmpty(userId)) {
                conditionMap.put("creator", userId);
            }
            conditionMap.put("lcstatus", "Obsoleted");
            btmType = getWorkIntanceBtmType();
        } else if (doTaskType == 5) {
            if (StringUtils.isNotEmpty(userId)) {
                conditionMap.put("creator", userId);
            }
            conditionMap.put("lcstatus", "Suspended");
            btmType = getWorkIntanceBtmType();
        } else if (doTaskType == 6) {
            if (StringUtils.isNotEmpty(userId)) {
                conditionMap.put("creator", userId);
            }
            conditionMap.put("lcstatus", "Executing");
            btmType = getWorkIntanceBtmType();
        } else if (doTaskType == 7) {
            // Mode 7 lists every instance the user created, whatever its lifecycle status.
            WebUtil.alertNotNull(userId, "用户名");
            conditionMap.put("creator", userId);
            btmType = getWorkIntanceBtmType();
        } else if (doTaskType == 8) {
            conditionMap.put("lcstatus", "Executing");
            btmType = getWorkitemBtmType();
        } else {
            // Any mode outside 1 to 8 is rejected with the mode number as the message parameter.
            throw new VciBaseException("msgCodePrefix", new String[]{doTaskType + ""});
        }
        List<String> causeList = new ArrayList<>();
        // Every column is read, plus creator_name.
        causeList.add("*");
        causeList.add("creator_name");
        // Sorts are appended to the caller's PageHelper: every mode except 1 orders by ts
        // descending first, then all modes order by createtime descending.
        if (doTaskType != 1) {
            ph.addSort("ts", "desc");
        }
        ph.addSort("createtime", "desc");

        return boService.queryGridByBo(btmType, conditionMap, ph, causeList);
    }


    /**
     * 获取给定用户已经完成的待办任务
     *
     * @param conditionMap 查询条件
     * @param ph           分页信息
     * @param userId       用户名
     * @return 已办任务列表
     * @throws VciBaseException
     */
    @Override
    public DataGrid getDoneProcess(Map<String, String> conditionMap, PageHelper ph, String userId) throws VciBaseException {
        // Mode 2: completed work items handled by the user, found through the history subquery.
        return getProcessTask(conditionMap, ph, userId, 2);

    }

    /**
     * Mode 3: completed process instances, limited to a creator only when userId is not empty.
     */
    @Override
    public DataGrid getCompletedProcess(Map<String, String> conditionMap, PageHelper ph, String userId) throws
            VciBaseException {
        return getProcessTask(conditionMap, ph, userId, 3);
    }

    /**
     * Mode 4: obsoleted process instances, with the same optional creator filter.
     */
    @Override
    public DataGrid getObsoledtedProcess(Map<String, String> conditionMap, PageHelper ph, String userId)
            throws VciBaseException {
        return getProcessTask(conditionMap, ph, userId, 4);
    }

    /**
     * Mode 5: suspended process instances, with the same optional creator filter.
     */
    @Override
    public DataGrid getSuspendedProcess(Map<String, String> conditionMap, PageHelper ph, String userId)
            throws VciBaseException {
        return getProcessTask(conditionMap, ph, userId, 5);
    }

    /**
     * Mode 6: executing process instances, with the same optional creator filter.
     */
    @Override
    public DataGrid getExecutingProcess(Map<String, String> conditionMap, PageHelper ph, String userId)
            throws VciBaseException {
        return getProcessTask(conditionMap, ph, userId, 6);
    }

    //查找给定用户创建的流程
    @Override
    public DataGrid getCreateProcess(Map<String, String> conditionMap, PageHelper ph, String userId)
            throws VciBaseException {
        // Mode 7: every process instance created by the user; the user is required.
        return getProcessTask(conditionMap, ph, userId, 7);
    }


    /**
     * The oid text may hold several keys, which VciBaseUtil.str2List splits, so the result can
     * contain more than one task.
     */
    @Override
    public List<ProcessTaskVO> getTaskByOid(String oid) throws VciBaseException {
        WebUtil.alertNotNull(oid, "待办任务主键");
        List<ProcessTask> tasks = boService.selectByOidCollection(VciBaseUtil.str2List(oid), ProcessTask.class);
        return processTaskDO2VOs(tasks);
    }

    /**
     * Same lookup as getTaskByOid, but returns raw business-object attribute maps of the workitem
     * type instead of typed task records.
     */
    @Override
    public List<Map> getTaskCBOByOid(String oid) throws VciBaseException {
        WebUtil.alertNotNull(oid, "待办任务主键");
        return boService.cbos2Map(boService.selectCBOByOidCollection(VciBaseUtil.str2List(oid), getWorkitemBtmType()));
    }

    /**
     * A null collection is treated as empty; each task is copied into a new page object with
     * BeanUtil.convert.
     */
    private List<ProcessTaskVO> processTaskDO2VOs(Collection<ProcessTask> tasks) {
        List<ProcessTaskVO> taskVOList = new ArrayList<>();
        Optional.ofNullable(tasks).orElseGet(() -> new ArrayList<>()).stream().forEach(task -> {
            ProcessTaskVO taskVO = new ProcessTaskVO();
            BeanUtil.convert(task, taskVO);
            taskVOList.add(taskVO);
        });
        return taskVOList;
    }

    /**
     * A missing record, or one with a blank oid, is reported as dataOidNotExist instead of
     * returning an empty page object.
     */
    @Override
    public ProcessInstanceVO getProcessByOid(String oid) throws VciBaseException {
        WebUtil.alertNotNull(oid, "流程实例主键");
        ProcessInstance process = boService.selectByOid(oid, ProcessInstance.class);
        ProcessInstanceVO processInstanceVO = new ProcessInstanceVO();
        if (process == null || StringUtils.isBlank(process.getOid())) {
            throw new VciBaseException("dataOidNotExist");
        }
        BeanUtil.convert(process, processInstanceVO);
        return processInstanceVO;
    }

    /**
     * 获取流程上下文中的变量
     *
     * @param executionId 流程执行Id
     * @param key         参数主键
     * @return value
     * @throws VciBaseException
     */
    @Override
    public String getVariablesInProcess(String executionId, String key) throws VciBaseException {

        // Needs a current session, because the engine call is made on behalf of the session user
        // under the "流程" module.
        WebUtil.alertNotNull(executionId, "流程执行主键", key, "参数Key");
        UserEntityInfo ueo = new UserEntityInfo();
        SessionInfo si = WebUtil.getCurrentUserSessionInfo();
        ueo.modules = "流程";
        ueo.userName = si.getUserId();
        // 执行主键最多保留一个"."
        while (StringUtils.countMatches(executionId, ".") > 1) {
            executionId = executionId.substring(0, executionId.lastIndexOf("."));
        }
        try {
            String value = getWorkService().getProcessVariable(executionId, key, ueo);
            return value;
        } catch (PLException e) {
            throw WebUtil.getVciBaseException(e);
        }
    }

    /**
     * 获取给定流程或者待办事项关联的业务数据
     *
     * @param taskOid        待办事项主键
     * @param processOid     流程主键
     * @param referColumns   查询的列
     */
    @Override
    public DataGrid getDataByTask(String taskOid, String processOid, String referColumns) throws VciBaseException {
        // At least one key is required; when both are given, the work item key wins and processOid
        // is ignored.
        if (StringUtils.isBlank(taskOid) && StringUtils.isBlank(processOid)) {
            throw new VciBaseException(msgCodePrefix + "taskOidOrProcessOidNotNull");
        }
        Map<String, String> conditionMap = new HashMap<>();
        if (StringUtils.isNotBlank(taskOid)) {
            // f_oid and f_btwname select the source side of the link, here the work item itself.
            conditionMap.put("f_oid", taskOid.trim());
            conditionMap.put("f_btwname", getWorkitemBtmType());
        } else if (StringUtils.isNotBlank(processOid)) {
            // For a process, the sources are the instance records whose executionid equals the
            // given id; the id is escaped because it sits inside quotes.
            conditionMap.put("f_oid", "\\IN(select oid from platformbtm_" + getWorkIntanceBtmType() + " where executionid = '" + escapeSqlValue(processOid.trim()) + "')");
            conditionMap.put("f_btwname", getWorkIntanceBtmType());
        }
        return getData(getTaskDataLink(), conditionMap, referColumns);
    }

    /**
     * 获取任务关联的业务数据
     *
     * @param taskOid
     * @param executionid
     */
    @Override
    public List<LinkObject> getDataCloInTask(String taskOid, String executionid) throws VciBaseException {
        // Unlike getDataByTask, neither argument is required here; when both are blank the link
        // query runs with an empty condition map.
        Map<String, String> conditionMap = new HashMap<>();
        if (StringUtils.isNotBlank(taskOid)) {
            conditionMap.put("f_oid", taskOid.trim());
            conditionMap.put("f_btwname", getWorkitemBtmType());
        } else if (StringUtils.isNotBlank(executionid)) {
            conditionMap.put("f_oid", "\\IN(select oid from platformbtm_" + getWorkIntanceBtmType() + " where executionid = '" + escapeSqlValue(executionid.trim()) + "')");
            conditionMap.put("f_btwname", getWorkIntanceBtmType());
        }
        return loService.queryCLO(getTaskDataLink(), conditionMap);
    }

    /**
     * 将逗号分隔的列名转换为查询列列表，列名只能由字母、数字、下划线、$和.组成，或者为*
     *
     * @param referColumns 查询的列
     * @return 查询列列表
     * @throws VciBaseException 列名不符合要求时抛出
     */
    private List<String> toColumnList(String referColumns) throws VciBaseException {
        // Splits on commas, trims each part and skips blanks, e.g. "oid, name ,," gives [oid,
        // name]; any other name, such as "a-b", is rejected.
        List<String> columns = new ArrayList<>();
        for (String column : referColumns.split(",")) {
            String name = column.trim();
            if (name.isEmpty()) {
                continue;
            }
            // A name may be a lone "*" or consist only of letters, digits, underscore, dollar sign
            // and dot.
            if (!name.matches("\\*|[A-Za-z0-9_$.]+")) {
                throw new VciBaseException("查询列名称不正确：" + name);
            }
            columns.add(name);
        }
        return columns;
    }

    private DataGrid getData(String linkType, Map<String, String> conditionMap, String referColumns) throws VciBaseException {
        // Link targets are grouped by lowercased business type, e.g. links to "Part" and "part"
        // both land under "part", so each type is queried once.
        List<LinkObject> clos = loService.queryCLO(linkType, conditionMap);
        Map<String, List<String>> btmOidMap = new HashMap<>();
        if (clos != null && clos.size() > 0) {
            for (LinkObject clo : clos) {
                List<String> oids = null;
                String btm = clo.toBTName.toLowerCase();
                if (btmOidMap.containsKey(btm)) {
                    oids = btmOidMap.get(btm);
                } else {
                    oids = new ArrayList<>();
                }
                oids.add(clo.toOid);
                btmOidMap.put(btm, oids);
            }
        }
        List<Map> data = new ArrayList<>();
        if (!btmOidMap.isEmpty()) {
            Iterator<String> it = btmOidMap.keySet().iterator();
            while (it.hasNext()) {
                String btm = it.next();
                List<String> oids = btmOidMap.get(btm);
                // The caller's condition map is cleared and reused, so the link conditions are
                // gone after this method returns.
                conditionMap.clear();
                // Each business type is queried only by an oid IN list built from its linked
                // object ids.
                conditionMap.put("oid", "\\IN(" + WebUtil.toInSql(oids.toArray(new String[]{})) + ")");
                List<String> caluesList = new ArrayList<>();
                // A blank column list means all columns.
                if (StringUtils.isNotEmpty(referColumns)) {
                    caluesList = toColumnList(referColumns);
                } else {
                    caluesList.add("*");
                }
                List<BusinessObject> cbos = boService.queryCBO(btm, conditionMap, null, caluesList);
                data.addAll(boService.cbos2Map(cbos));
            }
        }
        // All rows are returned as a single page: the total equals the row count, the limit is -1
        // and the page is 1.
        DataGrid dg = new DataGrid();
        dg.setData(data);
        dg.setTotal(data.size());
        dg.setLimit(-1);
        dg.setPage(1);
        return dg;
    }

    /**
     * 获取给定流程执行关联的业务数据
     *
     * @param executionId 执行Id
     * @param referColumns 查询的列
     */
    @Override
    public DataGrid getDataByProcess(String executionId, String referColumns) throws VciBaseException {
        WebUtil.alertNotNull(executionId, "流程执行ID");
        Map<String, String> conditionMap = new HashMap<>();
        // Same source filter as the process branch of getDataByTask: the instance records whose
        // executionid matches, escaped because the id sits inside quotes.
        conditionMap.put("f_oid", "\\IN(select oid from platformbtm_" + getWorkIntanceBtmType() + " where executionid='" + escapeSqlValue(executionId.trim()) + "')");
        conditionMap.put("f_btwname", getWorkIntanceBtmType());
        return getData(getTaskDataLink(), conditionMap, referColumns);
    }

    /**
     * 获取给定流程的处理历史信息
     *
     * @param executionId 流程执行主键
     * @return 已处理的历史记录和执行中的待办记录
     * @throws VciBaseException
     */
    @Override
    public List<ProcessHistoryVO> getHistory(String executionId) throws VciBaseException {
        WebUtil.alertNotNull(executionId, "流程执行主键");
        List<ProcessHistoryVO> hisList = new ArrayList<>();
        FlowApproveHistoryInfo[] historyActivitys = null;
        try {
            // Finished steps come from the engine's approval history; the still-open steps are
            // added later from executing work items.
            historyActivitys = getWorkService().getHistoryActivityByProInsIdbyPLM(executionId);
        } catch (PLException e) {
            throw WebUtil.getVciBaseException(e);
        }
        for (int i = 0; i < historyActivitys.length; i++) {
            FlowApproveHistoryInfo historyActivity = historyActivitys[i];
            ProcessHistoryVO his = new ProcessHistoryVO();
            his.setTaskName(historyActivity.taskName);
            his.setOpinin(historyActivity.opinion);
            // Engine times are long values converted to dates and formatted to the second.
            his.setCreateTime(VciDateUtil.date2Str(VciDateUtil.long2Date(historyActivity.createTime), "yyyy-MM-dd HH:mm:ss"));
            his.setEndTime(VciDateUtil.date2Str(VciDateUtil.long2Date(historyActivity.endTime), "yyyy-MM-dd HH:mm:ss"));
            his.setNode(historyActivity.note);
            his.setAssignee(historyActivity.assignee);
            his.setExecutionId(historyActivity.executionId);
            // An assignee like "user:alice" is cut after the first colon to "alice" before the
            // user lookup; the stored assignee keeps the prefix.
            String userIdString = historyActivity.assignee;
            if (StringUtils.contains(userIdString, ":")) {
                userIdString = userIdString.substring(userIdString.indexOf(":") + 1);
            }
            String userShowInfoString = "";
            SmUserVO user = userQueryService.getUserByUserId(userIdString);
            // Display name is shown as name(id); when no user is found the raw assignee, prefix
            // included, is shown.
            if (user != null) {
                userShowInfoString = user.getName() + "(" + user.getId() + ")";
            } else {
                userShowInfoString = historyActivity.assignee;
            }
            his.setAssigneeName(userShowInfoString);
            // Only records with a non-blank formatted end time are kept from the engine history.
            if (StringUtils.isNotBlank(his.getEndTime())) {
                hisList.add(his);
            }
        }
        Map<String, String> conditionMap = new HashMap<>();
        conditionMap.put("businesstype", "5");
        conditionMap.put("lcstatus", "Executing");
        // Same truncation as getVariablesInProcess, e.g. "p.1.2" becomes "p.1", then a trailing
        // "*" matches every work item under that execution.
        if (StringUtils.countMatches(executionId, ".") > 1) {
            String ex = executionId;
            while (StringUtils.countMatches(ex, ".") > 1) {
                ex = ex.substring(0, ex.lastIndexOf("."));
            }
            conditionMap.put("executionid", ex + "*");
        } else {
            conditionMap.put("executionid", executionId + "*");
        }
        conditionMap.put("${QUERY_FILTER_SECRET}", "false");
        conditionMap.put("${QUERY_FILTER_DATARIGHT}", "false");
        PageHelper pageHelper = new PageHelper(-1);
        pageHelper.setSort("endTime");
        pageHelper.setOrder("asc");
        // Executing work items of business type "5" under this execution become the open entries,
        // appended after the finished ones.
        List<BusinessObject> undoTaskCbos = boService.queryCBO(getWorkitemBtmType(), conditionMap);
        if (undoTaskCbos != null && undoTaskCbos.size() > 0) {
            for (BusinessObject cbo : undoTaskCbos) {
                ProcessHistoryVO his = new ProcessHistoryVO();
                // The node name is taken after the last hyphen of the work item name, e.g.
                // "Flow-Review" gives "Review".
                String taskName = cbo.name;
                if (StringUtils.contains(taskName, "-")) {
                    taskName = taskName.substring(taskName.lastIndexOf("-") + 1);
                }
                his.setTaskName(taskName);
                // The creation time is the raw value as text, not the formatted date used for the
                // engine history entries above.
                his.setCreateTime(String.valueOf(cbo.createTime));
                String userIdString = ObjectTool.getBOAttributeValue(cbo, "principal");
                if (StringUtils.contains(userIdString, ":")) {
                    userIdString = userIdString.substring(userIdString.indexOf(":") + 1);
                }
                // The assignee keeps the full principal, while the fallback display name uses the
                // stripped user id, unlike the engine-history branch.
                his.setAssignee(ObjectTool.getBOAttributeValue(cbo, "principal"));

                String userShowInfoString = "";
                SmUserVO user = userQueryService.getUserByUserId(userIdString);
                if (user != null) {
                    userShowInfoString = user.getName() + "(" + user.getId() + ")";
                } else {
                    userShowInfoString = userIdString;
                }

                his.setAssigneeName(userShowInfoString);
                his.setExecutionId(ObjectTool.getBOAttributeValue(cbo, "executionid"));
                hisList.add(his);
            }
        }
        return hisList;
    }

    /**
     * 获取流程流转图片
     *
     * @param executionId 流程执行Id
     * @param taskName  当前流程节点
     * @return 流转图片字节数组
     * @throws VciBaseException
     */
    @Override
    public byte[] getProcessPicture(String executionId, String taskName) throws VciBaseException {

        WebUtil.alertNotNull(executionId, "流程执行主键", taskName, "流程任务名称");
        try {
            // The task name is passed to the engine together with the execution id when the
            // picture is drawn.
            byte[] processChart = getWorkService().getExecutionImageByExecutionId(executionId, taskName);
            return processChart;
        } catch (Throwable e) {
            String msg = "有可能这个任务关联的流程已经结束或者被终止，不能再查看其流程图了";
            logger.error(msg,e);
            throw new VciBaseException(msg);
        }


    }


    /**
     * 获取流程模板的流程图
     *
     * @param executionId 流程部署Id
     * @return 流转图片字节数组
     * @throws VciBaseException
     */
    @Override
    public byte[] getProcessTemplatePicture(String executionId) throws VciBaseException {

        WebUtil.alertNotNull(executionId, "流程实例主键");
        try {
            // The argument is passed to the engine as a deployment id.
            byte[] processChart = getWorkService().getFlowImageByDeployID(executionId);
            return processChart;
        } catch (PLException e) {
            throw WebUtil.getVciBaseException(e);
        }
    }


    /**
     * 获取任务所有出线
     *
     * @param taskOid 任务主键
     * @throws VciBaseException
     */
    @Override
    public String[] getAllOutComes(String taskOid) throws VciBaseException {
        try {
            // The task key is not checked before the engine call.
            return getWorkService().getAllOutComes(taskOid);
        } catch (PLException e) {
            throw WebUtil.getVciBaseException(e);
        }
    }


    /**
     * 获得下一个任务的名称
     *
     * @param executionid 流程执行Id
     * @param taskName    流程任务名称
     * @param outCome     任务出线
     * @return 出线对应的任务名称
     * @throws VciBaseException
     */
    @Override
    public String getNextTaskName(String executionid, String taskName, String outCome) throws VciBaseException {
        WebUtil.alertNotNull(executionid, "流程执行主键", taskName, "任务名称");
        // The deployment is resolved from the execution first, because the next-node lookup works
        // by deployment id together with the node name and outcome.
        String deployId = getJbpmDeploymentIdByExecutionId(executionid);

        try {
            return getWorkService().getNextTaskNameByJbpmId(deployId, taskName, outCome);
        } catch (PLException e) {
            throw WebUtil.getVciBaseException(e);
        }
    }

    /**
     * 获取流程引擎
     */
    @Override
    public WorkflowServicePrx getWorkService() throws VciBaseException {
        // The proxy is fetched from PlatformClientUtil on first use and cached; if the fetch
        // returns null, the next call tries again.
        if (workService == null) {
            workService = platformClientUtil.getWorkflowService();
        }
        return workService;
    }

    /**
     * 获取待办事项的关联关系类型
     */
    @Override
    public String getTaskDataLink() {
        // Returns the "input" link type, which this class uses for both work item and process
        // instance links.
        return processDataLink;
    }

    /**
     * 获取待办事项的业务类型
     */
    @Override
    public String getWorkitemBtmType() {
        return workitemBtmType;
    }

    /**
     * 获取流程实例的业务类型
     */
    @Override
    public String getWorkIntanceBtmType() {
        return workIntanceBtmType;
    }

    /**
     * 开始代理事项
     *
     * @param userId       代理人的用户名
     * @param startDate    代理开始执行时间
     * @param endDate      代理结束时间
     * @param isNowEnable  立即启用
     * @throws VciBaseException
     */
    @Override
    public void beginProxy(String userId, Date startDate, Date endDate, boolean isNowEnable) throws VciBaseException {
        // The proxy user and the start time are required, but the end time is optional.
        WebUtil.alertNotNull(userId, "代理人的用户名", startDate, "开始时间");
        TasksAssignedInfo taskAss = new TasksAssignedInfo();
        ObjectUtility objUtil;
        objUtil = new ObjectUtility();
        // Each call builds a new record with a fresh 36-character id, which
        // saveOrUpdateTasksAssigned receives.
        taskAss.id = objUtil.getNewObjectID36();
        // The proxy's display name is stored when the user exists; otherwise it is left empty.
        SmUserVO user = userQueryService.getUserByUserId(userId);
        if (user != null) {
            taskAss.userName = user.getName();
        } else {
            taskAss.userName = "";
        }
        // TasksName holds the proxy's user name, not a task name.
        taskAss.TasksName = userId;//传入的userId是用户名
        taskAss.startTime = VciDateUtil.getTime(startDate);
        // A missing end time defaults to 30 days after the start.
        if (endDate == null) {
            endDate = VciDateUtil.getDateAddDay(startDate, 30);
        }
        taskAss.endTime = VciDateUtil.getTime(endDate);
        taskAss.isTrue = isNowEnable;
        // The delegating user is the current session user.
        taskAss.fromUser = WebUtil.getCurrentUserSessionInfo().getUserId();
        try {
            getWorkService().saveOrUpdateTasksAssigned(taskAss, WebUtil.getUserEntityInfo("流程"));
        } catch (PLException e) {
            throw WebUtil.getVciBaseException(e);
        }
    }

    /**
     * 结束代理
     *
     * @throws VciBaseException
     */
    @Override
    public void endProxy() throws VciBaseException {
        try {
            UserEntityInfo uei = WebUtil.getUserEntityInfo("流程");
            // Removes the assignment records stored under the current session user's name.
            getWorkService().deleteTasksAssignedByUserName(new String[]{uei.userName}, uei);
        } catch (PLException e) {
            throw WebUtil.getVciBaseException(e);
        }
    }

    /**
     * 获取代理信息
     *
     * @throws VciBaseException
     * @see TasksAssignedInfo
     */
    @Override
    public TasksAssignedInfo getProxy() throws VciBaseException {
        TasksAssignedInfo assign = null;
        try {
            // The engine receives an empty user name together with the current user's entity info.
            assign = getWorkService().getTasksAssignedByUserName("", WebUtil.getUserEntityInfo("流程"));
            return assign;
        } catch (PLException e) {
            throw WebUtil.getVciBaseException(e);
        }
    }

    /**
     * 结束流程
     *
     * @param executionId 流程执行Id
     * @throws VciBaseException
     */
    @Override
    public void endProcess(String executionId) throws VciBaseException {
        try {
            // The linked business data and the resetLCStatus variable are both read before the
            // instance is ended; the status reset uses them afterwards.
            DataGrid dataGrid = getDataByProcess(executionId, null);
            UserEntityInfo userEntityInfo = WebUtil.getUserEntityInfo("流程");

            String resetStatus = null;
            // A failure to read the variable is only logged, so the process is still ended, just
            // without a status reset.
            try {
                resetStatus = getWorkService().getProcessVariable(executionId, "resetLCStatus", userEntityInfo);
            } catch (Throwable e) {
                logger.error("获取流程的变量出错", e);
            }
            getWorkService().endProcessInstanceByplatform(executionId, userEntityInfo);
            // Linked business data changes lifecycle status only when the process defined a
            // non-blank resetLCStatus.
            if (StringUtils.isNotBlank(resetStatus)) {
                resetLcStatusForBusinessData(dataGrid.getData(), resetStatus);
            }
        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
    }

    /**
     * 恢复业务数据的生命周期状态
     *
     * @param bussinesDataList 待恢复的业务数据
     * @param resetStatus 状态名
     * @throws VciBaseException
     */
    private void resetLcStatusForBusinessData(List<Map> bussinesDataList, String resetStatus) throws VciBaseException {

        // Null or empty data does nothing.
        if (bussinesDataList != null && bussinesDataList.size() > 0) {
            String btmType = "";
            String lctId = "";
            List<String> oidList = new ArrayList<>();
            // btmType is taken from each row in turn, so the oid queries below use the business
            // type of the last row for all oids.
            for (Map data : bussinesDataList) {
                btmType = (String) data.get("btmname");
                String oid = (String) data.get("oid");
                lctId = (String) data.get("lctid");
                oidList.add(oid);
            }

            List<BusinessObject> cboList = new ArrayList<>();
            // More than 500 oids are split by WebUtil.switchListForOracleIn into several IN lists,
            // each queried separately and merged.
            if (oidList.size() > 500) {
                List<List<String>> oidListForIn = WebUtil.switchListForOracleIn(oidList);
                for (List<String> oidListForInRecord : oidListForIn) {
                    Map<String, String> conditionMap = new HashMap<>();
                    conditionMap.put("oid", "\\IN(" + WebUtil.toInSql(oidListForInRecord.toArray(new String[]{})) + ")");
                    List<BusinessObject> tempCbos = boService.queryCBO(btmType, conditionMap);
                    cboList.addAll(tempCbos);
                }
            } else {
                Map<String, String> conditionMap = new HashMap<>();
                conditionMap.put("oid", "\\IN(" + WebUtil.toInSql(oidList.toArray(new String[]{})) + ")");
                List<BusinessObject> tempCbos = boService.queryCBO(btmType, conditionMap);
                cboList.addAll(tempCbos);
            }


            // Every loaded object is moved to the status named by resetStatus.
            lifeCycleService.transCboStatus(cboList, resetStatus);
        }

    }

    /**
     * 获取给定业务数据所关联的流程
     *
     * @param bussinessOid 业务对象主键
     * @param btmName      业务对象类型
     * @throws VciBaseException
     * @see com.taltatro.web.model.ProcessInstance
     */
    @Override
    public List<ProcessInstanceVO> listExecutingProcessByBussinessOid(String bussinessOid, String btmName) throws VciBaseException {
        Map<String, String> conditionMap = new HashMap<>();
        // Finds instances with an "input" link to the given business object and type; both values
        // are escaped because they sit inside quotes.
        conditionMap.put("oid", "\\IN(select f_oid from platformlt_" + getTaskDataLink() + " where f_btwname='" + getWorkIntanceBtmType() + "'  and t_btwname='" + escapeSqlValue(btmName) + "' and t_oid = '" + escapeSqlValue(bussinessOid) + "' )");
        conditionMap.put("lcstatus", "Executing");
        List<ProcessInstance> processInstances = boService.queryObject(ProcessInstance.class, conditionMap);

        List<ProcessInstanceVO> instanceVOS = new ArrayList<>();
        // A null result is treated as empty, and each executing instance is copied into a new page
        // object.
        Optional.ofNullable(processInstances).orElseGet(() -> new ArrayList<>()).stream().forEach(instance -> {
            ProcessInstanceVO instanceVO = new ProcessInstanceVO();
            BeanUtil.convert(instance, instanceVO);
            instanceVOS.add(instanceVO);
        });
        return instanceVOS;
    }

    /**
     * 批量结束流程
     *
     * @param executionIds 流程执行Id
     * @param note 留言
     * @throws VciBaseException
     */
    @Override
    public void batchEndProcess(Collection<String> executionIds, String note) throws VciBaseException {
        // Processes are ended one by one; the first failure stops the loop, and the processes
        // already ended stay ended.
        WebUtil.alertNotNull(executionIds, "流程执行主键信息");
        for (String executionId : executionIds) {
            endProcess(executionId);
        }
    }

    /**
     * 获取流程xml内容
     *
     * @param jbpmDeploymentId 流程部署Id
     * @throws VciBaseException
     * @see WorkflowServicePrx#getProcessResource(String, String)
     */
    @Override
    public byte[] getProcessXmlContent(String jbpmDeploymentId) throws VciBaseException {
        WebUtil.alertNotNull(new Object[]{jbpmDeploymentId, "流程执行主键信息"});
        try {
            // Reads the deployment's resource with the ".xml" suffix as raw bytes.
            return getWorkService().getProcessResource(jbpmDeploymentId, ".xml");
        } catch (PLException e) {
            throw WebUtil.getVciBaseException(e);
        }
    }

    /**
     * @param doCollection
     * @see com.taltatro.web.model.WFProcessClassifyDO
     * @see com.taltatro.web.pageModel.ProcessClassifyVO
     */
    @Override
    public List<ProcessClassifyVO> processClassifyDO2VOs(Collection<WFProcessClassifyDO> doCollection) {
        // An empty or null collection gives an empty list; otherwise each classify record is
        // converted by processClassifyDO2VO.
        List<ProcessClassifyVO> voList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(doCollection)) {
            doCollection.stream().forEach(classifyDO -> {
                ProcessClassifyVO classifyVO = processClassifyDO2VO(classifyDO);
                voList.add(classifyVO);
            });
        }
        return voList;
    }

    /**
     * @param classifyDO
     * @see com.taltatro.web.model.WFProcessClassifyDO
     * @see com.taltatro.web.pageModel.ProcessClassifyVO
     */
    @Override
    public ProcessClassifyVO processClassifyDO2VO(WFProcessClassifyDO classifyDO) {
        // A new page object is always returned, filled by BeanUtil.convert from the classify
        // record.
        ProcessClassifyVO classifyVO = new ProcessClassifyVO();
        if (classifyVO != null) {
            BeanUtil.convert(classifyDO, classifyVO);
        }
        return classifyVO;
    }

    /**
     * @param doCollection
     * @see WFProcessTemplateDO
     * @see ProcessTemplateVO
     */
    @Override
    public List<ProcessTemplateVO> processTemplateDO2VOs(Collection<WFProcessTemplateDO> doCollection) {
        // An empty or null collection gives an empty list; otherwise each template record is
        // converted by processTemplateDO2VO.
        List<ProcessTemplateVO> voList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(doCollection)) {
            doCollection.stream().forEach(templateDO -> {
                ProcessTemplateVO templateVO = processTemplateDO2VO(templateDO);
                voList.add(templateVO);
            });
        }
        return voList;
    }

    /**
     * @param templateDO
     * @see com.taltatro.web.model.WFProcessTemplateDO
     * @see com.taltatro.web.pageModel.ProcessTemplateVO
     */
    @Override
    public ProcessTemplateVO processTemplateDO2VO(WFProcessTemplateDO templateDO) {
        // A new page object is always returned, filled by BeanUtil.convert from the template
        // record.
        ProcessTemplateVO templateVO = new ProcessTemplateVO();
        if (templateVO != null) {
            BeanUtil.convert(templateDO, templateVO);
        }
        return templateVO;
    }

    /**
     * 统计给定用户执行中的待办任务数量
     * @param username
     */
    @Override
    public int countUndoTaskByUsername(String username){
        // Same filter as the undo task list (business type "5", principal, Executing) but returns
        // only the count, and the user name is not checked.
        Map<String,String> conditionMap = new HashMap<>();
        conditionMap.put("businesstype","5");
        conditionMap.put("principal",username);
        conditionMap.put("lcstatus","Executing");
        return boService.queryCount(getWorkitemBtmType(),conditionMap);
    }
}
