package com.taltatro.corba.portal.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class PLCommandParameter implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String plOId;
    public String plCommandOId;
    public String plKey;
    public String plValue;
    public String plCreateUser;
    public long plCreateTime;
    public String plModifyUser;
    public long plModifyTime;

    public PLCommandParameter() {
    }
}
