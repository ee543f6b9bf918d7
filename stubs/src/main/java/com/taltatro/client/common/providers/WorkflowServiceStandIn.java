/*
 * Part of the plain stand-in for the platform server (a host program that is not rebuilt); written from
 * the program's callers. The workflow service: a plain engine over one kind of process, a chain of task
 * nodes joined by named outcomes that ends at the node "结束".
 * - Process categories are rows of PLATFORMBTM_WFPROCESSCLASSIFY (the table the program's category data
 *   object reads); process templates (definitions) are kept in memory: the one seeded template is a two-step
 *   approval in the seeded category, and the proxy interface has no method that deploys another.
 * - A started instance is a "workflowinstance" business object (executionid, lcstatus Executing, Completed
 *   when its last task is done, Obsoleted when ended); each task of a user is a "workitem" business object
 *   (businesstype 5, principal, executionid, taskoid = the engine task id, lcstatus Executing, then Completed,
 *   or Obsoleted when another user did the task or the instance ended). Both are linked through "input" links to
 *   the business objects the process runs on. The engine's tasks and their approval opinions are rows of
 *   JBPM4_HIST_TASK and PLFLOWAPPROVEOPINION (the program's done-task SQL reads them), process variables of
 *   JBPM4_VARIABLE and the users chosen for each task node of an instance of PLFLOWTASKUSER.
 * - A new task goes to the user a task proxy (delegation) names while it is in force; task proxies are kept in
 *   memory by the delegating user's name.
 * - Instances and work items follow the lifecycle "workflowLC", which the stand-in adds to the lifecycle
 *   service at start, its statuses to the status pool: Executing to Suspended, Completed or Obsoleted, Suspended
 *   back to Executing or to Obsoleted.
 * - Pictures are plain PNG images: one box per task node, the current one filled.
 */
package com.taltatro.client.common.providers;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.omd.lcm.Bound;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.corba.omd.lcm.TransitionVO;
import com.taltatro.corba.omd.stm.StatePool;
import com.taltatro.corba.workflow.WorkflowServicePrx;
import com.taltatro.corba.workflow.data.FlowApproveHistoryInfo;
import com.taltatro.corba.workflow.data.FlowInstanceInfo;
import com.taltatro.corba.workflow.data.MapTransfersInfo;
import com.taltatro.corba.workflow.data.ProcessCategoryInfo;
import com.taltatro.corba.workflow.data.ProcessDefinitionInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.corba.workflow.data.TasksAssignedInfo;
import org.springframework.stereotype.Component;

import javax.annotation.PostConstruct;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import static com.taltatro.client.common.providers.PlatformStandInDatabase.error;
import static com.taltatro.client.common.providers.PlatformStandInDatabase.isBlank;
import static com.taltatro.client.common.providers.PlatformStandInDatabase.nullToEmpty;

@Component
public class WorkflowServiceStandIn implements WorkflowServicePrx {

    /** The name of the end node: an outcome leading there ends the instance. */
    static final String END = "结束";

    private static final String INSTANCE = "workflowinstance";

    private static final String WORKITEM = "workitem";

    private static final String LINK = "input";

    /** The lifecycle of instances and work items. */
    private static final String LIFE_CYCLE = "workflowLC";

    /** A task node: its name, its candidates ("users;roles;depts;customClass") and its outcomes to the next node. */
    private static final class Node {
        final String name;
        final String candidates;
        final Map<String, String> outcomes = new LinkedHashMap<>();

        Node(String name, String candidates, String... outcomeAndNext) {
            this.name = name;
            this.candidates = candidates;
            for (int i = 0; i + 1 < outcomeAndNext.length; i += 2) {
                outcomes.put(outcomeAndNext[i], outcomeAndNext[i + 1]);
            }
        }
    }

    /** A deployed process template: its definition and its task nodes, the first one first. */
    private static final class Template {
        final ProcessDefinitionInfo info = new ProcessDefinitionInfo();
        final Map<String, Node> nodes = new LinkedHashMap<>();

