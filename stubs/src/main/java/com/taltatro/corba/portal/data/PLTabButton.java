package com.taltatro.corba.portal.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class PLTabButton implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String plOId;
    public String plTableOId;
    public String plPageOId;
    public String plActionOId;
    public String plLabel;
    public String plAreaType;
    public String plDesc;
    public String plParentOid;
    public String displayMode;
    public String iconPath;
    public String authorization;
    public String show;
    public String plLicensOrs;
    public String plCreateUser;
    public short plSeq;
    public long plCreateTime;
    public String plModifyUser;
    public long plModifyTime;

    public PLTabButton() {
    }
}
