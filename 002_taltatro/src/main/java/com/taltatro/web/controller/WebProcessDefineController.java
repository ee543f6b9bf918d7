/*
 * Exposes workflow queries over HTTP under /processDefineController: task lists, process instances
 * split by state, data and file grids inside a process, history, diagrams, templates, nodes,
 * variables and classify/template reference lookups. Nearly every handler unpacks request
 * parameters, usually the condition map and page helper of a bound BaseQueryObject, and hands them
 * to the single injected WebProcessDefineServiceI. The @ResponseBody handlers return that
 * service's DataGrid or wrap its result in a BaseResult. getProcessPic and getUndoTaskCount write
 * bytes straight to the HttpServletResponse instead. The only state is the service reference, and
 * no endpoint depends on another being called first.
 */
package com.taltatro.web.controller;

import com.taltatro.file.pagemodel.VciFileObjectVO;
import com.taltatro.starter.web.annotation.bus.VciNoUseBaseResult;
import com.taltatro.starter.web.annotation.controller.VciUnCheckRight;
import com.taltatro.starter.web.annotation.log.VciBusinessLog;
import com.taltatro.starter.web.annotation.permission.VciReferPermission;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;
import com.taltatro.starter.web.util.ControllerUtil;
import com.taltatro.web.pageModel.KeyValue;
import com.taltatro.web.pageModel.ProcessClassifyVO;
import com.taltatro.web.pageModel.ProcessNodeVO;
import com.taltatro.web.pageModel.ProcessOutcomeVO;
import com.taltatro.web.pageModel.ProcessTemplateVO;
import com.taltatro.web.service.WebProcessDefineServiceI;
import com.taltatro.web.util.WebUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@VciBusinessLog(modelName = "流程查询服务")
@Controller
@RequestMapping(value = "/processDefineController")
public class WebProcessDefineController {
    /**
     * Sole collaborator, filled by Spring field injection; every handler delegates to it, so all
     * filtering, paging and permission-sensitive selection happen behind this interface rather
     * than in the controller.
     */
    @Autowired
    private WebProcessDefineServiceI proDefineService;

    /**
     * 获取当前用户的待办任务
     *
     * @param baseQueryObject
     * @return
     */
    @VciBusinessLog(operateName = "获取待办事项")
    @RequestMapping(value = "/getMyUndoTask")
    @ResponseBody
    public DataGrid getMyUndoTask(BaseQueryObject baseQueryObject) {
        // The condition map and page helper go to the service unchanged, so the filters and paging
        // a client may send are decided entirely by the service implementation.
        return proDefineService.getMyUndoProcessTask(baseQueryObject.getConditionMap(), baseQueryObject.getPageHelper());

    }

    /**
     * 获取我发起的流程正在执行中的
     *
     * @param baseQueryObject
     * @return
     */
    @VciBusinessLog(operateName = "查询当前用户发起的流程中正在执行中的流程")
    @RequestMapping(value = "/getMyExecutingProcess")
    @ResponseBody
    public DataGrid getMyExecutingProcess(BaseQueryObject baseQueryObject) {
        // Same pass-through pattern as the to-do list, but limited to running processes started by
        // the current user.
        return proDefineService.getMyExecutingProcess(baseQueryObject.getConditionMap(),
                baseQueryObject.getPageHelper());
    }

    /**
     * 获取所有正在执行中的流程
     *
     * @param baseQueryObject
     * @return
     */
    @VciBusinessLog(operateName = "查询所有正在执行中的流程")
    @RequestMapping(value = "/getAllExecutingProcess")
    @ResponseBody
    public DataGrid getAllExecutingProcess(BaseQueryObject baseQueryObject) {
        // Counterpart of the "my" query without the current-user restriction; the two differ only
        // in the service method chosen.
        return proDefineService.getAllExecutingProcess(baseQueryObject.getConditionMap(),
                baseQueryObject.getPageHelper());
    }

    /**
     * 获取我发起的流程中已经完成的流程
     *
     * @param baseQueryObject
     * @return
     */
    @VciBusinessLog(operateName = "查询当前用户发起的流程中已经完成的流程")
    @RequestMapping(value = "/getMyFinishProcess")
    @ResponseBody
    public DataGrid getFinishProcess(BaseQueryObject baseQueryObject) {
        // Mapped as /getMyFinishProcess although the Java method is getFinishProcess; clients must
        // use the mapped path.
        return proDefineService.getMyCompletedProcess(baseQueryObject.getConditionMap(),
                baseQueryObject.getPageHelper());
    }

