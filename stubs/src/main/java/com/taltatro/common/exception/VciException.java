package com.taltatro.common.exception;

/**
 * Stand-in for the maker's client library exception of this name (not available); written from its callers here.
 * Carries a message code and the values that go with it.
 */
public class VciException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String code;

    private final Object[] objArray;

    public VciException(String code, Object[] objArray) {
        super(code);
        this.code = code;
        this.objArray = objArray;
    }

    public String getCode() {
        return code;
    }

    public Object[] getObjArray() {
        return objArray;
    }

    @Override
    public String getMessage() {
        if (objArray == null || objArray.length == 0) {
            return code;
        }
        return code + " " + java.util.Arrays.toString(objArray);
    }
}
