/*
 * Part of the plain stand-in for the platform server (a host program that is not rebuilt); written from
 * the program's callers. The workflow service. There is no workflow engine behind it and the proxy
 * interface has no method that deploys a process, so there are no process categories, definitions,
 * instances or tasks: lookups give the plain empty answer and the engine actions (start, complete,
 * transmit, end) give "" or false. Task proxies (a user's delegation of tasks to another user) are kept
 * in memory by the delegating user's name.
 */
package com.taltatro.client.common.providers;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Component
public class WorkflowServiceStandIn implements WorkflowServicePrx {

    /** Task proxies by the name of the user whose tasks are delegated (fromUser). */
    private final Map<String, TasksAssignedInfo> tasksAssigned = new ConcurrentHashMap<>();

    @PostConstruct
    void register() {
        WebServiceProvider.register(WorkflowServicePrx.class, this);
    }

    // ---------------------------------------------------------------- process definitions and categories

    @Override
    public ProcessCategoryInfo[] getProcessCategories(String parentId) throws PLException {
        return new ProcessCategoryInfo[0];
    }

    @Override
    public ProcessDefinitionInfo[] getProcessDefinitions(String categoryId) throws PLException {
        return new ProcessDefinitionInfo[0];
    }

    @Override
    public ProcessDefinitionInfo[] getProcessDefinitionByProcessDefinitionName(String name, String version) throws PLException {
        return new ProcessDefinitionInfo[0];
    }

    @Override
    public ProcessDefinitionInfo getProcessDefinitionByDeployId(String deploymentId) throws PLException {
        return StandInSupport.empty(ProcessDefinitionInfo.class);
    }

    @Override
    public String getDeploymentID(String processOid) {
        return "";
    }

    @Override
    public String getDeploymentIdByExecutionId(String executionId) throws PLException {
        return "";
    }

    @Override
    public byte[] getProcessResource(String deploymentId, String suffix) throws PLException {
        return new byte[0];
    }

    @Override
    public byte[] getFlowImageByDeployID(String deploymentId) throws PLException {
        return new byte[0];
    }

    @Override
    public byte[] getExecutionImageByExecutionId(String executionId, String taskName) throws PLException {
        return new byte[0];
    }

    /** No process is deployed, so there is no first task. */
    @Override
    public ProcessTaskInfo getFirstProcessTask(String deploymentId) throws PLException {
        return null;
    }

    @Override
    public String[] getAllTaskNames(String deploymentId) throws PLException {
        return new String[0];
    }

    @Override
    public String[] getCurCandidates(String deploymentId, String taskName, String outcome, String executionId) throws PLException {
        return new String[0];
    }

    @Override
    public String getNextTaskAssigner(String executionId, String taskName) {
        return "";
    }

    @Override
    public String getNextTaskNameByJbpmId(String deploymentId, String taskName, String outcome) throws PLException {
        return "";
    }

    @Override
    public String[] getAllOutComes(String taskOid) throws PLException {
        return new String[0];
    }

    // ---------------------------------------------------------------- process instances and tasks

    @Override
    public String startPocessByPLMv1(String templateOid, FlowInstanceInfo flowInstance, String[] objectIds, UserEntityInfo userEntity, String[] firstNodeUsers, String note, String[] taskNames, String[][] taskUsers, MapTransfersInfo[] variables, String[] objectPropertyKeys, String[][] objectPropertyValues) throws PLException {
        return "";
    }

    @Override
    public String startProcessAndExecuteFirstNode(String templateOid, FlowInstanceInfo flowInstance, String[] objectIds, UserEntityInfo userEntity, String[] firstNodeUsers, String note, String[] taskNames, String[][] taskUsers, MapTransfersInfo[] variables, String[] objectPropertyKeys, String[][] objectPropertyValues) throws PLException {
        return "";
    }

    @Override
    public boolean completeTaskByPlatformv1(String taskId, String outcome, String nextTaskName, String note, UserEntityInfo userEntity, String[] nextTaskUsers, String[] objectPropertyKeys, String[][] objectPropertyValues) throws PLException {
        return false;
    }

    @Override
    public boolean completeTasksByPlatformv1(String[] taskIds, String outcome, String nextTaskName, String note, UserEntityInfo userEntity, String[] nextTaskUsers, String[] objectPropertyKeys, String[][] objectPropertyValues) throws PLException {
        return false;
    }

    @Override
    public boolean transmitTask(String taskOid, String users, UserEntityInfo userEntity) throws PLException {
        return false;
    }

    @Override
    public String getProcessVariable(String executionId, String key, UserEntityInfo userEntity) throws PLException {
        return "";
    }

    @Override
    public boolean endProcessInstanceByplatform(String executionId, UserEntityInfo userEntity) throws PLException {
        return false;
    }

    @Override
    public FlowApproveHistoryInfo[] getHistoryActivityByProInsIdbyPLM(String executionId) throws PLException {
        return new FlowApproveHistoryInfo[0];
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
