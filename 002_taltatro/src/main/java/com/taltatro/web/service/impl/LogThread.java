/*
 * Background worker that drains a shared queue of log entries, pairing each entry with the session
 * of the user who produced it. Callers enqueue through add, which stamps the entry with a new key
 * and records the session under that key. Once the flag is set and the thread started, run takes
 * entries from the front, binds the matching session to the worker thread, extends the description
 * in debug mode, and removes the entry and its session. The loop rechecks the queue every second
 * until the flag is cleared or the thread is interrupted.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.common.data.UserEntityInfo;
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

/**
 * TODO 处理日志信息
 *
 */
class LogThread extends Thread
{
	/**
	 * Must be true before start(), or run exits at once; clearing it ends the loop after the
	 * current one-second sleep.
	 */
	public volatile boolean isOnService = false;

	// 获取平台的SERVICE类
	private PlatformClientUtil platformClientUtil = null;

	public LogThread(PlatformClientUtil platformUtil)
	{
		this.platformClientUtil = platformUtil;
	}

	/**
	 * TODO 日志列表
	 */
	public List<VciLogObjectBO> allLogs = Collections.synchronizedList(new ArrayList<VciLogObjectBO>());

	/**
	 * TODO 日志对象对应用户登录信息
	 */
	public Map<String, SessionInfo> log_userMap = new ConcurrentHashMap<String, SessionInfo>();

	/**
	 * TODO 增加记录到日志文件的日志
	 */
	public void add(VciLogObjectBO log, SessionInfo sessionInfo) {
		String oid = WebUtil.getPk();
		log.setOid(oid);
		allLogs.add(log);
		log_userMap.put(log.getOid(), sessionInfo);
	}

	@Override
	public void run() {
		while (isOnService) {
			while (allLogs.size() > 0) {
				// 设置用户名信息
				VciLogObjectBO log = allLogs.get(0);
				SessionInfo si = log_userMap.get(log.getOid());
				UserEntityInfo ue = new UserEntityInfo();
				// 组件名称
				ue.modules = log.getModelName();
				ue.userName = log.getUserId();
				WebThreadLocalUtil.setCurrentUserSessionInfoInThread(si);

                if (log.isDebug()) {
                    log.setDescription(log.getDescription()+","+log.getController()+"/"+log.getMethod());
                }

				allLogs.remove(log);
				log_userMap.remove(log.getOid());
			}

			try {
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
