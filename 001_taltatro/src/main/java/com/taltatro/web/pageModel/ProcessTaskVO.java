package com.taltatro.web.pageModel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;

/**
 * A workflow task (work item), copied from the task object by property name.
 */
@Getter
@Setter
public class ProcessTaskVO extends BaseModelVO {
    private static final long serialVersionUID = 1L;

    /** user the task is assigned to */
    private String principal;
    private int workType;
    private String processType;
    private String processName;
    private String executionId;
    private Date planedEndDate;
    private Date planedStartDate;
    private String completeDes;
    private String processCreator;
    private String templateName;
    /** id of the task in the workflow engine */
    private String taskOid;
}
