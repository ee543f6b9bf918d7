/*
 * Runs the web-side workflow commands: it starts a process instance over a set of business
 * objects, completes or transfers tasks, ends, suspends and resumes instances, manages proxy
 * delegation, checks business-data attributes before a start, and attaches audit-opinion files.
 * Starting, completing, ending, suspending and resuming all follow the same pattern. Each
 * validates input and collects business objects or work items through the DAO and BO services. It
 * then reads the server time once and fires handlers annotated FlowNotifyBefore. Next it calls the
 * workflow service or moves lifecycle states, and finally fires FlowNotifyAfter handlers. The one
 * timestamp goes into both notices and into callAfter's undo-task query.
 */
package com.taltatro.web.service.impl;

import com.taltatro.bo.FlowNoticeInfo;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.workflow.data.FlowInstanceInfo;
import com.taltatro.corba.workflow.data.MapTransfersInfo;
import com.taltatro.corba.workflow.data.TasksAssignedInfo;
import com.taltatro.dto.ProcessStartConfigDTO;
import com.taltatro.dto.ProcessTemplateVO;
import com.taltatro.dto.VciFileObjectDTO;
import com.taltatro.omd.utils.ObjectTool;
import com.taltatro.pagemodel.ProcessNodeVO;
import com.taltatro.pagemodel.ProcessOutcomeVO;
import com.taltatro.pagemodel.ProcessTaskVO;
import com.taltatro.pagemodel.ProcessUserVO;
import com.taltatro.web.annotation.FlowNotifyAfter;
import com.taltatro.web.annotation.FlowNotifyBefore;
import com.taltatro.web.annotation.FlowNotifyWeb;
import com.taltatro.starter.web.enumpck.DataSecretEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.util.BusAnnotationUtil;
import com.taltatro.starter.web.util.LangBaseUtil;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.web.dao.WebProcessDaoI;
import com.taltatro.web.service.VciFileUploadServiceI;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.service.WebLifeCycleServiceI;
import com.taltatro.web.service.WebLoServiceI;
import com.taltatro.web.service.WebProcessCommandServiceI;
import com.taltatro.web.service.WebProcessDefineServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.web.multipart.MultipartFile;

/*******************************************************************************
 * VCI平台流程管理WEB服务实现类
 */
@Service
public class WebProcessCommandServiceImpl implements WebProcessCommandServiceI {

    /**
     * 默认日志处理器
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Outcome name for a rejection, compared case-insensitively in completeTasks; choosing it
     * requires a non-empty approval note.
     */
    private final String reject = "不同意";

    /**
     * 流程定义
     */
    @Autowired
    private WebProcessDefineServiceI processDefineService;

    /**
     * Used by completeTasks to read the task-to-data link objects whose to-side describes the
     * business data attached to the tasks.
     */
    @Autowired
    private WebLoServiceI loService;

    /**
     * 业务数据服务类，用于查询流程上的业务数据
     */
    @Autowired
    private WebBoServiceI boService;


    /**
     * Supplies templates, node lists, undo tasks, the work-instance and work-item business type
     * names, the task-data link name and the workflow service that performs starts and
     * completions.
     */
    @Autowired
    private WebProcessDaoI processDao;

    /**
     * 引入生命周期服务
     */
    @Autowired
    private WebLifeCycleServiceI lifeCycleService;

    /**
     * Stores one copy of an audit-opinion file per business object in uploadAuditSuggestFile.
     */
    @Autowired
    private VciFileUploadServiceI fileService;

    private final String msgCodePrefix = "com.taltatro.web.flow.";

    /**
     * Source of the framework service whose getSystemTime gives the server timestamp stamped on
     * every before/after notice.
     */
    @Autowired
    private PlatformClientUtil platformClientUtil;

    @Override
    public boolean deploy(String deployName, String btmType, String oids, String zipContext)
            throws VciBaseException {
        return false;
    }

