package com.taltatro.client.mw;

import com.taltatro.corba.common.data.InvocationInfo;

/** Stand-in for the maker's client library class of this name (not available); written from its callers here. Keeps the caller's invocation info for the current thread. */
public class ClientSessionUtility {

    private static final ThreadLocal<InvocationInfo> INVOCATION = new ThreadLocal<>();

    public static void setInvocationInThread(InvocationInfo invocationInfo) {
        if (invocationInfo == null) {
            INVOCATION.remove();
        } else {
            INVOCATION.set(invocationInfo);
        }
    }
}
