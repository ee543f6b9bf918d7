/*
 * Serves the home-page to-do menu entries. listMyHomeTask loads every stored action record through
 * the business-object service and keeps only those whose id is among the current session's
 * function oids. It converts the remaining records to view objects and caches the list per user.
 * addAction, editAction and deleteAction check the incoming DTO and write through the same
 * service. dataGrid pages the records newest-first and swaps the page rows for view objects.
 */
package com.taltatro.web.service.impl;

import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.util.BeanUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.dto.WebHomeTaskActionDTO;
import com.taltatro.web.model.WebHomeTaskActionDO;
import com.taltatro.web.pageModel.WebHomeTaskActionVO;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.service.WebHomeTaskServiceI;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 首页待办菜单
 */
@Service
public class WebHomeTaskServiceImpl implements WebHomeTaskServiceI {
	private Logger logger = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private WebBoServiceI boService;

	/**
	 * The list is stored in the VCI_USER cache under 'userHomeTask' followed by the current user
	 * oid, which the SpEL key gets by calling getCurrentUserOid on this bean (#root.target). Only
	 * a null result is skipped by unless, and this method always returns a list, so an empty menu
	 * is cached too.
	 */
	@Override
	@Cacheable(value = "VCI_USER", key = "'userHomeTask'.concat(#root.target.getCurrentUserOid())", unless = "#result == null")
	public List<WebHomeTaskActionVO> listMyHomeTask() {
		List<WebHomeTaskActionVO> actionVOS = new ArrayList<>();
		// Null conditions load every action record, and the permission filtering is then done in
		// memory.
		List<WebHomeTaskActionDO> allActions = boService.queryObject(WebHomeTaskActionDO.class, null);
		// 过滤功能权限下的
		if(!CollectionUtils.isEmpty(allActions)){
			//获取当前用户的可用功能
			SessionInfo sessionInfo = WebUtil.getCurrentUserSessionInfo();
			// This is reached only when at least one record exists, so with an empty table a
			// caller without a session gets an empty list instead of this exception.
			if(sessionInfo == null){
				throw new VciBaseException("没有登录");
			}
			List<String> myFunctionOids = sessionInfo.getFunctionOids();
			// An action is kept only if its id, not its oid, is in the user's function oids, and a
			// user with no function oids gets nothing. Example: functions [A, B] and actions with
			// ids A and C leave only A.
			allActions = allActions.stream().filter(s -> !CollectionUtils.isEmpty(myFunctionOids) && myFunctionOids.contains(s.getId())).collect(Collectors.toList());
		}

		// This is checked again because the filter above can empty a non-empty list.
		if (!CollectionUtils.isEmpty(allActions)) {
			allActions.stream().forEach(action -> {
				WebHomeTaskActionVO taskActionVO = new WebHomeTaskActionVO();
				BeanUtil.convert(action, taskActionVO);
				actionVOS.add(taskActionVO);
			});
		}
		return actionVOS;
	}

	@Override
	public String getCurrentUserOid() {
		return WebUtil.getCurrentUserOid();
	}

	@Override
	public void addAction(WebHomeTaskActionDTO action) {
		// Requires the DTO and its id, name and countUrl, each followed by the label used in the
		// error message.
		WebUtil.alertNotNull(action, "要添加的信息为空", action.getId(), "菜单的主键", action.getName(), "菜单的名称", action.getCountUrl(), "调用的地址");
		WebHomeTaskActionDO actionDO = new WebHomeTaskActionDO();
		BeanUtil.convert(action, actionDO);
		// A new primary key is generated on every add, replacing any oid that the convert call
		// copied from the DTO.
		actionDO.setOid(VciBaseUtil.getPk());
		boService.addSave(actionDO);
	}

	@Override
	public void editAction(WebHomeTaskActionDTO action) {
		WebUtil.alertNotNull(action, "要修改的信息为空", action.getOid(), "主键", action.getTs(), "时间戳");
		// The stored record is loaded first so the DTO values are copied onto the persisted object
		// that editSave receives.
		WebHomeTaskActionDO actionDO = boService.selectByOid(action.getOid(), WebHomeTaskActionDO.class);
		BeanUtil.convert(action, actionDO);
		boService.editSave(actionDO);
	}

	@Override
	public void deleteAction(WebHomeTaskActionDTO action) throws VciBaseException {
		WebUtil.alertNotNull(action, "要删除的信息为空", action.getOid(), "主键", action.getTs(), "时间戳");
		// The record is deleted only when checkTs returns true; otherwise the method returns
		// without deleting or raising an error.
		if (boService.checkTs(action)) {
			WebHomeTaskActionDO actionDO = boService.selectByOid(action.getOid(), WebHomeTaskActionDO.class);
			boService.delete(actionDO);
		}
	}

	@Override
	public DataGrid dataGrid(Map<String, String> conditionMap, PageHelper pageHelper) throws VciBaseException {
		if (pageHelper == null) {
			// Without paging input a PageHelper is built with -1, so the default sort below can
			// still be added.
			pageHelper = new PageHelper(-1);
		}
		// createTime is the descending default order, so newer entries come first.
		pageHelper.addDefaultDesc("createTime");
		DataGrid dataGrid = boService.queryGridClass(WebHomeTaskActionDO.class, conditionMap, pageHelper);
		if (!CollectionUtils.isEmpty(dataGrid.getData())) {
			List<WebHomeTaskActionVO> taskActionVOS = new ArrayList<>();
			dataGrid.getData().forEach(action -> {
				WebHomeTaskActionVO taskActionVO = new WebHomeTaskActionVO();
				// Grid rows come back as DO objects and are replaced by view objects in the same
				// order.
				BeanUtil.convert((WebHomeTaskActionDO) action, taskActionVO);
				taskActionVOS.add(taskActionVO);
			});
			dataGrid.setData(taskActionVOS);
		}
		return dataGrid;
	}
}