    /**
     * Builds the instance header, node-assignee arrays, object property rows and variables. It
     * refuses data already linked to a non-obsoleted work instance. It fires the before notice,
     * starts the instance with or without executing the first node, optionally moves the data to
     * the start lifecycle status, and then fires the after notice with the instance's new undo
     * tasks.
     */
    @Override
    public void startProcess(ProcessStartConfigDTO startConfig, Map<String, List<ProcessUserVO>> processNodeUsers, Map<String, String> variablesInfo)
            throws VciBaseException {
        //提前检测，检测所有参数
        WebUtil.alertNotNull(startConfig, "发起流程配置信息");
        // All four values are required; the deploy id is trimmed before each DAO lookup that uses
        // it.
        WebUtil.alertNotNull(startConfig.getDeployId(), "流程部署主键",
                startConfig.getBtmType(), "数据所属业务类型",
                startConfig.getOids(), "数据所属主键",
                startConfig.getTitle(), "流程名称");

        // The title is capped at 127 characters; a 200-character title keeps characters 0 to 126
        // and drops the rest.
        if (startConfig.getTitle().length() > 127) {
            startConfig.setTitle(startConfig.getTitle().substring(0, 127));
        }
        // The session user id serves as creator, applicant and, when no first-node users are
        // supplied, as the first node's assignee.
        SessionInfo si = WebUtil.getCurrentUserSessionInfo();
        //流程需要的各项基础数据

        //流程模板信息
        ProcessTemplateVO template = processDao.getTemplateByDeployId(startConfig.getDeployId().trim());
        //流程中定义的各个节点信息
        List<ProcessNodeVO> allNodes = processDao.getAllProcessNode(template.getOid());
        //找出第一个节点的任务名称
        String firstNodeName = processDao.getFirstNodeName(startConfig.getDeployId().trim());
        // A template without a resolvable first task node cannot be started, so this aborts before
        // any data is queried.
        WebUtil.alertNotNull(firstNodeName, "没有获取流程的第一个任务节点");
        // When the caller supplies no entry for the first node, the starter alone is assigned,
        // e.g. "user:u1" for session user u1.
        String[] firstNodeUserNames = null;
        //找出第一个节点的负责人key
        if (processNodeUsers != null && processNodeUsers.containsKey(firstNodeName)) {
            List<ProcessUserVO> firstNodeUsers = processNodeUsers.get(firstNodeName);
            firstNodeUserNames = getProcessUserInfo(firstNodeUsers);
        } else {
            firstNodeUserNames = new String[]{"user:" + si.getUserId()};
        }

        //设置所有任务节点的名称和负责人
        String allTaskName[] = new String[allNodes.size()];
        // allTaskName[i] and allTaskNameUsers[i] describe the same node, in the order returned by
        // getAllProcessNode, so both arrays must stay index-aligned.
        String[][] allTaskNameUsers = new String[allNodes.size()][];
        for (int i = 0; i < allNodes.size(); i++) {
            ProcessNodeVO node = allNodes.get(i);
            //判断任务名称是否第一个任务，第一个任务的负责人已经获取
            if (node.getName().equals(firstNodeName)) {
                allTaskNameUsers[i] = firstNodeUserNames;
            } else {
                // Nodes with no supplied users, or whose users map to an empty array, get a
                // one-element array holding an empty string instead of an empty array.
                String[] thisTaskUser = {""};
                if (processNodeUsers != null && processNodeUsers.containsKey(node.getName())) {
                    String[] userInfos = getProcessUserInfo(processNodeUsers.get(node.getName()));
                    if (userInfos != null && userInfos.length > 0) {
                        thisTaskUser = userInfos;
                    }
                }
                allTaskNameUsers[i] = thisTaskUser;
            }
            allTaskName[i] = node.getName();
        }

        // The oid condition comes from the comma-separated oids, and the two ${...} keys set to
        // false are passed along with it to the business-object query.
        Map<String, String> conditionMap = WebUtil.getOidQuery(startConfig.getOids());
        conditionMap.put("${QUERY_FILTER_SECRET}","false");
        conditionMap.put("${QUERY_FILTER_DATARIGHT}","false");
        
        List<BusinessObject> allCbo = boService.queryCBO(startConfig.getBtmType().toLowerCase().trim(), conditionMap);

        // No matching business data means nothing can be attached to the instance, so the start
        // fails with the dataNotNull message code.
        if (allCbo == null || allCbo.size() == 0) {
            throw new VciBaseException("com.taltatro.web.flow.dataNotNull", new String[]{});
        }
        //查看这些数据是否已经存在在所有的流程中,去掉旧的失效流程中关联的业务数据
        conditionMap.put("oid", " in (select f_oid from plt_"+processDao.getTaskDataLink()+" where t_oid " + conditionMap.get("oid").replace("\\IN", " in ") + ")");
        // The oid condition was just rewritten into a subselect over the plt_ task-data link
        // table, turning an escaped "\IN(...)" into SQL " in (...)". This query therefore returns
        // the work instances already linked to any of these objects.
        List<BusinessObject> workInstanceCbos = boService.queryCBO(processDao.getWorkIntanceBtmType(), conditionMap);
        if (workInstanceCbos != null && workInstanceCbos.size() > 0) {
            for (BusinessObject workInstance : workInstanceCbos) {
                // Only obsoleted instances are tolerated; any other status aborts the start and
                // reports that instance's name and creator.
                if (!workInstance.lcStatus.equalsIgnoreCase("Obsoleted")) {
                    throw new VciBaseException("com.taltatro.web.flow.dataSubmitedToProcess",
                            new String[]{workInstance.name, workInstance.creator});
                }
            }
        }
        // Each row of objectPropertyValues lines up with these four keys: object oid, revision
        // oid, name oid and business type name.
        String[] objectPropertyKeys = {"Oid", "RevisionOid", "NameOid", "BTMName"};
        String[][] objectPropertyValues = new String[allCbo.size()][4];
        String objIds[] = new String[allCbo.size()];
        //组装业务数据的属性
        for (int i = 0; i < allCbo.size(); i++) {
            BusinessObject cbo = allCbo.get(i);
            String[] values = new String[4];
            values[0] = cbo.oid;
            values[1] = cbo.revoid;
            values[2] = cbo.nameoid;
            values[3] = cbo.btName;
            objectPropertyValues[i] = values;
            objIds[i] = cbo.oid;
        }


        // Header for the new instance; tableName and processType both hold the lower-cased,
        // trimmed business type, and a missing description becomes an empty string.
        FlowInstanceInfo flowInstanceInfo = new FlowInstanceInfo();
        flowInstanceInfo.creator = si.getUserId();
        flowInstanceInfo.templatePuid = template.getOid();
        flowInstanceInfo.tableName = startConfig.getBtmType().toLowerCase().trim();
        flowInstanceInfo.applicant = si.getUserId();
        flowInstanceInfo.desc = startConfig.getDescription() == null ? "" : startConfig.getDescription();
        flowInstanceInfo.processType = startConfig.getBtmType().toLowerCase().trim();
        flowInstanceInfo.templateName = template.getName();
        flowInstanceInfo.clsfOid = "";
        flowInstanceInfo.partList = "";
        flowInstanceInfo.processName = startConfig.getTitle();

        // Converts the start configuration plus caller variables into the name/value pairs passed
        // to the workflow service.
        MapTransfersInfo[] allVariables = this.swapVariable(startConfig, variablesInfo);


        //获取当前服务器时间戳
        long currentTime = 0;
        // The server time is read once here and reused for the before notice, the after notice and
        // the undo-task lookup. Any Throwable is wrapped in a VciBaseException.
        try {
            currentTime = platformClientUtil.getFrameworkService().getSystemTime();
        } catch (Throwable e) {
            throw new VciBaseException(LangBaseUtil.getErrorMsg(e),new String[]{},e);
        }

        //触发创建流程事件
        FlowNoticeInfo noticeInfo = new FlowNoticeInfo();
        noticeInfo.setServerTime(currentTime);
        noticeInfo.setStartConfigDTO(startConfig);
        noticeInfo.setVariablesInfo(variablesInfo);
        noticeInfo.setProcessTemplateVO(template);
        // This before notice carries the start configuration, variables and template rather than a
        // task list, and it fires without going through callBefore's empty-list check.
        BusAnnotationUtil.callForAnnotation(FlowNotifyWeb.class, FlowNotifyBefore.class, noticeInfo);

        String processInstanceId = "";
        try {
            // Both service calls take identical arguments; autoSubmitFirst only chooses whether
            // the first node is also executed immediately.
            if (startConfig.isAutoSubmitFirst()) {
                //发起流程并自动执行第一个任务
                processInstanceId = processDao.getWorkService().startProcessAndExecuteFirstNode(
                        template.getOid(), flowInstanceInfo, objIds,
                        getUserEntityInfo(), firstNodeUserNames,
                        "", allTaskName, allTaskNameUsers, allVariables,
                        objectPropertyKeys, objectPropertyValues);
            }else{
                //如果不需要在发起之后执行第一个节点，那么就调用如下代码
                processInstanceId = processDao.getWorkService().startPocessByPLMv1(
                        template.getOid(), flowInstanceInfo, objIds,
                        getUserEntityInfo(), firstNodeUserNames,
                        "", allTaskName, allTaskNameUsers, allVariables,
                        objectPropertyKeys, objectPropertyValues);
            }
        } catch (PLException e) {
            throw WebUtil.getVciBaseException(e);
        }

        // The lifecycle transition runs only after the instance id has been obtained, so a start
        // failure leaves the data's status untouched.
        if (StringUtils.isNotBlank(startConfig.getStartStatus())) {
            try {
                lifeCycleService.transCboStatus(allCbo, startConfig.getStartStatus());
            } catch (Exception e) {
                throw new VciBaseException("启动流程时，批量跃迁生命周期状态失败！",new Object[]{},e);
            }
        }


        //触发流程发起之后的事件
        this.callAfter(processInstanceId,null,null,currentTime);
    }

