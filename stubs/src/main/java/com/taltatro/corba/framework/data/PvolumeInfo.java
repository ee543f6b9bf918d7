package com.taltatro.corba.framework.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class PvolumeInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String host;
    public String service;
    public boolean isvalid;
    public short type;
    public String path;

    public PvolumeInfo() {
    }
}
