package com.taltatro.corba.framework.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class FuncOperationInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String funcId;
    public String operId;
    public String operName;
    public String operIndentify;
    public String operAlias;
    public String operDesc;
    public long number;
    public boolean isValid;
    public String image;

    public FuncOperationInfo() {
    }
}
