package com.taltatro.dto;

import com.alibaba.fastjson.JSON;
import com.taltatro.common.qt.object.QueryTemplate;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's data-transfer class of this name (not available); written from its
 * callers here. A query template: its name, the type it queries, and its conditions, either as a
 * flat list (levelFlag 0) or as a tree of groups (levelFlag 1).
 */
@Getter
@Setter
public class QTInfoDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String qtName;
    private String btmName;
    private String creator;
    private String createTimeText;
    /** 0 ordinary query, 1 senior (grouped) query. */
    private short levelFlag;
    private String qtUIText;
    private QueryTemplate queryTemplate;
    /** Conditions of an ordinary query, one map per condition. */
    private List<Map<String, String>> condition;
    /** Condition tree of a senior query. */
    private HashMap<String, Object> tree;

    /** The tree with its groups as fastjson objects, which the program reads (a request body's come as plain maps). */
    @SuppressWarnings("unchecked")
    public void setTree(Map<String, Object> tree) {
        this.tree = tree == null ? null : JSON.parseObject(JSON.toJSONString(tree), HashMap.class);
    }
}
