package com.taltatro.web.model;

import com.taltatro.starter.web.model.BaseModel;

/**
 * A user's saved choice of node users for one workflow template revision (business type
 * wfWorkflowNodeFav). id holds the template key, name the name of the choice; the chosen users are
 * kept in WFWorkflowNodeFavItemDO records.
 */
public class WFWorkflowNodeFavDO extends BaseModel {

    private static final long serialVersionUID = -8470329127004583367L;

    /** Account of the user who saved the choice. */
    private String userId;

    /** Revision of the workflow template. */
    private String wfTemplateRev;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWfTemplateRev() {
        return wfTemplateRev;
    }

    public void setWfTemplateRev(String wfTemplateRev) {
        this.wfTemplateRev = wfTemplateRev;
    }
}
