/*
 * Spring MVC handlers for running workflow processes, each returning its result as JSON through
 * @ResponseBody and tagged for business logging. They cover completing tasks, starting a process,
 * checking attributes before a start, ending, suspending and resuming processes, managing a task
 * proxy, setting a principal and uploading an audit file. Comma-separated user ids are turned into
 * ProcessUserVO lists by getProcessUserByIds before completeTasks and startProcess reach the
 * service. Some handlers catch failures and return a failed BaseResult. The others let exceptions
 * from the service propagate to the framework.
 */
package com.taltatro.web.controller;

import com.taltatro.corba.workflow.data.TasksAssignedInfo;
import com.taltatro.dto.ProcessNodeUseDTO;
import com.taltatro.dto.ProcessStartConfigDTO;
import com.taltatro.pagemodel.ProcessUserVO;
import com.taltatro.starter.web.annotation.log.VciBusinessLog;
import com.taltatro.web.dto.BaseModelDTO;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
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
 * 流程执行Controller
 */
@Controller
@RequestMapping("/webProcessCommandController")
@VciBusinessLog(modelName = "流程执行服务")
public class WebProcessCommandController {
	private Logger logger = LoggerFactory.getLogger(getClass());
	
	/**
	 * Every handler delegates its work to this one injected service.
	 */
	@Autowired
	private WebProcessCommandServiceI proCmdService;
	
	
	
	@VciBusinessLog(operateName = "执行流程")
	@RequestMapping("/completeTasks")
	@ResponseBody
	public BaseResult completeTasks(String taskOids,String outCome,String note,String nextTaskUserIds){
		try {
			// The next-task user ids are converted into ProcessUserVO objects before the call, so
			// the service never sees the raw comma string.
			proCmdService.completeTasks(taskOids, outCome, note, getProcessUserByIds(nextTaskUserIds));
			// taskOids is echoed as the payload on success and on failure alike, so the caller can
			// match the result to the tasks it submitted.
			return BaseResult.success(taskOids);
		} catch (Exception e) {
			BaseResult result = BaseResult.fail(WebUtil.getErrorMsg(e));
			result.setObj(taskOids);
			return result;
		}
	}
	
	/**
	 * 把逗号分隔的用户id转换为流程用户列表
	 */
	private List<ProcessUserVO> getProcessUserByIds(String userIds){
		// Null input or input that WebUtil.isNotNull rejects yields an empty list, never null.
		List<ProcessUserVO> users = new ArrayList<ProcessUserVO>();
		if(WebUtil.isNotNull(userIds)){
			// For "u1,u2" the loop adds two users, u1 and u2, both of type "user"; split drops
			// trailing empty pieces, and inner pieces rejected by WebUtil.isNotNull are skipped.
			for(String s : userIds.split(",")) {
				if(WebUtil.isNotNull(s)){
					ProcessUserVO pu = new ProcessUserVO();
					pu.setId(s);
					pu.setType("user");
					users.add(pu);
				}
			}
		}
		return users;
	}
	
	@VciBusinessLog(operateName = "开始流程")
	@RequestMapping("/startProcess")
	@ResponseBody
	public BaseResult startProcess(ProcessStartConfigDTO config, ProcessNodeUseDTO processNodeUseDTO,
			BaseModelDTO variablesInfo){
		try {
			// Node names map to their user lists; with no DTO or no node map, the service gets an
			// empty map.
			Map<String, List<ProcessUserVO>> inProcessUsers =new HashMap<String, List<ProcessUserVO>>();
			if(processNodeUseDTO!=null&&processNodeUseDTO.getNodeUsers()!=null){
				for(String nodeName:processNodeUseDTO.getNodeUsers().keySet()){
					String userIds = processNodeUseDTO.getNodeUsers().get(nodeName);
					// Each node's comma-separated ids are converted the same way as in
					// completeTasks.
					inProcessUsers.put(nodeName, getProcessUserByIds(userIds));
				}
			}
			// Any exception raised here or in the service, including one from reading
			// variablesInfo, is caught below and returned as a failed result.
			proCmdService.startProcess(config, inProcessUsers, variablesInfo.getData());
			return BaseResult.successMsg("发起流程成功");
		} catch (Exception e) {
			return BaseResult.fail( WebUtil.getErrorMsg(e) );
		}
	}
	
