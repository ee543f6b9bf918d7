package com.taltatro.corba.framework.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class CheckValue implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String objectoid;
    public String opname;

    public CheckValue() {
    }
}
