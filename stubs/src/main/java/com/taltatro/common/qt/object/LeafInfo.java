package com.taltatro.common.qt.object;

import lombok.Data;

/**
 * Stand-in for the maker's query template class of this name (not available); written from its callers here.
 * A single comparison: column (clause), operator and value.
 */
@Data
public class LeafInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String clause;

    private String operator;

    private LeafValue value;
}
