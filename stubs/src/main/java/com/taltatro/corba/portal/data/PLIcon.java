package com.taltatro.corba.portal.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class PLIcon implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String oid;
    public String name;
    public String type;
    public String groups;
    public String content;
    public String plCreateUser;
    public long plCreateTime;
    public String plModifyUser;
    public long plModifyTime;

    public PLIcon() {
    }
}