    /**
     * 获取所有已经完成的流程
     *
     * @param baseQueryObject
     * @return
     */
    @VciBusinessLog(operateName = "查询所有已经完成的流程")
    @RequestMapping(value = "/getAllFinishProcess")
    @ResponseBody
    public DataGrid getAllFinishProcess(BaseQueryObject baseQueryObject) {
        // Delegates to the all-users completed query, mirroring the "my" variant above.
        return proDefineService.getAllCompletedProcess(baseQueryObject.getConditionMap(),
                baseQueryObject.getPageHelper());
    }

    /**
     * 获取我发起的流程中已经终止的流程
     *
     * @param baseQueryObject
     * @return
     */
    @VciBusinessLog(operateName = "查询当前用户发起的流程中已经终止的流程")
    @RequestMapping(value = "/getMyEndProcess")
    @ResponseBody
    public DataGrid getEndProcess(BaseQueryObject baseQueryObject) {
        // The "end" endpoints map to the service's getMyObsoledtedProcess and
        // getAllObsoledtedProcess methods, so terminated processes are served by those names.
        return proDefineService.getMyObsoledtedProcess(baseQueryObject.getConditionMap(),
                baseQueryObject.getPageHelper());
    }

    /**
     * 查询所有已经终止的流程
     *
     * @param baseQueryObject
     * @return
     */
    @VciBusinessLog(operateName = "查询所有已终止的流程")
    @RequestMapping(value = "/getAllEndProcess")
    @ResponseBody
    public DataGrid getAllEndProcess(BaseQueryObject baseQueryObject) {
        // All-users variant of the terminated-process query, forwarding the same two arguments.
        return proDefineService.getAllObsoledtedProcess(baseQueryObject.getConditionMap(), baseQueryObject.getPageHelper());
    }

    /**
     * 获取我发起的流程中挂起的流程
     *
     * @param baseQueryObject
     * @return
     */
    @VciBusinessLog(operateName = "查询当前用户发起的流程中已经挂起的流程")
    @RequestMapping(value = "/getMySuspendedProcess")
    @ResponseBody
    public DataGrid getMySuspendedProcess(BaseQueryObject baseQueryObject) {
        // Suspended processes started by the current user, paged by the service.
        return proDefineService.getMySuspendedProcess(baseQueryObject.getConditionMap(),
                baseQueryObject.getPageHelper());
    }

    /**
     * 获取所有已经挂起的流程
     *
     * @param baseQueryObject
     * @return
     */
    @VciBusinessLog(operateName = "查询当前用户发起的流程中已经挂起的流程")
    @RequestMapping(value = "/getAllSuspendedProcess")
    @ResponseBody
    public DataGrid getAllSuspendedProcess(BaseQueryObject baseQueryObject) {
        // Delegates to the all-users suspended query even though its log text matches the
        // current-user variant.
        return proDefineService.getAllSuspendedProcess(baseQueryObject.getConditionMap(),
                baseQueryObject.getPageHelper());
    }

    /**
     * 查询当前用户已经处理的流程任务
     *
     * @return
     */
    @VciBusinessLog(operateName = "查询当前用户已经处理的流程任务")
    @RequestMapping(value = "/getMyDoneProcessTask")
    @ResponseBody
    public DataGrid getMyDoneProcessTask(BaseQueryObject baseQueryObject) {
        // Tasks the current user has already handled, as opposed to the pending ones returned by
        // getMyUndoTask.
        return proDefineService.getMyDoneProcessTask(baseQueryObject.getConditionMap(), baseQueryObject.getPageHelper());
    }

    /**
     * 获取数据展示所需表格的定义
     *
     * @param
     * @return
     */
    @VciBusinessLog(operateName = "获取数据展示所需表格的定义", notStore = true)
    @RequestMapping(value = "/getDataDefine")
    @ResponseBody
    public BaseResult getDataDefine(String executionid, String taskOid, HttpServletRequest request) {
        if (StringUtils.isNotBlank(executionid)) {
        }
        // Both identifiers are forwarded as received, blank or not; the service decides which one
        // locates the table definition.
        Map<String, Object> map = proDefineService.getDataTableDefine(executionid, taskOid);
        // An empty map is reported as a failure carrying the message "没有找到定义", not as a success
        // with no data, so callers can tell a missing definition apart.
        if (!map.isEmpty()) {
            return BaseResult.success(map);
        }
        return BaseResult.fail("没有找到定义");
    }

