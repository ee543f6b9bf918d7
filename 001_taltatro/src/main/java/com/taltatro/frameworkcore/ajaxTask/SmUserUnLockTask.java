/*
 * Carries one pending user unlock for a DelayQueue: the service to call, the user id, and an
 * absolute due time in epoch milliseconds. getDelay reports the time left until that instant, and
 * compareTo orders tasks by it, so the queue hands out the earliest due task first. equals matches
 * on user id, so removing any task for the same user drops the queued one.
 */
package com.taltatro.frameworkcore.ajaxTask;

import com.taltatro.frameworkcore.compatibility.SmUserQueryServiceI;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public class SmUserUnLockTask implements Delayed {
    private final SmUserQueryServiceI userService;
    private final String userId;
    private final Long delayTime;

    public SmUserUnLockTask(SmUserQueryServiceI userService, String userId, Long delayTime) {
        this.userService = userService;
        this.userId = userId;
        // Turns the relative delay into an absolute instant. For example, 60000 passed at
        // now=1,000,000 is stored as 1,060,000. A null delay fails here on unboxing.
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

    /**
     * 返回与此对象相关的剩余延迟时间，以给定的时间单位表示。
     *
     * @param unit 给定的时间单位
     * @return 剩余的延迟；如果此元素为零或负数，则返回零或负值
     */
    @Override
    public long getDelay(TimeUnit unit) {
        // At now=1,030,000 with a due time of 1,060,000, this gives 30,000 ms, or 30 when asked in
        // SECONDS. The value turns zero or negative once the task is due, which is when take
        // releases it.
        return unit.convert(delayTime - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public int compareTo(Delayed o) {
        // Both sides are compared in nanoseconds, so tasks of other Delayed types order
        // consistently with this one.
        return Long.compare(this.getDelay(TimeUnit.NANOSECONDS), o.getDelay(TimeUnit.NANOSECONDS));
    }

    @Override
    public boolean equals(Object obj) {
        // A String argument is compared directly with userId, and a task is compared by its
        // userId. Anything else, including null, is unequal.
        if (obj instanceof String) {
            return userId.equals((String) obj);
        } else if (obj instanceof SmUserUnLockTask) {
            return userId.equals(((SmUserUnLockTask) obj).userId);
        } else {
            return false;
        }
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