        Template(String oid, String key, long version, String categoryId, Node... nodes) {
            info.id = oid;
            info.name = key;
            info.key = key;
            info.categroyId = categoryId;
            info.version = version;
            info.jbpmDeploymentId = key + "-" + version;
            info.status = "1";
            for (Node node : nodes) {
                this.nodes.put(node.name, node);
            }
        }
    }

    private final PlatformStandInDatabase db;

    private final PlatformObjectStore store;

    private final LifeCycleServiceStandIn lifeCycles;

    private final StatePoolServiceStandIn statePools;

    private final List<Template> templates = new ArrayList<>();

    /** Task proxies by the name of the user whose tasks are delegated (fromUser). */
    private final Map<String, TasksAssignedInfo> tasksAssigned = new ConcurrentHashMap<>();

    private final AtomicLong executionNumber = new AtomicLong(System.currentTimeMillis());

    public WorkflowServiceStandIn(PlatformStandInDatabase db, PlatformObjectStore store, LifeCycleServiceStandIn lifeCycles,
                                  StatePoolServiceStandIn statePools) {
        this.db = db;
        this.store = store;
        this.lifeCycles = lifeCycles;
        this.statePools = statePools;
        // The seeded template, in the seeded category (platform-data.sql): review, then approve; approval
        // ends the process, rejection sends it back to review.
        templates.add(new Template("WFTEMPLATEAPPROVAL1", "twoStepApproval", 1L, "WFCLASSIFYAPPROVAL",
                new Node("审核", "user:admin", "同意", "批准"),
                new Node("批准", "user:admin", "同意", END, "不同意", "审核")));
    }

    @PostConstruct
    void register() throws PLException {
        WebServiceProvider.register(WorkflowServicePrx.class, this);
        LifeCycle lc = new LifeCycle();
        lc.name = LIFE_CYCLE;
        lc.tag = "Workflow";
        lc.startState = "Executing";
        String[] states = {"Executing", "Suspended", "Completed", "Obsoleted"};
        String[] labels = {"执行中", "已暂停", "已完成", "已废弃"};
        lc.bounds = new Bound[states.length];
        for (int i = 0; i < states.length; i++) {
            lc.bounds[i] = new Bound();
            lc.bounds[i].name = states[i];
            StatePool status = new StatePool();
            status.name = states[i];
            status.tag = labels[i];
            statePools.addStatePool(status);
        }
        String[][] routes = {{"Executing", "Suspended"}, {"Suspended", "Executing"}, {"Executing", "Completed"},
                {"Executing", "Obsoleted"}, {"Suspended", "Obsoleted"}};
        lc.routes = new TransitionVO[routes.length];
        for (int i = 0; i < routes.length; i++) {
            lc.routes[i] = new TransitionVO();
            lc.routes[i].id = StandInSupport.newOid();
            lc.routes[i].source = routes[i][0];
            lc.routes[i].destination = routes[i][1];
            lc.routes[i].connect = routes[i][1];
        }
        lifeCycles.addLifeCycle(lc);
    }

    // ---------------------------------------------------------------- templates

    private Template templateByDeployId(String deploymentId) {
        for (Template t : templates) {
            if (t.info.jbpmDeploymentId.equals(nullToEmpty(deploymentId).trim())) {
                return t;
            }
        }
        return null;
    }

    private Template template(String deploymentId) throws PLException {
        Template t = templateByDeployId(deploymentId);
        if (t == null) {
            throw error("deployIdNotExist", "No process is deployed as " + deploymentId);
        }
        return t;
    }

    private Node node(Template t, String taskName) throws PLException {
        Node node = t.nodes.get(nullToEmpty(taskName).trim());
        if (node == null) {
            throw error("taskNameNotExist", "The process " + t.info.name + " has no task " + taskName);
        }
        return node;
    }

    // ---------------------------------------------------------------- process definitions and categories

