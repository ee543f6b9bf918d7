package com.taltatro.client.common.excel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/** Stand-in for the maker's client library class of this name (not available); written from its callers here. Reads Excel workbooks (.xls or .xlsx) through Apache POI. */
public class ExcelDocumentUtils {

    /**
     * Reads every sheet of the workbook: one SheetDataSet per sheet, one String[] per row (cells as shown in
     * Excel, empty cells as ""), rows in order, including the header row. The stream is read but not closed.
     */
    public static List<SheetDataSet> readExcelDocument(String fileName, InputStream in) throws IOException {
        List<SheetDataSet> sheets = new ArrayList<>();
        DataFormatter formatter = new DataFormatter();
        try (Workbook workbook = WorkbookFactory.create(in)) {
            for (int s = 0; s < workbook.getNumberOfSheets(); s++) {
                Sheet sheet = workbook.getSheetAt(s);
                List<String[]> rows = new ArrayList<>();
                for (int r = 0; r <= sheet.getLastRowNum(); r++) {
                    Row row = sheet.getRow(r);
                    if (row == null || row.getLastCellNum() <= 0) {
                        rows.add(new String[0]);
                        continue;
                    }
                    String[] cells = new String[row.getLastCellNum()];
                    for (int c = 0; c < cells.length; c++) {
                        cells[c] = row.getCell(c) == null ? "" : formatter.formatCellValue(row.getCell(c));
                    }
                    rows.add(cells);
                }
                sheets.add(new SheetDataSet(rows));
            }
        } catch (IOException e) {
            throw new IOException("Cannot read Excel document " + fileName + ": " + e.getMessage(), e);
        }
        return sheets;
    }
}
