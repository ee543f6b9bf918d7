/*
 * A Spring bean that keeps pending user unlocks in a DelayQueue and runs one consumer loop that
 * calls unLockUser for each task once its delay has passed. put adds a task and remove cancels
 * one. run must be called to start the consumer; until then tasks only accumulate. The consumer
 * blocks on take, so it uses no CPU while nothing is due.
 */
package com.taltatro.frameworkcore.ajaxTask;

import com.taltatro.starter.web.util.VciDateUtil;

import java.util.concurrent.DelayQueue;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class SmUserUnLockTaskManager {

    private final Logger logger = LoggerFactory.getLogger(SmUserUnLockTaskManager.class);
    /**
     * 需要解锁的用户的放入延时队列
     */
    private DelayQueue<SmUserUnLockTask> delayQueue = new DelayQueue<>();

    /**
     * DelayQueue is unbounded, so put never blocks.
     */
    public void put(SmUserUnLockTask task) {
        if (logger.isInfoEnabled()) {
            logger.info("用户{}在{}时加入解锁队列", task.getUserId(), VciDateUtil.getNowString());
        }
        delayQueue.put(task);
    }

    public boolean remove(SmUserUnLockTask userUnLockTask) {
        if (logger.isInfoEnabled() && userUnLockTask != null) {
            logger.info("取消解锁用户{}", userUnLockTask.getUserId());
        }
        // Matching relies on SmUserUnLockTask.equals, which compares user ids, so any task for the
        // same user removes the first queued task for that user. Returns false when none matches
        // or the argument is null.
        return delayQueue.remove(userUnLockTask);
    }

    /**
     * 在单独的线程中启动解锁队列的处理
     */
    public void run(String... args) throws Exception {
        // The executor runs the given Thread's run method on its own worker; that Thread object is
        // never started itself. Each call creates a new executor, so calling run twice starts two
        // consumers on the same queue.
        Executors.newSingleThreadExecutor().execute(new Thread(this::excuteThread));
    }

    /**
     * An interrupt ends the loop for good. Tasks queued after that point are
     * not processed.
     */
    private void excuteThread() {
        try {
            while (true) {
                // 只有超过delayTime时间才会往下走
                SmUserUnLockTask task = delayQueue.take();
                // Tasks with a blank user id are dropped. A RuntimeException from unLockUser is
                // logged and the loop goes on, so one failed unlock does not stop later ones.
                if (task != null && StringUtils.isNotBlank(task.getUserId())) {
                    try {
                        task.getUserService().unLockUser(task.getUserId());
                    } catch (RuntimeException e) {
                        if (logger.isErrorEnabled()) {
                            logger.error("解锁用户出现了错误", e);
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
            if (logger.isErrorEnabled()) {
                logger.error("解锁用户出现了错误", e);
            }
        }
    }
}
