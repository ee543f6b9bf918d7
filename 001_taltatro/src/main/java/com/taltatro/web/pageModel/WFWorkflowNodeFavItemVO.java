package com.taltatro.web.pageModel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;
import lombok.Getter;
import lombok.Setter;

/**
 * The handlers saved for one node in a saved set; copied from the data object by property name.
 */
@Getter
@Setter
public class WFWorkflowNodeFavItemVO extends BaseModelVO {
    private static final long serialVersionUID = 1L;

    /** oid of the saved set */
    private String workflowNodeFavOid;
    private String nodeName;
    /** users chosen for the node, comma separated */
    private String userIds;
}
