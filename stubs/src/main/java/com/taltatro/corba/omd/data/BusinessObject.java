package com.taltatro.corba.omd.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class BusinessObject implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String oid;
    public String revisionid;
    public String revoid;
    public String nameoid;
    public String btName;
    public boolean isLastR;
    public boolean isFirstR;
    public boolean isLastV;
    public boolean isFirstV;
    public String creator;
    public long createTime;
    public String modifier;
    public long modifyTime;
    public String revisionRule;
    public String versionRule;
    public int revisionSeq;
    public String revisionValue;
    public int versionSeq;
    public String versionValue;
    public String lctId;
    public String lcStatus;
    public long ts;
    public String id;
    public String name;
    public String description;
    public String owner;
    public String fromVersion;
    public AttributeValue[] newAttrValList;
    public AttributeValue[] hisAttrValList;

    public BusinessObject() {
    }
}
