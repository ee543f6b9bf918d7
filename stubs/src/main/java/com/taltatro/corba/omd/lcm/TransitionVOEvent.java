package com.taltatro.corba.omd.lcm;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class TransitionVOEvent implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;

    public TransitionVOEvent() {
    }
}
