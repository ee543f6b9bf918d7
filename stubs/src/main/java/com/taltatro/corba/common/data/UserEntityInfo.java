package com.taltatro.corba.common.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class UserEntityInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String userName;
    public String modules;

    public UserEntityInfo() {
    }

    public UserEntityInfo(String userName, String modules) {
        this.userName = userName;
        this.modules = modules;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setModules(String modules) {
        this.modules = modules;
    }
}