    /** The categories whose parent is the given one ("root" for the top level). */
    @Override
    public ProcessCategoryInfo[] getProcessCategories(String parentId) throws PLException {
        PlatformStandInDatabase.Rows rows = db.select(
                "SELECT PLUID, PLNAME FROM PLATFORMBTM_WFPROCESSCLASSIFY WHERE PLPARENTID = ? ORDER BY PLNAME", nullToEmpty(parentId));
        ProcessCategoryInfo[] categories = new ProcessCategoryInfo[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            categories[i] = new ProcessCategoryInfo();
            categories[i].id = rows.values.get(i)[0];
            categories[i].name = rows.values.get(i)[1];
        }
        return categories;
    }

    @Override
    public ProcessDefinitionInfo[] getProcessDefinitions(String categoryId) throws PLException {
        List<ProcessDefinitionInfo> list = new ArrayList<>();
        for (Template t : templates) {
            if (t.info.categroyId.equals(categoryId)) {
                list.add(t.info);
            }
        }
        return list.toArray(new ProcessDefinitionInfo[0]);
    }

    /** The templates of that name (any case), of the version given (all versions for a blank one). */
    @Override
    public ProcessDefinitionInfo[] getProcessDefinitionByProcessDefinitionName(String name, String version) throws PLException {
        List<ProcessDefinitionInfo> list = new ArrayList<>();
        for (Template t : templates) {
            if (t.info.name.equalsIgnoreCase(nullToEmpty(name).trim())
                    && (isBlank(version) || version.trim().equals(String.valueOf(t.info.version)))) {
                list.add(t.info);
            }
        }
        return list.toArray(new ProcessDefinitionInfo[0]);
    }

    @Override
    public ProcessDefinitionInfo getProcessDefinitionByDeployId(String deploymentId) throws PLException {
        return template(deploymentId).info;
    }

    /** The deployment of the template given by its oid or as "key-version"; "" when there is none. */
    @Override
    public String getDeploymentID(String processOid) {
        for (Template t : templates) {
            if (t.info.id.equals(processOid) || (t.info.key + "-" + t.info.version).equals(processOid)) {
                return t.info.jbpmDeploymentId;
            }
        }
        return "";
    }

    @Override
    public String getDeploymentIdByExecutionId(String executionId) throws PLException {
        return attribute(instance(executionId), "deploymentid");
    }

    /** The process definition as XML (the ".xml" resource): start, the task nodes with their outcomes, end. */
    @Override
    public byte[] getProcessResource(String deploymentId, String suffix) throws PLException {
        Template t = template(deploymentId);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<process name=\"")
                .append(t.info.name).append("\" key=\"").append(t.info.key).append("\">\n  <start name=\"start\">")
                .append("<transition to=\"").append(t.nodes.keySet().iterator().next()).append("\"/></start>\n");
        for (Node node : t.nodes.values()) {
            xml.append("  <task name=\"").append(node.name).append("\" candidates=\"").append(node.candidates).append("\">");
            for (Map.Entry<String, String> oc : node.outcomes.entrySet()) {
                xml.append("<transition name=\"").append(oc.getKey()).append("\" to=\"").append(oc.getValue()).append("\"/>");
            }
            xml.append("</task>\n");
        }
        return xml.append("  <end name=\"").append(END).append("\"/>\n</process>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public byte[] getFlowImageByDeployID(String deploymentId) throws PLException {
        return picture(template(deploymentId), null);
    }

    @Override
    public byte[] getExecutionImageByExecutionId(String executionId, String taskName) throws PLException {
        return picture(template(getDeploymentIdByExecutionId(executionId)), taskName);
    }

    /** A plain picture: the task nodes as boxes in a row, joined by lines, the current one filled. */
    private static byte[] picture(Template t, String current) throws PLException {
        int width = 40 + t.nodes.size() * 140;
        BufferedImage image = new BufferedImage(width, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, 100);
        int x = 20;
        for (Node node : t.nodes.values()) {
            g.setColor(Color.BLACK);
            if (x > 20) {
                g.drawLine(x - 40, 50, x, 50);
            }
            if (node.name.equals(current)) {
                g.setColor(Color.ORANGE);
                g.fillRect(x, 30, 100, 40);
                g.setColor(Color.BLACK);
            }
            g.drawRect(x, 30, 100, 40);
            x += 140;
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw error("imageError", e.getMessage());
        }
        return out.toByteArray();
    }

