package com.taltatro.web.pageModel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * A relation (arrow) between two nodes of an entity-relation diagram.
 */
@Getter
@Setter
public class OsERRelationVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /** key of the node the arrow starts at */
    private String from;
    /** key of the node the arrow ends at */
    private String to;
    private String text;
    private String toText;
}
