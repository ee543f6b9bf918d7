package com.taltatro.corba.framework.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class OperateInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String identify;
    public String alias;
    public String desc;
    public String image;
    public long seq;

    public OperateInfo() {
    }
}
