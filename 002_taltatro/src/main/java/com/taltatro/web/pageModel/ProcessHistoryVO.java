package com.taltatro.web.pageModel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * A step of a workflow instance's history.
 */
@Getter
@Setter
public class ProcessHistoryVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String taskName;
    /** opinion given (spelled as callers spell it) */
    private String opinin;
    private String node;
    private String assignee;
    private String assigneeName;
    private String executionId;
    /** "yyyy-MM-dd HH:mm:ss" */
    private String createTime;
    /** "yyyy-MM-dd HH:mm:ss" */
    private String endTime;
}
