package com.taltatro.corba.workflow.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class FlowApproveHistoryInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String taskName;
    public String assignee;
    public String opinion;
    public String note;
    public String executionId;
    public long createTime;
    public long endTime;

    public FlowApproveHistoryInfo() {
    }
}