    /**
     * 触发流程任务执行之前的事件，没有任务时不触发
     */
    private void callBefore(List<Map> preWorkitemList, String outcome, String note, long currentTime) {
        // Callers that pass 0 have not read the clock yet, so the server time is fetched here
        // instead.
        if (currentTime == 0) {
            //获取当前服务器时间戳
            try {
                currentTime = platformClientUtil.getFrameworkService().getSystemTime();
            } catch (Throwable e) {
                throw new VciBaseException(LangBaseUtil.getErrorMsg(e),new String[]{},e);
            }
        }

        FlowNoticeInfo noticeInfo = new FlowNoticeInfo();
        //事件执行前的任务信息
        noticeInfo.setFinishItemList(preWorkitemList);
        // The notice carries the work items about to be finished, the chosen outcome and the note;
        // end, suspend and resume pass "end", "suspend" and "resume" as the outcome.
        noticeInfo.setServerTime(currentTime);
        noticeInfo.setOutcome(outcome);
        noticeInfo.setNote(note);

        if (!CollectionUtils.isEmpty(preWorkitemList)) {
            BusAnnotationUtil.callForAnnotation(FlowNotifyWeb.class, FlowNotifyBefore.class, noticeInfo);
        }

    }

    /**
     * 触发流程任务执行之后的事件
     * 如果流程实例id不为空，则把该实例下的未办任务加入新建任务列表
     */
    private void callAfter(String processInstanceId, List<Map> newWorkItemList, List<Map> finishWorkItemList, long mill) {
        // A null list is replaced so the instance's undo tasks can be appended without a null
        // check.
        if (newWorkItemList == null) {
            newWorkItemList = new ArrayList<>();
        }
        //新建任务列表
        if (StringUtils.isNotBlank(processInstanceId)) {
            //获取未办任务的map集合
            DataGrid undoTaskGrid = processDao.getUndoTaskByInstanceId(processInstanceId, mill);
            // With a non-blank instance id, the DAO's undo tasks for that instance at time mill
            // are reported as newly created. Callers that pass a null id add nothing here.
            if (!CollectionUtils.isEmpty(undoTaskGrid.getData())) {
                newWorkItemList.addAll(undoTaskGrid.getData());
            }
        }


        FlowNoticeInfo noticeInfo = new FlowNoticeInfo();
        noticeInfo.setNewItemList(newWorkItemList);
        noticeInfo.setFinishItemList(finishWorkItemList);
        noticeInfo.setServerTime(mill);
        // After-notices fire unconditionally, even when both the new and finished lists are empty.
        BusAnnotationUtil.callForAnnotation(FlowNotifyWeb.class, FlowNotifyAfter.class, noticeInfo);


    }