    @Override
    public ProcessTaskInfo getFirstProcessTask(String deploymentId) throws PLException {
        ProcessTaskInfo first = new ProcessTaskInfo();
        first.taskName = template(deploymentId).nodes.keySet().iterator().next();
        return first;
    }

    @Override
    public String[] getAllTaskNames(String deploymentId) throws PLException {
        return template(deploymentId).nodes.keySet().toArray(new String[0]);
    }

    @Override
    public String[] getCurCandidates(String deploymentId, String taskName, String outcome, String executionId) throws PLException {
        return new String[]{node(template(deploymentId), taskName).candidates};
    }

    /** The users chosen for the task node when the instance was started ("" when none were chosen). */
    @Override
    public String getNextTaskAssigner(String executionId, String taskName) {
        try {
            PlatformStandInDatabase.Rows rows = db.select(
                    "SELECT USERS FROM PLFLOWTASKUSER WHERE EXECUTIONID = ? AND TASKNAME = ?", executionId, taskName);
            return rows.size() == 0 ? "" : rows.values.get(0)[0];
        } catch (PLException e) {
            return "";
        }
    }

    @Override
    public String getNextTaskNameByJbpmId(String deploymentId, String taskName, String outcome) throws PLException {
        return nullToEmpty(node(template(deploymentId), taskName).outcomes.get(nullToEmpty(outcome)));
    }

    /** The outcomes of the node of the (engine) task. */
    @Override
    public String[] getAllOutComes(String taskOid) throws PLException {
        Map<String, String> task = task(taskOid);
        Template t = template(getDeploymentIdByExecutionId(task.get("EXECUTION_")));
        return node(t, task.get("TASKNAME_")).outcomes.keySet().toArray(new String[0]);
    }

    // ---------------------------------------------------------------- process instances and tasks

    /**
     * Starts the template on the objects: a new instance linked to them, its variables and the users chosen per
     * node kept, and the first node's tasks made for the first node's users. Answers the execution id.
     */
    @Override
    public String startPocessByPLMv1(String templateOid, FlowInstanceInfo flowInstance, String[] objectIds, UserEntityInfo userEntity, String[] firstNodeUsers, String note, String[] taskNames, String[][] taskUsers, MapTransfersInfo[] variables, String[] objectPropertyKeys, String[][] objectPropertyValues) throws PLException {
        Template t = template(getDeploymentID(templateOid));
        if (objectPropertyValues == null || objectPropertyValues.length == 0) {
            throw error("dataNotNull", "No business object to start the process on");
        }
        String executionId = t.info.key + "." + executionNumber.incrementAndGet();
        BusinessObject instance = store.newBusinessObject(INSTANCE);
        instance.name = nullToEmpty(flowInstance.processName);
        instance.description = nullToEmpty(flowInstance.desc);
        instance.lcStatus = "Executing";
        instance.lctId = LIFE_CYCLE;
        instance.newAttrValList = attributes("executionid", executionId, "deploymentid", t.info.jbpmDeploymentId,
                "templateoid", t.info.id, "templatename", t.info.name, "processtype", nullToEmpty(flowInstance.processType));
        instance = store.create(instance);
        for (String[] object : objectPropertyValues) {
            link(instance, object[0], object[1], object[2], object[3]);
        }
        if (variables != null) {
            for (MapTransfersInfo variable : variables) {
                db.execute("MERGE INTO JBPM4_VARIABLE (EXECUTION_, KEY_, STRING_VALUE_) KEY (EXECUTION_, KEY_) VALUES (?, ?, ?)",
                        executionId, variable.key, variable.value);
            }
        }
        for (int i = 0; taskNames != null && i < taskNames.length; i++) {
            Set<String> users = new LinkedHashSet<>();
            for (String user : taskUsers != null && i < taskUsers.length && taskUsers[i] != null ? taskUsers[i] : new String[0]) {
                if (!isBlank(user)) {
                    users.add(user.trim());
                }
            }
            db.execute("INSERT INTO PLFLOWTASKUSER (EXECUTIONID, TASKNAME, USERS) VALUES (?, ?, ?)",
                    executionId, taskNames[i], String.join(",", users));
        }
        makeTasks(instance, t.nodes.keySet().iterator().next(), firstNodeUsers);
        return executionId;
    }

