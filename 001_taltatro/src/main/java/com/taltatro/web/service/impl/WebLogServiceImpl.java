/*
 * Fills operation log records with the user id, name, oid and IP from the current thread's
 * session. It then passes each record to a single LogThread, which is created and started on the
 * first call and receives every later record. Records logged on a thread without a session are
 * neither filled in nor passed on.
 */
package com.taltatro.web.service.impl;

import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.util.WebThreadLocalUtil;
import com.taltatro.web.bo.VciLogObjectBO;
import com.taltatro.web.service.WebLogServiceI;
import com.taltatro.web.util.PlatformClientUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WebLogServiceImpl implements WebLogServiceI {
	private Logger logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * This starts as null and is set once by initThread, which guards it.
	 */
	private LogThread logThread = null;

	@Autowired
	private PlatformClientUtil platformClientUtil;

	@Override
	public void addOperateLog(VciLogObjectBO logObject) {
		SessionInfo si = WebThreadLocalUtil.getCurrentUserSessionInfoInThread().get();
		if (si != null) {
			logObject.setUserId(si.getUserId());
			logObject.setUserName(si.getUserName());
			logObject.setUserOid(si.getUserOid());
			logObject.setIp(si.getIp());
			initThread(logObject,si);
		}
	}

	/**
	 * 启动日志线程
	 * @param logObject
	 * @param si
	 */
	private synchronized void initThread(VciLogObjectBO logObject,SessionInfo si) {
		if(logThread == null){
			logThread = new LogThread(platformClientUtil);
			// isOnService and the first record are set before start, so the thread has both when
			// it begins running.
			logThread.isOnService = true;
			logThread.add(logObject,si);
			logThread.start();
		}else {
			logThread.add(logObject,si);
		}
	}
}
