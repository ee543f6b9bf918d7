package com.taltatro.corba.framework.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class LoginResult implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public LoginState state;
    public long auxInfo;
    public String token;

    public LoginResult() {
    }
}
