package com.taltatro.common.qt.object;

import lombok.Data;

/** Stand-in for the maker's query template class of this name (not available); written from its callers here. Which page (from 1) and how many rows per page. */
@Data
public class PageInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private int pageNO;

    private int rowCount;
}
