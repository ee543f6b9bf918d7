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
 * A node of a tree shown in the UI: value (oid), text, parent, attributes and child nodes.
 */
@Getter
@Setter
public class Tree implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the node's value */
    private String oid;

    /** the node's id (code) */
    private String id;

    /** the text shown */
    private String text;

    /** oid of the parent node */
    private String parentId;

    /** text of the parent node */
    private String parentName;

    /** business type of the parent node */
    private String parentBtmName;

    /** link opened by the node */
    private String href;

    /** icon style class */
    private String iconCls;

    /** position among its siblings */
    private String index;

    /** depth in the tree */
    private int level;

    private boolean leaf;

    private boolean checked;

    private boolean expanded;

    private boolean showCheckbox;

    /** the node's data as field name to value */
    private Map<String, String> attributes = new LinkedHashMap<String, String>();

    private List<Tree> children;

    /** the object the node was made from */
    private Object data;

    public Tree() {
    }

    public Tree(String oid, String text) {
        this.oid = oid;
        this.text = text;
    }

    public Tree(String oid, String text, Object data) {
        this(oid, text);
        this.data = data;
    }

    /**
     * Hangs the nodes of children below the root nodes (and below each other, at any depth) by their
     * parentId matching a node's oid (ignoring case). Nodes whose parent is not found are left out.
     *
     * @return the root nodes
     */
    public static List<Tree> getChildList(List<Tree> rootList, List<Tree> children) {
        if (rootList == null) {
            return new ArrayList<Tree>();
        }
        new Tree().findChild(rootList, children);
        return rootList;
    }

    /** Hangs the nodes of children below the parent nodes, see {@link #getChildList(List, List)}. */
    public void findChild(List<Tree> parents, List<Tree> children) {
        if (parents == null || children == null || children.isEmpty()) {
            return;
        }
        Map<String, List<Tree>> byParent = new LinkedHashMap<String, List<Tree>>();
        for (Tree child : children) {
            if (child != null && child.getParentId() != null) {
                String key = child.getParentId().toLowerCase();
                List<Tree> list = byParent.get(key);
                if (list == null) {
                    list = new ArrayList<Tree>();
                    byParent.put(key, list);
                }
                list.add(child);
            }
        }
        attach(parents, byParent, new HashSet<Tree>());
    }

    private static void attach(List<Tree> parents, Map<String, List<Tree>> byParent, Set<Tree> done) {
        for (Tree parent : parents) {
            if (parent == null || parent.getOid() == null || !done.add(parent)) {
                continue;
            }
            List<Tree> found = byParent.remove(parent.getOid().toLowerCase());
            if (found == null) {
                continue;
            }
            if (parent.getChildren() == null) {
                parent.setChildren(new ArrayList<Tree>(found));
            } else {
                parent.getChildren().addAll(found);
            }
            attach(found, byParent, done);
        }
    }
}
