package com.taltatro.web.pageModel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * An outcome (outgoing transition) of a workflow task and who handles the next task.
 */
@Getter
@Setter
public class ProcessOutcomeVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String nextTaskName;
    /** names of the next tasks when the outcome leads to several */
    private String[] nextTaskNames;
    private boolean hasSubTask;
    /** handlers already set for the next task */
    private List<ProcessUserVO> processUserVO;
    /** candidate handlers of the next task */
    private List<ProcessUserVO> nextNodeUser;
    /** handlers per next task name */
    private Map<String, List<ProcessUserVO>> processUsers;
}
