package com.taltatro.starter.revision.bo;

import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for the maker's framework class of this name (not available); written from its callers here.
 * How a list of objects becomes a tree: which fields give a node's key, text and parent, and how nodes show.
 */
@Getter
@Setter
public class TreeWrapperOptions {

    /** Field(s) giving a node's key; several are comma-separated and their values joined with {@link #oidValueSep}. */
    private String oidFieldName = "oid";

    private String oidValueSep = ",";

    /** Field(s) giving a node's text; several are comma-separated and their values joined with {@link #textValueSep}. */
    private String textFieldName = "name";

    private String textValueSep = " ";

    /** Field giving the key of a node's parent. */
    private String parentFieldName;

    /** Key of the parent the tree hangs from: nodes with this parent are roots. */
    private String parentOid;

    /** Whether every field of the object goes into the node's attributes. */
    private boolean allAttributes = true;

    private boolean multipleSelect;

    private boolean showCheckBox;

    public TreeWrapperOptions() {
    }

    public TreeWrapperOptions(String parentFieldName) {
        this.parentFieldName = parentFieldName;
    }
}
