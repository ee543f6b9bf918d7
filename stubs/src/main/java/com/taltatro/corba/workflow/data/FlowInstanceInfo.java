package com.taltatro.corba.workflow.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class FlowInstanceInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String creator;
    public String templatePuid;
    public String templateName;
    public String tableName;
    public String applicant;
    public String desc;
    public String processType;
    public String processName;
    public String clsfOid;
    public String partList;

    public FlowInstanceInfo() {
    }
}
