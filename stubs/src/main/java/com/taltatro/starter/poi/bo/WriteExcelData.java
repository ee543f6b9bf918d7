package com.taltatro.starter.poi.bo;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's Excel helper class of this name (not available); written from its callers here.
 * One cell to write: its row and column (from 0), its value, and optionally a font colour and a merge down to
 * {@link #rowTo} (and across to {@link #colTo}).
 */
@Getter
@Setter
public class WriteExcelData implements Serializable {

    private static final long serialVersionUID = 1L;

    private int row;

    private int col;

    private Object obj;

    /** Font colour: the index of a POI indexed colour, as text (e.g. the index of red). */
    private String fontColor;

    /** Whether the cell is merged with the cells down to rowTo and across to colTo. */
    private boolean merged;

    /** Last row of the merged area (the cell's own row when not set). */
    private int rowTo = -1;

    /** Last column of the merged area (the cell's own column when not set). */
    private int colTo = -1;

    public WriteExcelData(int row, int col, Object obj) {
        this.row = row;
        this.col = col;
        this.obj = obj;
    }
}
