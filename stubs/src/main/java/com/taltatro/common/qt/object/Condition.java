package com.taltatro.common.qt.object;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the maker's query template class of this name (not available); written from its callers here.
 * A condition tree: its items by id, and the id of the root item.
 */
public class Condition implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private HashMap<String, ConditionItem> ciMap;

    private String rootCIName;

    public HashMap<String, ConditionItem> getCIMap() {
        return ciMap;
    }

    public void setCIMap(HashMap<String, ConditionItem> ciMap) {
        this.ciMap = ciMap;
    }

    public String getRootCIName() {
        return rootCIName;
    }

    public void setRootCIName(String rootCIName) {
        this.rootCIName = rootCIName;
    }

    /** The id of the item that no other item refers to as a child (the root); null for an empty map. */
    public String getRootCINameByCIMap(HashMap<String, ConditionItem> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        Set<String> children = new HashSet<>();
        for (ConditionItem item : map.values()) {
            if (!item.isLeaf() && item.getChildrenInfo() != null) {
                children.add(item.getChildrenInfo().getLeftCIName());
                children.add(item.getChildrenInfo().getRightCIName());
            }
        }
        for (Map.Entry<String, ConditionItem> entry : map.entrySet()) {
            if (!children.contains(entry.getKey())) {
                return entry.getKey();
            }
        }
        return null;
    }
}
