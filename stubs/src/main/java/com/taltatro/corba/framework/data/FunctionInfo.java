package com.taltatro.corba.framework.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class FunctionInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String parentId;
    public String resourceC;
    public String suffixC;
    public String resourceB;
    public String suffixB;
    public String resourceDotNet;
    public String resourceMobile;
    public String desc;
    public String image;
    public String aliasName;
    public long seq;
    public boolean isValid;
    public short functionType;

    public FunctionInfo() {
    }
}
