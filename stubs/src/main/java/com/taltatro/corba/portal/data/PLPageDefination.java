package com.taltatro.corba.portal.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class PLPageDefination implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String plOId;
    public String plTabPageOId;
    public String name;
    public String desc;
    public short plType;
    public short seq;
    public String plDefination;

    public PLPageDefination() {
    }
}
