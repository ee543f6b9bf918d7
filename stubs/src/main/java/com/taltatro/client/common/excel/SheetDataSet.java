package com.taltatro.client.common.excel;

import java.util.List;

/** Stand-in for the maker's client library class of this name (not available); written from its callers here. The rows of one Excel sheet, each row as its cell texts. */
public class SheetDataSet {

    private final List<String[]> dataSet;

    public SheetDataSet(List<String[]> dataSet) {
        this.dataSet = dataSet;
    }

    public List<String[]> getDataSet() {
        return dataSet;
    }
}
