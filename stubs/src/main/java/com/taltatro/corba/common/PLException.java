package com.taltatro.corba.common;

import java.util.Arrays;

/** Stand-in for the platform server's user exception of this name (not available); written from its callers here. */
public class PLException extends Exception {

    private static final long serialVersionUID = 1L;

    /** Error code given by the platform. */
    public String code;

    /** Message parameters that go with the code. */
    public String[] messages;

    public PLException(String code, String[] messages) {
        this.code = code;
        this.messages = messages;
    }

    @Override
    public String getMessage() {
        if (messages == null || messages.length == 0) {
            return code;
        }
        return code + " " + Arrays.toString(messages);
    }
}
