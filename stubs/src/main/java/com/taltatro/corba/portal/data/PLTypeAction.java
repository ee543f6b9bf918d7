package com.taltatro.corba.portal.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class PLTypeAction implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String plOId;
    public String plTypeName;
    public String plActionOId;

    public PLTypeAction() {
    }

    public PLTypeAction(String plOId, String plTypeName, String plActionOId) {
        this.plOId = plOId;
        this.plTypeName = plTypeName;
        this.plActionOId = plActionOId;
    }
}
