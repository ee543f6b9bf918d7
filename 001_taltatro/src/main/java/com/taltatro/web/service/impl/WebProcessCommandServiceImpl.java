/*
 * Implements the workflow command service on top of a process DAO, business-object and link-object
 * query services, a lifecycle service and a file service. The start, task-completion, end, suspend
 * and resume commands follow one order: validate the arguments, gather the affected work items or
 * business objects, fire the before-notice through BusAnnotationUtil with FlowNotifyBefore,
 * perform the status change or DAO call, then fire the after-notice with FlowNotifyAfter.
 * callBefore and callAfter build the FlowNoticeInfo payloads, and callAfter can add an instance's
 * open tasks when given a non-blank instance id. Suspend and resume share one pattern: find the
 * instances by execution id, require one lifecycle state, then move the instances and their work
 * items to the other state together.
 */
package com.taltatro.web.service.impl;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.corba.workflow.data.FlowInstanceInfo;
import com.taltatro.corba.workflow.data.MapTransfersInfo;
import com.taltatro.file.dto.VciFileObjectDTO;
import com.taltatro.rmip.workflow.server.template.TasksAssigned;
import com.taltatro.starter.web.enumpck.DataSecretEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.SessionInfo;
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

import plm.bs.bom.clientobject.ClientLinkObject;

/**
 * Spring singleton whose fields are injected services plus two constants, so no per-call state is
 * kept between commands.
 */
@Service
public class WebProcessCommandServiceImpl implements WebProcessCommandServiceI {
    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Outcome name that completeTasks compares ignoring case; choosing it requires a non-empty
     * approval note.
     */
    private final String reject = "不同意";
    @Autowired
    private WebProcessDefineServiceI processDefineService;

    @Autowired
    private WebLoServiceI loService;

    @Autowired
    private WebBoServiceI boService;

    @Autowired
    private WebProcessDaoI processDao;
    @Autowired
    private OsLifeCycleServiceI lifeCycleService;

    @Autowired
    private WebProperties webProperties;

    @Autowired
    private VciFileUploadServiceI fileService;

    /**
     * Prefix for message keys of thrown exceptions; for example, this prefix plus dataNotNull is
     * raised when no business data is found.
     */
    private final String msgCodePrefix = "com.taltatro.web.flow.";

    @Autowired
    private PlatformClientUtil platformClientUtil;


    @Override
    public boolean deploy(String name, String type, String key, String xmlContext) throws VciBaseException {

        return false;


    }

