/*
 * Spring MVC controller that exposes workflow commands over HTTP: completing tasks, starting
 * processes, checking data before a start, ending, suspending and resuming processes, managing the
 * proxy (delegate) setting, setting a task's principal and uploading an approval file. Each
 * handler passes its request parameters to the injected proCmdService and wraps the outcome in a
 * BaseResult or DataGrid. Comma-separated user id strings become ProcessUserVO lists through
 * getProcessUserByIds, which both completeTasks and startProcess use. completeTasks, startProcess
 * and checkAttributesOnStartProcess turn caught failures into fail results with
 * WebUtil.getErrorMsg; the other handlers have no catch, so service exceptions leave the method.
 */
package com.taltatro.web.controller;

import com.taltatro.corba.workflow.data.TasksAssignedInfo;
import com.taltatro.starter.web.annotation.log.VciBusinessLog;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.web.dto.BaseModelDTO;
import com.taltatro.web.dto.ProcessNodeUseDTO;
import com.taltatro.web.dto.ProcessStartConfigDTO;
import com.taltatro.web.pageModel.ProcessUserVO;
import com.taltatro.web.service.WebProcessCommandServiceI;
import com.taltatro.web.util.WebUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
* @desc 功能描述:  启动流程，流程控制其他功能接口类
**/
@VciBusinessLog(modelName = "流程执行服务")
@Controller
@RequestMapping("/webProcessCommandController")
public class WebProcessCommandController {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * 用来执行工作流命令的服务类。
     */
    @Autowired
    private WebProcessCommandServiceI proCmdService;

    /**
     * 完成多个任务。
     *
     * @param taskOids        任务的唯一号，多个任务用半角逗号隔开。
     * @param outCome         提交任务时的出口。
     * @param note            审批意见内容。
     * @param nextTaskUserIds 下一步任务的用户，多个用户用半角逗号隔开。
     * @return 执行此操作后，如果报错，则返回给客户端报错的信息.
     */
    @VciBusinessLog(operateName = "执行流程")
    @RequestMapping("/completeTasks")
    @ResponseBody
    public BaseResult completeTasks(String taskOids, String outCome, String note, String nextTaskUserIds) {
        try {
            // The next-step user ids are converted before the call, so a null or empty
            // nextTaskUserIds reaches the service as an empty list rather than null.
            proCmdService.completeTasks(taskOids, outCome, note, getProcessUserByIds(nextTaskUserIds));
            return BaseResult.success(taskOids);
        } catch (Exception e) {
            // The failure result still carries taskOids in obj, so the client gets the same task
            // ids back on success and on failure.
            BaseResult result = BaseResult.fail(WebUtil.getErrorMsg(e));
            result.setObj(taskOids);
            return result;
        }
    }

    /**
     * Splits a comma-separated id string into ProcessUserVO entries, each with type "user"; for
     * example "u1,,u2" gives two entries, u1 and u2, when WebUtil.isNotNull rejects the empty
     * middle piece. Entries are not trimmed, so " u2" keeps its leading space, and a null or empty
     * input returns an empty list, never null.
     */
    private List<ProcessUserVO> getProcessUserByIds(String userIds) {
        List<ProcessUserVO> users = new ArrayList<>();
        if (WebUtil.isNotNull(userIds)) {
            for (String s : userIds.split(",")) {
                if (WebUtil.isNotNull(s)) {
                    ProcessUserVO pu = new ProcessUserVO();
                    pu.setId(s);
                    pu.setType("user");
                    users.add(pu);
                }
            }
        }
        return users;
    }

    /**
     * 开始一个流程。
     *
     * @param config            流程的一些设置，如名称，起始任务等
     * @param processNodeUseDTO 节点的一些设置
     * @param variablesInfo     流程变量
     * @return 执行此操作后，如果报错，则返回给客户端报错的信息
     */
    @VciBusinessLog(operateName = "开始流程")
    @RequestMapping("/startProcess")
    @ResponseBody
    public BaseResult startProcess(ProcessStartConfigDTO config, ProcessNodeUseDTO processNodeUseDTO, BaseModelDTO variablesInfo) {
        try {
            // 参数说明：前面是工序的名字，后面是要发送的用户信息的列表
            Map<String, List<ProcessUserVO>> inProcessUsers = new HashMap<String, List<ProcessUserVO>>();
            // A null DTO or a null node map leaves the map empty, and the process is still started
            // with no preassigned node users.
            if (processNodeUseDTO != null && processNodeUseDTO.getNodeUsers() != null) {
                for (String nodeName : processNodeUseDTO.getNodeUsers().keySet()) {
                    String userIds = processNodeUseDTO.getNodeUsers().get(nodeName);
                    inProcessUsers.put(nodeName, getProcessUserByIds(userIds));
                }
            }
            // The map held by variablesInfo is passed to the service as the process variables.
            proCmdService.startProcess(config, inProcessUsers, variablesInfo.getData());
            return BaseResult.successMsg("发起流程成功");
        } catch (Exception e) {
            return BaseResult.fail(WebUtil.getErrorMsg(e));
        }

    }

