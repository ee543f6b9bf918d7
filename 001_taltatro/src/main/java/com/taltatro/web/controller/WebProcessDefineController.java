/*
 * Spring MVC controller that serves workflow queries over HTTP: task and process lists by state,
 * data and files linked to a task, history, the process diagram, task outcomes, templates, nodes,
 * variables, audit files, classification lookups and a pending-task count. Most handlers read the
 * condition map and paging from the bound query object, or take plain request parameters, and pass
 * them to the single injected service. The service result is then returned as the body, either as
 * it is (DataGrid, List<Tree>) or wrapped in a BaseResult whose success flag the handler sets.
 * getProcessPic and getUndoTaskCount instead write raw bytes straight to the servlet response. The
 * handlers share no state besides the service and need no call order.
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
@RequestMapping("/processDefineController")
public class WebProcessDefineController {

    /**
     * Only collaborator of the controller; Spring injects it, and each endpoint below delegates to
     * it.
     */
    @Autowired
    private WebProcessDefineServiceI proDefineService;

    @VciBusinessLog(operateName = "获取待办事项")
    @ResponseBody
    @RequestMapping("/getMyUndoTask" )
    public DataGrid getMyUndoTask(BaseQueryObject baseQueryObject){
        // Conditions and paging go to the service unchanged, and the returned grid is serialized
        // as the response body through @ResponseBody.
        return proDefineService.getMyUndoProcessTask(baseQueryObject.getConditionMap(),
                baseQueryObject.getPageHelper());
    }
    @VciBusinessLog(operateName = "查询当前用户发起的流程中正在执行中的流程")
    @ResponseBody
    @RequestMapping("/getMyExecutingProcess" )
    public DataGrid getMyExecutingProcess(BaseQueryObject baseQueryObject){
        return proDefineService.getMyExecutingProcess(baseQueryObject.getConditionMap(),
                baseQueryObject.getPageHelper());
    }

    @VciBusinessLog(operateName = "查询所有正在执行中的流程")
    @ResponseBody
    @RequestMapping("/getAllExecutingProcess" )
    public DataGrid getAllExecutingProcess(BaseQueryObject baseQueryObject){
        return proDefineService.getAllExecutingProcess(baseQueryObject.getConditionMap(),
                                                        baseQueryObject.getPageHelper());
    }
    @VciBusinessLog(operateName = "查询当前用户发起的流程中已经完成的流程")
    @ResponseBody
    @RequestMapping("/getMyFinishProcess" )
    public DataGrid getFinishProcess(BaseQueryObject baseQueryObject){
        // The mapped path and the Java method name differ here and for the terminated-process
        // handlers below; clients use the path.
        return proDefineService.getMyCompletedProcess(baseQueryObject.getConditionMap(),
                baseQueryObject.getPageHelper());
    }
    @VciBusinessLog(operateName = "查询所有已经完成的流程")
    @ResponseBody
    @RequestMapping("/getAllFinishProcess" )
    public DataGrid getAllFinishProcess(BaseQueryObject baseQueryObject){
        return proDefineService.getAllCompletedProcess(baseQueryObject.getConditionMap(),
                baseQueryObject.getPageHelper());
    }
    @VciBusinessLog(operateName = "查询当前用户发起的流程中已经终止的流程")
    @ResponseBody
    @RequestMapping("/getMyEndProcess" )
    public DataGrid getEndProcess(BaseQueryObject baseQueryObject){
        return proDefineService.getMyObsoledtedProcess(baseQueryObject.getConditionMap(),
                baseQueryObject.getPageHelper());
    }
    @VciBusinessLog(operateName = "查询所有已终止的流程")
    @ResponseBody
    @RequestMapping("/getAllEndProcess")
    public DataGrid getAllEndProcess(BaseQueryObject baseQueryObject){
        return proDefineService.getAllObsoledtedProcess(baseQueryObject.getConditionMap(),
                baseQueryObject.getPageHelper());
    }
    @VciBusinessLog(operateName = "查询当前用户发起的流程中已经挂起的流程")
    @ResponseBody
    @RequestMapping("/getMySuspendedProcess" )
    public DataGrid getMySuspendedProcess(BaseQueryObject baseQueryObject){
        return proDefineService.getMySuspendedProcess(baseQueryObject.getConditionMap(),
                baseQueryObject.getPageHelper());
    }
    @VciBusinessLog(operateName = "查询当前用户发起的流程中已经挂起的流程")
    @ResponseBody
    @RequestMapping("/getAllSuspendedProcess" )
    public DataGrid getAllSuspendedProcess(BaseQueryObject baseQueryObject){
        return proDefineService.getAllSuspendedProcess(baseQueryObject.getConditionMap(),
                baseQueryObject.getPageHelper());
    }

    @VciBusinessLog(operateName = "查询当前用户已经处理的流程任务")
    @ResponseBody
    @RequestMapping("/getMyDoneProcessTask")
    public DataGrid getMyDoneProcessTask(BaseQueryObject baseQueryObject){
        return proDefineService.getMyDoneProcessTask(baseQueryObject.getConditionMap(),
                baseQueryObject.getPageHelper());
    }


    @VciBusinessLog(operateName = "获取数据展示所需表格的定义" , notStore = true)
    @RequestMapping("/getDataDefine" )
    @ResponseBody
    public BaseResult getDataDefine(String executionid, String taskOid, HttpServletRequest request){
        if(StringUtils.isNotBlank(executionid)){
        }

        // The execution id and task oid go to the service as received; the handler does not check
        // the task oid for blank values.
        Map<String, Object> map = proDefineService.getDataTableDefine(executionid, taskOid);
        // Only a non-empty definition map counts as success, so an empty map reaches the client as
        // a failure result with a message instead of an empty payload.
        if(!map.isEmpty()){
            return BaseResult.success(map);
        } else {
            return BaseResult.fail("没有找到定义");
        }
    }

    @VciBusinessLog(operateName = "根据任务主键获取任务对象" , notStore = true)
    @RequestMapping("/getTaskByOid" )
    @ResponseBody
    public BaseResult getTaskByOid(String taskOid){
       // The success flag is set without inspecting the service result, so callers must check the
       // returned object themselves.
       return BaseResult.success(proDefineService.getTaskByOid(taskOid));
    }

    /**
     * @param: [queryObject, referColumn]
     * @return: DataGrid
     * @description: 获取已经关联在任务或流程中的业务数据
     */
    @VciBusinessLog(operateName = "获取任务关联的数据", notStore = true)
    @RequestMapping("/getDataByTask")
    @ResponseBody
    public DataGrid getDataByTask(BaseQueryObject queryObject,String referColumn) {
        // && binds tighter than ||, so this returns an empty grid when the query is null, its map
        // is null, or neither taskOid nor processOid is present; for example, {processOid: "p1"}
        // alone passes the check.
        if (queryObject == null || queryObject.getConditionMap() == null
                || !queryObject.getConditionMap().containsKey("taskOid")&&!queryObject.getConditionMap().containsKey("processOid")) {
            return new DataGrid();
        }
        // An absent key leaves the id as an empty string rather than null; a present value must be
        // a String or the cast throws.
        String taskOid="";
        if(queryObject.getConditionMap().containsKey("taskOid")){
            taskOid = (String) queryObject.getConditionMap().get("taskOid");
        }
        String processOid="";
        if(queryObject.getConditionMap().containsKey("processOid")){
            processOid = (String) queryObject.getConditionMap().get("processOid");
        }
        // Both ids and the refer column are passed to the service, which resolves the data from
        // whichever id is set.
        DataGrid dataGrid = proDefineService.getDataInProcess(taskOid,processOid,referColumn);
        return dataGrid;
    }

    @VciBusinessLog(operateName = "获取流程中业务数据关联文件" , notStore = true)
    @RequestMapping("/dataGridFileInProcess")
    @ResponseBody
    public DataGrid dataGridFileInProcess(BaseQueryObject queryObject, String dataOid,
                                          String executionid) {

        DataGrid dataGrid = proDefineService.getFilesInProcess(queryObject != null ? queryObject.getConditionMap() : new HashMap<>(),
                dataOid, executionid, queryObject.getPageHelper());
        return  dataGrid;
    }
    /**
     * @param: [executionId, showCurrentNode]
     * @return: DataGrid
     * @description: 获取流程的历史记录
     */
    @VciBusinessLog(operateName = "获取历史记录" , notStore = true)
    @RequestMapping("/getHistory")
    @ResponseBody
    public DataGrid getHistory(String executionId  , boolean showCurrentNode) {
        // showCurrentNode is bound from the request parameter and forwarded unchanged.
        return  proDefineService.getHistory(executionId,showCurrentNode);
    }

    /**
     * @param: [executionId, taskOid, response]
     * @return: void
     * @description: 显示流程图
     */
    @VciBusinessLog(operateName = "获取流程图片" , notStore = true)
    @GetMapping("/getProcessPic")
    public void getProcessPic(String executionId, String taskOid, HttpServletResponse response) {
        try {
            byte[] picData = proDefineService.getProcessPicture(executionId, taskOid);
            // A null or empty picture ends the request without setting a content type or writing
            // any body.
            if (picData == null || picData.length <= 0) {
                return;
            }
            // The content type is set before the output stream is obtained so the client receives
            // the bytes as a PNG image.
            response.setContentType(MediaType.IMAGE_PNG.toString());
            OutputStream os = response.getOutputStream();
            os.write(picData);
            os.flush();
            os.close();
        } catch (Exception e) {
            try {
                // The message is encoded with the platform default charset and written with a null
                // content type; if this write also fails, only a stack trace is printed.
                ControllerUtil.writeDataToResponse(response, WebUtil.getErrorMsg(e).getBytes(), null);
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
            return;
        }
    }

    /**
     * @param: [taskOids]
     * @return: BaseResult
     * @description: 校验选择的流程任务是否使用同一个模板
     */
    @VciBusinessLog(operateName = "校验流程任务是否使用相同的模板" , notStore = true)
    @RequestMapping("/checkUseSameTemplate")
    @ResponseBody
    public BaseResult checkUseSameTemplate(String taskOids){
        try{
            // Any exception from the check becomes a failure result carrying its message, so the
            // client always receives a BaseResult.
            return  BaseResult.success(proDefineService.checkUseSameTemplate(taskOids));
        }catch (Exception e){
            return BaseResult.fail(WebUtil.getErrorMsg(e));
        }
    }

    /**
     * @param: [taskOid]
     * @return: BaseResult
     * @description: 获取流程任务上的出路
     */
    @VciBusinessLog(operateName = "获取任务的路由" , notStore = true)
    @RequestMapping("/getOutcomes")
    @ResponseBody
    public BaseResult getOutcomes(String taskOid ){
        // The boolean argument is fixed to true for this endpoint.
        List<ProcessOutcomeVO> allOutcomes = proDefineService.getOutCome( taskOid , true);
        // The result starts as success with the list attached, and the flag is then overwritten: a
        // null or empty list gives success=false with a message, though obj still holds that null
        // or empty list.
        BaseResult result = BaseResult.success();
        result.setObj(allOutcomes);

        if(allOutcomes!=null && allOutcomes.size()>0){
            result.setSuccess(true);
        }else{
            result.setSuccess(false);
            result.setMsg("获取的路由为空");
        }
        return  result;
    }

    /**
     * @param: [type, filterTemplate]
     * @return: BaseResult
     * @description: 获取可用的流程模板
     */
    @ResponseBody
    @RequestMapping("/getTemplateByType")
    @VciBusinessLog(operateName = "获取流程模板" , notStore = true)
    public BaseResult getTemplateByType(String type , String filterTemplate){
        // The boolean argument is fixed to false for this endpoint.
        List<ProcessTemplateVO> myTemplate = proDefineService.getMyTemplates(type, filterTemplate,false);
        List<KeyValue> allCombox = new ArrayList<>();
        if(myTemplate!=null && myTemplate.size()>0) {
            for (ProcessTemplateVO pt : myTemplate) {
                KeyValue kv = new KeyValue();
                kv.setKey(pt.getOid());
                // The label joins name and version with a hyphen, so a template named "Review" at
                // version 2 shows as "Review-2". The key is the template oid, and the attributes
                // carry the whole template converted to a map.
                kv.setValue(pt.getName()+"-"+pt.getVersion());
                kv.setAttributes(WebUtil.objectToMap(pt));
                allCombox.add(kv);
            }
            BaseResult result = BaseResult.success();
            result.setData(allCombox);
            return result;
        }else{
            // A null or empty template list gives a failure result instead of an empty combo list.
            return BaseResult.fail("没有可用的版本");
        }
    }
    /**
     * @param: [processOid, maxSecret]
     * @return: BaseResult
     * @description: 获取流程的所有节点
     */
    @ResponseBody
    @RequestMapping("/getAllProcessNode")
    @VciBusinessLog(operateName = "获取流程的节点" , notStore = true)
    public BaseResult getAllProcessNode(String processOid, int maxSecret){
        try{
            // Both the true flag and maxSecret go to the service; an empty or null node list and
            // any exception each become failure results.
            List<ProcessNodeVO> allNode = proDefineService.getAllProcessNode(processOid, true, maxSecret);
            if(allNode!=null && allNode.size()>0){
                return BaseResult.success(allNode);
            }else{
                return BaseResult.fail("数据有误，没找到流程的节点");
            }
        } catch(Exception e) {
            return BaseResult.fail(WebUtil.getErrorMsg(e));
        }
    }

    /**
     *
     * @param: [executionId, keys]
     * @return: BaseResult
     * 通过key获取流程中的变量
     */
    @ResponseBody
    @RequestMapping("/getVariableByKey")
    @VciBusinessLog(operateName = "获取流程中参数" , notStore = true)
    @VciReferPermission(referedKey = "getVariableByKeyInProcess")
    public BaseResult getVariableByKey(String executionId, String keys){
        // isBlank treats null, "" and whitespace-only strings as missing, so both parameters need
        // real text before the service is called.
        if(StringUtils.isBlank(executionId) || StringUtils.isBlank(keys)) {
            return BaseResult.fail("没有获取到流程的信息，无法查询变量");
        } else {
            return BaseResult.success(proDefineService.getVariablesInProcess(executionId, keys));
        }
    }

    /**
     * @param: [taskOids]
     * @return: DataGrid
     * @description: 列出审批意见文档
     */
    @ResponseBody
    @RequestMapping("/listAuditSuggestFile")
    @VciBusinessLog(operateName = "获取流程中的审批意见" , notStore = true)
    public DataGrid<VciFileObjectVO> listAuditSuggestFile(String taskOids){
        // The task oids arrive as one string and go to the service unparsed.
        return proDefineService.listAuditSuggestFile(taskOids);
    }

    @ResponseBody
    @RequestMapping(value="/referGridProcessClassify",method = RequestMethod.GET )
    @VciBusinessLog(operateName = "参照流程分类")
    public DataGrid<ProcessClassifyVO> referGridProcessClassify(BaseQueryObject queryObject){
        // Restricted to GET; conditions and paging come from the bound query object, as in the
        // list endpoints.
        return proDefineService.referGridProcessClassify(queryObject.getConditionMap(),queryObject.getPageHelper());
    }

    @ResponseBody
    @RequestMapping(value="/referTreeProcessClassify" ,method = RequestMethod.GET )
    @VciBusinessLog(operateName = "参照流程分类树")
    public List<Tree> referTreeProcessClassify(TreeQueryObject queryObject){
        // The tree query object is passed whole to the service, and the returned list of nodes
        // forms the body.
        return proDefineService.referTreeProcessClassify(queryObject);
    }
    @ResponseBody
    @RequestMapping(value="/referGridProcessTemplate",method = RequestMethod.GET )
    @VciBusinessLog(operateName = "参照流程模板")
    public DataGrid<ProcessTemplateVO> referGridProcessTemplate(String  processClassifyId,String name){
        // The classification id and name go to the service as plain parameters without paging.
        return proDefineService.referGridProcessTemplate(processClassifyId, name);
    }

    @VciNoUseBaseResult
    @RequestMapping("/getUndoTaskCount")
    @VciUnCheckRight
    @VciBusinessLog(operateName = "外部系统查询待办的总数")
    public void getUndoTaskCount(String username, HttpServletResponse response) {
        // The count is written as its decimal text, for example 5 becomes "5", instead of a JSON
        // BaseResult.
        String count = String.valueOf(proDefineService.getUndoTaskCount(username));
        try {
            // The text is sent as UTF-8 with a text/html content type; a write failure is only
            // printed and the response is left as it stands.
            ControllerUtil.writeDataToResponse(response, count.getBytes(StandardCharsets.UTF_8), "text/html");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