    /**
     * 根据任务主键获取任务对象
     *
     * @param taskOid 任务主键
     * @return
     */
    @VciBusinessLog(operateName = "根据任务主键获取任务对象", notStore = true)
    @RequestMapping(value = "/getTaskByOid")
    @ResponseBody
    public BaseResult getTaskByOid(String taskOid) {
        // No check is made on the returned task here; whatever the service finds is wrapped as a
        // success.
        return BaseResult.success(proDefineService.getTaskByOid(taskOid));
    }

    @VciBusinessLog(operateName = "获取任务关联的数据", notStore = true)
    @RequestMapping(value = "/getDataByTask")
    @ResponseBody
    public DataGrid getDataByTask(BaseQueryObject baseQueryObject, String referColumn) {
        // A missing query object or condition map yields an empty grid rather than an error, so
        // callers always get a DataGrid back.
        if (baseQueryObject == null || baseQueryObject.getConditionMap() == null) {
            return new DataGrid();
        }
        // At least one of taskOid or processOid must be present; any other condition-map entries
        // are ignored by this handler.
        if (baseQueryObject.getConditionMap().containsKey("taskOid")
                || baseQueryObject.getConditionMap().containsKey("processOid")) {
            // An absent key defaults to an empty string. For example, a map holding only taskOid
            // "t1" leads to getDataInProcess("t1", "", referColumn).
            String taskOid = "";
            if (baseQueryObject.getConditionMap().containsKey("taskOid")) {
                taskOid = baseQueryObject.getConditionMap().get("taskOid");
            }
            String processOid = "";
            if (baseQueryObject.getConditionMap().containsKey("processOid")) {
                processOid = baseQueryObject.getConditionMap().get("processOid");
            }
            // referColumn comes straight from the request parameter and is not checked here.
            return proDefineService.getDataInProcess(taskOid, processOid, referColumn);
        }
        // Reached when neither key is present, again returning an empty grid.
        return new DataGrid();
    }

    @VciBusinessLog(operateName = "获取流程中业务数据关联文件", notStore = true)
    @RequestMapping(value = "/dataGridFileInProcess")
    @ResponseBody
    public DataGrid dataGridFileInProcess(BaseQueryObject baseQueryObject, String dataOid, String executionid) {
        // When no query object is bound, an empty HashMap stands in for the condition map;
        // dataOid, executionid and the page helper are forwarded as they are.
        return proDefineService.getFilesInProcess(baseQueryObject != null ? baseQueryObject.getConditionMap()
                        : new HashMap<>(), dataOid, executionid,
                baseQueryObject.getPageHelper());
    }

    /**
     * 获取流程的历史记录
     *
     * @param executionId     流程的执行id
     * @param showCurrentNode 是否展示流程的当前节点
     * @return
     */
    @VciBusinessLog(operateName = "获取历史记录", notStore = true)
    @RequestMapping(value = "/getHistory")
    @ResponseBody
    public DataGrid getHistory(String executionId, boolean showCurrentNode) {
        // Because showCurrentNode is a primitive boolean, Spring binds a missing parameter as
        // false, so by default the current node is not requested.
        return proDefineService.getHistory(executionId, showCurrentNode);
    }

    /**
     * 获取流程图片
     *
     * @param executionId 流程的执行id
     * @return
     */
    @VciBusinessLog(operateName = "获取流程图片", notStore = true)
    @GetMapping(value = "/getProcessPic")
    public void getProcessPic(String executionId, String taskOid, HttpServletResponse response) {
        // Not annotated with @ResponseBody: the PNG bytes are written by hand, and any failure is
        // turned into error text in the same response.
        try {
            byte[] picData = proDefineService.getProcessPicture(executionId, taskOid);
            // A null or empty picture writes nothing, leaving the response empty with whatever
            // status the container defaults to.
            if (picData != null && picData.length > 0) {
                // The content type is set before the output stream is obtained and written, so the
                // client receives the body as image/png.
                response.setContentType(MediaType.IMAGE_PNG.toString());
                OutputStream os = response.getOutputStream();
                os.write(picData);
                os.flush();
                // Closing the stream after flushing completes the response body for this request.
                os.close();
            }
        } catch (Exception e) {
            try {
                // The error text is encoded with the platform default charset and written with a
                // null content type, replacing the image the client asked for.
                ControllerUtil.writeDataToResponse(response, WebUtil.getErrorMsg(e).getBytes(), null);
            } catch (IOException exception) {
                // If even the error cannot be written, it is only printed; the client sees
                // whatever was sent before.
                exception.printStackTrace();
            }
        }
    }

