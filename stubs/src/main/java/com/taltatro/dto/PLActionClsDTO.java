package com.taltatro.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's data-transfer class of this name (not available); written from its
 * callers here. A class (folder) of UI actions, as a tree node: its sub-classes and, when
 * exporting, the actions filed under it.
 */
@Getter
@Setter
public class PLActionClsDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Key of the class; public because the action tree reads it directly. */
    public String id;
    private String name;
    /** Key of the parent class, blank for a root class. */
    private String pid;
    private String description;
    private String creator;
    private long createTime;
    /** Position among the classes of the same parent. */
    private short serialno;
    private List<PLActionClsDTO> childs = new ArrayList<>();
    private List<PLActionDTO> actionChilds = new ArrayList<>();
}