    /**
     * 依次将对应的变量转换成MapTransfersInfo
     *
     * @param startConfig
     * @param varMap
     * @return
     */
    private MapTransfersInfo[] swapVariable(ProcessStartConfigDTO startConfig, Map<String, String> varMap) {
        // boType and objId are always sent. The optional configuration values follow only when
        // set, and dataMaxSecret is always sent as its string form.
        List<MapTransfersInfo> mapTransfersInfos = new ArrayList<MapTransfersInfo>();
        mapTransfersInfos.add(new MapTransfersInfo("boType", startConfig.getBtmType()));
        mapTransfersInfos.add(new MapTransfersInfo("objId", startConfig.getOids()));

        if (StringUtils.isNotEmpty(startConfig.getTableDefineCode())){
            mapTransfersInfos.add(new MapTransfersInfo("uiTableCode", startConfig.getTableDefineCode()));
        }

        if(StringUtils.isNotEmpty(startConfig.getDetailInfoUrl())){
            mapTransfersInfos.add(new MapTransfersInfo("detailUrl", startConfig.getDetailInfoUrl()));
        }

        if (StringUtils.isNotBlank(startConfig.getContent())){
            mapTransfersInfos.add(new MapTransfersInfo("uiContentCode", startConfig.getContent()));
        }

        //发起流程的时候，传递业务数据的最大密级
        mapTransfersInfos.add(new MapTransfersInfo("dataMaxSecret", String.valueOf(startConfig.getMaxSecret())));

        if (StringUtils.isNotBlank(startConfig.getResetStatus())) {
            mapTransfersInfos.add(new MapTransfersInfo("resetLCStatus", startConfig.getResetStatus()));
        }
        if (StringUtils.isNotBlank(startConfig.getStartStatus())) {
            mapTransfersInfos.add(new MapTransfersInfo("startLCStatus", startConfig.getStartStatus()));
        }
        if (StringUtils.isNotBlank(startConfig.getReleaseStatus())) {
            mapTransfersInfos.add(new MapTransfersInfo("releaseStatus", startConfig.getReleaseStatus()));
        }
        if (StringUtils.isNotBlank(startConfig.getUiType())) {
            mapTransfersInfos.add(new MapTransfersInfo("uiType", startConfig.getUiType()));
        }

        // Caller variables are appended last. A Date is formatted as yyyy-MM-dd HH:mm:ss.SSS, and
        // any other value uses its string form.
        if (varMap != null && !varMap.isEmpty()) {
            for (String key : varMap.keySet()) {
                Object value = varMap.get(key);
                String strValue = "";
                if (value instanceof Date) {
                    strValue = VciDateUtil.date2Str((Date) value, "yyyy-MM-dd HH:mm:ss.SSS");
                } else if (value instanceof Long || value instanceof Integer || value instanceof Double) {
                    strValue = String.valueOf(value);
                } else {
                    strValue = value.toString();
                }

                mapTransfersInfos.add(new MapTransfersInfo(key, strValue));
            }
        }

        // A zero-length array argument lets toArray allocate an array of exactly the list's size.
        return mapTransfersInfos.toArray(new MapTransfersInfo[0]);
    }

    /**
     * <pre>获取流程节点用户信息
     * </pre>
     * @param users  流程节点的任务重点用户
     * @return
     */
    private String[] getProcessUserInfo(List<ProcessUserVO> users) {
        // Null or empty input yields an empty array, never null, so callers can test length
        // safely.
        String[] ss = new String[0];
        if (users != null && users.size() > 0) {
            ss = new String[users.size()];
            for (int i = 0; i < users.size(); i++) {
                ProcessUserVO user = users.get(i);
                // Users are keyed by id, roles and departments by oid. For example, [user u1, role
                // with oid r9] gives ["user:u1", "role:r9"]. Any other type leaves that slot null.
                if ("user".equals(user.getType())) {
                    ss[i] = "user:" + user.getId();
                } else if ("role".equals(user.getType())) {
                    ss[i] = "role:" + user.getOid();
                } else if ("dept".equals(user.getType())) {
                    ss[i] = "dept:" + user.getOid();
                }
            }
        }
        return ss;
    }

