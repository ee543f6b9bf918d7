package com.taltatro.corba.omd.vrm;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class VersionRule implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String oid;
    public String name;
    public String label;
    public String description;
    public String jumpCharacter;
    public String initialValue;
    public String stepLength;
    public String prefixion;
    public String suffix;
    public String creator;
    public long createTime;
    public String modifier;
    public long modifyTime;
    public String ts;

    public VersionRule() {
    }
}
