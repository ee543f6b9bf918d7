package com.taltatro.corba.workflow.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class ProcessCategoryInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;

    public ProcessCategoryInfo() {
    }
}
