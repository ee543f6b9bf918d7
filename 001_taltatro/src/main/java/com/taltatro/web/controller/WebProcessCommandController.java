/*
 * Exposes workflow commands to the web client: completing tasks, starting a process and checking
 * data before a start, ending, suspending and resuming processes, managing a task proxy, setting
 * task principals and uploading approval-comment files. Every endpoint delegates to
 * WebProcessCommandServiceI. Comma-separated user ids from the request are first turned into
 * ProcessUserVO lists by getProcessUserByIds. completeTasks, startProcess and
 * checkAttributesOnStartProcess turn failures into failure results with WebUtil.getErrorMsg, while
 * the other endpoints let service exceptions propagate.
 */
package com.taltatro.web.controller;

import com.taltatro.rmip.workflow.server.template.TasksAssigned;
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
 * 功能描述：流程命令，完成流程的发起、执行、终止、代理人设置等功能
 *
 */
@VciBusinessLog(modelName="流程执行服务")
@Controller
@RequestMapping("/webProcessCommandController")
public class WebProcessCommandController {
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	@Autowired
	private  WebProcessCommandServiceI  proCmdService;
	

	
    /**
     * 功能描述：完成当前的任务，设置当前流程执行的路由，以及批准意见，下一步的用户等
     * @param taskOids 任务的主键，多个任务采用,区分
     * @param outCome 路由的值
     * @param note 批准意见
     * @param nextTaskUserIds 下一步任务要执行的用户，多个采用,区分
     * @return 执行结果，包含任务的主键
     */
	@VciBusinessLog(operateName="执行流程")
	@RequestMapping("/completeTasks")
	@ResponseBody
	public BaseResult completeTasks(String taskOids,String outCome,String note,String nextTaskUserIds){
		// The task oids are returned as the result object on success and on failure alike, so the
		// response always names the tasks the call concerned.
		try{
			proCmdService.completeTasks( taskOids,  outCome,  note, this.getProcessUserByIds(nextTaskUserIds));
			return BaseResult.success(taskOids);
		}catch(Exception e){
			BaseResult result = BaseResult.fail(WebUtil.getErrorMsg(e));
			result.setObj(taskOids);
			return result;
		}
	}
	/**
	 * Splits on commas and wraps each piece that WebUtil.isNotNull accepts as a ProcessUserVO of
	 * type "user", so "a,b" gives two users. Pieces are not trimmed, so "a, b" gives the id " b".
	 * Input rejected by isNotNull gives an empty list, never null.
	 */
	private List<ProcessUserVO> getProcessUserByIds(String userIds){
    	
    	List<ProcessUserVO>  users = new ArrayList<>();
		if(WebUtil.isNotNull(userIds)){
			String usArr[] = userIds.split(",");
			for(String s:usArr){
				if(WebUtil.isNotNull(s)){
					ProcessUserVO pu = new ProcessUserVO();
					pu.setId(s);
					pu.setType("user") ;
					users.add(pu);
				}
			}
		}
			
 		
		return users ;
    }
    
    /**
     * 功能描述：启动流程的方法，通过该方法可以启动一个业务流程
     * @param config 流程启动的配置
     * @param processNodeUseDTO 每个节点的用户，用户的主键采用,区分，可以为null
     * @param variablesInfo 流程的变量
     * @return 执行结果
     */
    @VciBusinessLog(operateName="开始流程")
    @RequestMapping("/startProcess")	
    @ResponseBody
	public BaseResult startProcess(ProcessStartConfigDTO config,ProcessNodeUseDTO processNodeUseDTO ,BaseModelDTO variablesInfo) {
    		try {
    			Map<String,List<ProcessUserVO>> inProcessUsers= new HashMap<>();
    			
    			// Node users are optional: with no DTO or no node map, the service receives an
    			// empty map. Otherwise each node name maps to the users parsed from its own
    			// comma-separated id string.
    			if(processNodeUseDTO!=null && processNodeUseDTO.getNodeUsers()!=null){
    				for(String nodeName:processNodeUseDTO.getNodeUsers().keySet()){
    					String userIds = processNodeUseDTO.getNodeUsers().get(nodeName);
    					inProcessUsers.put(nodeName, this.getProcessUserByIds(userIds));
    				}
    			}
    			
			// The data map of variablesInfo is passed to the service as the process variables.
			proCmdService.startProcess( config,inProcessUsers ,variablesInfo.getData() );
			return BaseResult.successMsg("发起流程成功"); 
    		} catch(Exception e){
    			return BaseResult.fail(WebUtil.getErrorMsg(e));
    		} 
    }
    
