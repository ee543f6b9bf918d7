package com.taltatro.common.qt.object;

import lombok.Data;

/**
 * Stand-in for the maker's query template class of this name (not available); written from its callers here.
 * The value side of a comparison: plain text, or a sub-query whose result column the value is taken from.
 */
@Data
public class LeafValue implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String ordinaryValue;

    private QueryTemplate queryTemplate;
}