    /** Starts as above, then completes the first tasks with the first node's first outcome. */
    @Override
    public String startProcessAndExecuteFirstNode(String templateOid, FlowInstanceInfo flowInstance, String[] objectIds, UserEntityInfo userEntity, String[] firstNodeUsers, String note, String[] taskNames, String[][] taskUsers, MapTransfersInfo[] variables, String[] objectPropertyKeys, String[][] objectPropertyValues) throws PLException {
        String executionId = startPocessByPLMv1(templateOid, flowInstance, objectIds, userEntity, firstNodeUsers, note, taskNames, taskUsers, variables, objectPropertyKeys, objectPropertyValues);
        Template t = template(getDeploymentIdByExecutionId(executionId));
        String outcome = t.nodes.values().iterator().next().outcomes.keySet().iterator().next();
        PlatformStandInDatabase.Rows open = db.select("SELECT DBID_ FROM JBPM4_HIST_TASK WHERE EXECUTION_ = ? AND END_ IS NULL", executionId);
        completeTaskByPlatformv1(open.values.get(0)[0], outcome, "", note, userEntity, new String[0], objectPropertyKeys, objectPropertyValues);
        return executionId;
    }

    /**
     * Completes the (engine) task with the outcome: records it and the note, closes the other users' tasks of
     * the same node, and moves the instance to the node the outcome leads to (a blank outcome: the node's only
     * one; an outcome the node lacks: the next task name given), making its tasks for the users given, else the
     * users chosen at start, else the node's candidate users. Leading to the end completes the instance.
     */
    @Override
    public boolean completeTaskByPlatformv1(String taskId, String outcome, String nextTaskName, String note, UserEntityInfo userEntity, String[] nextTaskUsers, String[] objectPropertyKeys, String[][] objectPropertyValues) throws PLException {
        Map<String, String> task = task(taskId);
        if (!isBlank(task.get("END_"))) {
            throw error("taskCompleted", "The task " + taskId + " is already done");
        }
        String executionId = task.get("EXECUTION_");
        BusinessObject instance = instance(executionId);
        if (!"Executing".equalsIgnoreCase(instance.lcStatus)) {
            throw error("processNotExecutionStatus", "The process " + executionId + " is " + instance.lcStatus);
        }
        Node node = node(template(attribute(instance, "deploymentid")), task.get("TASKNAME_"));
        String next = node.outcomes.get(nullToEmpty(outcome));
        if (next == null && isBlank(outcome) && node.outcomes.size() == 1) {
            next = node.outcomes.values().iterator().next();
        }
        if (next == null && !isBlank(nextTaskName)) {
            next = nextTaskName.trim();
        }
        if (next == null) {
            throw error("outcomeNotExist", "The task " + node.name + " has no outcome " + outcome);
        }
        long now = System.currentTimeMillis();
        String user = userEntity == null || isBlank(userEntity.userName) ? task.get("ASSIGNEE_") : userEntity.userName;
        db.execute("UPDATE JBPM4_HIST_TASK SET END_ = ?, OUTCOME_ = ? WHERE DBID_ = ?", now, nullToEmpty(outcome), taskId);
        db.execute("INSERT INTO PLFLOWAPPROVEOPINION (PLTASKID, PLASSGIN, PLOPINION, PLNOTE) VALUES (?, ?, ?, ?)",
                taskId, user, nullToEmpty(outcome), nullToEmpty(note));
        setWorkitemStatus(taskId, "Completed");
        PlatformStandInDatabase.Rows others = db.select("SELECT DBID_ FROM JBPM4_HIST_TASK WHERE EXECUTION_ = ? AND TASKNAME_ = ?"
                + " AND END_ IS NULL", executionId, node.name);
        for (String[] other : others.values) {
            db.execute("UPDATE JBPM4_HIST_TASK SET END_ = ? WHERE DBID_ = ?", now, other[0]);
            setWorkitemStatus(other[0], "Obsoleted");
        }
        if (END.equals(next)) {
            store.setColumns(instance, Collections.singletonMap("LCSTATUS", "Completed"));
            return true;
        }
        String[] users = nextTaskUsers;
        if (users == null || users.length == 0 || isBlank(String.join("", users))) {
            users = getNextTaskAssigner(executionId, next).split(",");
        }
        if (isBlank(String.join("", users))) {
            users = node(template(attribute(instance, "deploymentid")), next).candidates.split(";")[0].split(",");
        }
        makeTasks(instance, next, users);
        return true;
    }

