package com.taltatro.corba.framework.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class AppConfigDetailInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String categoryId;
    public String key;
    public String value;
    public String name;
    public String desc;

    public AppConfigDetailInfo() {
    }
}
