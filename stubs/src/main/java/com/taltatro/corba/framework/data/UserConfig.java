package com.taltatro.corba.framework.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class UserConfig implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String oid;
    public String userId;
    public String userName;
    public String name;
    public short type;
    public String content;

    public UserConfig() {
    }
}
