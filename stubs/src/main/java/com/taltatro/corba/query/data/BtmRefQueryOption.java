package com.taltatro.corba.query.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class BtmRefQueryOption implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String refAttrName;
    public String refBtmName;
    public String[] refAttrNames;

    public BtmRefQueryOption() {
    }

    public BtmRefQueryOption(String refAttrName, String refBtmName, String[] refAttrNames) {
        this.refAttrName = refAttrName;
        this.refBtmName = refBtmName;
        this.refAttrNames = refAttrNames;
    }
}
