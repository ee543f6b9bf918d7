/*
 * Runs workflow actions on business data: starting a process instance, completing tasks,
 * transferring tasks, ending, suspending and resuming instances, checking data before a start, and
 * attaching audit-opinion files. Start, complete, end, suspend and resume each read the server
 * time once from the framework service. They fire a FlowNotifyBefore notification through
 * BusAnnotationUtil, then make the engine call or lifecycle change, then fire FlowNotifyAfter with
 * the new and finished work items and the same timestamp. Queries go through processDao and the
 * bo/lo services using condition maps, where a value of the form "\\IN(...)" expresses an IN list.
 * PLException from the workflow service is rethrown as VciBaseException.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.workflow.data.FlowInstanceInfo;
import com.taltatro.corba.workflow.data.MapTransfersInfo;
import com.taltatro.corba.workflow.data.TasksAssignedInfo;
import com.taltatro.file.dto.VciFileObjectDTO;
import com.taltatro.omd.utils.ObjectTool;
import com.taltatro.starter.web.enumpck.DataSecretEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.util.LangBaseUtil;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.web.annotation.FlowNotifyAfter;
import com.taltatro.web.annotation.FlowNotifyBefore;
import com.taltatro.web.annotation.FlowNotifyWeb;
import com.taltatro.web.bo.FlowNoticeInfo;
import com.taltatro.web.dao.WebProcessDaoI;
import com.taltatro.web.dto.ProcessStartConfigDTO;
import com.taltatro.web.pageModel.ProcessNodeVO;
import com.taltatro.web.pageModel.ProcessOutcomeVO;
import com.taltatro.web.pageModel.ProcessTaskVO;
import com.taltatro.web.pageModel.ProcessTemplateVO;
import com.taltatro.web.pageModel.ProcessUserVO;
import com.taltatro.web.properties.WebProperties;
import com.taltatro.web.service.OsLifeCycleServiceI;
import com.taltatro.web.service.VciFileUploadServiceI;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.service.WebLoServiceI;
import com.taltatro.web.service.WebProcessCommandServiceI;
import com.taltatro.web.service.WebProcessDefineServiceI;
import com.taltatro.web.util.BusAnnotationUtil;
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

/**
 * @className: WebProcessCommandServiceImpl
 * @description: 流程执行服务接口的实现类
 */
@Service
public class WebProcessCommandServiceImpl implements WebProcessCommandServiceI {
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    // 驳回的结果值
    private final String reject = "不同意";

    /**
     * Supplies task lookups, task outcomes, deploy ids per execution and the business data
     * attached to tasks.
     */
    @Autowired
    private WebProcessDefineServiceI processDefineService;
    @Autowired
    private WebLoServiceI loService;
    @Autowired
    private WebBoServiceI boService;
    /**
     * Gateway to the workflow store: templates, nodes, undo tasks, the engine work service and the
     * type names of work instances, work items and the task-data link.
     */
    @Autowired
    private WebProcessDaoI processDao;
    /**
     * Moves business objects, work instances and work items between lifecycle states (start
     * status, Suspended, Executing).
     */
    @Autowired
    private OsLifeCycleServiceI lifeCycleService;
    @Autowired
    private WebProperties webProperties;
    /**
     * Used only when audit-opinion files are stored against the business data of a task.
     */
    @Autowired
    private VciFileUploadServiceI fileService;

    /**
     * 消息代码前缀
     */
    private final String msgCodePrefix = "com.taltatro.web.flow.";

    /**
     * Source of the server time that stamps every before/after notification.
     */
    @Autowired
    private PlatformClientUtil platformClientUtil;

    /**
     * Returns false for any input and does not use its arguments.
     */
    @Override
    public boolean deploy(String name, String type, String key, String xmlContext) throws VciBaseException {
        return false;
    }


