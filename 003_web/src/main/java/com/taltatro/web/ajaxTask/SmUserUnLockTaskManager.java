/*
 * Holds pending user unlocks in a delay queue and drains it on one background thread. Spring
 * starts the drain loop through run after startup and stops it through destroy. put adds a task
 * and remove cancels one; remove finds its target through the task's equals, so any task with the
 * same user id matches. The loop blocks until a deadline passes, then calls that task's own
 * service to unlock the user.
 */
package com.taltatro.web.ajaxTask;

import com.taltatro.starter.web.util.VciDateUtil;

import java.util.concurrent.DelayQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.boot.CommandLineRunner;
import org.springframework.stereotype.Component;

/**
 * 描述 用户解锁管理器
 */
@Component
public class SmUserUnLockTaskManager implements CommandLineRunner, DisposableBean {

    /**
     * 日志
     */
    private final Logger logger = LoggerFactory.getLogger(SmUserUnLockTaskManager.class);

    private DelayQueue<SmUserUnLockTask> delayQueue;

    /**
     * There is a single worker, so unlocks run one at a time in deadline order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public SmUserUnLockTaskManager() {
        delayQueue = new DelayQueue<>();
    }

    public void put(SmUserUnLockTask task){
        if(logger.isInfoEnabled()){
            logger.info("用户{}在{}时加入解锁队列",task.getUserId(), VciDateUtil.getNowString());
        }
        delayQueue.put(task);
    }

    public boolean remove(SmUserUnLockTask userUnLockTask){
        if(logger.isInfoEnabled() && userUnLockTask != null){
            logger.info("取消解锁用户{}",userUnLockTask.getUserId());
        }
        return delayQueue.remove(userUnLockTask);
    }

    /**
     * 启动用户解锁任务监听器
     */
    public void run(String... args) throws Exception {
        // The Thread is used only as a Runnable; the executor's own thread runs the loop.
        executor.execute(new Thread(this::excuteThread));
    }

    @Override
    public void destroy() {
        // Interrupts the blocked take, so the loop restores the interrupt flag and returns.
        executor.shutdownNow();
    }

    private void excuteThread(){
        while(true){
            try {
                SmUserUnLockTask task = delayQueue.take();
                if(task != null && StringUtils.isNotBlank(task.getUserId())){
                    task.getUserService().unLockUser(task.getUserId());
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            } catch (RuntimeException e) {
                if(logger.isErrorEnabled()){
                    logger.error("解锁用户出现了错误",e);
                }
            }
        }
    }
}