    /**
     * 校验流程任务是否使用相同的模板
     *
     * @param taskOids 流程任务，以逗号分割
     * @return 返回校验结果
     */
    @VciBusinessLog(operateName = "校验流程任务是否使用相同的模板", notStore = true)
    @RequestMapping(value = "/checkUseSameTemplate")
    @ResponseBody
    public BaseResult checkUseSameTemplate(String taskOids) {
        try {
            // taskOids is one comma-separated string; splitting and comparison happen in the
            // service, and any exception becomes a failed result carrying its message.
            return BaseResult.success(proDefineService.checkUseSameTemplate(taskOids));
        } catch (Exception e) {
            return BaseResult.fail(WebUtil.getErrorMsg(e));
        }
    }

    /**
     * 获取流程任务关联的流程路由
     *
     * @param taskOid 流程任务id
     * @return 返回获取的流程路由
     */
    @VciBusinessLog(operateName = "获取任务的路由", notStore = true)
    @RequestMapping(value = "/getOutcomes")
    @ResponseBody
    public BaseResult getOutcomes(String taskOid) {
        // The second argument true is passed through unchanged; its meaning lies in the service.
        List<ProcessOutcomeVO> allOutcomes = proDefineService.getOutCome(taskOid, true);
        // The result starts as a success with the list as data, then the flag is corrected below,
        // so the data field is set in both cases.
        BaseResult result = BaseResult.success();
        result.setData(allOutcomes);
        // A null or empty list flips success to false with the message "获取的路由为空"; for example,
        // zero outcomes gives success=false and an empty data list.
        if (allOutcomes != null && allOutcomes.size() > 0) {
            result.setSuccess(true);
        } else {
            result.setSuccess(false);
            result.setMsg("获取的路由为空");
        }
        return result;
    }

    /**
     * getTemplateByType: 通过模板的类型和名称查询流程模板. <br/>
     *
     * @param type           模板类型
     * @param filterTemplate 模板names
     * @return 查询到的对象列表
     */
    @ResponseBody
    @RequestMapping(value = "/getTemplateByType")
    @VciBusinessLog(operateName = "获取流程模板", notStore = true)
    public BaseResult getTemplateByType(String type, String filterTemplate) {
        // The trailing false is forwarded to the service as is, along with the type and name
        // filter.
        List<ProcessTemplateVO> myTemplate = proDefineService.getMyTemplates(type, filterTemplate,false);
        List<KeyValue> allCombox = new ArrayList<KeyValue>();
        KeyValue kv = null;
        if (myTemplate != null && myTemplate.size() > 0) {
            // Each template becomes a combo-box entry: the key is its oid, the label is name and
            // version joined by a hyphen (name "Review" and version "3" give "Review-3"), and all
            // its properties are copied into the attributes map.
            for (ProcessTemplateVO pt : myTemplate) {
                kv = new KeyValue();
                kv.setKey(pt.getOid());
                kv.setValue(pt.getName() + "-" + pt.getVersion());
                kv.setAttributes(WebUtil.objectToMap(pt));
                allCombox.add(kv);
            }
            BaseResult result = BaseResult.success();
            result.setData(allCombox);
            return result;
        } else {
            // A null or empty template list gives this failure instead of an empty success.
            return BaseResult.fail("没有可用的版本");
        }
    }

    /**
     * getAllProcessNode: 获取指定流程的所有节点. <br/>
     */
    @ResponseBody
    @RequestMapping(value = "/getAllProcessNode")
    @VciBusinessLog(operateName = "获取流程的节点", notStore = true)
    public BaseResult getAllProcessNode(String processOid, int maxSecret) {
        try {
            // maxSecret and the flag true are forwarded; a null or empty node list, or any thrown
            // exception, produces a failed result instead of empty data.
            List<ProcessNodeVO> allNode = proDefineService.getAllProcessNode(processOid, true, maxSecret);
            if (allNode != null && allNode.size() > 0) {
                BaseResult baseResult = BaseResult.success();
                baseResult.setData(allNode);
                return baseResult;
            } else {
                return BaseResult.fail("数据有误，没找到流程的节点");
            }

        } catch (Exception e) {
            return BaseResult.fail(WebUtil.getErrorMsg(e));
        }
    }

