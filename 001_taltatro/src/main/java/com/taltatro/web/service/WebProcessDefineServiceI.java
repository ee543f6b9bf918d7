/*
 * Declares the read-side queries of the workflow module: templates by category; nodes, outcomes
 * and users of a process or template; task and process lists by state; data, files and variables
 * bound to a process; history and diagrams. It also offers reference grids and trees for picking
 * classifies and templates. The task and process lists take string conditions plus a PageHelper
 * and return a DataGrid, and the two picture methods return raw byte arrays.
 */
package com.taltatro.web.service;

import com.taltatro.file.pagemodel.VciFileObjectVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;
import com.taltatro.web.pageModel.ProcessClassifyVO;
import com.taltatro.web.pageModel.ProcessNodeVO;
import com.taltatro.web.pageModel.ProcessOutcomeVO;
import com.taltatro.web.pageModel.ProcessTaskVO;
import com.taltatro.web.pageModel.ProcessTemplateVO;
import com.taltatro.web.pageModel.ProcessUserVO;

import java.util.List;
import java.util.Map;

public interface WebProcessDefineServiceI {

    /**
     * Unlike getAllTemplates, this takes op and an includePublic flag on top of the category.
     */
    List<ProcessTemplateVO> getMyTemplates(String category, String op, boolean includePublic) throws VciBaseException;

    List<ProcessTemplateVO> getAllTemplates(String category) throws VciBaseException;

    /**
     * Returns full ProcessNodeVO objects, while getAllProcessNodeName gives only the names for the
     * same process id.
     */
    List<ProcessNodeVO> getAllProcessNode(String processId, boolean includeSettings, int type) throws VciBaseException;

    List<String> getAllProcessNodeName(String processId) throws VciBaseException;

    List<ProcessUserVO> getProcessUsersByNode(ProcessNodeVO nodeVO, int namedSequentialUsers) throws VciBaseException;

    List<ProcessUserVO> getAllProcessUsersInProcess(String processId, String templateId) throws VciBaseException;

    String getDeployIdByExecutionId(String executionId) throws VciBaseException;

    List<ProcessUserVO> getProcessUserByTask(String taskId) throws VciBaseException;

    /**
     * This method and the ten after it share one shape, conditions plus PageHelper in and a
     * DataGrid out, and differ only in which tasks or processes they list.
     */
    DataGrid getMyUndoProcessTask(Map<String, String> condition, PageHelper pageHelper) throws VciBaseException;

    DataGrid getMyDoneProcessTask(Map<String, String> condition, PageHelper pageHelper) throws VciBaseException;

    DataGrid getMyCompletedProcess(Map<String, String> condition, PageHelper pageHelper) throws VciBaseException;

    DataGrid getAllCompletedProcess(Map<String, String> condition, PageHelper pageHelper) throws VciBaseException;

    DataGrid getMyObsoledtedProcess(Map<String, String> condition, PageHelper pageHelper) throws VciBaseException;

    DataGrid getAllObsoledtedProcess(Map<String, String> condition, PageHelper pageHelper) throws VciBaseException;

    DataGrid getMySuspendedProcess(Map<String, String> condition, PageHelper pageHelper) throws VciBaseException;

    DataGrid getAllSuspendedProcess(Map<String, String> condition, PageHelper pageHelper) throws VciBaseException;

    DataGrid getMyExecutingProcess(Map<String, String> condition, PageHelper pageHelper) throws VciBaseException;

    DataGrid getAllExecutingProcess(Map<String, String> condition, PageHelper pageHelper) throws VciBaseException;

    DataGrid getMyCreateProcess(Map<String, String> condition, PageHelper pageHelper) throws VciBaseException;

    /**
     * Returns an untyped map keyed by string, so callers must know each value's type by its key.
     */
    Map<String,Object> getDataTableDefine(String toOid, String tableName) throws VciBaseException;

    DataGrid getDataInProcess(String oid, String tableName, String tableId) throws VciBaseException;

    /**
     * Takes an execution id, and getDeployIdByExecutionId maps such an id to the deployment id
     * that the two picture methods take.
     */
    DataGrid getHistory(String executionId,boolean includeImage) throws VciBaseException;

    /**
     * Unlike getProcessTemplatePicture, this also takes a process oid next to the deployment id.
     */
    byte[] getProcessPicture(String processOid,String deploymentId) throws VciBaseException;

    byte[] getProcessTemplatePicture(String deploymentId) throws VciBaseException;

    List<ProcessTaskVO> getTaskByOid(String processOid) throws VciBaseException;

    List<ProcessOutcomeVO> getOutCome(String templateId, boolean includeSettings) throws VciBaseException;

    String getNameFromRule(String localName, Map<String,String> condition) throws VciBaseException;

    /**
     * 检查流程模板是否被流程实例使用
     */
    boolean checkUseSameTemplate(String templateId) throws VciBaseException;

    /**
     * Besides conditions and paging, this takes both a process oid and a template id, the same
     * pair that getVariablesInProcess takes.
     */
    DataGrid getFilesInProcess(Map<String, String> condition, String processOid, String templateId, PageHelper pageHelper) throws VciBaseException;

    Map<String,String > getVariablesInProcess(String processOid, String templateId) throws VciBaseException;

    /**
     * 根据业务对象和流程类型查询流程
     */
    List<String > listExecutingProcessByBussinessOid(String bussinessOid,String processBoName) throws VciBaseException;

    /**
     * This and every method below it declare no VciBaseException, unlike all those above.
     */
    DataGrid<VciFileObjectVO> listAuditSuggestFile(String processOid);

    DataGrid<ProcessClassifyVO> referGridProcessClassify(Map<String,String> condition,PageHelper pageHelper);

    /**
     * Unlike referGridProcessClassify, this takes no PageHelper, only category and name.
     */
    DataGrid<ProcessTemplateVO> referGridProcessTemplate(String category, String name);

    /**
     * The tree form of the classify reference, driven by a TreeQueryObject instead of a condition
     * map.
     */
    List<Tree> referTreeProcessClassify(TreeQueryObject tqo);

    /**
     * Needs the category as well as the template id.
     */
    ProcessTemplateVO getTemplateById(String templateId,String category);

    /**
     * 查询当前用户未处理的任务
     * @param userOid 用户oid
     * @return  未处理的任务数量
     */
    int getUndoTaskCount(String userOid);
}
