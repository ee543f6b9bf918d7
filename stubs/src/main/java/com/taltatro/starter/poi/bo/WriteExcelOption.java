package com.taltatro.starter.poi.bo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's Excel helper class of this name (not available); written from its callers here.
 * The cells to write, by sheet name.
 */
public class WriteExcelOption {

    /** Name of the sheet the cells given to the constructor go to. */
    public static final String DEFAULT_SHEET_NAME = "Sheet1";

    private final Map<String, List<WriteExcelData>> sheetDataMap = new LinkedHashMap<String, List<WriteExcelData>>();

    public WriteExcelOption() {
    }

    /** The cells for the first sheet (named {@value #DEFAULT_SHEET_NAME} when the workbook is new). */
    public WriteExcelOption(List<WriteExcelData> dataList) {
        addSheetDataList(DEFAULT_SHEET_NAME, dataList);
    }

    /** Adds cells for the sheet of the name (created when the workbook has none of that name). */
    public void addSheetDataList(String sheetName, List<WriteExcelData> dataList) {
        List<WriteExcelData> list = sheetDataMap.get(sheetName);
        if (list == null) {
            list = new ArrayList<WriteExcelData>();
            sheetDataMap.put(sheetName, list);
        }
        if (dataList != null) {
            list.addAll(dataList);
        }
    }

    /** Sheet name to its cells, in the order added. */
    public Map<String, List<WriteExcelData>> getSheetDataMap() {
        return Collections.unmodifiableMap(sheetDataMap);
    }
}
