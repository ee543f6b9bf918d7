package com.taltatro.web.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.Date;

/**
 * One node of a saved choice of workflow node users: the node and the users chosen for it.
 */
@Getter
@Setter
public class WFWorkflowNodeFavItemDTO implements Serializable {
    private static final long serialVersionUID = -2398016620370185740L;

    private String oid;
    /** Key of the saved choice the item belongs to. */
    private String workflowNodeFavOid;
    /** Name of the workflow node. */
    private String nodeName;
    /** Comma separated ids of the users chosen for the node. */
    private String userIds;
    private Date ts;
}