    /**
     * 功能描述： 发起流程之前，校验数据的属性是否满足条件
     * @param oids  需要校验的数据的主键
     * @param btmType  数据的业务类型
     * @param attributes  需要校验的属性
     * @param attributeValues  属性要求的值
     * @param primaryKeyName  主键的名称
     * @return 校验结果
     */
    @VciBusinessLog(operateName="发起流程时校验数据的属性是否符合要求")
    @RequestMapping("/checkAttributesOnStartProcess")	
    @ResponseBody
	public BaseResult checkAttributesOnStartProcess(String oids, String btmType, String attributes, String attributeValues, String primaryKeyName) {
    		try {
			proCmdService.checkAttributesOnStartProcess( oids,  btmType,  attributes, attributeValues,  primaryKeyName);
			return BaseResult.successMsg("属性校验成功"); 
    		} catch(Throwable e){
    			return BaseResult.fail(WebUtil.getErrorMsg(e));
    		} 
    }
    /**
     * 功能描述：提前终止流程
     * @param processOids 流程的主键，多个就采用,隔开
     * @param note 审批意见
     * @return 执行结果
     */
    @VciBusinessLog(operateName="终止流程")
    @RequestMapping("/endProcess")
    @ResponseBody
    public BaseResult endProcess(String processOids, String note){
    	// Several process oids travel to the service as one comma-separated string. A service
    	// exception is not caught here, and success carries no data; suspendProcess and
    	// resumeProcess below behave the same way.
    	proCmdService.endProcess(processOids,  note);
    	return BaseResult.success();
    }
    
    /**
     * 功能描述：挂起流程
     * @param processOids 流程的主键，多个就采用,隔开
     * @param note 审批意见
     * @return 执行结果
     */
    @VciBusinessLog(operateName="挂起流程")
    @RequestMapping("/suspendProcess")
    @ResponseBody
    public BaseResult suspendProcess(String processOids, String note){
    	proCmdService.suspendProcess(processOids,  note);
    	return BaseResult.success();
    }
    
    /**
     * 功能描述：恢复流程
     * @param processOids 流程的主键，多个就采用,隔开
     * @return 执行结果
     */
    @VciBusinessLog(operateName="恢复流程")
    @RequestMapping("/resumeProcess")
    @ResponseBody
    public BaseResult resumeProcess(String processOids){
    	proCmdService.resumeProcess(processOids);
    	return BaseResult.success();
    }
    
    /**
     * 功能描述：查询流程的代理信息
     * @return 查询到的代理信息
     */
    @VciBusinessLog(operateName="查看代理信息")
    @RequestMapping("/getProxy")
    @ResponseBody
    public DataGrid getProxy(){
    	// Returns an empty grid when there is no proxy; otherwise the grid holds the single
    	// TasksAssigned with both limit and total set to 1.
    	DataGrid dg = new DataGrid();
    	TasksAssigned taskAss = proCmdService.getProxy();
    	if(taskAss!=null){
    		dg.getData().add(taskAss);
    		dg.setLimit(1);
    		dg.setTotal(1);
    	}
    	return dg;
    	
    }
    
    
    /**
     * 功能描述：开启代理
     * @param  userId 代理人的用户名
     * @param  startTime 代理的开始时间
     * @param  endTime 代理的结束时间
     * @return 执行结果
     */
    @VciBusinessLog(operateName="开启代理")
    @RequestMapping("/startProxy")
    @ResponseBody
	public BaseResult startProxy(  String userId,Date startTime,Date endTime) {
    		// The fixed true is passed as beginProxy's fourth argument on every call from this
    		// endpoint; nothing here checks the user id or whether the start time comes before the
    		// end time.
    		proCmdService.beginProxy(userId, startTime, endTime, true);
			return BaseResult.successMsg("添加流程代理人成功"); 
    	 
    }
    
    /**
     * 功能描述：关闭代理，代理期间转移到代理人的任务不会自动回转
     * @return 执行结果
     */
    @VciBusinessLog(operateName="关闭代理")
    @RequestMapping("/endProxy")
    @ResponseBody
	public BaseResult endProxy() {
    	proCmdService.endProxy();
		return BaseResult.successMsg("停止代理成功，在代理期间被转移到代理人的任务不会自动回转"); 
    	 
    }
    /**
     * 功能描述：设置任务的负责人
     * @param  taskOids 任务的主键
     * @param  userIds 负责人的用户
     * @return 执行结果
     */
    @VciBusinessLog(operateName="设置负责人")
    @RequestMapping("/setPrincipal")
    @ResponseBody
	public BaseResult setPrincipal(String taskOids ,String userIds ) {
		
    	// Task oids and user ids are forwarded as raw strings, unlike completeTasks, which first
    	// converts user ids to ProcessUserVO objects.
    	proCmdService.setPrincipal( taskOids, userIds );
    	return BaseResult.successMsg("设置负责人成功"); 
	}
    
    @VciBusinessLog(operateName="上传流程审批意见")
    @RequestMapping("/uploadAuditSuggestFile")
    @ResponseBody
	public  BaseResult  uploadAuditSuggestFile(String taskOids,MultipartFile file) throws IOException{
    	// A missing file part yields a failure result without calling the service. Otherwise the
    	// upload's original file name is passed alongside the file, and an IOException from the
    	// service propagates to the caller.
    	if(file != null){     
    		proCmdService.uploadAuditSuggestFile(  taskOids,   file,   file.getOriginalFilename());
        	return BaseResult.successMsg("上传流程审批意见成功"); 
    	}
         
    	return BaseResult.fail("上传的文件是空的"); 
	}

}
