package com.taltatro.common.qt.object;

import lombok.Data;

/**
 * Stand-in for the maker's query template class of this name (not available); written from its callers here.
 * Two condition items joined by a connector ("and" / "or"; the advanced condition editor gives "并且" / "或者").
 */
@Data
public class ChildrenInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String leftCIName;

    private String connector;

    private String rightCIName;
}