	@VciBusinessLog(operateName = "发起流程时校验数据的属性是否符合要求")
	@RequestMapping("/checkAttributesOnStartProcess")
	@ResponseBody
	public BaseResult checkAttributesOnStartProcess(String oids, String btmType, String attributes,
			String attributeValues, String primaryKeyName){
		try {
			proCmdService.checkAttributesOnStartProcess(oids, btmType, attributes, attributeValues, primaryKeyName);
			return BaseResult.successMsg("属性校验成功");
		} catch (Throwable e) {
			return BaseResult.fail( WebUtil.getErrorMsg(e) );
		}
	}

	@VciBusinessLog(operateName = "终止流程")
	@RequestMapping("/endProcess")
	@ResponseBody
	public BaseResult endProcess(String processOids,String note){
		// With no try block, a service failure here propagates to the framework, as it does in the
		// handlers below.
		proCmdService.endProcess(processOids, note);
		return BaseResult.success();
	}
	
	@VciBusinessLog(operateName = "挂起流程")
	@RequestMapping("/suspendProcess")
	@ResponseBody
	public BaseResult suspendProcess(String processOids,String note){
		proCmdService.suspendProcess(processOids, note);
		return BaseResult.success();
	}
	
	@VciBusinessLog(operateName = "恢复流程")
	@RequestMapping("/resumeProcess")
	@ResponseBody
	public BaseResult resumeProcess(String processOids){
		proCmdService.resumeProcess(processOids);
		return BaseResult.success();
	}
	@VciBusinessLog(operateName = "查看代理信息")
	@RequestMapping("/getProxy")
	@ResponseBody
	public DataGrid getProxy(){
		// With no proxy the grid stays empty; otherwise it holds exactly one row, with limit and
		// total both set to 1.
		DataGrid dg =new DataGrid();
		TasksAssignedInfo taskAss = proCmdService.getProxy();
		if(taskAss!=null){
			dg.getData().add(taskAss);
			dg.setLimit(1);
			dg.setTotal(1L);
		}
		return dg;		
	}
	
	@VciBusinessLog(operateName = "开启代理")
	@RequestMapping("/startProxy")
	@ResponseBody
	public BaseResult startProxy(String userId,Date startTime,Date endTime){
		// The two Date parameters are bound from the request by Spring before the call.
		proCmdService.beginProxy(userId, startTime, endTime, true);
		return BaseResult.successMsg("添加流程代理人成功");
	}
	
	@VciBusinessLog(operateName = "关闭代理")
	@RequestMapping("/endProxy")
	@ResponseBody
	public BaseResult endProxy(){
		proCmdService.endProxy();
		return BaseResult.successMsg("停止代理成功，在代理期间被转移到代理人的任务不会自动回转");
	}
	
	@VciBusinessLog(operateName = "设置负责人")
	@RequestMapping("/setPrincipal")
	@ResponseBody
	public BaseResult setPrincipal(String taskOids,String userIds){
		// Unlike completeTasks, the ids go to the service as raw comma-separated strings.
		proCmdService.setPrincipal(taskOids, userIds);
		return BaseResult.successMsg("设置负责人成功");
	}
	
	@VciBusinessLog(operateName = "上传流程审批意见")
	@RequestMapping("/uploadAuditSuggestFile")
	@ResponseBody
	public BaseResult uploadAuditSuggestFile(String taskOids, MultipartFile file) throws IOException {
		// A missing file is an error.
		if(file!=null){
			// The original file name is passed separately from the MultipartFile.
			proCmdService.uploadAuditSuggestFile(taskOids, file, file.getOriginalFilename());
			return BaseResult.successMsg("上传流程审批意见成功");
		}
		return BaseResult.fail("上传的文件是空的");
	}
}
