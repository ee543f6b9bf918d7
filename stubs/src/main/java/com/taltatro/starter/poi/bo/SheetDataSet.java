package com.taltatro.starter.poi.bo;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's Excel helper class of this name (not available); written from its callers here.
 * The rows of one sheet, from its first row on.
 */
@Getter
@Setter
public class SheetDataSet implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sheetName;

    private List<SheetRowData> rowData = new ArrayList<SheetRowData>();
}
