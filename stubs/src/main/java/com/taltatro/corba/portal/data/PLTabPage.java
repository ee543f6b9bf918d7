package com.taltatro.corba.portal.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class PLTabPage implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String plOId;
    public String plContextOId;
    public String plCode;
    public String plName;
    public String plLabel;
    public String plDesc;
    public String plOpenExpression;
    public String plUIParser;
    public String plExtAttr;
    public String plLicensOrs;
    public short plSeq;
    public short plAreaType;
    public short plIsOpen;
    public String plCreateUser;
    public long plCreateTime;
    public String plModifyUser;
    public long plModifyTime;

    public PLTabPage() {
    }
}
