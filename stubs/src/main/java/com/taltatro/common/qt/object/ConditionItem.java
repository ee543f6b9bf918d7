package com.taltatro.common.qt.object;

/**
 * Stand-in for the maker's query template class of this name (not available); written from its callers here.
 * One node of a condition tree: a leaf (a single comparison) or a pair of child items joined by a connector.
 */
public class ConditionItem implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private boolean leafFlag;

    private LeafInfo leafInfo;

    private ChildrenInfo childrenInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isLeaf() {
        return leafFlag;
    }

    public void setLeafFlag(boolean leafFlag) {
        this.leafFlag = leafFlag;
    }

    public LeafInfo getLeafInfo() {
        return leafInfo;
    }

    public void setLeafInfo(LeafInfo leafInfo) {
        this.leafInfo = leafInfo;
    }

    public ChildrenInfo getChildrenInfo() {
        return childrenInfo;
    }

    public void setChildrenInfo(ChildrenInfo childrenInfo) {
        this.childrenInfo = childrenInfo;
    }
}
