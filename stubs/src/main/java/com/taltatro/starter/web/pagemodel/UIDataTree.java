package com.taltatro.starter.web.pagemodel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 * A node of a UI data tree whose attributes hold any values.
 */
@Getter
@Setter
public class UIDataTree implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the node's value */
    private String oid;

    /** the text shown */
    private String text;

    /** oid of the parent node */
    private String parentId;

    /** position among its siblings */
    private String index;

    private boolean checked;

    /** the node's data as field name to value */
    private Map<String, Object> attributes = new LinkedHashMap<String, Object>();

    private List<UIDataTree> children;

    /**
     * Hangs the nodes of children below the root nodes (and below each other, at any depth) by their
     * parentId matching a node's oid (ignoring case). Nodes whose parent is not found are left out.
     *
     * @return the root nodes
     */
    public static List<UIDataTree> getChildList(List<UIDataTree> rootList, List<UIDataTree> children) {
        if (rootList == null) {
            return new ArrayList<UIDataTree>();
        }
        if (children == null || children.isEmpty()) {
            return rootList;
        }
        Map<String, List<UIDataTree>> byParent = new LinkedHashMap<String, List<UIDataTree>>();
        for (UIDataTree child : children) {
            if (child != null && child.getParentId() != null) {
                String key = child.getParentId().toLowerCase();
                List<UIDataTree> list = byParent.get(key);
                if (list == null) {
                    list = new ArrayList<UIDataTree>();
                    byParent.put(key, list);
                }
                list.add(child);
            }
        }
        attach(rootList, byParent, new HashSet<UIDataTree>());
        return rootList;
    }

    private static void attach(List<UIDataTree> parents, Map<String, List<UIDataTree>> byParent, Set<UIDataTree> done) {
        for (UIDataTree parent : parents) {
            if (parent == null || parent.getOid() == null || !done.add(parent)) {
                continue;
            }
            List<UIDataTree> found = byParent.remove(parent.getOid().toLowerCase());
            if (found == null) {
                continue;
            }
            if (parent.getChildren() == null) {
                parent.setChildren(new ArrayList<UIDataTree>(found));
            } else {
                parent.getChildren().addAll(found);
            }
            attach(found, byParent, done);
        }
    }
}
