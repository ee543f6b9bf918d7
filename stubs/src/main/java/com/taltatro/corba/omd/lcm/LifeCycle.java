package com.taltatro.corba.omd.lcm;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class LifeCycle implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String oid;
    public String id;
    public String name;
    public String tag;
    public String label;
    public String description;
    public String startState;
    public Bound[] bounds;
    public TransitionVO[] routes;
    public String creator;
    public long createTime;
    public String modifier;
    public long modifyTime;
    public String ts;

    public LifeCycle() {
    }
}
