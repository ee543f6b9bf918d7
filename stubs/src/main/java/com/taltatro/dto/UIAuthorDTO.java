package com.taltatro.dto;

import com.taltatro.starter.web.pagemodel.Tree;
import java.util.List;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's data-transfer class of this name (not available); written from its
 * callers here. What the page sends to grant UI rights to a role: the role, the UI context and the chosen tree nodes.
 */
@Getter
@Setter
public class UIAuthorDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String roleId;
    private String type;
    private String context;
    private List<Tree> selectTreeList;
}
