package com.taltatro.corba.query.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class BOAndLO implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public com.taltatro.corba.omd.data.BusinessObject bo;
    public com.taltatro.corba.omd.data.LinkObject lo;

    public BOAndLO() {
    }
}
