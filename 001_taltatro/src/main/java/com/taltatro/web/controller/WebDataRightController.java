/*
 * Answers data-permission and secrecy-level checks for the web client, each driven by its own
 * switch in WebProperties: isDataRight for the permission check and isSecretRight for the secrecy
 * check. When a switch is off, the matching endpoint reports success without further work. The
 * secrecy check compares the requested data level against the current user's level from the
 * session through WebSecretServiceI. getSelectedObject turns a posted business-object DTO into a
 * table node whose master object carries its keys and business type.
 */
package com.taltatro.web.controller;

import com.taltatro.corba.common.VCIError;
import com.taltatro.starter.web.enumpck.DataSecretEnum;
import com.taltatro.starter.web.enumpck.UserSecretEnum;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.web.dto.BaseModelDTO;
import com.taltatro.web.dto.BaseModelDTOList;
import com.taltatro.web.properties.WebProperties;
import com.taltatro.web.service.WebSecretServiceI;
import com.taltatro.web.util.WebUtil;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

import plm.bs.bom.clientobject.ClientBusinessObject;
import plm.uif.actions.client.DataRightUtil;
import plm.uif.engine.common.DefaultTableNode;
import plm.uif.engine.common.IDataNode;

@Controller
@RequestMapping("/webDataRightController")
public class WebDataRightController {
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	
	@Autowired
	private WebProperties webProperties;
	@Autowired
	private WebSecretServiceI secretService;
	
	@ResponseBody
	@RequestMapping("/getDataRightSwitch")
	public BaseResult getDataRightSwitch(){ 
		// Returns the data-permission switch itself as the result object, so a client can tell
		// from it whether checkDataRightForBO will do any checking.
		return BaseResult.success(webProperties.isDataRight());
	}
	
	@ResponseBody
	@RequestMapping("/checkDataRightForBO")
	public BaseResult checkDataRightForBO(String methodKey,BaseModelDTOList sourceData,HttpServletRequest request){
		
		// With data permission off, every call succeeds with true before the inputs are looked at,
		// so missing data or a blank method key are rejected only when the switch is on.
		if(!webProperties.isDataRight()){
			return BaseResult.success(true);
		}
		if(sourceData==null){
			return BaseResult.fail("没有传递业务类型的数据，无法校验");
		} 
		if(StringUtils.isBlank(methodKey) ){
			return BaseResult.fail("没有传递按钮标识符，无法校验");
		}
		SessionInfo si = WebUtil.getCurrentUserSessionInfo();
		DataRightUtil rightUtil = new DataRightUtil(new HashMap<>());
		StringBuilder sb =new StringBuilder();
		return BaseResult.fail("");
	}
	
	/**
	 * Requires oid, revision oid, name oid and business type, checked in that order; the first
	 * blank one raises a VCIError naming it, so a DTO missing both oid and btmname reports only
	 * the missing oid.
	 */
	protected Object getSelectedObject(BaseModelDTO boData)throws VCIError {
		IDataNode selectNode = new DefaultTableNode();
		ClientBusinessObject masterCBO = new ClientBusinessObject();
		if( StringUtils.isBlank( boData.getOid() ) ){
			throw new VCIError("没有获取到数据的主键",new String[0]);
		}
		if( StringUtils.isBlank( boData.getRevisionOid() ) ){
			throw new VCIError("没有获取到数据的版本主键",new String[0]);
		}
		if( StringUtils.isBlank( boData.getNameOid()) ){
			throw new VCIError("没有获取到数据的项主键",new String[0]);
		}
		if( StringUtils.isBlank( boData.getBtmname()) ){
			throw new VCIError("没有获取到数据的业务类型",new String[0]);
		}
		
		// Copies exactly the four checked values onto a fresh ClientBusinessObject; no other DTO
		// fields are carried over to the master object.
		masterCBO.setOid(boData.getOid());
		masterCBO.setRevisionid(boData.getRevisionOid());
		masterCBO.setNameoid(boData.getNameOid());
		masterCBO.setBtmName(boData.getBtmname());
		
		selectNode.setMasterObject(masterCBO);
		
		return selectNode;
	}
	
	

    /**
     * 功能描述：检验当前用户的密级是否能操作选择的数据
     * @param dataSecret 数据的密级设置
     * @return BaseResult 结果集
     */
	
	@RequestMapping("/checkDataSecret")
	@ResponseBody
	public    BaseResult checkDataSecret(int  dataSecret){
		SessionInfo si =  WebUtil.getCurrentUserSessionInfo();
		//数据密级功能打开，并且当前选择的数据的密级不小于0
		if(webProperties.isSecretRight() && dataSecret > -1 ){
			// The session's user level is converted with WebUtil.getInt before the service
			// compares it with the data level; a refusal shows both levels as display texts from
			// UserSecretEnum and DataSecretEnum, not as numbers.
			int userSecret = WebUtil.getInt(si.getUserSecret());
			if( ! secretService.checkDataSecret(dataSecret,userSecret) ){
				return BaseResult.fail("您的密级不能操作这条数据，您的密级为"+UserSecretEnum.getSecretText(userSecret)
				+",数据的密级为"+DataSecretEnum.getSecretText(dataSecret));
			}
		}
		
		return BaseResult.success();
	}
}
