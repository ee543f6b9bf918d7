package com.taltatro.corba.omd.etm;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class EnumItem implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String value;
    public String description;

    public EnumItem() {
    }
}
