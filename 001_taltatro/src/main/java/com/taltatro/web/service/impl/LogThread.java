/*
 * Background thread that drains queued log entries: add stamps each log with a new key, appends it
 * to allLogs and keeps the caller's SessionInfo in log_userMap under that key. run loops while
 * isOnService is true, taking entries from the head of the list, installing the stored session in
 * the thread-local, extending debug descriptions, then removing the entry and its session.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.util.WebThreadLocalUtil;
import com.taltatro.web.bo.VciLogObjectBO;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class LogThread extends Thread {
	/**
	 * Being volatile, a change from another thread is seen by run, which leaves its loop after the
	 * current pass.
	 */
	public volatile boolean isOnService = false;//是否运行
	private PlatformClientUtil platformClientUtil = null;

	public LogThread(PlatformClientUtil platformClientUtil){
		this.platformClientUtil = platformClientUtil;
	}
	/**
	 * 待处理的所有日志
	 */
	public List<VciLogObjectBO> allLogs = Collections.synchronizedList(new ArrayList<VciLogObjectBO>());
	/**
	 * 用于调用接口的用户信息存储对象
	 */
	public Map<String,SessionInfo> log_userMap = new ConcurrentHashMap<String,SessionInfo>();

	/**
	 * 添加日志
	 * @param log 日志对象
	 * @param si 当前用户信息
	 */
	public void add(VciLogObjectBO log,SessionInfo si){
		log.setOid(WebUtil.getPk());
		this.allLogs.add(log);
		this.log_userMap.put(log.getOid(),si);
	}
	@Override
	public void run() {
		while(isOnService){
			while(allLogs.size()>0){
				VciLogObjectBO log = allLogs.get(0);
				SessionInfo si = log_userMap.get(log.getOid());

				UserEntityInfo ue = new UserEntityInfo();
				ue.ip = log.getIp();
				ue.modules = log.getModelName();
				ue.userName = log.getUserId();
				WebThreadLocalUtil.getCurrentUserSessionInfoInThread().set(si);
				
				if(log.isDebug()) {
					// Debug entries get controller and method appended, e.g. "saved,user/add".
					log.setDescription(log.getDescription() + ","+ log.getController()+"/"+log.getMethod());
				}
				allLogs.remove(log);
				log_userMap.remove(log.getOid());
			}
			try {
				// Waits one second between passes; an interrupt restores the flag and ends the
				// loop.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				break;
			}
		}
		System.out.println("关闭线程了");
	}
}
