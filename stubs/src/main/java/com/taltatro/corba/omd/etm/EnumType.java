package com.taltatro.corba.omd.etm;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class EnumType implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String oid;
    public String name;
    public String label;
    public String type;
    public long length;
    public EnumItem[] items;
    public String creator;
    public long createTime;
    public String modifier;
    public long modifyTime;
    public String ts;

    public EnumType() {
    }
}