    @Override
    public boolean completeTasksByPlatformv1(String[] taskIds, String outcome, String nextTaskName, String note, UserEntityInfo userEntity, String[] nextTaskUsers, String[] objectPropertyKeys, String[][] objectPropertyValues) throws PLException {
        for (String taskId : taskIds) {
            completeTaskByPlatformv1(taskId, outcome, nextTaskName, note, userEntity, nextTaskUsers, objectPropertyKeys, objectPropertyValues);
        }
        return true;
    }

    /** Gives the task (by its work item's oid or its engine id) to the one user named ("user:id"). */
    @Override
    public boolean transmitTask(String taskOid, String users, UserEntityInfo userEntity) throws PLException {
        List<String> ids = expand(new String[]{users});
        if (ids.size() != 1) {
            throw error("onlyTransOneUser", "Give the task to exactly one user: " + users);
        }
        PlatformStandInDatabase.Rows rows = db.select("SELECT OID, TASKOID FROM PLATFORMBTM_WORKITEM WHERE (OID = ? OR TASKOID = ?)"
                + " AND LCSTATUS = 'Executing'", taskOid, taskOid);
        if (rows.size() == 0) {
            throw error("taskNotFound", "No open task " + taskOid);
        }
        BusinessObject workitem = store.read(WORKITEM, rows.values.get(0)[0]);
        store.setColumns(workitem, Collections.singletonMap("PRINCIPAL", ids.get(0)));
        db.execute("UPDATE JBPM4_HIST_TASK SET ASSIGNEE_ = ? WHERE DBID_ = ?", ids.get(0), rows.values.get(0)[1]);
        return true;
    }

    /** The variable's value ("" when the instance has none of that name). */
    @Override
    public String getProcessVariable(String executionId, String key, UserEntityInfo userEntity) throws PLException {
        PlatformStandInDatabase.Rows rows = db.select(
                "SELECT STRING_VALUE_ FROM JBPM4_VARIABLE WHERE EXECUTION_ = ? AND KEY_ = ?", executionId, key);
        return rows.size() == 0 ? "" : rows.values.get(0)[0];
    }

    /** Ends (obsoletes) the instance and its open tasks. */
    @Override
    public boolean endProcessInstanceByplatform(String executionId, UserEntityInfo userEntity) throws PLException {
        BusinessObject instance = instance(executionId);
        PlatformStandInDatabase.Rows open = db.select("SELECT DBID_ FROM JBPM4_HIST_TASK WHERE EXECUTION_ = ? AND END_ IS NULL", executionId);
        for (String[] task : open.values) {
            db.execute("UPDATE JBPM4_HIST_TASK SET END_ = ? WHERE DBID_ = ?", System.currentTimeMillis(), task[0]);
            setWorkitemStatus(task[0], "Obsoleted");
        }
        return store.setColumns(instance, Collections.singletonMap("LCSTATUS", "Obsoleted"));
    }

