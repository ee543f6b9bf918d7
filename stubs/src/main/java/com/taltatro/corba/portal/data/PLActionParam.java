package com.taltatro.corba.portal.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class PLActionParam implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String action;

    public PLActionParam() {
    }
}
