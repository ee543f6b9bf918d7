/*
 * Fills an operation-log object with the current thread's session user id, name, oid and IP, then
 * queues it on one LogThread. That thread is created and started on the first logged call and
 * reused for every later one.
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
     * This is a single worker shared by every log call, created lazily by initThread.
     */
    private LogThread logThread = null;

    @Autowired
    private PlatformClientUtil platformClientUtil;

    @Override
    public void addOperateLog(VciLogObjectBO logObject) {
        SessionInfo si = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
        // Without a session in the current thread, the log object is neither filled nor queued.
        if (si != null){
            logObject.setUserId(si.getUserId());
            logObject.setUserName(si.getUserName());
            logObject.setUserOid(si.getUserOid());
            logObject.setIp(si.getIp());
            this.initThread(logObject, si);
        }
    }

    /**
     * Function:初始化线程
     * @param logObject 日志对象
     * @param si 当前用户的会话信息
     */
    private synchronized void initThread(VciLogObjectBO logObject, SessionInfo si) {
        // synchronized ensures concurrent first calls create and start only one thread. The first
        // entry is added and isOnService set before start.
        if (logThread == null) {
            logThread = new LogThread(platformClientUtil);
            logThread.isOnService = true;
            logThread.add(logObject, si);
            logThread.start();
        } else {
            logThread.add(logObject, si);
        }
    }
}
