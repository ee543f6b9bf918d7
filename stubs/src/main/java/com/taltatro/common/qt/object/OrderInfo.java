package com.taltatro.common.qt.object;

import lombok.Data;

/** Stand-in for the maker's query template class of this name (not available); written from its callers here. One sort key: column, mode ("asc"/"desc") and its rank. */
@Data
public class OrderInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String orderField;

    private String orderMode;

    private int level;
}
