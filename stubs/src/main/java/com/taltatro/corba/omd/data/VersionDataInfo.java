package com.taltatro.corba.omd.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class VersionDataInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String versionVal;
    public int versionSeq;

    public VersionDataInfo() {
    }
}
