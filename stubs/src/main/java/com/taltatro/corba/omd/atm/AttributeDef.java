package com.taltatro.corba.omd.atm;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class AttributeDef implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String oid;
    public String name;
    public String label;
    public String description;
    public String vtDataType;
    public String defValue;
    public String rage;
    public String other;
    public String creator;
    public long createTime;
    public String modifier;
    public long modifyTime;
    public String ts;

    /** Text fields start empty, not null: the program splits {@code other} of a new definition. */
    public AttributeDef() {
        oid = name = label = description = vtDataType = defValue = rage = other = creator = modifier = ts = "";
    }
}
