package com.taltatro.starter.word.util;

import com.taltatro.starter.word.bo.WordMergeStartTableDataBO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

/**
 * Stand-in for the maker's Word helper class of this name (not available); written from its callers here.
 * Writes table data into a Word file. The file is written anew as an Office Open XML document (which Word opens
 * whatever the file's extension): for each table area its name as a heading, then for each of its maps the text
 * entries as "name: text" paragraphs and each list of row maps as a table with a header row of the row keys.
 */
public class WordUtil {

    /**
     * @param wordFile the file to write (must exist, e.g. a copied template)
     * @throws FileNotFoundException when the file does not exist
     */
    public static void setTableDataToWord(File wordFile, List<WordMergeStartTableDataBO> tableDataList) throws IOException {
        if (wordFile == null || !wordFile.isFile()) {
            throw new FileNotFoundException(wordFile == null ? "no file given" : wordFile.getPath());
        }
        XWPFDocument document = new XWPFDocument();
        try {
            if (tableDataList != null) {
                for (WordMergeStartTableDataBO bo : tableDataList) {
                    if (bo.getTableName() != null && !bo.getTableName().isEmpty()) {
                        text(document, bo.getTableName(), true, 14);
                    }
                    if (bo.getTableDataList() == null) {
                        continue;
                    }
                    for (Map<String, Object> data : bo.getTableDataList()) {
                        writeData(document, data);
                    }
                }
            }
            OutputStream out = new FileOutputStream(wordFile);
            try {
                document.write(out);
            } finally {
                out.close();
            }
        } finally {
            document.close();
        }
    }

    @SuppressWarnings("unchecked")
    private static void writeData(XWPFDocument document, Map<String, Object> data) {
        List<List<Map<String, Object>>> tables = new ArrayList<List<Map<String, Object>>>();
        for (Map.Entry<String, Object> e : data.entrySet()) {
            Object value = e.getValue();
            if (value instanceof List) {
                tables.add((List<Map<String, Object>>) value);
            } else {
                text(document, e.getKey() + ": " + (value == null ? "" : value), false, 11);
            }
        }
        for (List<Map<String, Object>> rows : tables) {
            if (rows.isEmpty()) {
                continue;
            }
            Set<String> keys = new LinkedHashSet<String>();
            for (Map<String, Object> row : rows) {
                keys.addAll(row.keySet());
            }
            List<String> columns = new ArrayList<String>(keys);
            XWPFTable table = document.createTable(rows.size() + 1, columns.size());
            fillRow(table.getRow(0), columns);
            for (int r = 0; r < rows.size(); r++) {
                List<String> values = new ArrayList<String>();
                for (String column : columns) {
                    Object v = rows.get(r).get(column);
                    values.add(v == null ? "" : v.toString());
                }
                fillRow(table.getRow(r + 1), values);
            }
            document.createParagraph();
        }
    }

    private static void fillRow(XWPFTableRow row, List<String> values) {
        for (int c = 0; c < values.size(); c++) {
            row.getCell(c).setText(values.get(c));
        }
    }

    private static void text(XWPFDocument document, String text, boolean bold, int size) {
        XWPFParagraph paragraph = document.createParagraph();
        paragraph.setAlignment(ParagraphAlignment.LEFT);
        String[] lines = text.split("\n", -1);
        XWPFRun run = paragraph.createRun();
        run.setBold(bold);
        run.setFontSize(size);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                run.addBreak();
            }
            run.setText(lines[i]);
        }
    }
}
