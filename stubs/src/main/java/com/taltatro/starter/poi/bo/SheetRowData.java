package com.taltatro.starter.poi.bo;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's Excel helper class of this name (not available); written from its callers here.
 * One row of a sheet: column index (from 0) to the cell's text.
 */
@Getter
@Setter
public class SheetRowData implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Index of the row in its sheet (from 0). */
    private int rowIndex;

    private Map<Integer, String> data = new LinkedHashMap<Integer, String>();
}
