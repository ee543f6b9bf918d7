package com.taltatro.web.pageModel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

/**
 * A candidate handler of a workflow task: a user, a role or a department (type), as a tree node.
 */
@Getter
@Setter
public class ProcessUserVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String oid;
    private String id;
    private String name;
    /** user, role or dept */
    private String type;
    /** secret grade of a user */
    private Integer secret;
    private String secretText;
    private boolean leaf;
    private List<ProcessUserVO> children;
}