    /**
     * Validates the outcome and next-step assignees for every task, and requires that batch tasks
     * share one deployment and node. It builds the business-data property rows from the task-data
     * links and fires the before notice with the work items. It completes the tasks singly or in
     * batch, then fires the after notice using the first item's execution id.
     */
    @Override
    public void completeTasks(String taskOids, String outcome, String note,
                              List<ProcessUserVO> nextTaskUser)
            throws VciBaseException {
        logger.info("执行流程:" + taskOids);
        WebUtil.alertNotNull(outcome, "执行操作", taskOids, "执行流程");
        // Rejecting without an opinion is refused; a missing note is otherwise normalised to an
        // empty string for the service call.
        if (reject.equalsIgnoreCase(outcome) && StringUtils.isEmpty(note)) {
            throw new VciBaseException("当执行操作为不同意时，必须要有审批意见");
        }
        if (note == null) {
            note = "";
        }
        //获取所要执行的流程任务的具体信息，从JBPMTask获取执行实例ID
        List<ProcessTaskVO> allTask = processDefineService.getTaskByOid(taskOids);
        String jbpmTaskIds[] = null;
        String nextTaskName = "";
        if (allTask == null) {
            throw new VciBaseException("没有找到流程任务", new String[]{});
        }
        //判断下是否存在批量操作的问题，定义一个标识，定义一个部署ID

        //标识
        String deployId = "";
        //步骤名
        String taskName = "";
        // Task ids are collected in the same order as allTask; a one-element array later selects
        // the single-task service call.
        jbpmTaskIds = new String[allTask.size()];
        for (int i = 0; i < allTask.size(); i++) {
            ProcessTaskVO task = allTask.get(i);
            jbpmTaskIds[i] = task.getTaskOid();
            // 判断是否批量操作
            boolean isMuti = false;
            // More than one task means a batch. Batches need stricter checks because one outcome
            // and one nextTaskUser list must serve every task.
            if (allTask != null && allTask.size() > 1) {
                isMuti = true;
            }
            if (isMuti) {
                //不是同一个流程、不是同一个节点的需要抛出错误。（相同流程、相同节点的同一个任务，可以有多个）
                String thisDeployId = processDefineService.getDeployIdByExecutionId(task.getExecutionId());
                //任务名称可能带有以"-"连接的前缀，只取最后一个"-"后面的节点名称
                String thisTaskName = task.getName();
                // A prefixed name such as "A-Review" is compared as "Review", so the same node
                // reached under different prefixes still counts as one node.
                if (thisTaskName.indexOf("-") > -1) {
                    thisTaskName = thisTaskName.substring(thisTaskName.lastIndexOf("-") + 1);
                }
                // The first task sets the reference deployment and node name; every later task
                // must match both or the batch is rejected with both pairs in the message.
                if (StringUtils.isEmpty(deployId)) {
                    deployId = thisDeployId;
                    taskName = thisTaskName;
                } else if (!(thisDeployId.equals(deployId) && thisTaskName.equals(taskName))) {
                    throw new VciBaseException("批量执行流程时，要求使用的同一个流程模板中同一个任务节点,{0},{1}",
                            new String[]{thisDeployId + ":" + deployId, thisTaskName + ":" + taskName});
                }
            }
            //校验路由以及下一步骤任务的负责人
            List<ProcessOutcomeVO> allOutcome = processDefineService.getOutCome(task.getOid(), true);
            // Outcome checks run only when the task has outcomes; the chosen outcome must match
            // one by exact name, otherwise the task is rejected below.
            if (allOutcome != null && allOutcome.size() > 0) {
                boolean isFinedOc = false;
                for (ProcessOutcomeVO oc : allOutcome) {
                    if (!oc.getName().equals(outcome)) {
                        continue;
                    }
                    // For a branching route the first next-task name is sent. Each candidate node
                    // without preset assignees fails a batch outright, and fails a single task
                    // only if no nextTaskUser was given.
                    if (oc.isHasSubTask()) {
                        //总选第一个路由步骤
                        nextTaskName = oc.getNextTaskNames()[0];
                        for (Map.Entry<String, List<ProcessUserVO>> allUser : oc.getProcessUsers().entrySet()) {
                            if (allUser.getValue() == null || allUser.getValue().size() == 0) {
                                //批量执行时，每个备选节点都必须已经设置负责人
                                if (isMuti) {
                                    throw new VciBaseException("批量执行流程时，要求每个任务的下一步骤任务都已经设置了负责人,{0},{1}",
                                            new String[]{outcome, allUser.getKey()});
                                }
                                // 如果不是批量也没有通过界面给下一步的骤设置负责人，则抛出异常。
                                if (!isMuti && (nextTaskUser == null || nextTaskUser.size() == 0)) {
                                    throw new VciBaseException("下一步骤任务{0}没有设置负责人，请先设置负责人",
                                            new String[]{allUser.getKey()});
                                }
                            }
                        }
                    } else {
                        // For a plain route, a next step named "结束" (end) needs no assignee. Any
                        // other next step needs preset users, or, for a single task, a non-empty
                        // nextTaskUser.
                        nextTaskName = oc.getNextTaskName();
                        if (!"结束".equals(oc.getNextTaskName())
                                && (oc.getProcessUserVO() == null
                                || oc.getProcessUserVO().size() == 0)) {
                            //下一步是结束时不需要设置负责人
                            if (isMuti) {
                                throw new VciBaseException("批量执行流程时，要求每个任务的下一步骤任务都已经设置了负责人,{0},{1}",
                                        new String[]{outcome, oc.getName()});
                            }
                            if (!isMuti && (nextTaskUser == null || nextTaskUser.size() == 0)) {
                                throw new VciBaseException("下一步骤任务{0}没有设置负责人，请先设置负责人",
                                        new String[]{oc.getNextTaskName()});
                            }
                        }
                    }
                    // nextTaskName is overwritten per task, so the value from the last task in the
                    // loop is the one sent to the service.
                    isFinedOc = true;
                    break;
                }

                if (!isFinedOc) {
                    throw new VciBaseException("任务" + task.getName() + "没有路由" + outcome, new String[]{});
                }
            }
        }


        // Converts the user-chosen assignees into the prefixed strings sent to the service; null
        // input gives an empty array.
        String nextTaskUsers[] = this.getProcessUserInfo(nextTaskUser);

        String[] objectPropertyKeys = {"Oid", "RevisionOid", "NameOid", "BTMName"};
        // Links from these work items to business data are looked up by work-item type and task
        // oids. Each link's to-side gives the oid, revision oid, name oid and type in the key
        // order.
        Map<String, String> conditionMap = new HashMap<String, String>();
        conditionMap.put("f_btwname", processDao.getWorkitemBtmType());
        conditionMap.put("f_oid", "\\IN(" + WebUtil.toInSql(taskOids) + ")");
        List<LinkObject> allLinkData = loService.queryCLO(processDao.getTaskDataLink(), conditionMap);
        String[][] objectPropertyValues = new String[allLinkData.size()][4];
        for (int i = 0; i < allLinkData.size(); i++) {
            LinkObject clo = allLinkData.get(i);
            String[] values = new String[4];
            values[0] = clo.toOid;
            values[1] = clo.toRevOid;
            values[2] = clo.toNameOid;
            values[3] = clo.toBTName;
            objectPropertyValues[i] = values;
        }

        // The placeholder outcome "未命名路由" (unnamed route) is sent to the service as an empty
        // string; the before notice also receives the empty value.
        if ("未命名路由".equalsIgnoreCase(outcome)){
            outcome ="";
        }

        //查出所有任务的具体信息
        List<Map> workitemList = processDao.getTaskCBOByOid(taskOids);

        //获取当前服务器时间戳
        long currentTime = 0;
        // Read after validation so the same time stamps the before notice, the after notice and
        // the undo-task lookup.
        try {
            currentTime = platformClientUtil.getFrameworkService().getSystemTime();
        } catch (Throwable e) {
            throw new VciBaseException(LangBaseUtil.getErrorMsg(e),new String[]{},e);
        }

        //在执行流程之前，触发流程完成之前的事件
        this.callBefore(workitemList, outcome, note, currentTime);

        //执行任务
        try {
            // A single task uses the single-task call; two or more use the batch call with the
            // whole id array.
            if (jbpmTaskIds.length == 1) {
                processDao.getWorkService().completeTaskByPlatformv1(jbpmTaskIds[0], outcome,
                        nextTaskName, note, this.getUserEntityInfo(), nextTaskUsers,
                        objectPropertyKeys, objectPropertyValues);
            } else {
                processDao.getWorkService().completeTasksByPlatformv1(
                        jbpmTaskIds, outcome, nextTaskName, note, this.getUserEntityInfo(),
                        nextTaskUsers, objectPropertyKeys, objectPropertyValues);
            }
        } catch (PLException e) {
            throw WebUtil.getVciBaseException(e);
        }

        // The first work item's execution id is used to look up tasks created by the completion,
        // and the items read before completion are reported as finished.
        this.callAfter((String)workitemList.get(0).get("executionid"),null,
                workitemList,currentTime);
    }

