package com.taltatro.corba.workflow;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.workflow.data.FlowApproveHistoryInfo;
import com.taltatro.corba.workflow.data.FlowInstanceInfo;
import com.taltatro.corba.workflow.data.MapTransfersInfo;
import com.taltatro.corba.workflow.data.ProcessCategoryInfo;
import com.taltatro.corba.workflow.data.ProcessDefinitionInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.corba.workflow.data.TasksAssignedInfo;

/** Stand-in for the platform server's client proxy of this name (not available); written from its callers here. */
public interface WorkflowServicePrx {

    // Process definitions and categories.

    ProcessCategoryInfo[] getProcessCategories(String parentId) throws PLException;

    ProcessDefinitionInfo[] getProcessDefinitions(String categoryId) throws PLException;

    ProcessDefinitionInfo[] getProcessDefinitionByProcessDefinitionName(String name, String version) throws PLException;

    ProcessDefinitionInfo getProcessDefinitionByDeployId(String deploymentId) throws PLException;

    String getDeploymentID(String processOid);

    String getDeploymentIdByExecutionId(String executionId) throws PLException;

    byte[] getProcessResource(String deploymentId, String suffix) throws PLException;

    byte[] getFlowImageByDeployID(String deploymentId) throws PLException;

    byte[] getExecutionImageByExecutionId(String executionId, String taskName) throws PLException;

    ProcessTaskInfo getFirstProcessTask(String deploymentId) throws PLException;

    String[] getAllTaskNames(String deploymentId) throws PLException;

    String[] getCurCandidates(String deploymentId, String taskName, String outcome, String executionId) throws PLException;

    String getNextTaskAssigner(String executionId, String taskName);

    String getNextTaskNameByJbpmId(String deploymentId, String taskName, String outcome) throws PLException;

    String[] getAllOutComes(String taskOid) throws PLException;

    // Process instances and tasks.

    String startPocessByPLMv1(String templateOid, FlowInstanceInfo flowInstance, String[] objectIds, UserEntityInfo userEntity, String[] firstNodeUsers, String note, String[] taskNames, String[][] taskUsers, MapTransfersInfo[] variables, String[] objectPropertyKeys, String[][] objectPropertyValues) throws PLException;

    String startProcessAndExecuteFirstNode(String templateOid, FlowInstanceInfo flowInstance, String[] objectIds, UserEntityInfo userEntity, String[] firstNodeUsers, String note, String[] taskNames, String[][] taskUsers, MapTransfersInfo[] variables, String[] objectPropertyKeys, String[][] objectPropertyValues) throws PLException;

    boolean completeTaskByPlatformv1(String taskId, String outcome, String nextTaskName, String note, UserEntityInfo userEntity, String[] nextTaskUsers, String[] objectPropertyKeys, String[][] objectPropertyValues) throws PLException;

    boolean completeTasksByPlatformv1(String[] taskIds, String outcome, String nextTaskName, String note, UserEntityInfo userEntity, String[] nextTaskUsers, String[] objectPropertyKeys, String[][] objectPropertyValues) throws PLException;

    boolean transmitTask(String taskOid, String users, UserEntityInfo userEntity) throws PLException;

    String getProcessVariable(String executionId, String key, UserEntityInfo userEntity) throws PLException;

    boolean endProcessInstanceByplatform(String executionId, UserEntityInfo userEntity) throws PLException;

    FlowApproveHistoryInfo[] getHistoryActivityByProInsIdbyPLM(String executionId) throws PLException;

    // Task proxies (delegation).

    TasksAssignedInfo getTasksAssignedByUserName(String userName, UserEntityInfo userEntity) throws PLException;

    boolean saveOrUpdateTasksAssigned(TasksAssignedInfo tasksAssigned, UserEntityInfo userEntity) throws PLException;

    boolean deleteTasksAssignedByUserName(String[] userNames, UserEntityInfo userEntity) throws PLException;
}
