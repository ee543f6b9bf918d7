package com.taltatro.web.pageModel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;
import lombok.Getter;
import lombok.Setter;

/**
 * A user's saved set of workflow node handlers for a template; copied from the data object by property name.
 */
@Getter
@Setter
public class WFWorkflowNodeFavVO extends BaseModelVO {
    private static final long serialVersionUID = 1L;

    private String userId;
    /** template and revision the set belongs to */
    private String wfTemplateRev;
}