    /**
     * 发起流程时，校验所选数据的属性是否符合要求。
     *
     * @param oids            数据的唯一号，多个数据用半角逗号隔开。
     * @param btmType         业务对象名称
     * @param attributes      要判断的属性名称
     * @param attributeValues 要判断的属性值
     * @param primaryKeyName  业务对象的主键
     * @return 校验的结果，不符合要求时返回报错的信息
     */
    @VciBusinessLog(operateName = "发起流程时校验数据的属性是否符合要求")
    @RequestMapping("/checkAttributesOnStartProcess")
    @ResponseBody
    public BaseResult checkAttributesOnStartProcess(String oids, String btmType, String attributes, String attributeValues, String primaryKeyName) {
        try {
            proCmdService.checkAttributesOnStartProcess(oids, btmType, attributes, attributeValues, primaryKeyName);
            return BaseResult.successMsg("属性校验成功");
        } catch (Throwable e) {
            return BaseResult.fail(WebUtil.getErrorMsg(e));
        }
    }

    /**
     * 终止流程的接口方法。
     *
     * @param processOids 所有流程的唯一号，多个流程用半角逗号隔开。
     * @param note        终止流程的理由。
     * @return 执行此操作后，如果报错，则返回给客户端报错的信息。
     */
    @VciBusinessLog(operateName = "终止流程")
    @RequestMapping("/endProcess")
    @ResponseBody
    public BaseResult endProcess(String processOids, String note) {
        // Any exception from the service propagates out of this handler instead of being turned
        // into a fail BaseResult; the same holds for suspendProcess, resumeProcess, the proxy
        // handlers and setPrincipal.
        proCmdService.endProcess(processOids, note);
        return BaseResult.success();
    }

    /**
     * 挂起流程的接口方法。
     *
     * @param processOids 所有流程的唯一号，多个流程用半角逗号隔开。
     * @param note        挂起流程的理由。
     * @return 执行此操作后，如果报错，则返回给客户端报错的信息。
     */
    @VciBusinessLog(operateName = "挂起流程")
    @RequestMapping("/suspendProcess")
    @ResponseBody
    public BaseResult suspendProcess(String processOids, String note) {
        proCmdService.suspendProcess(processOids, note);
        return BaseResult.success();
    }

    /**
     * 恢复流程的接口方法。
     *
     * @param processOids 所有流程的唯一号，多个流程用半角逗号隔开。
     * @return 执行此操作后，如果报错，则返回给客户端报错的信息。
     */
    @VciBusinessLog(operateName = "恢复流程")
    @RequestMapping("/resumeProcess")
    @ResponseBody
    public BaseResult resumeProcess(String processOids) {
        proCmdService.resumeProcess(processOids);
        return BaseResult.success();
    }

    /**
     * 获取代理设置信息，因为任一个用户登录后只能有一条代理信息，所以数据只会有一条
     *
     * @return 代理信息的表格数据
     */
    @VciBusinessLog(operateName = "查看代理信息")
    @RequestMapping("/getProxy")
    @ResponseBody
    public DataGrid getProxy() {
        // When the service reports no proxy, this grid is returned empty with its limit and total
        // left untouched.
        DataGrid dg = new DataGrid();

        TasksAssignedInfo taskAss = proCmdService.getProxy();
        if (taskAss != null) {
            // A single proxy record becomes the only row, so limit and total are both set to 1.
            dg.getData().add(taskAss);
            dg.setLimit(1);
            dg.setTotal(1L);
        }
        return dg;
    }

    /**
     * 开启代理
     *
     * @param userId    代理人
     * @param startTime 代理开始时间
     * @param endTime   代理结束时间
     * @return 执行结果
     */
    @VciBusinessLog(operateName = "开启代理")
    @RequestMapping("/startProxy")
    @ResponseBody
    public BaseResult startProxy(String userId, Date startTime, Date endTime) {
        // The fourth argument is always true from this endpoint; only the user and the two times
        // come from the request.
        proCmdService.beginProxy(userId, startTime, endTime, true);
        return BaseResult.successMsg("添加流程代理人成功");
    }

    /**
     * 关闭代理
     *
     * @return 执行结果
     */
    @VciBusinessLog(operateName = "关闭代理")
    @RequestMapping("/endProxy")
    @ResponseBody
    public BaseResult endProxy() {
        proCmdService.endProxy();
        // The message tells the user that tasks moved to the delegate during the proxy period are
        // not moved back when the proxy stops.
        return BaseResult.successMsg("停止代理成功，在代理期间被转移到代理人的任务不会自动回转");
    }

    /**
     * 设置任务的负责人
     *
     * @param taskOids 任务的唯一号
     * @param userIds  负责人
     * @return 执行结果
     */
    @VciBusinessLog(operateName = "设置负责人")
    @RequestMapping("/setPrincipal")
    @ResponseBody
    public BaseResult setPrincipal(String taskOids, String userIds) {
        proCmdService.setPrincipal(taskOids, userIds);
        return BaseResult.successMsg("设置负责人成功");
    }


    /**
     * 上传流程审批意见的文件
     *
     * @param taskOids 任务的唯一号
     * @param file     审批意见的文件
     * @return 执行结果
     * @throws IOException 读取文件出错时
     */
    @VciBusinessLog(operateName = "上传流程审批意见")
    @RequestMapping("/uploadAuditSuggestFile")
    @ResponseBody
    public BaseResult uploadAuditSuggestFile(String taskOids, MultipartFile file) throws IOException {
        // Without a file the service is never called, and the response is a failure.
        if (file != null) {
            // The original client file name is passed separately from the MultipartFile so the
            // service receives both the content and the name.
            proCmdService.uploadAuditSuggestFile(taskOids, file, file.getOriginalFilename());
            return BaseResult.successMsg("上传流程审批意见成功");
        } else {
            return BaseResult.fail("上传的文件是空的");
        }


    }

}
