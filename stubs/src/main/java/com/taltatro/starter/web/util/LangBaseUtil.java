package com.taltatro.starter.web.util;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 * Turns an exception into the text shown to the user.
 */
public class LangBaseUtil {

    /**
     * The exception's message (a VciBaseException's with its parameters filled in); when it has none, the
     * cause's message; else the exception's class and text. Null gives "".
     */
    public static String getErrorMsg(Throwable e) {
        if (e == null) {
            return "";
        }
        String msg = e.getMessage();
        if (msg != null && !msg.trim().isEmpty()) {
            return msg;
        }
        Throwable cause = e.getCause();
        if (cause != null && cause != e) {
            String causeMsg = getErrorMsg(cause);
            if (!causeMsg.isEmpty()) {
                return causeMsg;
            }
        }
        return e.toString();
    }
}
