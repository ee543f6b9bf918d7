package com.taltatro.web.service;

import com.taltatro.dto.ProcessTemplateVO;
import com.taltatro.pagemodel.ProcessClassifyVO;
import com.taltatro.pagemodel.ProcessNodeVO;
import com.taltatro.pagemodel.ProcessOutcomeVO;
import com.taltatro.pagemodel.ProcessTaskVO;
import com.taltatro.pagemodel.ProcessUserVO;
import com.taltatro.pagemodel.VciFileObjectVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;

import java.util.List;
import java.util.Map;

/**
 * 显示流程信息、启动流程、
 * 
 */
public interface WebProcessDefineServiceI {

    /**
     * 获取业务类型的发布的流程(返回流程实例定义)
     * @param userId 用户oid
     * @param btmId 业务类型oid
     * @param showHiden 是否包含隐藏开始节点
     * @return 流程信息列表
     * @throws VciBaseException 异常对象
     */
    List<ProcessTemplateVO> getMyTemplates(String userId, String btmId, boolean showHiden) throws VciBaseException;

    /**
     * 发起流程时，检查是否存在有相同的流程版本，避免重复发起流程：返回流程实例版本
     * @return List<ProcessTemplateVO>
     * @throws VciBaseException
     */
    List<ProcessTemplateVO> getAllTemplates(String btmId) throws VciBaseException;

    // 根据流程实例信息，获取相关所有节点 包含流程图中启动节点和终止节点
    List<ProcessNodeVO> getAllProcessNode(String processNodeOtherId, boolean showHiden, int start) throws VciBaseException;

    /**
     * <li>查询所有节点的名字</li>
     * @param processNodeOldId 流程信息id
     * @return List<String> 节点名字列表
     * @throws VciBaseException
     */
    List<String> getAllProcessNodeName(String processNodeOldId) throws VciBaseException;

    /**
     * 根据节点信息，获取用户 用于任务传阅
     *
     * @param currentProcessNode 流程节点id
     * @param start
     * @return List<ProcessUserVO> 用户信息
     * @throws VciBaseException
     */
    List<ProcessUserVO> getProcessUsersByNode(ProcessNodeVO currentProcessNode, int start) throws VciBaseException;

    /**
     * 获取当前流程的可以办理或传阅的人员
     * @param processOid 流程oid
     * @param taskId     任务节点Oid
     * @return 用户列表
     * @throws VciBaseException
     */
    List<ProcessUserVO> getAllProcessUsersInProcess(String processOid, String taskId) throws VciBaseException;

    /**
     *
     * @param processInstanceId 流程实例Oid
     */
    String getDeployIdByExecutionId(String processInstanceId) throws VciBaseException;

    /**
     * 根据流程节点实例oid查询可以办理的人员
     *
     * @param directionId 待办理oid
     * @return 用户列表
     * @throws VciBaseException
     */
    List<ProcessUserVO> getProcessUserByTask(String directionId) throws VciBaseException;

    /**
     * 查询我待办流程
     * @param params
     * @param pageHelper
     * @return 我待办流程
     * @throws VciBaseException
     */
    DataGrid getMyUndoProcessTask(Map<String, String> params, PageHelper pageHelper) throws VciBaseException;

    /**
     * 查询我已办流程
     * @param params
     * @return 我已办流程
     * @throws VciBaseException
     */
    DataGrid getMyDoneProcessTask(Map<String, String> params, PageHelper pageHelper) throws VciBaseException;

    /**
     * 查询我发起的已完成流程
     * @param params
     * @return 我的已完成流程
     * @throws VciBaseException
     */
    DataGrid getMyCompletedProcess(Map<String, String> params, PageHelper pageHelper) throws VciBaseException;

    /**
     * <li>查询所有用户的已完成流程</li>
     * @param params 查询条件
     * @return 返回所有用户已完成流程
     * @throws VciBaseException
     */
    DataGrid getAllCompletedProcess(Map<String, String> params, PageHelper pageHelper) throws VciBaseException;

    /**
     * 查询我发起的作废流程
     * @param params
     * @return 我的作废流
     * @throws VciBaseException
     */
    DataGrid getMyObsoledtedProcess(Map<String, String> params, PageHelper pageHelper) throws VciBaseException;

    /**
     * <li>查询所有用户的作废流程</li>
     * @param params 查询条件
     * @return 返回所有用户作废流程
     * @throws VciBaseException
     */
    DataGrid getAllObsoledtedProcess(Map<String, String> params, PageHelper pageHelper) throws VciBaseException;

    /**
     * 查询我发起的被挂起的流程
     * @param params
     * @return 我发启的被挂起的流程
     * @throws VciBaseException
     */
    DataGrid getMySuspendedProcess(Map<String, String> params, PageHelper pageHelper) throws VciBaseException;

    /**
     * <li>查询所有用户被挂起的流程</li>
     * @param params 查询条件
     * @return 返回所有用户被挂起的流程
     * @throws VciBaseException
     */
    DataGrid getAllSuspendedProcess(Map<String, String> params, PageHelper pageHelper) throws VciBaseException;

