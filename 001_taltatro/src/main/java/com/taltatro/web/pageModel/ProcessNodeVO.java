package com.taltatro.web.pageModel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

/**
 * A task node of a workflow template, with the handlers configured on it.
 */
@Getter
@Setter
public class ProcessNodeVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    /** configured users, roles and departments, as the template keeps them */
    private String users;
    private String roles;
    private String depts;
    /** class that finds the handlers */
    private String customClass;
    /** the handlers found */
    private List<ProcessUserVO> processUserVO;
}
