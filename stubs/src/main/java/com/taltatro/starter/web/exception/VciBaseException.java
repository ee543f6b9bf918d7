package com.taltatro.starter.web.exception;

import java.text.MessageFormat;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 * The framework's exception (unchecked): a message (or message code) that may hold {0}-style placeholders,
 * and the values for them.
 */
public class VciBaseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** the message or message code, possibly with {0}-style placeholders */
    private final String code;

    /** values for the placeholders */
    private final Object[] objArray;

    public VciBaseException(String code) {
        this(code, null, null);
    }

    public VciBaseException(String code, Object[] objArray) {
        this(code, objArray, null);
    }

    public VciBaseException(String code, Object[] objArray, Throwable cause) {
        super(code, cause);
        this.code = code;
        this.objArray = objArray == null ? new Object[0] : objArray;
    }

    public String getCode() {
        return code;
    }

    public Object[] getObjArray() {
        return objArray;
    }

    /** The message with the placeholders filled in with the parameters. */
    @Override
    public String getMessage() {
        return format(code, objArray);
    }

    /** Fills {0}-style placeholders with the parameters. */
    public static String format(String msg, Object[] params) {
        if (msg == null) {
            return null;
        }
        if (params == null || params.length == 0) {
            return msg;
        }
        if (msg.indexOf('{') < 0) {
            // a bare message code: show its parameters after it
            return msg + " " + java.util.Arrays.toString(params);
        }
        try {
            // MessageFormat treats a single quote as an escape; double it so the text stays as written
            return new MessageFormat(msg.replace("'", "''")).format(params);
        } catch (IllegalArgumentException e) {
            return msg;
        }
    }
}