    /**
     * 查询我正在执行的流程
     * @param params
     * @param pageHelper
     * @return DataGrid
     * @throws VciBaseException
     */
    DataGrid getMyExecutingProcess(Map<String, String> params, PageHelper pageHelper) throws VciBaseException;

    /**
     * <li>查询出所有的正在执行的流程</li>
     * @param params 查询条件
     * @return 返回所有正在执行的流程
     * @throws VciBaseException
     */
    DataGrid getAllExecutingProcess(Map<String, String> params, PageHelper pageHelper) throws VciBaseException;

    /**
     * <li>查询我启动的流程</li>
     * @param params
     * @return 返回我启动的流程
     * @throws VciBaseException
     */
    DataGrid getMyCreateProcess(Map<String, String> params, PageHelper pageHelper) throws VciBaseException;

    /**
     * 根据业务表名，获取表字段信息
     * @param tableName 业务表名
     * @param type
     * @return 表字段列表
     */
    Map<String, Object> getDataTableDefine(String tableName, String type) throws VciBaseException;

    /**
     * <li>查询流程中所使用的数据</li>
     * @param type 业务类型名称
     * @param processId 流程OID
     * @param tableName
     * @return 流程所使用数据的列表
     * @throws VciBaseException 查询异常
     */
    DataGrid getDataInProcess(String type, String processId, String tableName) throws VciBaseException;

    /**
     * 获取流程实例历史信息
     * @param start 是否查询图示信息
     * @return 流程实例历史信息
     */
    DataGrid getHistory(String processId, boolean start) throws VciBaseException;

    /**
     * <li>通过流程key查询流程图</li>
     * @param key 流程key
     * @return 流程图
     * @throws VciBaseException 查询异常
     */
    byte[] getProcessPicture(String key, String processId) throws VciBaseException;

    /**
     * 获取流程模板的流程图图片数据byte[]
     * @param processCategoryId  流程模板id
     * @throws VciBaseException
     */
    byte[] getProcessTemplatePicture(String processCategoryId) throws VciBaseException;

    /**
     * 通过流程oid查询当前流程节点
     * @param processOid 流程实例
     * @return 流程节点列表
     */
    List<ProcessTaskVO> getTaskByOid(String processOid) throws VciBaseException;

    /**
     * 获取任务的出口信息
     * @param taskKey 节点编号
     * @param showHiden 是否包含隐藏节点
     * @return 节点信息
     */
    List<ProcessOutcomeVO> getOutCome(String taskKey, boolean showHiden) throws VciBaseException;

    /**
     *
     * @param ruleKey 流程规则
     * @param params 用户信息
     * @return 文件编码
     * @throws VciBaseException 规则调用异常
     */
    String getNameFromRule(String ruleKey, Map<String, String> params) throws VciBaseException;

    /**
     * 检查某个流程模板是否已经在运行时被实例化了
     * @param deployId
     * @return
     * @throws VciBaseException
     */
    boolean checkUseSameTemplate(String deployId) throws VciBaseException;

    /**
     * <li>查询流程中所使用的数据</li>
     * @param params  查询条件
     * @param oid 流程实例的OID
     * @param type 业务类型的名称
     * @return 流程使用的数据
     * @throws VciBaseException 查询异常信息
     */
    DataGrid getFilesInProcess(Map<String, String> params, String oid, String type, PageHelper pageHelper) throws VciBaseException;

    /**
     * 根据流程实例oid和任务oid查询流程变量
     * @param oid 任务oid
     * @param type 流程实例oid
     * @return 流程变量map
     */
    Map<String,String> getVariablesInProcess(String oid, String type) throws VciBaseException;

    /**
     * 根据业务对象（工艺规程）查找正在执行的流程
     *
     * @param btmName   业务类型
     * @param boOid     业务对象OID值
     * @return  流程实例ID
     * @throws VciBaseException
     */
    public List<String> listExecutingProcessByBussinessOid(String btmName, String boOid) throws VciBaseException;

    /**
     * Lists the files attached under an audit suggestion object, found by its oid. From here to
     * the end of the interface, no method declares VciBaseException.
     */
    DataGrid<VciFileObjectVO> listAuditSuggestFile(String auditSuggestBoOid);

    /**
     * Paged reference grid of process classifications, filtered by params.
     */
    DataGrid<ProcessClassifyVO> referGridProcessClassify(Map<String, String> params, PageHelper pageHelper);

    /**
     * Filters by classification oid and a keyword. It takes no PageHelper, so no paging is passed
     * in.
     */
    DataGrid<ProcessTemplateVO> referGridProcessTemplate(String classifyOid, String templateKeyword);

    /**
     * Returns the classifications as a tree, shaped by queryObject.
     */
    List<Tree> referTreeProcessClassify(TreeQueryObject queryObject);

    /**
     * A template is identified by its definition id together with its version, both passed as
     * String.
     */
    ProcessTemplateVO getTemplateById(String processDefId, String processDefVersion);

    /**
     * Returns an int count for one userId. getMyUndoProcessTask returns the rows themselves as a
     * DataGrid.
     */
    int getUndoTaskCount(String userId);
}