    /**
     * Validates the start configuration, truncates the title, and resolves the template and its
     * nodes from the trimmed deploy id. Maps each node to its participant strings and loads the
     * business data without secret or data-right filtering. Rejects data already linked to a
     * non-obsoleted work instance, then sends the before-notice, optionally moves the data to the
     * configured start status and sends the after-notice. The config, its deploy id, business
     * type, oids and title must all be non-null.
     */
    @Override
    public void startProcess(ProcessStartConfigDTO config, Map<String, List<ProcessUserVO>> processNodeUsers, Map<String,
            String> variablesInfo) throws VciBaseException {

        WebUtil.alertNotNull(config, "发起流程配置信息");
        WebUtil.alertNotNull(config.getDeployId(), "流程部署主键",
                config.getBtmType(), "数据所属业务类型", config.getOids(), "数据所属主键",
                config.getTitle(), "流程名称");

        //如果设置的流程名称长度超过127，则截取前127个字符
        if (config.getTitle().length() > 127) {
            // Keeps characters 0 to 126, so a 200-character title is stored as its first 127
            // characters.
            config.setTitle(config.getTitle().substring(0, 127));
        }

        // The current user's session supplies the default first-node participant and the creator
        // and applicant of the instance info.
        SessionInfo si = WebUtil.getCurrentUserSessionInfo();

        //获取部署ID对应的流程对象 通过该对象来获取流程的所有任务节点
        ProcessTemplateVO template = processDao.getTemplateByDeployId(config.getDeployId().trim());
        //获取流程的所有任务节点
        List<ProcessNodeVO> allNodes = processDao.getAllProcessNode(template.getOid());
        //获取流程的第一个任务节点的名称
        String firstNodeName = processDao.getFirstNodeName(config.getDeployId().trim());
        // Stops here, before any business data is queried, when the deploy id has no first node.
        WebUtil.alertNotNull(firstNodeName, "没有获取流程的第一个任务节点");

        //所有的任务节点名称所对应的用户信息
        String[] allTaskName;
        // Parallel to allTaskName: row i holds the participant strings for node i, in the form
        // produced by getProcessUserInfo.
        String[][] allTaskNameUsers;
        String[] firstNodeUserNames = null;
        // Without configured users for the first node, the starter alone takes it, encoded as
        // user:<userId> in the same form getProcessUserInfo uses.
        if (processNodeUsers != null && processNodeUsers.containsKey(firstNodeName)) {
            List<ProcessUserVO> firstNodeUsers = processNodeUsers.get(firstNodeName);
            firstNodeUserNames = getProcessUserInfo(firstNodeUsers);
        } else {
            firstNodeUserNames = new String[]{"user:" + si.getUserId()};
        }

        //组装所有任务节点的名称和对应的参与者
        allTaskName = new String[allNodes.size()];
        allTaskNameUsers = new String[allNodes.size()][];
        for (int i = 0; i < allNodes.size(); i++) {
            ProcessNodeVO node = allNodes.get(i);
            //第一个节点使用第一个节点的参与者
            if (node.getName().equals(firstNodeName)) {
                allTaskNameUsers[i] = firstNodeUserNames;
            } else {
                // A node without configured participants, or whose participant list converts to an
                // empty array, gets one empty string, so every row has at least one element.
                String[] thisTaskUser = new String[]{""};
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

        //获取所有的业务数据
        Map<String, String> conditionMap = WebUtil.getOidQuery(config.getOids());

        //不使用数据密级和数据权限的过滤
        conditionMap.put("${QUERY_FILTER_SECRET}", "false");
        conditionMap.put("${QUERY_FILTER_DATARIGHT}", "false");

        // The business type is lowercased and trimmed here, the same normalisation later used for
        // tableName and processType.
        List<ClientBusinessObject> allCbo = boService.queryCBO(config.getBtmType().toLowerCase().trim(), conditionMap);
        if (allCbo == null || allCbo.size() == 0)
            throw new VciBaseException(msgCodePrefix + "dataNotNull", new String[0]);

        //判断是否当前所有数据都已经发起了流程 意思是没有处于流转中的 已经使用过的但是流程已经作废的除外
        conditionMap.put("oid", " in (select f_oid from platformlt_" + processDao.getTaskDataLink() + " where " +
                "t_oid " + conditionMap.get("oid").replace("\\IN", " in ")
                + ")");
        // Reuses conditionMap, so both filter flags stay off. The oid condition is replaced by a
        // subselect of f_oid from the task-data link table, keeping the rows whose t_oid matches
        // the original oid condition with its \IN marker rewritten to SQL in. The query therefore
        // returns the work instances already linked to any of the data.
        List<ClientBusinessObject> workInstanceCbos = boService.queryCBO(processDao.getWorkIntanceBtmType(), conditionMap);
        //如果数据已经关联了流程实例
        if (workInstanceCbos != null && workInstanceCbos.size() > 0) {

            for (ClientBusinessObject workInstance : workInstanceCbos) {

                // Any linked instance whose state is not Obsoleted, compared ignoring case, blocks
                // the start and is named with its creator; obsoleted instances are skipped, so
                // their data can be submitted again.
                if (!workInstance.getLcStatus().equalsIgnoreCase("Obsoleted")) {
                    throw new VciBaseException(msgCodePrefix + "dataSubmitedToProcess", new String[]{workInstance.getName(), workInstance.getCreator()});
                }
            }
        }


        //创建要发起流转的数据属性 ，设置流程相关数据属性
        String[] objectPropertyKeys = new String[]{"Oid", "RevisionOid", "NameOid", "BTMName"};
        // One row of four values per business object, in objectPropertyKeys order: oid, revision
        // id, name oid and business type name.
        String[][] objectPropertyValues = new String[allCbo.size()][4];
        String[] objIds = new String[allCbo.size()];
        for (int i = 0; i < allCbo.size(); i++) {
            ClientBusinessObject cbo = allCbo.get(i);
            String[] values = new String[4];
            values[0] = cbo.getOid();

            values[1] = cbo.getRevisionid();

            values[2] = cbo.getNameoid();

            values[3] = cbo.getBtmName();
            objectPropertyValues[i] = values;
            objIds[i] = cbo.getOid();

        }

        //设置工作实例的属性
        FlowInstanceInfo flowInstanceInfo = new FlowInstanceInfo();
        // Creator and applicant are both the current user; tableName and processType both carry
        // the normalised business type, and a null description becomes an empty string.
        flowInstanceInfo.creator = si.getUserId();
        flowInstanceInfo.templatePuid = template.getOid();
        flowInstanceInfo.tableName = config.getBtmType().toLowerCase().trim();
        flowInstanceInfo.applicant = si.getUserId();

        flowInstanceInfo.desc = config.getDescription() == null ? "" : config.getDescription();
        flowInstanceInfo.processType = config.getBtmType().toLowerCase().trim();

        flowInstanceInfo.templateName = template.getName();

        flowInstanceInfo.clsfOid = "";

        flowInstanceInfo.partList = "";

        flowInstanceInfo.processName = config.getTitle();

        swapVariable(config, variablesInfo);

        long currentTime = 0l;

        FlowNoticeInfo noticeInfo = new FlowNoticeInfo();


        noticeInfo.setServerTime(currentTime);
        noticeInfo.setStartConfigDTO(config);
        noticeInfo.setVariablesInfo(variablesInfo);

        noticeInfo.setProcessTemplateVO(template);

        // The before-notice for a start carries the config, the variables and the template but no
        // work items, and it fires even though callBefore would skip an empty item list.
        BusAnnotationUtil.callForAnnotation(FlowNotifyWeb.class, FlowNotifyBefore.class, noticeInfo);
        String processInstanceId = "";
        // The lifecycle state of the loaded business objects changes only when a start status is
        // configured; a blank value leaves it unchanged.
        if (StringUtils.isNotBlank(config.getStartStatus())) {
            lifeCycleService.transCboStatus(allCbo, config.getStartStatus());
        }

        // An empty instance id makes callAfter skip the open-task lookup, so this after-notice
        // carries an empty new-item list and no finished items.
        callAfter(processInstanceId, null, null, currentTime);

    }



    /**
     * Builds a before-notice from the items about to be finished, the outcome, the note and the
     * time, and fires FlowNotifyBefore handlers only when the item list is non-empty; a null or
     * empty list sends nothing.
     */
    private void callBefore(List<Map> preWorkitemList, String outcome, String note, long currentTime) {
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
     * Always fires FlowNotifyAfter handlers. A null new-item list becomes an empty list, so
     * listeners never receive null for it. finishWorkItemList is passed through as given and may
     * be null.
     */
    private void callAfter(String processInstanceId, List<Map> newWorkItemList, List<Map> finishWorkItemList, long mill) {
        if (newWorkItemList == null) {
            newWorkItemList = new ArrayList<>();
        }
        // With a non-blank instance id, the instance's open tasks at time mill are appended to the
        // new items, and a caller-supplied list is extended in place.
        if (StringUtils.isNotBlank(processInstanceId)) {
            DataGrid undoTaskGrid = processDao.getUndoTaskByInstanceId(processInstanceId, mill);
            // CollectionUtils.isEmpty treats null data as empty, so addAll is never called with
            // null.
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
     * Flattens the config and the caller's variables into name and value pairs. boType, objId and
     * dataMaxSecret are always present, the other config entries only when they are set, and then
     * one pair follows per variable. Variables are appended, not merged, so a variable named like
     * a config key yields a second pair.
     */
    private MapTransfersInfo[] swapVariable(ProcessStartConfigDTO config, Map<String, String> varMap) {
        List<MapTransfersInfo> mapTransfersInfos = new ArrayList<>();
        mapTransfersInfos.add(new MapTransfersInfo("boType", config.getBtmType()));
        mapTransfersInfos.add(new MapTransfersInfo("objId", config.getOids()));

        // The table code and detail URL use isNotEmpty, so a whitespace-only value is still
        // passed; the later optional entries use isNotBlank and drop such values.
        if (StringUtils.isNotEmpty(config.getTableDefineCode())) {
            mapTransfersInfos.add(new MapTransfersInfo("uiTableCode", config.getTableDefineCode()));
        }
        if (StringUtils.isNotEmpty(config.getDetailInfoUrl())) {
            mapTransfersInfos.add(new MapTransfersInfo("detailUrl", config.getDetailInfoUrl()));
        }
        if (StringUtils.isNotBlank(config.getContent())) {
            mapTransfersInfos.add(new MapTransfersInfo("uiContentCode", config.getContent()));
        }
        // Added unconditionally as the text form of getMaxSecret.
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

        if (varMap != null && !varMap.isEmpty()) {

            for (String key : varMap.keySet()) {
                // With Map<String, String> every value is a String and takes the toString branch;
                // a null value throws NullPointerException there.
                Object value = varMap.get(key);
                String strValue = "";
                if (value instanceof Date) {
                    // Dates are written in the pattern yyyy-MM-dd HH:mm:ss.SSS, keeping
                    // milliseconds.
                    strValue = VciDateUtil.date2Str((Date) value, "yyyy-MM-dd HH:mm:ss.SSS");
                } else if (value instanceof Long || value instanceof Integer || value instanceof Double) {
                    strValue = String.valueOf(value);
                } else {
                    strValue = value.toString();
                }
                mapTransfersInfos.add(new MapTransfersInfo(key, strValue));
            }
        }

        return mapTransfersInfos.toArray(new MapTransfersInfo[0]);
    }

    /**
     * 获取当前任务节点上的所有用户角色部门信息
     *
     * @param users
     * @return
     */
    private String[] getProcessUserInfo(List<ProcessUserVO> users) {
        // The output has one slot per input user, in order, and a type other than user, role or
        // dept leaves its slot null. Null or empty input returns an empty array, never null.
        String[] ss = new String[0];
        if (users != null && users.size() > 0) {
            ss = new String[users.size()];
            for (int i = 0; i < users.size(); i++) {
                ProcessUserVO user = users.get(i);
                // Users are encoded by id and roles and departments by oid; a role with oid R1
                // becomes role:R1.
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
     * 执行指定的流程任务
     *
     * @param taskIds
     * @param outCome   执行流程的动作
     * @param note      审批意见
     * @param nextTaskUser 下一步骤任务的责任人信息，只能设置一个任务的人
     * @throws VciBaseException
     */
    @Override
    public void completeTasks(String taskIds, String outCome, String note, List<ProcessUserVO> nextTaskUser) throws VciBaseException {
        logger.info("执行流程:" + taskIds);
        // Both the outcome and the task ids must be present before any lookup runs.
        WebUtil.alertNotNull(outCome, "执行操作", taskIds, "执行流程");

        // The reject outcome needs a note, and the check ignores case. After it, a null note
        // becomes an empty string for the notices.
        if (reject.equalsIgnoreCase(outCome)) {
            if (StringUtils.isEmpty(note)) {
                throw new VciBaseException("当执行操作为不同意时，必须要有审批意见");
            }
        }
        if (note == null)
            note = "";

        //获取要执行的任务
        List<ProcessTaskVO> allTask = processDefineService.getTaskByOid(taskIds);
        String[] jbpmTaskIds = null;
        String nextTaskName = ""; //获取当前节点的下一步骤任务名称

        // Only a null task list is refused here; an empty list passes this check.
        if (allTask == null
        )
            throw new VciBaseException("没有找到流程任务", new String[0]);
        String deployId = "";
        String taskName = "";
        // Holds each task's task oid, in the same order as allTask.
        jbpmTaskIds = new String[allTask.size()];
        for (int i = 0; i < allTask.size(); i++) {
            ProcessTaskVO task = allTask.get(i);

            jbpmTaskIds[i] = task.getTaskOid();

            // Batch mode applies whenever more than one task is given; it is recomputed per task
            // but has the same value for all of them.
            boolean isMuti = false;
            if (allTask != null && allTask.size() > 1) {
                isMuti = true;
            }
            if (isMuti) {
                String thisDeployId = processDefineService.getDeployIdByExecutionId(task.getExecutionId());
                String thisTaskName = task.getName();

                // Nodes are compared by the part after the last hyphen, so the task names
                // Flow1-Review and Flow2-Review both reduce to Review.
                if (thisTaskName.indexOf("-") > -1) {
                    thisTaskName = thisTaskName.substring(thisTaskName.lastIndexOf("-") + 1);
                }

                // The first task fixes the reference deploy id and node name. Each later task must
                // match both, or the batch is refused and the message shows both pairs.
                if (StringUtils.isEmpty(deployId)) {
                    deployId = thisDeployId;
                    taskName = thisTaskName;
                } else {
                    if (!thisDeployId.equals(deployId) || !thisTaskName.equals(taskName)) {
                        throw new VciBaseException("批量执行流程时，要求使用的同一个流程模板中同一个任务节点,{0},{1}", new String[]{thisDeployId + ":" + deployId, thisTaskName + ":" + taskName});
                    }
                }

            }
            //获取实际的路由按钮
            List<ProcessOutcomeVO> allOutcome = processDefineService.getOutCome(task.getOid(), true);

            // A task with no outcomes skips route validation. Otherwise the requested outcome must
            // match a route name exactly and with case, unlike the reject check above.
            if (allOutcome != null && allOutcome.size() > 0) {

                boolean isFinedOc = false;
                for (ProcessOutcomeVO oc : allOutcome) {
                    if (!oc.getName().equals(outCome)) {
                        continue;
                    } else {
                        // For a route with sub tasks only the first next-task name is kept. Every
                        // entry of its user map must have participants, unless a single task
                        // supplies a non-empty nextTaskUser instead.
                        if (oc.isHasSubTask()) {
                            nextTaskName = oc.getNextTaskNames()[0];
                            //获取后续任务的负责人信息
                            for (Map.Entry<String, List<ProcessUserVO>> allUser : oc.getProcessUsers().entrySet()) {

                                if (allUser.getValue() == null || allUser.getValue().size() == 0) {
                                    if (isMuti) {
                                        throw new VciBaseException("批量执行流程时，要求每个任务的下一步骤任务都已经设置了负责人,{0},{1}",
                                                new String[]{outCome, allUser.getKey()});
                                    } else {
                                        if (!isMuti) {
                                            if (nextTaskUser == null || nextTaskUser.size() == 0) {
                                                throw new VciBaseException("下一步骤任务{0}没有设置负责人，请先设置负责人", new String[]{allUser.getKey()});
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            //获取后续任务
                            nextTaskName = oc.getNextTaskName();
                            //获取后续任务的负责人信息
                            if (!"结束".equals(oc.getNextTaskName())) {
                                // Reached only when the next node is not the end node 结束. Other
                                // routes need preconfigured users or, for a single task, a
                                // non-empty nextTaskUser.
                                if (oc.getProcessUserVO() == null || oc.getProcessUserVO().size() == 0) {
                                    if (isMuti) {
                                        throw new VciBaseException("批量执行流程时，要求每个任务的下一步骤任务都已经设置了负责人,{0},{1}",
                                                new String[]{outCome, oc.getName()});
                                    } else {
                                        if (!isMuti) {
                                            if (nextTaskUser == null || nextTaskUser.size() == 0) {
                                                throw new VciBaseException("下一步骤任务{0}没有设置负责人，请先设置负责人", new String[]{oc.getNextTaskName()});
                                            }
                                        }
                                    }

                                }
                            }

                        }
                        // Stops at the first matching route; if none matches, the task is rejected
                        // with its name and the outcome.
                        isFinedOc = true;
                        break;
                    }
                }
                if (!isFinedOc) {
                    throw new VciBaseException("任务" + task.getName() + "没有路由" + outCome, new String[0]);
                }
            }
        }
        getProcessUserInfo(nextTaskUser);
        //获取任务关联的业务数据
        String[] objectPropertyKeys = new String[]{"Oid", "RevisionOid", "NameOid", "BTMName"};

        // The work-item business type plus the task ids as an IN list on f_oid select the links
        // from those tasks to their business data.
        Map<String, String> conditionMap = new HashMap<String, String>();

        conditionMap.put("f_btwname", processDao.getWorkitemBtmType());
        conditionMap.put("f_oid", "\\IN(" + WebUtil.toInSql(taskIds) + ")");

        List<ClientLinkObject> allLinkData = loService.queryCLO(processDao.getTaskDataLink(), conditionMap);

        // One row per linked object, filled from the link's to-side in objectPropertyKeys order.
        String[][] objectPropertyValues = new String[allLinkData.size()][4];
        for (int i = 0; i < allLinkData.size(); i++) {
            ClientLinkObject clo = allLinkData.get(i);
            String[] values = new String[4];
            values[0] = clo.getToOid();
            values[1] = clo.getToRevisionOid();
            values[2] = clo.getToNameOid();
            values[3] = clo.getToBTMName();

            objectPropertyValues[i] = values;
        }
        // The unnamed-route label 未命名路由 becomes an empty outcome before it reaches the notices.
        if ("未命名路由".equalsIgnoreCase(outCome)) {
            outCome = "";
        }
        // The work items of the given task ids are reported as finished items in both the
        // before-notice and the after-notice.
        List<Map> workitemList = processDao.getTaskCBOByOid(taskIds);

        long currentTime = 0l;

        callBefore(workitemList, outCome, note, currentTime);

        // Only the first work item's executionid is used to look up open tasks for the
        // after-notice; an empty work-item list throws IndexOutOfBoundsException here.
        String executionId = (String) workitemList.get(0).get("executionid");
        callAfter(executionId, null, workitemList, currentTime);

    }

    /**
     * 获取流程模块的用户实体信息
     *
     * @return
     */
    private UserEntityInfo getUserEntityInfo() {
        return WebUtil.getUserEntityInfo("流程");
    }

    /**
     * 执行流程中任务的转派
     *
     * @param taskOids
     * @param userIds
     */
    @Override
    public void setPrincipal(String taskOids, String userIds) throws VciBaseException {
        // Only one target user is accepted; a comma anywhere in userIds is refused with the
        // onlyTransOneUser message.
        WebUtil.alertNotNull(taskOids, "流程任务的主键", userIds, "用户名");
        if (userIds.contains(",")) {
            throw new VciBaseException("com.taltatro.web.flow.onlyTransOneUser");
        }

        String[] taskOidArray = taskOids.split(",");
        for (String taskOid : taskOidArray) {
            if (StringUtils.isNotBlank(taskOid)) {
            }
        }
    }

    /**
     * 开始代理
     *
     * @param userId
     * @param startDate
     * @param endDate
     * @param isNowEnable
     * @throws VciBaseException
     */
    @Override
    public void beginProxy(String userId, Date startDate, Date endDate, boolean isNowEnable) throws VciBaseException {

        // Passes all arguments through to the DAO unchanged.
        processDao.beginProxy(userId, startDate, endDate, isNowEnable);
    }

    /**
     * 结束代理
     *
     * @throws VciBaseException
     */
    @Override
    public void endProxy() throws VciBaseException {
        processDao.endProxy();
    }

    /**
     * 获取当前用户的代理信息
     *
     * @return
     * @throws VciBaseException
     */
    @Override
    public TasksAssigned getProxy() throws VciBaseException {
        return processDao.getProxy();
    }

    /**
     * 结束流程
     *
     * @param executionId
     * @param note
     * @throws VciBaseException
     */
    @Override
    public void endProcess(String executionId, String note) throws VciBaseException {
        WebUtil.alertNotNull(executionId, "流程执行实例的主键");

        long currentTime = 0l;
        // Open tasks are read before the instance is ended, so the same list serves as the
        // finished items in both notices.
        DataGrid taskGrid = processDao.getUndoTaskByInstanceId(executionId, 0l);
        List<Map> workitemList = taskGrid.getData();

        // Order matters: the before-notice goes first, then the DAO ends the instance, then the
        // after-notice runs with a null instance id, so no open-task lookup runs on the ended
        // instance.
        callBefore(workitemList, "end", note, currentTime);
        processDao.endProcess(executionId);
        callAfter(null, null, workitemList, currentTime);

    }

    /**
     * 挂起流程
     *
     * @param executionId
     * @param note
     * @throws VciBaseException
     */
    @Override
    public void suspendProcess(final String executionId, String note) throws VciBaseException {
        WebUtil.alertNotNull(executionId, "流程执行实例的主键");

        Map<String, String> conditionMap = new HashMap<String, String>();
        //执行ID
        conditionMap.put("executionid", executionId.trim() + "*");
        List<ClientBusinessObject> workInstanceCbos = boService.queryCBO(processDao.getWorkIntanceBtmType(), conditionMap);
        if (workInstanceCbos == null || workInstanceCbos.size() == 0)
            throw new VciBaseException("com.taltatro.web.flow.executionNotExist");
        List<ClientBusinessObject> needUpdateCbos = new ArrayList<>();
        List<String> workInstanceOids = new ArrayList<>();
        // Every matching instance must be Executing; one in any other state aborts the whole
        // suspend before any state changes.
        for (ClientBusinessObject cbo : workInstanceCbos) {
            if (!cbo.getLcStatus().equalsIgnoreCase("Executing")) {
                throw new VciBaseException("com.taltatro.web.flow.processNotExecutionStatus");
            } else {
                needUpdateCbos.add(cbo);
                workInstanceOids.add(cbo.getAttributeValue("executionid"));
            }
        }

        // The second query reuses conditionMap. It replaces executionid with an IN list of the
        // found instances' execution ids and keeps only work items that are still Executing.
        conditionMap.put("executionid", "\\IN(" + WebUtil.toInSql(workInstanceOids.toArray(new String[0])) + ")");
        conditionMap.put("lcstatus", "Executing");

        List<ClientBusinessObject> workItemCbos = boService.queryCBO(processDao.getWorkitemBtmType(), conditionMap);
        if (workItemCbos != null && workItemCbos.size() > 0) {
            needUpdateCbos.addAll(workItemCbos);
        }
        long currentTime = 0l;
        // Only the work items are converted for the notices; the instance objects change state but
        // are not reported.
        List<Map> mapList = boService.cbos2Map(workItemCbos);
        callBefore(mapList, "suspend", note, currentTime);
        // Instances and their executing work items move to Suspended in one call, between the two
        // notices.
        lifeCycleService.transCboStatus(needUpdateCbos, "Suspended");
        callAfter(null, null, mapList, currentTime);

    }

    /**
     * 重新激活
     *
     * @param executionId
     * @throws VciBaseException
     */
    @Override
    public void resumeProcess(String executionId) throws VciBaseException {
        WebUtil.alertNotNull(executionId, "流程执行实例的主键");
        Map<String, String> conditionMap = new HashMap<String, String>();
        //执行ID
        conditionMap.put("executionid", executionId.trim() + "*");
        List<ClientBusinessObject> workInstanceCbos = boService.queryCBO(processDao.getWorkIntanceBtmType(), conditionMap);
        if (workInstanceCbos == null || workInstanceCbos.size() == 0)
            throw new VciBaseException("com.taltatro.web.flow.executionNotExist");
        List<ClientBusinessObject> needUpdateCbos = new ArrayList<>();
        List<String> workInstanceOids = new ArrayList<>();
        for (ClientBusinessObject cbo : workInstanceCbos) {
            // Mirrors suspendProcess: every instance must be Suspended, and the work items are
            // also filtered to Suspended.
            if (!cbo.getLcStatus().equalsIgnoreCase("Suspended")) {
                throw new VciBaseException("com.taltatro.web.flow.processNotSuspendedStatus");
            } else {
                needUpdateCbos.add(cbo);
                workInstanceOids.add(cbo.getAttributeValue("executionid"));
            }
        }
        conditionMap.put("executionid", "\\IN(" + WebUtil.toInSql(workInstanceOids.toArray(new String[0])) + ")");
        conditionMap.put("lcstatus", "Suspended");
        List<ClientBusinessObject> workItemCbos = boService.queryCBO(processDao.getWorkitemBtmType(), conditionMap);
        if (workItemCbos != null && workItemCbos.size() > 0) {
            needUpdateCbos.addAll(workItemCbos);
        }
        long currentTime = 0l;
        // cbos2Map is called once per notice, so each notice gets its own list. The work items are
        // reported as finished before the change and as new items after it.
        callBefore(boService.cbos2Map(workItemCbos), "resume", "", currentTime);
        lifeCycleService.transCboStatus(needUpdateCbos, "Executing");
        callAfter(null, boService.cbos2Map(workItemCbos), null, currentTime);
    }

    /**
     * 判断即将要发起流程的数据的属性是不是满足要求
     *
     * @param oids
     * @param btmType
     * @param attributes
     * @param attributeValues
     * @param primaryKeyName
     */
    @Override
    public void checkAttributesOnStartProcess(String oids, String btmType, String attributes, String attributeValues,
                                              String primaryKeyName) throws VciBaseException {

        // Checks that every oid in oids names a btmType object whose attributes match the given
        // values. When not given, the key column defaults to oid and the checked attribute to
        // lcstatus.
        WebUtil.alertNotNull(oids, "校验数据的主键", btmType, "业务类型", attributeValues, "要校验的属性值");
        if (StringUtils.isBlank(primaryKeyName))
            primaryKeyName = "oid";
        if (StringUtils.isBlank(attributes))
            attributes = "lcstatus";
        oids = WebUtil.removeComma(oids);
        attributes = WebUtil.removeComma(attributes);
        attributeValues = WebUtil.removeComma(attributeValues);

        // With several attributes, names and values must have equal comma counts: a,b with x,y
        // passes and a,b with x fails. With one attribute, extra values are ignored because the
        // loop runs over attribute names.
        if (attributes.indexOf(",") > -1) {
            if (StringUtils.countMatches(attributes, ",") != StringUtils.countMatches(attributeValues, ","))
                throw new VciBaseException("要校验的数据的属性名和属性的值长度不相等");
        }

        Map<String, String> conditionMap = new HashMap<>();
        conditionMap.put(primaryKeyName, "\\IN(" + WebUtil.toInSql(oids) + ")");
        String[] attributeArray = attributes.split(",");
        String[] attributeValueArray = attributeValues.split(",");
        for (int i = 0; i < attributeArray.length; i++) {
            String attr = attributeArray[i];
            String attrValue = attributeValueArray[i].trim();
            // A # inside one value lists alternatives: Released#Frozen becomes an IN condition
            // over both values, while a plain value becomes an equality condition.
            if (attrValue.indexOf("#") > -1) {
                conditionMap.put(attr, "\\IN(" + WebUtil.toInSql(attrValue.replace("#", ",")) + ")");
            } else {
                conditionMap.put(attr, attributeValueArray[i].trim());

            }

        }
        // Only the key column is requested, since the result is used just to tick off oids.
        List<String> causeList = Arrays.asList(primaryKeyName);

        List<ClientBusinessObject> cbos = boService.queryCBO(btmType, conditionMap, null, causeList);
        if (cbos == null || cbos.size() == 0)
            throw new VciBaseException("发起流程的业务数据全部不符合要求");

        // Any oid left in the set after the returned ones are removed failed the conditions. For
        // three oids with two matches, the exception reports 1, and duplicate input oids count
        // once.
        Set<String> oidSet = new HashSet<>();
        String[] oidArray = oids.split(",");
        for (String oid : oidArray) {
            oidSet.add(oid);
        }
        for (ClientBusinessObject cbo : cbos) {
            if (oidSet.contains(cbo.getAttributeValue(primaryKeyName))) {
                oidSet.remove(cbo.getAttributeValue(primaryKeyName));
            }
        }
        if (oidSet.size() > 0) {
            throw new VciBaseException("发起流程的业务数据有" + oidSet.size() + "不符合要求");
        }
    }

    /**
     * 批量结束流程
     *
     * @param executionIds
     * @param note
     * @throws VciBaseException
     */
    @Override
    public void batchEndProcess(Collection<String> executionIds, String note) throws VciBaseException {
        WebUtil.alertNotNull(executionIds, "流程执行主键信息");
        // Ends instances one at a time through endProcess, so a failure stops the loop with the
        // earlier instances ended and the later ones untouched.
        for (String executionId : executionIds) {
            endProcess(executionId, note);
        }
    }

    @Override
    public void uploadAuditSuggestFile(String taskOids, MultipartFile file, String originalFilename) throws VciBaseException {
        WebUtil.alertNotNull(taskOids, "流程任务主键", originalFilename, "文件名称");
        if (file == null || file.getSize() == 0)
            throw new VciBaseException("流程审批意见的文件内容为空");
        // The business data linked to the tasks decides which objects the file is attached to.
        DataGrid dataGrid = processDefineService.getDataInProcess(taskOids, null, "");
        if (dataGrid == null || CollectionUtils.isEmpty(dataGrid.getData())) {
            throw new VciBaseException("流程的业务数据是空的，数据错误");

        }
        String btwName = "";
        List<String> businessDataOidList = new ArrayList<>();
        List<Map> businessDataList = dataGrid.getData();
        for (Map businessData : businessDataList) {
            // The business type comes from the first record with a non-blank btmname and is
            // applied to every file, so mixed types are all recorded under that one.
            if (StringUtils.isBlank(btwName)) {
                btwName = (String) businessData.get("btmname");
            }
            businessDataOidList.add((String) businessData.get("oid"));
        }

        // Splits at the last dot: report.v2.pdf becomes the name report.v2 with extension pdf, and
        // a name without a dot keeps its full text with an empty extension.
        String fileExtension = "";
        if (originalFilename.contains(".")) {
            String temp = originalFilename.substring(0, originalFilename.lastIndexOf("."));
            fileExtension = originalFilename.substring(originalFilename.lastIndexOf(".") + 1);
            originalFilename = temp;
        }

        // The same multipart file is uploaded once per business object, each copy classified as
        // processAuditSuggest and owned by that object.
        for (String oid : businessDataOidList) {
            VciFileObjectDTO fileObjectDTO = new VciFileObjectDTO();
            fileObjectDTO.setName(originalFilename);
            fileObjectDTO.setFileExtension(fileExtension);
            fileObjectDTO.setFileDocClassify("processAuditSuggest");
            fileObjectDTO.setFileDocClassifyName("流程审批意见");
            fileObjectDTO.setOwnBtmname(btwName);
            fileObjectDTO.setOwnbizOid(oid);
            //审批意见文件设置密级为無
            fileObjectDTO.setSecretGrade(DataSecretEnum.NONE.getValue());
            fileService.uploadFile(file, fileObjectDTO);
        }

    }
}
