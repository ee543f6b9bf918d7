package com.taltatro.starter.web.util;

import com.taltatro.starter.web.pagemodel.SessionInfo;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 * Holds the session of the user whose request the current thread is serving.
 */
public class WebThreadLocalUtil {

    private static final ThreadLocal<SessionInfo> CURRENT_SESSION = new ThreadLocal<SessionInfo>();

    /** The current thread's session, or null when none is set. */
    public static SessionInfo getCurrentUserSessionInfoInThread() {
        return CURRENT_SESSION.get();
    }

    /** Sets the current thread's session; null clears it. */
    public static void setCurrentUserSessionInfoInThread(SessionInfo sessionInfo) {
        if (sessionInfo == null) {
            CURRENT_SESSION.remove();
        } else {
            CURRENT_SESSION.set(sessionInfo);
        }
    }

    /** Clears the current thread's session (at the end of a request). */
    public static void removeCurrentUserSessionInfoInThread() {
        CURRENT_SESSION.remove();
    }
}
