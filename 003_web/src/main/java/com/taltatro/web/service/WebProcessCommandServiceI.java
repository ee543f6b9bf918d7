package com.taltatro.web.service;

import com.taltatro.corba.workflow.data.TasksAssignedInfo;
import com.taltatro.dto.ProcessStartConfigDTO;
import com.taltatro.pagemodel.ProcessUserVO;
import com.taltatro.starter.web.exception.VciBaseException;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

/**
 * 流程发布、启动流程、侦听器绑定等
 * 
 */
public interface WebProcessCommandServiceI {

    /**
     * 发布流程
     * @param text          流程名称
     * @param key           流程名称(英文缩写)
     * @param category      流程模板类别
     * @param fileId
     * @return              是否部署成功
     * @throws VciBaseException 异常对象
     */
    boolean deploy(String text, String key, String category, String fileId) throws VciBaseException;

    /**
     * 在指定的版本中，开启流程
     * 将business object 与流程关联,设置动态表单的值
     *
     * @param processCfg
     * @param processUsers
     * @param extensions
     * @throws VciBaseException
     */
    void startProcess(ProcessStartConfigDTO processCfg, Map<String, List<ProcessUserVO>> processUsers, Map<String, String> extensions) throws VciBaseException;

    /**
     * // bo -->流程挂接 in此对象没有OID
     * //转入对象可能修改数据库参数
     * 存在一个业务对象在流程中的问题,如果可能存在,设置一个流程中的对象到context中,用于保存;
     * <b>complete direction task</b>
     *
     * @param directionId   节点Id
     * @param endPoint   完成节点Name（提交至哪一个节点）
     * @param comment   审批意见
     * @param processUsers
     */
    void completeTasks(String directionId, String endPoint, String comment, List<ProcessUserVO> processUsers) throws VciBaseException;

    /**
     * 窗口设置正文
     * @param taskId
     * @param principalDocFmtStr
     */
    void setPrincipal(String taskId, String principalDocFmtStr) throws VciBaseException;

    /**
     *
     * @param endUserId
     * @param beginTime  不能为空
     * @param endTime    不能为空
     * @param enableForAllProcesses
     */
    void beginProxy(String endUserId, Date beginTime, Date endTime, boolean enableForAllProcesses) throws VciBaseException;

    /**
     * Counterpart of beginProxy. It takes no arguments, so the caller does not choose which proxy
     * is ended. beginProxy's docs require non-null beginTime and endTime.
     */
    void endProxy() throws VciBaseException;

    /**
     * 获取当前用户的代理
     * @return
     */
    TasksAssignedInfo getProxy() throws VciBaseException;

    /**
     * 流程提前结束
     * @param processOid
     * @param counterSign  审批意见
     */
    void endProcess(String processOid,String counterSign) throws VciBaseException;

    /**
     * 流程挂起
     * @param processOid
     * @param counterSign
     */
    void suspendProcess(String processOid, String counterSign) throws VciBaseException;

    /**
     * 恢复指定的流程实例。
     * @param processOid
     */
    void resumeProcess(String processOid) throws VciBaseException;

    /**
     * 判断当前版本流程中是否存在指定名称的流程
     *
     * @param processName  流程定义名称
     * @param boOid        启动流程业务对象
     * @throws VciBaseException 异常信息
     */
    void checkAttributesOnStartProcess(String processName, String btmName, String boOid, String attributeConst,
                                       String attrValue) throws VciBaseException;

    /**
     * 批量提前结束流程
     *
     * @param processOids  流程实例ID列表
     * @param counterSign  审批意见
     * @throws VciBaseException 异常信息
     */
    public void batchEndProcess(Collection<String> processOids, String counterSign) throws VciBaseException;

    /**
     * 评审意见文件上传
     * @param processId
     * @param file
     * @param remark
     * @throws VciBaseException
     */
    public void uploadAuditSuggestFile(String processId, MultipartFile file, String remark) throws VciBaseException;
}
