package com.taltatro.corba.omd.lcm;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class TransitionVO implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String source;
    public String destination;
    public String connect;
    public TransitionVOEvent[] transitionVOEvents;

    public TransitionVO() {
    }
}