    /**
     * <pre>
     * 	获取流程操作人信息
     * </pre>
     *
     * @return
     */
    private UserEntityInfo getUserEntityInfo() {
        // Builds the operator identity passed to every workflow-service call, tagged with the
        // module label "流程".
        return WebUtil.getUserEntityInfo("流程");
    }

    @Override
    public void setPrincipal(String taskOids, String userIds) throws VciBaseException {
        // Only one target user is allowed, given as a bare id. Each non-blank comma-separated task
        // oid is transferred in turn, and a failure stops the loop with earlier transfers already
        // done.
        WebUtil.alertNotNull(taskOids, "流程任务的主键",
                userIds, "用户名");
        if (userIds.contains(",")) {
            throw new VciBaseException("com.taltatro.web.flow.onlyTransOneUser");
        }
        String[] taskOidArray = taskOids.split(",");
        for (String taskOid : taskOidArray) {
            if (StringUtils.isNotBlank(taskOid)) {
                try {
                    processDao.getWorkService().transmitTask(taskOid,
                            "user:" + userIds, this.getUserEntityInfo());
                } catch (PLException vciError) {
                    throw WebUtil.getVciBaseException(vciError);
                }
            }
        }
    }

    @Override
    public void beginProxy(String transUserId, Date beginTime, Date endTime,
                           boolean isNowEnable) throws VciBaseException {
        // Proxy delegation is handled entirely by the DAO; beginTime and endTime bound the period
        // and isNowEnable is passed through unchanged.
        processDao.beginProxy(transUserId, beginTime, endTime, isNowEnable);
    }

    @Override
    public void endProxy() throws VciBaseException {
        processDao.endProxy();
    }

    @Override
    public TasksAssignedInfo getProxy() throws VciBaseException {
        return processDao.getProxy();
    }

    /**
     * Ends one instance. The tasks still open are read first; they are the before notice's list
     * and the after notice's finished list.
     */
    @Override
    public void endProcess(String processInstanceId, String note)
            throws VciBaseException {

        WebUtil.alertNotNull(processInstanceId, "流程执行实例的主键");

        //获取当前服务器时间戳
        long currentTime = 0;
        try {
            currentTime = platformClientUtil.getFrameworkService().getSystemTime();
        } catch (Throwable e) {
            throw new VciBaseException(LangBaseUtil.getErrorMsg(e),new String[]{},e);
        }

        //查询当前流程实例下，正在执行的任务
        DataGrid taskGrid = processDao.getUndoTaskByInstanceId(processInstanceId,0);
        List<Map> workitemList = taskGrid.getData();
        //触发流程被结束前的事件
        this.callBefore(workitemList, "end",note, currentTime);

        //结束流程
        processDao.endProcess(processInstanceId);

        //触发流程被结束之后的事件
        this.callAfter(null,null,workitemList,currentTime);
    }