    /**
     * 发起流程
     *
     * @param config
     * @throws VciBaseException
     * void
     */
    @Override
    public void startProcess(ProcessStartConfigDTO config, Map<String, List<ProcessUserVO>> processNodeUsers, Map<String, String> variablesInfo) throws VciBaseException {
        //效验参数
        WebUtil.alertNotNull(config, "发起流程配置信息");
        // Deploy id, business type, oids and title must all be present before anything is queried.
        WebUtil.alertNotNull(config.getDeployId(), "流程部署主键", config.getBtmType(), "数据所属业务类型", config.getOids(), "数据所属主键", config.getTitle(), "流程名称");
        // Titles are cut to 127 characters, so a 150-character title keeps only characters 0 to
        // 126.
        if (config.getTitle().length() > 127) {
            config.setTitle(config.getTitle().substring(0, 127));
        }

        // The current session supplies the default first-node handler and the creator and
        // applicant of the instance.
        SessionInfo si = WebUtil.getCurrentUserSessionInfo();
        //根据配置的信息获取，流程配置、第一个节点、第一个节点的办理人信息、所有节点的名称、所有节点的办理人信息,待办的标题，待办的内容，所有的流程变量。
        ProcessTemplateVO template = processDao.getTemplateByDeployId(config.getDeployId().trim());
        // Every node of the template is visited below to build the name array and the matching
        // handler array passed to the engine.
        List<ProcessNodeVO> allNodes = processDao.getAllProcessNode(template.getOid());

        //获取首个节点名称和首个节点的办理人
        String firstNodeName = processDao.getFirstNodeName(config.getDeployId().trim());
        // A deployment without a first task node cannot be started, so this fails before any data
        // is read.
        WebUtil.alertNotNull(firstNodeName, "没有获取流程的第一个任务节点");

        String[] firstNodeUserNames = null;

        // Handlers for the first node come from the caller map when it has that node's name. A
        // present key with an empty list yields an empty array rather than the default.
        if (processNodeUsers != null && processNodeUsers.containsKey(firstNodeName)) {
            List<ProcessUserVO> firstNodeUsers = processNodeUsers.get(firstNodeName);//第一个节点的自动审核人信息
            firstNodeUserNames = getProcessUserInfo(firstNodeUsers);
        } else {//未设置第一个节点自动审核人，自动设置为自己
            // With no caller entry, the starter alone handles the first node, as "user:" plus
            // their user id.
            firstNodeUserNames = new String[]{"user:" + si.getUserId()};
        }

        //获取所有节点的审批人信息
        String[] allTaskName = new String[allNodes.size()];
        // allTaskName and allTaskNameUsers are parallel: index i in both refers to the same node
        // from allNodes.
        String[][] allTaskNameUsers = new String[allNodes.size()][];
        for (int i = 0; i < allNodes.size(); i++) {
            ProcessNodeVO node = allNodes.get(i);
            // The first node reuses the array already resolved above, so it matches what the
            // engine receives as the first-node handlers.
            if (node.getName().equals(firstNodeName)) {//如果任务节点是第一个任务节点，将复制自动审核人设置进去

                allTaskNameUsers[i] = firstNodeUserNames;
            } else {

                // Nodes without configured handlers get a one-element array holding an empty
                // string, never null. This is also kept when the caller's list resolves to no
                // entries.
                String[] thisTaskUser = new String[]{""};
                if (processNodeUsers != null && processNodeUsers.containsKey(node.getName())) {//设置了任务节点审核人，然后拼接成key-value的形式
                    String[] userInfos = getProcessUserInfo(processNodeUsers.get(node.getName()));
                    if (userInfos != null && userInfos.length > 0) {
                        thisTaskUser = userInfos;
                    }

                }
                allTaskNameUsers[i] = thisTaskUser;
            }

            allTaskName[i] = node.getName();

        }

        /**
         * 根据业务类型和OID 获取所有关联的业务数据
         */
        Map<String, String> conditionMap = WebUtil.getOidQuery(config.getOids());
        // 不过滤密级和数据权限
        conditionMap.put("${QUERY_FILTER_SECRET}", "false");
        conditionMap.put("${QUERY_FILTER_DATARIGHT}", "false");
        // Loads the business objects by lower-cased, trimmed type and the given oids; oids that
        // match no object are dropped from the start.
        List<BusinessObject> allCbo = boService.queryCBO(config.getBtmType().toLowerCase().trim(), conditionMap);
        // If none of the oids resolves to an object, the start is refused with the dataNotNull
        // message code.
        if (allCbo == null || allCbo.size() == 0) {//如果业务数据全部无效，报错
            throw new VciBaseException(msgCodePrefix + "dataNotNull", new String[]{});
        } else {//如果业务数据部分有效

            //查询业务数据是否已经关联到未废弃的流程实例
            conditionMap.put("oid", " in (select f_oid from platformlt_" + processDao.getTaskDataLink() + " where t_oid " + conditionMap.get("oid").replace("\\IN", " in ") + ")");
            // The oid condition, rewritten just above, now selects work instances whose oid is an
            // f_oid in the task-data link table for any of these data oids; the secret and
            // data-right flags from the first query still apply.
            List<BusinessObject> workInstanceCbos = boService.queryCBO(processDao.getWorkIntanceBtmType(), conditionMap);
            if (workInstanceCbos != null && workInstanceCbos.size() > 0) {
                for (BusinessObject workInstance : workInstanceCbos) {
                    // Any linked instance not in Obsoleted status (compared ignoring case) blocks
                    // the start, and the error names that instance and its creator.
                    if (!workInstance.lcStatus.equalsIgnoreCase("Obsoleted")) {
                        throw new VciBaseException(msgCodePrefix + "dataSubmitedToProcess", new String[]{workInstance.name, workInstance.creator});
                    }
                }
            }

            // Each row below holds these four values in this order (oid, revision id, name oid,
            // type name) for one found object; objIds holds the same oids in the same order.
            String[] objectPropertyKeys = new String[]{"Oid", "RevisionOid", "NameOid", "BTMName"};
            String[][] objectPropertyValues = new String[allCbo.size()][4];
            String[] objIds = new String[allCbo.size()];
            for (int i = 0; i < allCbo.size(); i++) {
                BusinessObject cbo = allCbo.get(i);
                String[] values = new String[4];
                values[0] = cbo.oid;
                values[1] = cbo.revisionid;
                values[2] = cbo.nameoid;
                values[3] = cbo.btName;
                objectPropertyValues[i] = values;
                objIds[i] = cbo.oid;
            }

            /**
             * 提取所有流程变量
             */
            FlowInstanceInfo flowInstanceInfo = new FlowInstanceInfo();
            //FlowInstance对象
            flowInstanceInfo.creator = si.getUserId();
            // The type name is written lower-cased and trimmed into both tableName and
            // processType. A null description becomes "", and classification and part list are
            // always empty.
            flowInstanceInfo.templatePuid = template.getOid();
            flowInstanceInfo.tableName = config.getBtmType().toLowerCase().trim();
            flowInstanceInfo.applicant = si.getUserId();
            flowInstanceInfo.desc = config.getDescription() == null ? "" : config.getDescription();
            flowInstanceInfo.processType = config.getBtmType().toLowerCase().trim();
            flowInstanceInfo.templateName = template.getName();
            flowInstanceInfo.clsfOid = "";
            flowInstanceInfo.partList = "";
            flowInstanceInfo.processName = config.getTitle();

            // Config values and caller variables are flattened into name/value pairs for the
            // engine.
            MapTransfersInfo[] allVariables = swapVariable(config, variablesInfo);

            long currentTime = 0;

            try {
                // One server timestamp is taken here and reused for both the before and the after
                // notification of this start; any failure is wrapped as VciBaseException.
                currentTime = platformClientUtil.getFrameworkService().getSystemTime();
            } catch (Throwable e) {
                throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{}, e);
            }

            FlowNoticeInfo noticeInfo = new FlowNoticeInfo();
            noticeInfo.setServerTime(currentTime);
            noticeInfo.setStartConfigDTO(config);
            noticeInfo.setVariablesInfo(variablesInfo);
            noticeInfo.setProcessTemplateVO(template);
            // Before-listeners see the config, caller variables, template and time, and run before
            // the engine is asked to create the instance.
            BusAnnotationUtil.callForAnnotation(FlowNotifyWeb.class, FlowNotifyBefore.class, noticeInfo);

            /**
             * 调用基础工作流的接口，发起
             */
            String processInstanceId = "";
            try {
                // autoSubmitFirst picks the engine call that also executes the first node;
                // otherwise the instance is only started. Both calls receive identical arguments.
                if (config.isAutoSubmitFirst()) {
                    processInstanceId = processDao.getWorkService().startProcessAndExecuteFirstNode(template.getOid(), flowInstanceInfo, objIds, getUserEntityInfo(), firstNodeUserNames, "", allTaskName, allTaskNameUsers, allVariables, objectPropertyKeys, objectPropertyValues);
                } else {

                    processInstanceId = processDao.getWorkService().startPocessByPLMv1(template.getOid(), flowInstanceInfo, objIds, getUserEntityInfo(), firstNodeUserNames, "", allTaskName, allTaskNameUsers, allVariables, objectPropertyKeys, objectPropertyValues);
                }
            } catch (PLException e) {
                // Engine errors surface as VciBaseException, and in that case the lifecycle change
                // and after-notification below are not reached.
                throw WebUtil.getVciBaseException(e);
            }
            // Only after the instance exists are all found objects moved to the configured start
            // status; a blank status leaves them unchanged.
            if (StringUtils.isNotBlank(config.getStartStatus())) {
                lifeCycleService.transCboStatus(allCbo, config.getStartStatus());
            }

            //基础操作执行完成后，调用执行完成后的扩展功能
            callAfter(processInstanceId, null, null, currentTime);


        }
    }

    /**
     * Fills in the server time when given 0. It fires the before notification only when the work
     * item list is non-empty, so an end or suspend with no open items notifies nobody beforehand.
     * End, suspend and resume pass their action name as the outcome.
     */
    private void callBefore(List<Map> preWorkitemList, String outcome, String note, long currentTime) {

        if (currentTime == 0) {
            try {
                currentTime = platformClientUtil.getFrameworkService().getSystemTime();
            } catch (Throwable e) {
                throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{}, e);
            }
        }

        FlowNoticeInfo noticeInfo = new FlowNoticeInfo();
        noticeInfo.setFinishItemList(preWorkitemList);
        noticeInfo.setServerTime(currentTime);
        noticeInfo.setOutcome(outcome);
        noticeInfo.setNote(note);

        if (!CollectionUtils.isEmpty(preWorkitemList)) {
            BusAnnotationUtil.callForAnnotation(FlowNotifyWeb.class, FlowNotifyBefore.class, noticeInfo);
        }
    }

    /**
     * Fires the after notification unconditionally. When an instance id is given, the DAO's undo
     * tasks for that instance and time are appended to the new items; a null id skips that lookup.
     */
    private void callAfter(String processInstanceId, List<Map> newWorkItemList, List<Map> finishWorkItemList, long mill) {

        // A null list is replaced so the undo tasks can be appended without a null check.
        if (newWorkItemList == null) {
            newWorkItemList = new ArrayList<>();
        }
        if (StringUtils.isNotBlank(processInstanceId)) {
            DataGrid undoTaskGrid = processDao.getUndoTaskByInstanceId(processInstanceId, mill);
            if (!CollectionUtils.isEmpty(undoTaskGrid.getData())) {
                newWorkItemList.addAll(undoTaskGrid.getData());
            }
        }

        FlowNoticeInfo noticeInfo = new FlowNoticeInfo();
        noticeInfo.setNewItemList(newWorkItemList);
        noticeInfo.setFinishItemList(finishWorkItemList);
        noticeInfo.setServerTime(mill);
        BusAnnotationUtil.callForAnnotation(FlowNotifyWeb.class, FlowNotifyAfter.class, noticeInfo);

    }

    /**
     * 转换流程变量
     *
     * @param config
     * @return MapTransfersInfo[]
     */
    private MapTransfersInfo[] swapVariable(ProcessStartConfigDTO config, Map<String, String> varMap) {
        // boType, objId and dataMaxSecret are always present. The other config values are added
        // only when set: the table code and detail URL are checked for emptiness, the rest for
        // blankness.
        List<MapTransfersInfo> mapTransfersInfos = new ArrayList<>();
        mapTransfersInfos.add(new MapTransfersInfo("boType", config.getBtmType()));
        mapTransfersInfos.add(new MapTransfersInfo("objId", config.getOids()));

        if (StringUtils.isNotEmpty(config.getTableDefineCode())) {
            mapTransfersInfos.add(new MapTransfersInfo("uiTableCode", config.getTableDefineCode()));
        }
        if (StringUtils.isNotEmpty(config.getDetailInfoUrl())) {
            mapTransfersInfos.add(new MapTransfersInfo("detailUrl", config.getDetailInfoUrl()));
        }
        if (StringUtils.isNotBlank(config.getContent())) {
            mapTransfersInfos.add(new MapTransfersInfo("uiContentCode", config.getContent()));
        }
        mapTransfersInfos.add(new MapTransfersInfo("dataMaxSecret", String.valueOf(config.getMaxSecret())));
        if (StringUtils.isNotBlank(config.getResetStatus())) {
            mapTransfersInfos.add(new MapTransfersInfo("resetLCStatus", config.getResetStatus()));
        }
        if (StringUtils.isNotBlank(config.getStartStatus())) {
            mapTransfersInfos.add(new MapTransfersInfo("startLCStatus", config.getStartStatus()));
        }
        if (StringUtils.isNotBlank(config.getReleaseStatus())) {
            mapTransfersInfos.add(new MapTransfersInfo("releaseStatus", config.getReleaseStatus()));
        }

        if (StringUtils.isNotBlank(config.getUiType())) {
            mapTransfersInfos.add(new MapTransfersInfo("uiType", config.getUiType()));
        }

        // 追加服务端传入的流程变量
        if (varMap != null && !varMap.isEmpty()) {
            // Caller variables are appended after the config-derived ones, so a caller key such as
            // boType produces a second entry with that name in the array.
            String strValue = "";
            //日期和数值类型的变量转换为字符串
            for (String key : varMap.keySet()) {
                Object value = varMap.get(key);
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

        return mapTransfersInfos.toArray(new MapTransfersInfo[]{});
    }

    /**
     * 获取流程任务的办理人信息
     *
     * @param users
     * @return String[]
     */
    private String[] getProcessUserInfo(List<ProcessUserVO> users) {
        // Maps each handler by type: user to "user:"+id, role and dept to their prefix plus oid.
        // For example, [user u1, role r9] gives ["user:u1", "role:r9"]. Null or empty input gives
        // an empty array, and an unknown type leaves a null slot at its index.
        String[] ss = new String[]{};
        if (users != null && users.size() > 0) {
            ss = new String[users.size()];
            for (int i = 0; i < users.size(); i++) {
                ProcessUserVO user = users.get(i);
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

    @Override
    public void completeTasks(String taskIds, String outCome, String note, List<ProcessUserVO> nextTaskUser) throws VciBaseException {
        // taskIds is the same oid string later handed to the task lookup and to the IN query on
        // the link table.
        logger.info("执行流程:" + taskIds);
        WebUtil.alertNotNull(outCome, "执行操作", taskIds, "执行流程");
        // A rejecting outcome (matched ignoring case) must carry an approval note, otherwise
        // nothing is executed.
        if (reject.equalsIgnoreCase(outCome) && StringUtils.isEmpty(note)) {
            throw new VciBaseException("当执行操作为不同意时，必须要有审批意见");
        }
        // A missing note is sent to the engine and listeners as an empty string.
        if (note == null) note = "";
        List<ProcessTaskVO> allTask = processDefineService.getTaskByOid(taskIds);
        String[] jbpmTaskIds = null;
        String nextTaskName = "";
        if (allTask == null) {
            throw new VciBaseException("没有找到流程任务", new String[]{});
        }

        String deployId = "";
        String taskName = "";
        // jbpmTaskIds holds the engine task id of each task, in the same order as allTask.
        jbpmTaskIds = new String[allTask.size()];
        for (int i = 0; i < allTask.size(); i++) {
            ProcessTaskVO task = allTask.get(i);
            jbpmTaskIds[i] = task.getTaskOid();
            boolean isMuti = false;
            // Batch mode means more than one task; it turns on the same-node check and stricter
            // handler checks below.
            if (allTask == null || allTask.size() <= 1) {
                isMuti = false;
            } else {
                isMuti = true;
            }
            if (isMuti) {
                // In batch mode every task must belong to the same deployment and node. Names are
                // compared after the last "-", so "A-审核" and "B-审核" both count as "审核".
                String thisDeployId = processDefineService.getDeployIdByExecutionId(task.getExecutionId());
                String thisTaskName = task.getName();
                if (thisTaskName.indexOf("-") > -1) {
                    thisTaskName = thisTaskName.substring(thisTaskName.lastIndexOf("-") + 1);
                }

                if (StringUtils.isEmpty(deployId)) {
                    deployId = thisDeployId;
                    taskName = thisTaskName;
                } else if (!thisDeployId.equals(deployId) || !thisTaskName.equals(taskName)) {
                    throw new VciBaseException("批量执行流程时，要求使用的同一个流程模板中同一个任务节点,{0},{1}", new String[]{thisDeployId + ":" + deployId, thisTaskName + ":" + taskName});
                }
            }

            // When the task has outcomes, the requested outcome must be one of them, otherwise the
            // whole call fails before the engine is touched. A task with no outcomes skips the
            // check.
            List<ProcessOutcomeVO> allOutcome = processDefineService.getOutCome(task.getOid(), true);
            if (allOutcome != null && allOutcome.size() > 0) {
                boolean isFinedOc = false;
                for (ProcessOutcomeVO oc : allOutcome) {
                    if (oc.getName().equals(outCome)) {
                        // A route into sub tasks uses its first next task name. Each sub task
                        // lacking configured handlers is an error in batch mode, and in single
                        // mode unless the caller supplied next-task users.
                        if (oc.isHasSubTask()) {
                            //把所有的子任务传递到后台，如果任一子任务没有设置审批人，则提示错误。
                            nextTaskName = oc.getNextTaskNames()[0];
                            Map<String, List<ProcessUserVO>> allUser = oc.getProcessUsers();
                            for (Map.Entry<String, List<ProcessUserVO>> o : allUser.entrySet()) {
                                if (o.getValue() == null || o.getValue().size() == 0) {
                                    if (isMuti) {
                                        throw new VciBaseException("批量执行流程时，要求每个任务的下一步骤任务都已经设置了负责人,{0},{1}", new String[]{outCome, o.getKey()});
                                    }
                                    if (!isMuti && (nextTaskUser == null || nextTaskUser.size() == 0)) {
                                        throw new VciBaseException("下一步骤任务{0}没有设置负责人，请先设置负责人", new String[]{o.getKey()});
                                    }
                                }
                            }

                        } else {
                            // On a plain route, the end node "结束" needs no handler; any other next
                            // node without configured handlers follows the same batch/single rule
                            // as above.
                            nextTaskName = oc.getNextTaskName();
                            if (!"结束".equals(oc.getNextTaskName())
                                    && (oc.getProcessUserVO() == null
                                    || oc.getProcessUserVO().size() == 0)) {
                                if (isMuti) {
                                    throw new VciBaseException("批量执行流程时，要求每个任务的下一步骤任务都已经设置了负责人,{0},{1}", new String[]{outCome, oc.getName()});
                                }
                                if (!isMuti && (nextTaskUser == null || nextTaskUser.size() == 0)) {
                                    throw new VciBaseException("下一步骤任务{0}没有设置负责人，请先设置负责人", new String[]{oc.getNextTaskName()});
                                }
                            }
                        }
                        // nextTaskName is overwritten for every task, so the value sent to the
                        // engine comes from the last task processed.
                        isFinedOc = true;
                        break;
                    }
                }
                if (!isFinedOc) {
                    throw new VciBaseException("任务" + task.getName() + "没有路由" + outCome, new String[]{});
                }
            }
        }

        // Caller-supplied next-task users become the engine's handler strings; none gives an empty
        // array.
        String[] nextTaskUsers = getProcessUserInfo(nextTaskUser);

        //先获取关联的关键数据信息
        String[] objectPropertyKeys = new String[]{"Oid", "RevisionOid", "NameOid", "BTMName"};


        // Finds link rows whose from side is a work item among taskIds, to collect the identity of
        // the business data behind the tasks.
        Map<String, String> conditionMap = new HashMap<>();
        conditionMap.put("f_btwname", processDao.getWorkitemBtmType());
        conditionMap.put("f_oid", "\\IN" + "(" + WebUtil.toInSql(taskIds) + ")");
        List<LinkObject> allLinkData = loService.queryCLO(processDao.getTaskDataLink(), conditionMap);


        // Each link's to side fills one row in the same four-column layout used when starting a
        // process.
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

        //未命名路由按空路由处理
        if ("未命名路由".equalsIgnoreCase(outCome)) {
            // The unnamed route is sent to the engine as an empty outcome; the outcome check above
            // still used the literal name.
            outCome = "";
        }

        //获取当前的任务cbo，为了调用前后置接口方法
        List<Map> workitemList = processDao.getTaskCBOByOid(taskIds);

        // A single timestamp is shared by the before and after notifications of this completion.
        long currentTime = 0;

        try {
            currentTime = platformClientUtil.getFrameworkService().getSystemTime();
        } catch (Throwable e) {
            throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{}, e);
        }
        // Listeners get the current work items before the engine changes them, along with the
        // outcome and note.
        callBefore(workitemList, outCome, note, currentTime);

        try {
            // A single task goes through the single-task engine call, and several go through the
            // batch call with the same remaining arguments.
            if (jbpmTaskIds.length == 1) {
                processDao.getWorkService().completeTaskByPlatformv1(jbpmTaskIds[0], outCome, nextTaskName, note, getUserEntityInfo(), nextTaskUsers, objectPropertyKeys, objectPropertyValues);
            } else {
                processDao.getWorkService().completeTasksByPlatformv1(jbpmTaskIds, outCome, nextTaskName, note, getUserEntityInfo(), nextTaskUsers, objectPropertyKeys, objectPropertyValues);
            }

        } catch (PLException e) {
            throw WebUtil.getVciBaseException(e);
        }

        //调用执行后置接口方法
        callAfter((String) workitemList.get(0).get("executionid"), null, workitemList, currentTime);

    }

    /**
     * Builds the acting user's entity info, labelled with the module name "流程", for every engine
     * call here.
     */
    private UserEntityInfo getUserEntityInfo() {

        return WebUtil.getUserEntityInfo("流程");
    }

    /**
     * Transfers each listed task to exactly one user. A comma in userIds is refused, and blank
     * segments are skipped, so "t1,,t2" gives two transfers. A failure stops the loop with earlier
     * transfers already made.
     */
    @Override
    public void setPrincipal(String taskOids, String userIds) throws VciBaseException {
        WebUtil.alertNotNull(taskOids, "流程任务的主键", userIds, "用户名");
        if (userIds.contains(",")) {
            throw new VciBaseException(msgCodePrefix + "onlyTransOneUser");
        }
        String[] taskOidArray = taskOids.split(",");
        for (String taskOid : taskOidArray) {
            if (StringUtils.isNotBlank(taskOid)) {
                try {
                    processDao.getWorkService().transmitTask(taskOid, "user:" + userIds, getUserEntityInfo());
                } catch (PLException vciError) {
                    throw WebUtil.getVciBaseException(vciError);
                }
            }
        }
    }

    /**
     * The proxy start, end and query operations pass straight to the DAO without validation or
     * notification.
     */
    @Override
    public void beginProxy(String userId, Date startDate, Date endDate, boolean isNowEnable) throws VciBaseException {
        processDao.beginProxy(userId, startDate, endDate, isNowEnable);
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
     * Ends one execution, reporting its open work items first as items about to finish under the
     * outcome "end" and then as finished items.
     */
    @Override
    public void endProcess(String executionId, String note) throws VciBaseException {
        WebUtil.alertNotNull(executionId, "流程执行实例的主键");
        long currentTime = 0;

        try {
            currentTime = platformClientUtil.getFrameworkService().getSystemTime();
        } catch (Throwable e) {
            throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{}, e);
        }
        // Open tasks are read before the instance is ended so they can still be listed in both
        // notifications.
        DataGrid taskGrid = processDao.getUndoTaskByInstanceId(executionId, 0);
        List<Map> workitemList = taskGrid.getData();
        callBefore(workitemList, "end", note, currentTime);

        processDao.endProcess(executionId);

        // No instance id is passed, so no new work items are looked up for an ended instance.
        callAfter(null, null, workitemList, currentTime);
    }

    /**
     * 挂起流程实例及其执行中的任务
     */
    @Override
    public void suspendProcess(String executionId, String note) throws VciBaseException {
        // Suspends the matched work instances and their Executing work items together. Every
        // matched instance must be Executing; one in any other status aborts before anything
        // changes.
        WebUtil.alertNotNull(executionId, "流程执行实例的主键");

        Map<String, String> conditionMap = new HashMap<>();
        conditionMap.put("executionid", executionId.trim() + "*");
        List<BusinessObject> workInstanceCbos = boService.queryCBO(processDao.getWorkIntanceBtmType(), conditionMap);
        if (workInstanceCbos == null || workInstanceCbos.size() == 0) {
            throw new VciBaseException(msgCodePrefix + "executionNotExist");
        } else {
            List<BusinessObject> needUpdateCbos = new ArrayList<>();
            List<String> workInstanceOids = new ArrayList<>();
            for (BusinessObject cbo : workInstanceCbos) {
                if (!cbo.lcStatus.equalsIgnoreCase("Executing")) {
                    throw new VciBaseException(msgCodePrefix + "processNotExecutionStatus");
                } else {
                    needUpdateCbos.add(cbo);
                    // The executionid attribute of each instance is collected to find its work
                    // items below.
                    workInstanceOids.add(ObjectTool.getBOAttributeValue(cbo, "executionid"));
                }
            }

            // The same condition map is reused: executionid becomes an IN list of the collected
            // ids and lcstatus limits the result to Executing work items.
            conditionMap.put("executionid", "\\IN" + "(" + WebUtil.toInSql(workInstanceOids.toArray(new String[0])) + ")");
            conditionMap.put("lcstatus", "Executing");
            List<BusinessObject> workItemCbos = boService.queryCBO(processDao.getWorkitemBtmType(), conditionMap);
            if (workItemCbos != null && workItemCbos.size() > 0) {
                needUpdateCbos.addAll(workItemCbos);
            }

            long currentTime = 0;

            try {
                currentTime = platformClientUtil.getFrameworkService().getSystemTime();
            } catch (Throwable e) {
                throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{}, e);
            }

            // Only work items are converted for the notifications; the instances themselves are
            // not listed to listeners.
            List<Map> mapList = boService.cbos2Map(workItemCbos);
            callBefore(mapList, "suspend", note, currentTime);
            // Instances and work items move to Suspended in one lifecycle call, between the before
            // and after notifications.
            lifeCycleService.transCboStatus(needUpdateCbos, "Suspended");
            // Suspended work items are reported as finished items in the after notification.
            callAfter(null, null, mapList, currentTime);

        }
    }

    /**
     * 唤醒挂起的流程实例及其任务
     */
    @Override
    public void resumeProcess(String executionId) throws VciBaseException {
        // Mirror of suspend: every matched instance must be Suspended, and it and its Suspended
        // work items go back to Executing.
        WebUtil.alertNotNull(executionId, "流程执行实例的主键");

        Map<String, String> conditionMap = new HashMap<>();
        conditionMap.put("executionid", executionId.trim() + "*");
        List<BusinessObject> workInstanceCbos = boService.queryCBO(processDao.getWorkIntanceBtmType(), conditionMap);
        if (workInstanceCbos == null || workInstanceCbos.size() == 0) {
            throw new VciBaseException(msgCodePrefix + "executionNotExist");
        } else {
            List<BusinessObject> needUpdateCbos = new ArrayList<>();
            List<String> workInstanceOids = new ArrayList<>();
            for (BusinessObject cbo : workInstanceCbos) {
                if (!cbo.lcStatus.equalsIgnoreCase("Suspended")) {
                    throw new VciBaseException(msgCodePrefix + "processNotSuspendedStatus");
                } else {
                    needUpdateCbos.add(cbo);
                    workInstanceOids.add(ObjectTool.getBOAttributeValue(cbo, "executionid"));
                }
            }

            conditionMap.put("executionid", "\\IN" + "(" + WebUtil.toInSql(workInstanceOids.toArray(new String[0])) + ")");
            conditionMap.put("lcstatus", "Suspended");
            List<BusinessObject> workItemCbos = boService.queryCBO(processDao.getWorkitemBtmType(), conditionMap);
            if (workItemCbos != null && workItemCbos.size() > 0) {
                needUpdateCbos.addAll(workItemCbos);
            }
            long currentTime = 0;

            try {
                currentTime = platformClientUtil.getFrameworkService().getSystemTime();
            } catch (Throwable e) {
                throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{}, e);
            }

            // Resume always passes an empty note to the before-listeners.
            callBefore(boService.cbos2Map(workItemCbos), "resume", "", currentTime);
            lifeCycleService.transCboStatus(needUpdateCbos, "Executing");

            // Unlike suspend, the resumed work items are reported as new items and the finished
            // list is null.
            callAfter(null, boService.cbos2Map(workItemCbos), null, currentTime);
        }
    }

    /**
     * 效验发起流程时数据状态
     */
    @Override
    public void checkAttributesOnStartProcess(String oids, String btmType, String attributes, String attributeValues, String primaryKeyName) throws VciBaseException {
        // Checks that every oid matches the given attribute values. The key defaults to oid and
        // the attribute to lcstatus.
        WebUtil.alertNotNull(oids, "校验数据的主键", btmType, "业务类型", attributeValues, "要校验的属性值");
        if (StringUtils.isBlank(primaryKeyName)) {
            primaryKeyName = "oid";
        }

        if (StringUtils.isBlank(attributes)) {
            attributes = "lcstatus";
        }
        // 属性名之间使用逗号分隔，属性值之间逗号分割
        oids = WebUtil.removeComma(oids);
        attributes = WebUtil.removeComma(attributes);
        attributeValues = WebUtil.removeComma(attributeValues);

        // Counts are compared only when several attributes are given; for example
        // "lcstatus,secretgrade" with "Editing,10" passes. With a single attribute, only the first
        // value is used.
        if (attributes.indexOf(",") > -1 && StringUtils.countMatches(attributes, ",") != StringUtils.countMatches(attributeValues, ",")) {
            throw new VciBaseException("要校验的数据的属性名和属性的值长度不相等");
        }

        Map<String, String> conditionMap = new HashMap<>();
        conditionMap.put(primaryKeyName, "\\IN" + "(" + WebUtil.toInSql(oids) + ")");

        String[] attributeArray = attributes.split(",");
        String[] attributeValueArray = attributeValues.split(",");
        for (int i = 0; i < attributeArray.length; i++) {
            String attr = attributeArray[i];
            String attrValue = attributeValueArray[i].trim();
            // A value with "#" is split into an IN list, so "Editing#Released" accepts either
            // status.
            if (attrValue.indexOf("#") > -1) {//使用配置的方式，进行IN查询
                conditionMap.put(attr, "\\IN" + "(" + WebUtil.toInSql(attrValue.replace("#", ",")) + ")");
            } else {
                conditionMap.put(attr, attributeValueArray[i].trim());
            }
        }
        List<String> causeList = Arrays.asList(new String[]{primaryKeyName});
        List<BusinessObject> cbos = boService.queryCBO(btmType, conditionMap, null, causeList);
        if (cbos == null || cbos.size() == 0) {
            throw new VciBaseException("发起流程的业务数据全部不符合要求");
        } else {
            // Oids are removed as matching objects come back; whatever remains failed the check.
            // For example, 3 oids with 2 matches report 1 non-conforming item.
            Set<String> oidSet = new HashSet<String>();
            String[] oidArray = oids.split(",");
            for (String oid : oidArray) {
                oidSet.add(oid);
            }

            for (BusinessObject cbo : cbos) {
                if (oidSet.contains(ObjectTool.getBOAttributeValue(cbo, primaryKeyName))) {
                    oidSet.remove(ObjectTool.getBOAttributeValue(cbo, primaryKeyName));
                }
            }
            if (oidSet.size() > 0) {
                throw new VciBaseException("发起流程的业务数据有" + oidSet.size() + "不符合要求");
            }
        }

    }

    /**
     * 批量终止流程实例
     */
    @Override
    public void batchEndProcess(Collection<String> executionIds, String note) throws VciBaseException {
        // Ends each execution in turn, each with its own notifications; the first failure stops
        // the loop and earlier instances stay ended.
        WebUtil.alertNotNull(executionIds, "流程执行主键信息");

        for (String executionId : executionIds) {
            this.endProcess(executionId, note);
        }
    }


    @Override
    public void uploadAuditSuggestFile(String taskOids, MultipartFile file, String originalFilename) throws VciBaseException {

        // Stores one file record per business object in the process. The name is split at the last
        // dot, so "report.v2.pdf" becomes name "report.v2" with extension "pdf", and a name
        // without a dot gets an empty extension.
        WebUtil.alertNotNull(taskOids, "流程任务主键", originalFilename, "文件名称");

        if (file == null || file.getSize() == 0) {

            throw new VciBaseException("流程审批意见的文件内容为空");

        } else {
            // Task oids are resolved to the business rows in their process; an empty result is
            // refused.
            DataGrid dataGrid = processDefineService.getDataInProcess(taskOids, null, "");
            if (dataGrid == null || CollectionUtils.isEmpty(dataGrid.getData())) {
                throw new VciBaseException("流程的业务数据是空的，数据错误");
            } else {
                String fileExtension = "";
                String btwName = "";
                List<String> businessDataOidList = new ArrayList();
                List<Map> businessDataList = dataGrid.getData();
                for (Map businessData : businessDataList) {
                    // The owner type comes from the first row with a non-blank btmname and is
                    // applied to every uploaded record.
                    if (StringUtils.isBlank(btwName)) {
                        btwName = (String) businessData.get("btmname");
                    }
                    businessDataOidList.add((String) businessData.get("oid"));
                }
                if (originalFilename.contains(".")) {
                    String temp = originalFilename.substring(0, originalFilename.lastIndexOf("."));
                    fileExtension = originalFilename.substring(originalFilename.lastIndexOf(".") + 1);
                    originalFilename = temp;
                }

                for (String oid : businessDataOidList) {
                    VciFileObjectDTO fileObjectDTO = new VciFileObjectDTO();
                    fileObjectDTO.setName(originalFilename);
                    fileObjectDTO.setFileExtension(fileExtension);

                    fileObjectDTO.setFileDocClassify("processAuditSuggest");
                    fileObjectDTO.setFileDocClassifyName("流程审批意见");

                    fileObjectDTO.setOwnBtmname(btwName);
                    fileObjectDTO.setOwnbizOid(oid);
                    // Every record is classified as an audit opinion with the NONE secret grade.
                    fileObjectDTO.setSecretGrade(DataSecretEnum.NONE.getValue());

                    // The same uploaded file is passed to the file service once for each business
                    // object oid.
                    fileService.uploadFile(file, fileObjectDTO);
                }
            }
        }
    }


}