    /**
     * getVariableByKey: 通过流程实例id和变量rule获取流程中的变量值. <br/>
     *
     * @param executionId 流程实例id
     * @param keys        获取变量的rule
     * @return 根据rule获取到的值列表
     */
    @ResponseBody
    @RequestMapping(value = "/getVariableByKey")
    @VciBusinessLog(operateName = "获取流程中参数", notStore = true)
    @VciReferPermission(referedKey = "getVariableByKeyInProcess")
    public BaseResult getVariableByKey(String executionId, String keys) {
        // Both the execution id and the key rule string must be non-blank; otherwise the service
        // is never called and a failure message is returned.
        if (StringUtils.isBlank(executionId) || StringUtils.isBlank(keys)) {
            return BaseResult.fail("没有获取到流程的信息，无法查询变量");
        }
        // keys is passed as one string, so parsing several rules out of it is left to the service.
        return BaseResult.success(proDefineService.getVariablesInProcess(executionId, keys));
    }

    /**
     * listAuditSuggestFile: 根据流程中的任务，获取流程中上传的审批意见文件. <br/>
     */
    @ResponseBody
    @RequestMapping(value = "/listAuditSuggestFile")
    @VciBusinessLog(operateName = "获取流程中的审批意见", notStore = true)
    public DataGrid<VciFileObjectVO> listAuditSuggestFile(String taskOids) {
        // taskOids is forwarded as a single string, with no splitting or validation in the
        // controller.
        return proDefineService.listAuditSuggestFile(taskOids);
    }

    /**
     * referGridProcessClassify: 参照查询流程分类列表. <br/>
     *
     * @param queryObject 组件查询对象
     * @return 返回查询的分类列表
     */
    @ResponseBody
    @RequestMapping(value = "/referGridProcessClassify", method = RequestMethod.GET)
    @VciBusinessLog(operateName = "参照流程分类")
    public DataGrid<ProcessClassifyVO> referGridProcessClassify(BaseQueryObject queryObject) {
        // Reference-grid lookup for process classifies, using the same condition-map and
        // page-helper pass-through as the list endpoints.
        return proDefineService.referGridProcessClassify(queryObject.getConditionMap(), queryObject.getPageHelper());
    }

    /**
     * referTreeProcessClassify: 参照查询流程分类树. <br/>
     *
     * @param queryObject 组件查询对象
     * @return 返回查询的分类树
     */
    @ResponseBody
    @RequestMapping(value = "/referTreeProcessClassify", method = RequestMethod.GET)
    @VciBusinessLog(operateName = "参照流程分类树")
    public List<Tree> referTreeProcessClassify(TreeQueryObject queryObject) {
        // The whole TreeQueryObject goes to the service, which builds the returned tree nodes.
        return proDefineService.referTreeProcessClassify(queryObject);
    }

    /**
     * referGridProcessTemplate: 参照查询流程模板列表. <br/>
     *
     * @param processClassifyId 流程分类主键
     * @param name              流程模板名称
     * @return 返回查询的流程模板列表
     */
    @ResponseBody
    @RequestMapping(value = "/referGridProcessTemplate", method = RequestMethod.GET)
    @VciBusinessLog(operateName = "参照流程模板")
    public DataGrid<ProcessTemplateVO> referGridProcessTemplate(String processClassifyId, String name) {
        // Both filters are optional request parameters passed as received; empty or null values
        // are left for the service to interpret.
        return proDefineService.referGridProcessTemplate(processClassifyId, name);
    }

    /**
     * 外部系统查询指定用户的待办任务总数，直接写入响应
     *
     * @param username 用户名
     * @param response 响应对象
     */
    @VciNoUseBaseResult
    @RequestMapping(value = "/getUndoTaskCount")
    @VciUnCheckRight
    @VciBusinessLog(operateName = "外部系统查询待办的总数")
    public void getUndoTaskCount(String username, HttpServletResponse response) {
        // The count is turned into its decimal text, so a count of 5 makes the body exactly "5"
        // rather than a wrapped result object.
        String count = String.valueOf(this.proDefineService.getUndoTaskCount(username));
        try {
            // Written as UTF-8 with content type text/html, which is why the method returns void
            // instead of a BaseResult.
            ControllerUtil.writeDataToResponse(response, count.getBytes(StandardCharsets.UTF_8), "text/html");
        } catch (IOException e) {
            // A write failure is only printed, so the caller may receive an empty body.
            e.printStackTrace();
        }
    }

}