    /** The done tasks of the instance, in the order they were done, with their outcomes and notes. */
    @Override
    public FlowApproveHistoryInfo[] getHistoryActivityByProInsIdbyPLM(String executionId) throws PLException {
        PlatformStandInDatabase.Rows rows = db.select("SELECT h.TASKNAME_, h.ASSIGNEE_, o.PLASSGIN, o.PLOPINION, o.PLNOTE, h.CREATE_,"
                + " h.END_ FROM JBPM4_HIST_TASK h LEFT JOIN PLFLOWAPPROVEOPINION o ON o.PLTASKID = h.DBID_"
                + " WHERE h.EXECUTION_ = ? AND h.END_ IS NOT NULL ORDER BY h.END_", executionId);
        FlowApproveHistoryInfo[] history = new FlowApproveHistoryInfo[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            String[] row = rows.values.get(i);
            history[i] = new FlowApproveHistoryInfo();
            history[i].taskName = row[0];
            history[i].assignee = isBlank(row[2]) ? row[1] : row[2];
            history[i].opinion = row[3];
            history[i].note = row[4];
            history[i].executionId = executionId;
            history[i].createTime = Long.parseLong(row[5]);
            history[i].endTime = Long.parseLong(row[6]);
        }
        return history;
    }

    // ---------------------------------------------------------------- instance and task records

    private static AttributeValue[] attributes(String... nameAndValue) {
        AttributeValue[] list = new AttributeValue[nameAndValue.length / 2];
        for (int i = 0; i < list.length; i++) {
            list[i] = new AttributeValue(nameAndValue[2 * i], nameAndValue[2 * i + 1]);
        }
        return list;
    }

    private static String attribute(BusinessObject bo, String name) {
        for (AttributeValue av : bo.newAttrValList) {
            if (name.equalsIgnoreCase(av.attrName)) {
                return nullToEmpty(av.attrVal);
            }
        }
        return "";
    }

    private BusinessObject instance(String executionId) throws PLException {
        PlatformStandInDatabase.Rows rows = db.select("SELECT OID FROM PLATFORMBTM_WORKFLOWINSTANCE WHERE EXECUTIONID = ?", nullToEmpty(executionId).trim());
        if (rows.size() == 0) {
            throw error("executionNotExist", "No process instance " + executionId);
        }
        return store.read(INSTANCE, rows.values.get(0)[0]);
    }

    private Map<String, String> task(String taskId) throws PLException {
        PlatformStandInDatabase.Rows rows = db.select("SELECT * FROM JBPM4_HIST_TASK WHERE DBID_ = ?", nullToEmpty(taskId).trim());
        if (rows.size() == 0) {
            throw error("taskNotFound", "No task " + taskId);
        }
        return rows.row(0);
    }

    private void setWorkitemStatus(String taskId, String status) throws PLException {
        PlatformStandInDatabase.Rows rows = db.select("SELECT OID FROM PLATFORMBTM_WORKITEM WHERE TASKOID = ?", taskId);
        for (String[] row : rows.values) {
            store.setColumns(store.read(WORKITEM, row[0]), Collections.singletonMap("LCSTATUS", status));
        }
    }

    private void link(BusinessObject from, String toOid, String toRevOid, String toNameOid, String toBtmName) throws PLException {
        LinkObject lo = new LinkObject();
        lo.ltName = LINK;
        lo.fromOid = from.oid;
        lo.fromRevOid = from.revoid;
        lo.fromNameOid = from.nameoid;
        lo.fromBTName = from.btName;
        lo.toOid = toOid;
        lo.toRevOid = toRevOid;
        lo.toNameOid = toNameOid;
        lo.toBTName = toBtmName;
        store.createLink(lo);
    }

    /** The user ids of "user:id", "role:oid" and "dept:oid" entries (plain ids count as users). */
    private List<String> expand(String[] entries) throws PLException {
        Set<String> users = new LinkedHashSet<>();
        for (String entry : entries == null ? new String[0] : entries) {
            for (String item : nullToEmpty(entry).split(",")) {
                String value = item.substring(item.indexOf(':') + 1).trim();
                if (value.isEmpty()) {
                    continue;
                }
                if (item.trim().startsWith("role:") || item.trim().startsWith("dept:")) {
                    boolean role = item.trim().startsWith("role:");
                    PlatformStandInDatabase.Rows rows = db.select("SELECT u.PLUSERNAME FROM PLUSER u JOIN "
                            + (role ? "PLUSERROLE l ON l.PLROLEUID" : "PLUSERDEPT l ON l.PLDEPTUID") + " = ? AND l.PLUSERUID = u.PLUID", value);
                    for (String[] row : rows.values) {
                        users.add(row[0]);
                    }
                } else {
                    users.add(value);
                }
            }
        }
        return new ArrayList<>(users);
    }

