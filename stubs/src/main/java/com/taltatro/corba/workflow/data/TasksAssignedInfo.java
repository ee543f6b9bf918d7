package com.taltatro.corba.workflow.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class TasksAssignedInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String userName;
    public String TasksName;
    public String fromUser;
    public long startTime;
    public long endTime;
    public boolean isTrue;

    public TasksAssignedInfo() {
    }
}
