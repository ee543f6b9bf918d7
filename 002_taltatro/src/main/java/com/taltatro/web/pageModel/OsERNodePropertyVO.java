package com.taltatro.web.pageModel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * A row of a node of an entity-relation diagram.
 */
@Getter
@Setter
public class OsERNodePropertyVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    /** whether the row is the key of the node */
    private boolean key;
    private String color;
}
