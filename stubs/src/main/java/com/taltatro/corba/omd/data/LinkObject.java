package com.taltatro.corba.omd.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class LinkObject implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String oid;
    public String ltName;
    public String creator;
    public long createTime;
    public String modifier;
    public long modifyTime;
    public long ts;
    public String fromOid;
    public String fromRevOid;
    public String fromNameOid;
    public String fromBTName;
    public String toOid;
    public String toRevOid;
    public String toNameOid;
    public String toBTName;
    public AttributeValue[] newAttrValList;
    public AttributeValue[] hisAttrValList;

    public LinkObject() {
    }
}