    /**
     * 挂起流程
     *
     * @param processInstanceId 流程实例ID
     * @param note              挂起备注信息
     * @throws VciBaseException
     */
    @Override
    public void suspendProcess(final String processInstanceId, String note) throws VciBaseException {
        // Suspends the matching work instances and their executing work items by moving them all
        // to Suspended, with before and after notices listing the affected work items.
        WebUtil.alertNotNull(processInstanceId, "流程执行实例的主键");
        //先通过流程实例进行查询
        Map<String, String> conditionMap = new HashMap<String, String>();
        // The trimmed instance id with a trailing "*" is the execution-id query value for work
        // instances.
        conditionMap.put("executionid", processInstanceId.trim() + "*");
        List<BusinessObject> workInstanceCbos = boService.queryCBO(processDao.getWorkIntanceBtmType(), conditionMap);
        if (workInstanceCbos == null || workInstanceCbos.size() == 0) {
            throw new VciBaseException("com.taltatro.web.flow.executionNotExist");
        }
        //判断是否都是执行状态
        List<BusinessObject> needUpdateCbos = new ArrayList<BusinessObject>();
        //流程执行实例的主键
        List<String> workInstanceOids = new ArrayList<String>();
        // Every matching instance must be Executing; one that is not aborts the call before any
        // status changes.
        for (BusinessObject cbo : workInstanceCbos) {
            if (!cbo.lcStatus.equalsIgnoreCase("Executing")) {
                throw new VciBaseException("com.taltatro.web.flow.processNotExecutionStatus");
            }
            needUpdateCbos.add(cbo);
            workInstanceOids.add(ObjectTool.getBOAttributeValue(cbo,"executionid"));
        }
        /*判断处理任务*/
        conditionMap.put("executionid", "\\IN(" + WebUtil.toInSql(workInstanceOids.toArray(new String[]{})) + ")");
        conditionMap.put("lcstatus", "Executing");
        List<BusinessObject> workItemCbos = boService.queryCBO(processDao.getWorkitemBtmType(), conditionMap);
        if (workItemCbos != null && workItemCbos.size() > 0) {
            needUpdateCbos.addAll(workItemCbos);
        }

        //获取当前服务器时间戳
        long currentTime = 0;
        try {
            currentTime = platformClientUtil.getFrameworkService().getSystemTime();
        } catch (Throwable e) {
            throw new VciBaseException(LangBaseUtil.getErrorMsg(e),new String[]{},e);
        }

        //触发挂起前的事件
        List<Map> mapList = boService.cbos2Map(workItemCbos);
        this.callBefore(mapList, "suspend", note, currentTime);

        try {
            // Instances and their executing items move to Suspended together in one batch
            // transition.
            lifeCycleService.transCboStatus(needUpdateCbos, "Suspended");
        } catch (Exception e) {
            throw new VciBaseException("挂起流程时，批量跃迁生命周期状态失败！",new Object[]{},e);
        }
        //触发挂起后的事件
        this.callAfter(null,null,mapList,currentTime);

    }


    /**
     * 恢复流程
     *
     * @param processInstanceId 流程实例编号
     * @throws VciBaseException
     */
    @Override
    public void resumeProcess(final String processInstanceId) throws VciBaseException {
        // Mirrors suspendProcess in reverse. All matching instances must be Suspended, and they
        // move back to Executing together with their suspended work items. The before notice uses
        // the outcome "resume" with an empty note, and the after notice reports the items as new
        // rather than finished.
        WebUtil.alertNotNull(processInstanceId, "流程执行实例的主键");
        //先通过流程实例进行查询
        Map<String, String> conditionMap = new HashMap<String, String>();
        conditionMap.put("executionid", processInstanceId.trim() + "*");
        List<BusinessObject> workInstanceCbos = boService.queryCBO(processDao.getWorkIntanceBtmType(), conditionMap);
        if (workInstanceCbos == null || workInstanceCbos.size() == 0) {
            throw new VciBaseException("com.taltatro.web.flow.executionNotExist");
        }
        //判断是否都是挂起状态
        List<BusinessObject> needUpdateCbos = new ArrayList<BusinessObject>();
        //流程执行实例的主键
        List<String> workInstanceOids = new ArrayList<String>();
        for (BusinessObject cbo : workInstanceCbos) {
            // One instance that is not Suspended aborts the resume before anything changes.
            if (!cbo.lcStatus.equalsIgnoreCase("Suspended")) {
                throw new VciBaseException("com.taltatro.web.flow.processNotSuspendedStatus");
            }
            needUpdateCbos.add(cbo);
            workInstanceOids.add(ObjectTool.getBOAttributeValue(cbo,"executionid"));
        }

        /*判断处理任务*/
        conditionMap.put("executionid", "\\IN(" + WebUtil.toInSql(workInstanceOids.toArray(new String[]{})) + ")");
        conditionMap.put("lcstatus", "Suspended");
        List<BusinessObject> workItemCbos = boService.queryCBO(processDao.getWorkitemBtmType(), conditionMap);
        if (workItemCbos != null && workItemCbos.size() > 0) {
            needUpdateCbos.addAll(workItemCbos);
        }

        //获取当前服务器时间戳
        long currentTime = 0;
        try {
            currentTime = platformClientUtil.getFrameworkService().getSystemTime();
        } catch (Throwable e) {
            throw new VciBaseException(LangBaseUtil.getErrorMsg(e),new String[]{},e);
        }

        //触发恢复前的事件
        this.callBefore(boService.cbos2Map(workItemCbos),"resume","",currentTime);
        try {
            // Instances and their suspended work items move back to Executing in one batch
            // transition.
            lifeCycleService.transCboStatus(needUpdateCbos, "Executing");
        } catch (Exception e) {
            throw new VciBaseException("恢复流程时，批量跃迁生命周期状态失败！",new Object[]{},e);
        }

        //触发恢复后的事件
        this.callAfter(null,boService.cbos2Map(workItemCbos),null,currentTime);
    }

