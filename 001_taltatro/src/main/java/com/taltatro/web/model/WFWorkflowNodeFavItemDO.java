package com.taltatro.web.model;

import com.taltatro.starter.web.model.BaseModel;

/**
 * One node of a saved choice of workflow node users (business type wfWorkflowNodeFavItem): the
 * node and the users chosen for it.
 */
public class WFWorkflowNodeFavItemDO extends BaseModel {

    private static final long serialVersionUID = 2926081452339167734L;

    /** Key of the WFWorkflowNodeFavDO the item belongs to. */
    private String workflowNodeFavOid;

    /** Name of the workflow node. */
    private String nodeName;

    /** Comma separated ids of the users chosen for the node. */
    private String userIds;

    public String getWorkflowNodeFavOid() {
        return workflowNodeFavOid;
    }

    public void setWorkflowNodeFavOid(String workflowNodeFavOid) {
        this.workflowNodeFavOid = workflowNodeFavOid;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getUserIds() {
        return userIds;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }
}
