package com.taltatro.web.pageModel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;
import lombok.Getter;
import lombok.Setter;

/**
 * A workflow instance, copied from the instance object by property name.
 */
@Getter
@Setter
public class ProcessInstanceVO extends BaseModelVO {
    private static final long serialVersionUID = 1L;

    private String executionId;
    /** address of the page that shows the instance's data */
    private String dataDetailDisplayUrl;
}