    /**
     * <pre>
     * 	检测业务数据的属性是否存在想要的值
     *  如果输入了多个属性，多个属性是与关系
     *  如何输入多个属性和值，那属性和属性值数量就应该相等，按照属性和值的顺序一一对应
     * </pre>
     *
     * @param oids 业务数据的主键
     * @param btmType 业务类型
     * @param attributes 要校验的属性名称
     * @param attributeValues 要校验的属性值
     */
    @Override
    public void checkAttributesOnStartProcess(String oids, String btmType, String attributes, String attributeValues, String primaryKeyName)
            throws VciBaseException {
        // Checks that every oid's business object has all the given attribute values. The key name
        // defaults to oid and the attribute defaults to lcstatus. Any oid whose object does not
        // match makes the call throw, with the count of failing objects.
        WebUtil.alertNotNull(oids, "校验数据的主键",
                btmType, "业务类型",
                attributeValues, "要校验的属性值");

        if (StringUtils.isBlank(primaryKeyName)) {
            primaryKeyName = "oid";
        }

        if (StringUtils.isBlank(attributes)) {
            //如果没有传属性，默认校验生命周期状态
            attributes = "lcstatus";
        }

        // removeComma is applied to the ids, names and values before any counting or splitting of
        // the comma-separated lists.
        oids = WebUtil.removeComma(oids);
        attributes = WebUtil.removeComma(attributes);
        attributeValues = WebUtil.removeComma(attributeValues);
        if (attributes.indexOf(",") > -1) {
            //如果这个属性是多个属性的话，则需要判断一下属性和属性值的数量是否相等。以逗号隔开
            if (StringUtils.countMatches(attributes, ",") != StringUtils.countMatches(attributeValues, ",")) {
                throw new VciBaseException("要校验的数据的属性名和属性的值长度不相等");
            }
        }

        Map<String, String> conditionMap = new HashMap<String, String>();
        conditionMap.put(primaryKeyName, "\\IN(" + WebUtil.toInSql(oids) + ")");

        //属性名称和真实值进行拼接，查询符合条件的数据，再求差集
        String[] attributeArray = attributes.split(",");
        String[] attributeValueArray = attributeValues.split(",");

        //数组的长度和值都是能对应的
        for (int i = 0; i < attributeArray.length; i++) {
            String attr = attributeArray[i];
            String attrValue = attributeValueArray[i].trim();
            // A value such as "Editing#Released" accepts any of its alternatives and becomes an IN
            // condition over "Editing,Released"; other values are matched as given.
            if (attrValue.indexOf("#") > -1) {
                //如果属性值是“#”拼接的，则说明这个属性值是想要其中一个值，就近似于  in关键字。需要在后台处理时进行替换成逗号
                conditionMap.put(attr, "\\IN(" + WebUtil.toInSql(attrValue.replace("#", ",")) + ")");
            } else {
                conditionMap.put(attr, attributeValueArray[i].trim());
            }
        }


        List<String> causeList = Arrays.asList(primaryKeyName);


        List<BusinessObject> cbos = boService.queryCBO(btmType, conditionMap, null, causeList);

        if (cbos == null || cbos.size() == 0) {
            throw new VciBaseException("发起流程的业务数据全部不符合要求");
        }

        //用HasSet求差集
        Set<String> oidSet = new HashSet<String>();
        // Set difference: with oids a,b,c and objects a and c returned, b remains, and the call
        // fails reporting 1 object.
        String[] oidArray = oids.split(",");
        for (String oid : oidArray) {
            oidSet.add(oid);
        }

        for (BusinessObject cbo : cbos) {
            //判断是否主键一致
            if (oidSet.contains(ObjectTool.getBOAttributeValue(cbo,primaryKeyName))) {
                oidSet.remove(ObjectTool.getBOAttributeValue(cbo,primaryKeyName));
            }
        }

        if (oidSet.size() > 0) {
            throw new VciBaseException("发起流程的业务数据有" + oidSet.size() + "不符合要求");
        }
    }

    @Override
    public void batchEndProcess(Collection<String> processInstanceIds, String note) throws VciBaseException {
        // Instances are ended one by one through endProcess. The first failure stops the loop, and
        // instances already ended stay ended.
        WebUtil.alertNotNull(processInstanceIds, "流程执行主键信息");
        for (String processInstanceId : processInstanceIds) {
            this.endProcess(processInstanceId, note);
        }
    }

    @Override
    public void uploadAuditSuggestFile(final String taskOids,
            MultipartFile file, String fileName) throws VciBaseException {
        // Stores the uploaded opinion file once for each business object attached to the tasks.
        // All copies get the audit-opinion classification and the no-secret grade.
        WebUtil.alertNotNull(taskOids, "流程任务主键",
                fileName, "文件名称");
        if (file == null || file.getSize() == 0) {
            throw new VciBaseException("流程审批意见的文件内容为空");
        }

        // The business data is read through the tasks; with none found there is nothing to attach
        // the file to.
        DataGrid dataGrid = processDefineService.getDataInProcess(taskOids, null, "");
        if (dataGrid == null || CollectionUtils.isEmpty(dataGrid.getData())) {
            throw new VciBaseException("流程的业务数据是空的，数据错误");
        }

        String btwName = "";

        List<String> businessDataOidList = new ArrayList<String>();
        List<Map> businessDataList = dataGrid.getData();

        for (Map businessData : businessDataList) {
            // The owner business type comes from the first record with a non-blank btmname and is
            // applied to every copy.
            if (StringUtils.isBlank(btwName)) {
                btwName = (String) businessData.get("btmname");
            }
            businessDataOidList.add((String) businessData.get("oid"));
        }

        String fileExtension = "";
        // The split happens at the last dot: "report.v2.pdf" becomes name "report.v2" and
        // extension "pdf"; a name without a dot keeps an empty extension.
        if (fileName.contains(".")) {
            String temp = fileName.substring(0, fileName.lastIndexOf("."));
            fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1);
            fileName = temp;
        }

        // The same MultipartFile content is uploaded once per business object, each copy owned by
        // that object's oid.
        for (String oid : businessDataOidList) {
            VciFileObjectDTO fileObjectDTO = new VciFileObjectDTO();
            fileObjectDTO.setName(fileName);
            fileObjectDTO.setFileExtension(fileExtension);
            fileObjectDTO.setFileDocClassify("processAuditSuggest");
            fileObjectDTO.setFileDocClassifyName("流程审批意见");
            fileObjectDTO.setOwnBtmname(btwName);
            fileObjectDTO.setOwnbizOid(oid);
            //默认密级均为无密
            fileObjectDTO.setSecretGrade(DataSecretEnum.NONE.getValue());
            fileService.uploadFile(file, fileObjectDTO);
        }
    }
}
