package com.taltatro.web.pageModel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

/**
 * A node (box) of an entity-relation diagram.
 */
@Getter
@Setter
public class OsERNodeVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /** text identifying the node, "id name" */
    private String key;
    /** rows shown in the box */
    private List<OsERNodePropertyVO> items;
}
