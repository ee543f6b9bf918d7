package com.taltatro.corba.omd.lcm;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class Bound implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String cellx;
    public String celly;
    public String cellw;
    public String cellh;
    public String cellicon;

    public Bound() {
    }
}
