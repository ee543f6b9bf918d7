package com.taltatro.starter.poi.bo;

import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for the maker's Excel helper class of this name (not available); written from its callers here.
 * What to read from a workbook.
 */
@Getter
@Setter
public class ReadExcelOption {

    /** Read every sheet (else only sheet {@link #sheetIndex}). */
    private boolean readAllSheet;

    /** The sheet read when not all are (from 0). */
    private int sheetIndex;

    /** First row holding data when rows are read into objects (row 0 holds the column titles). */
    private int firstRow = 1;
}
