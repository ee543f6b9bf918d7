package com.taltatro.corba.omd.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class AttributeValue implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String attrName;
    public String attrVal;
    public String name;
    public String value;

    public AttributeValue() {
    }

    public AttributeValue(String attrName, String attrVal) {
        this.attrName = attrName;
        this.name = attrName;
        this.attrVal = attrVal;
        this.value = attrVal;
    }
}
