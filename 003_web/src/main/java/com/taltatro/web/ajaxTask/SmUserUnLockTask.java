/*
 * Delay-queue element that carries a user id and the user service to call once its unlock time
 * passes. The constructor turns a relative delay into an absolute deadline, getDelay reports the
 * time left against the wall clock, and compareTo orders tasks by that remaining time, so the
 * earliest deadline is taken first. Equality uses the user id alone, and a bare String id also
 * counts as equal.
 */
package com.taltatro.web.ajaxTask;

import com.taltatro.web.service.SmUserQueryServiceI;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/**
 * 描述 解锁的用户
 *
 */
public class SmUserUnLockTask implements Delayed {

    /**
     * 用户服务类
     */
    private final SmUserQueryServiceI userService;

    /**
     * 用户Id
     */
    private final String userId;

    /**
     * 解锁时间
     */
    private final Long delayTime;


    public SmUserUnLockTask(SmUserQueryServiceI userService, String userId, Long delayTime) {
        this.userService = userService;
        this.userId = userId;
        // Stored as an absolute epoch-millisecond deadline: a delay of 30000 at clock 1000 gives
        // 31000. A null delay throws on unboxing.
        this.delayTime = delayTime + System.currentTimeMillis();
    }

    public SmUserQueryServiceI getUserService() {
        return userService;
    }

    public String getUserId() {
        return userId;
    }

    public Long getDelayTime() {
        return delayTime;
    }

    @Override
    public long getDelay(TimeUnit unit) {
        // This reaches zero or below once the deadline passes, and that is when the queue releases
        // the task.
        return unit.convert(this.delayTime - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public int compareTo(Delayed o) {
        return Long.compare(this.getDelay(TimeUnit.NANOSECONDS), o.getDelay(TimeUnit.NANOSECONDS));
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof String){
            return userId.equals((String) obj);
        }
        if(obj instanceof SmUserUnLockTask){
            return userId.equals(((SmUserUnLockTask) obj).getUserId());
        }
        return false;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SmUserUnLockTask{");
        sb.append("userService=").append(userService);
        sb.append(", userId='").append(userId).append('\'');
        sb.append(", delayTime=").append(delayTime);
        sb.append('}');
        return sb.toString();
    }
}
