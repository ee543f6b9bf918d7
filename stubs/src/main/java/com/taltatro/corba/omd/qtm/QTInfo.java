package com.taltatro.corba.omd.qtm;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class QTInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String qtName;
    public String btmName;
    public String creator;
    public long createTime;
    public String qtText;
    public String qtUIText;
    public short levelFlag;

    public QTInfo() {
    }
}
