package com.taltatro.corba.common.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class InvocationInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String token;

    public InvocationInfo() {
    }

    public void setToken(String token) {
        this.token = token;
    }
}
