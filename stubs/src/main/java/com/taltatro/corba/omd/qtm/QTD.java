package com.taltatro.corba.omd.qtm;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class QTD implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String creator;
    public long createTime;

    public QTD() {
    }
}
