package com.taltatro.corba.framework.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class RoleRightInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String roleId;
    public String funcId;
    public short rightType;
    public long rightValue;
    public String licensor;
    public String createUser;
    public long createTime;
    public String modifyUser;
    public long modifyTime;

    public RoleRightInfo() {
    }
}
