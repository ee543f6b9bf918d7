package com.taltatro.corba.portal.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class PLActionCls implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String pid;
    public String description;
    public String creator;
    public long createTime;
    public short serialno;

    public PLActionCls() {
    }
}