    /** The user to give a new task of the user: the proxy the user's task proxy names while it is in force. */
    private String principal(String userId) {
        TasksAssignedInfo proxy = tasksAssigned.get(userId);
        long now = System.currentTimeMillis();
        if (proxy != null && proxy.isTrue && !isBlank(proxy.TasksName) && proxy.startTime <= now && (proxy.endTime <= 0 || now <= proxy.endTime)) {
            return proxy.TasksName;
        }
        return userId;
    }

    /** One engine task and one work item per user for the node, the work item linked to the instance's objects. */
    private void makeTasks(BusinessObject instance, String taskName, String[] userEntries) throws PLException {
        List<String> users = expand(userEntries);
        if (users.isEmpty()) {
            throw error("noTaskUser", "No user is given for the task " + taskName);
        }
        PlatformStandInDatabase.Rows objects = db.select("SELECT T_OID, T_REVISIONOID, T_NAMEOID, T_BTWNAME FROM PLATFORMLT_INPUT"
                + " WHERE F_OID = ?", instance.oid);
        String executionId = attribute(instance, "executionid");
        for (String user : users) {
            String principal = principal(user);
            String taskId = StandInSupport.newOid();
            long now = System.currentTimeMillis();
            db.execute("INSERT INTO JBPM4_HIST_TASK (DBID_, EXECUTION_, TASKNAME_, ASSIGNEE_, CREATE_) VALUES (?, ?, ?, ?, ?)",
                    taskId, executionId, taskName, principal, now);
            BusinessObject workitem = store.newBusinessObject(WORKITEM);
            workitem.name = instance.name + "-" + taskName;
            workitem.description = instance.description;
            workitem.lcStatus = "Executing";
            workitem.lctId = LIFE_CYCLE;
            workitem.newAttrValList = attributes("businesstype", "5", "principal", principal, "executionid", executionId,
                    "taskoid", taskId, "processname", instance.name, "processtype", attribute(instance, "processtype"),
                    "templatename", attribute(instance, "templatename"), "processcreator", instance.creator,
                    "planedstartdate", PlatformStandInDatabase.time(now));
            workitem = store.create(workitem);
            for (String[] object : objects.values) {
                link(workitem, object[0], object[1], object[2], object[3]);
            }
        }
    }

    // ---------------------------------------------------------------- task proxies (delegation)

    /** The task proxy of the user of that name (a blank name: the calling user); null when there is none. */
    @Override
    public TasksAssignedInfo getTasksAssignedByUserName(String userName, UserEntityInfo userEntity) throws PLException {
        String name = StandInSupport.isBlank(userName) ? (userEntity == null ? null : userEntity.userName) : userName;
        return name == null ? null : tasksAssigned.get(name);
    }

    /** Keeps the task proxy under its fromUser (blank: the calling user), replacing that user's previous one. */
    @Override
    public boolean saveOrUpdateTasksAssigned(TasksAssignedInfo tasksAssignedInfo, UserEntityInfo userEntity) throws PLException {
        if (tasksAssignedInfo == null) {
            return false;
        }
        if (StandInSupport.isBlank(tasksAssignedInfo.fromUser)) {
            tasksAssignedInfo.fromUser = userEntity == null ? null : userEntity.userName;
        }
        if (StandInSupport.isBlank(tasksAssignedInfo.fromUser)) {
            return false;
        }
        if (StandInSupport.isBlank(tasksAssignedInfo.id)) {
            tasksAssignedInfo.id = StandInSupport.newOid();
        }
        tasksAssigned.put(tasksAssignedInfo.fromUser, tasksAssignedInfo);
        return true;
    }

    /** Removes the task proxies of those users. */
    @Override
    public boolean deleteTasksAssignedByUserName(String[] userNames, UserEntityInfo userEntity) throws PLException {
        if (userNames != null) {
            for (String name : userNames) {
                if (name != null) {
                    tasksAssigned.remove(name);
                }
            }
        }
        return true;
    }
}
