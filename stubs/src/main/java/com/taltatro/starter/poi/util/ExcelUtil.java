package com.taltatro.starter.poi.util;

import com.taltatro.starter.poi.bo.ReadExcelOption;
import com.taltatro.starter.poi.bo.SheetDataSet;
import com.taltatro.starter.poi.bo.SheetRowData;
import com.taltatro.starter.poi.bo.WriteExcelData;
import com.taltatro.starter.poi.bo.WriteExcelOption;
import com.taltatro.starter.web.exception.VciBaseException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Stand-in for the maker's Excel helper class of this name (not available); written from its callers here.
 * Writes cells into and reads rows out of Excel workbooks (.xls and .xlsx) with Apache POI.
 */
public class ExcelUtil {

    /** Called for each cell of a row once the whole row has been read into its object. */
    public interface CellValueProcessor {

        /**
         * @param value     the cell's text
         * @param obj       the row's object (all its cells already set)
         * @param fieldName the field the cell was read into
         */
        void process(String value, Object obj, String fieldName) throws VciBaseException;
    }

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Writes the cells into the workbook at the path (see {@link #writeDataToFile(File, WriteExcelOption)}). */
    public static void writeDataToFile(String fileName, WriteExcelOption option) {
        writeDataToFile(new File(fileName), option);
    }

    /**
     * Writes the cells into the workbook file: an existing workbook (e.g. a copied template) is kept and its
     * sheets of the given names are written into; an empty or missing file becomes a new workbook (.xlsx for that
     * extension, else .xls).
     * @throws UncheckedIOException when the file cannot be read or written
     */
    public static void writeDataToFile(File file, WriteExcelOption option) {
        try {
            Workbook workbook = openOrCreate(file);
            try {
                Map<String, CellStyle> styles = new HashMap<String, CellStyle>();
                for (Map.Entry<String, List<WriteExcelData>> entry : option.getSheetDataMap().entrySet()) {
                    Sheet sheet = workbook.getSheet(entry.getKey());
                    if (sheet == null) {
                        sheet = WriteExcelOption.DEFAULT_SHEET_NAME.equals(entry.getKey()) && workbook.getNumberOfSheets() > 0
                                ? workbook.getSheetAt(0) : workbook.createSheet(entry.getKey());
                    }
                    for (WriteExcelData data : entry.getValue()) {
                        writeCell(workbook, sheet, data, styles);
                    }
                }
                if (file.getAbsoluteFile().getParentFile() != null) {
                    file.getAbsoluteFile().getParentFile().mkdirs();
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    workbook.write(out);
                } finally {
                    out.close();
                }
            } finally {
                workbook.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException("cannot write the workbook " + file.getPath(), e);
        }
    }

    /** Copies a file on the class path (in the program's jar) to the file. */
    public static void copyFileFromJar(String resourceName, File target) throws IOException {
        String name = resourceName.startsWith("/") ? resourceName.substring(1) : resourceName;
        ClassLoader loader = Thread.currentThread().getContextClassLoader() != null
                ? Thread.currentThread().getContextClassLoader() : ExcelUtil.class.getClassLoader();
        InputStream in = loader.getResourceAsStream(name);
        if (in == null) {
            throw new FileNotFoundException(resourceName + " is not on the class path");
        }
        try {
            if (target.getAbsoluteFile().getParentFile() != null) {
                target.getAbsoluteFile().getParentFile().mkdirs();
            }
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            in.close();
        }
    }

    /** Every sheet of the workbook with all its rows (from row 0). */
    public static List<SheetDataSet> readDataObjectFromExcel(File file) {
        ReadExcelOption option = new ReadExcelOption();
        option.setReadAllSheet(true);
        return readDataObjectFromExcel(file, SheetDataSet.class, option);
    }

    /**
     * Reads the workbook: into {@link SheetDataSet}s (every row from row 0) when the class is SheetDataSet, else
     * one object per row from the option's first row on, the columns going into the class's fields in the order
     * they are declared (a field named rowIndex gets the row's number as shown in Excel). Empty rows are skipped.
     * @throws UncheckedIOException when the file cannot be read
     */
    public static <T> List<T> readDataObjectFromExcel(File file, Class<T> c, ReadExcelOption option) {
        try {
            return read(file, c, option, null);
        } catch (VciBaseException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** Like {@link #readDataObjectFromExcel(File, Class, ReadExcelOption)}, calling the processor for each cell. */
    public static <T> List<T> readDataObjectFromExcel(File file, Class<T> c, ReadExcelOption option,
                                                      CellValueProcessor processor) throws VciBaseException {
        return read(file, c, option, processor);
    }

    // ---------------------------------------------------------------- reading

    @SuppressWarnings("unchecked")
    private static <T> List<T> read(File file, Class<T> c, ReadExcelOption option, CellValueProcessor processor) throws VciBaseException {
        ReadExcelOption opt = option == null ? new ReadExcelOption() : option;
        List<T> result = new ArrayList<T>();
        Workbook workbook;
        try {
            workbook = WorkbookFactory.create(new ByteArrayInputStream(Files.readAllBytes(file.toPath())));
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read the workbook " + file.getPath(), e);
        }
        try {
            DataFormatter formatter = new DataFormatter(Locale.ROOT);
            FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
            List<Sheet> sheets = new ArrayList<Sheet>();
            if (opt.isReadAllSheet()) {
                for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
                    sheets.add(workbook.getSheetAt(i));
                }
            } else if (opt.getSheetIndex() < workbook.getNumberOfSheets()) {
                sheets.add(workbook.getSheetAt(opt.getSheetIndex()));
            }
            for (Sheet sheet : sheets) {
                if (c == SheetDataSet.class) {
                    SheetDataSet set = new SheetDataSet();
                    set.setSheetName(sheet.getSheetName());
                    for (int r = 0; r <= sheet.getLastRowNum(); r++) {
                        Map<Integer, String> values = rowValues(sheet.getRow(r), formatter, evaluator);
                        if (values.isEmpty()) {
                            continue;
                        }
                        SheetRowData rowData = new SheetRowData();
                        rowData.setRowIndex(r);
                        rowData.setData(values);
                        set.getRowData().add(rowData);
                    }
                    result.add((T) set);
                } else {
                    List<Field> fields = rowFields(c);
                    for (int r = Math.max(opt.getFirstRow(), 0); r <= sheet.getLastRowNum(); r++) {
                        Map<Integer, String> values = rowValues(sheet.getRow(r), formatter, evaluator);
                        if (values.isEmpty()) {
                            continue;
                        }
                        T obj = c.newInstance();
                        Map<String, String> read = new HashMap<String, String>();
                        for (int col = 0; col < fields.size(); col++) {
                            Field field = fields.get(col);
                            String text = values.get(col);
                            if ("rowIndex".equals(field.getName())) {
                                continue;
                            }
                            if (text != null) {
                                setField(obj, field, text);
                                read.put(field.getName(), text);
                            }
                        }
                        Field rowIndex = findField(c, "rowIndex");
                        if (rowIndex != null) {
                            setField(obj, rowIndex, String.valueOf(r + 1));
                        }
                        if (processor != null) {
                            for (Map.Entry<String, String> e : read.entrySet()) {
                                processor.process(e.getValue(), obj, e.getKey());
                            }
                        }
                        result.add(obj);
                    }
                }
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot make a " + c.getName() + " for a row", e);
        } finally {
            try {
                workbook.close();
            } catch (IOException e) {
                // nothing was written
            }
        }
        return result;
    }

    private static Map<Integer, String> rowValues(Row row, DataFormatter formatter, FormulaEvaluator evaluator) {
        Map<Integer, String> values = new java.util.LinkedHashMap<Integer, String>();
        if (row == null) {
            return values;
        }
        boolean any = false;
        for (int col = 0; col < row.getLastCellNum(); col++) {
            Cell cell = row.getCell(col);
            String text = "";
            if (cell != null) {
                if (cell.getCellType() == org.apache.poi.ss.usermodel.CellType.NUMERIC && DateUtil.isCellDateFormatted(cell)) {
                    text = new SimpleDateFormat(DATE_FORMAT).format(cell.getDateCellValue());
                } else {
                    text = formatter.formatCellValue(cell, evaluator);
                }
            }
            text = text == null ? "" : text.trim();
            if (!text.isEmpty()) {
                any = true;
            }
            values.put(col, text);
        }
        if (!any) {
            values.clear();
        }
        return values;
    }

    private static List<Field> rowFields(Class<?> c) {
        List<Class<?>> chain = new ArrayList<Class<?>>();
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            chain.add(0, k);
        }
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> k : chain) {
            for (Field f : k.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static Field findField(Class<?> c, String name) {
        for (Field f : rowFields(c)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    private static void setField(Object obj, Field field, String text) {
        Object value = toType(text, field.getType());
        if (value == null && field.getType().isPrimitive()) {
            return;
        }
        String setterName = "set" + Character.toUpperCase(field.getName().charAt(0)) + field.getName().substring(1);
        try {
            Method setter = obj.getClass().getMethod(setterName, field.getType());
            setter.invoke(obj, value);
        } catch (NoSuchMethodException e) {
            try {
                field.setAccessible(true);
                field.set(obj, value);
            } catch (IllegalAccessException e2) {
                throw new IllegalStateException("cannot set " + field.getName(), e2);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot set " + field.getName(), e);
        }
    }

    private static Object toType(String text, Class<?> type) {
        if (type == String.class || type == Object.class) {
            return text;
        }
        String t = text.trim();
        if (t.isEmpty()) {
            return null;
        }
        try {
            if (type == Integer.class || type == int.class) {
                return new BigDecimal(t).intValue();
            } else if (type == Long.class || type == long.class) {
                return new BigDecimal(t).longValue();
            } else if (type == Short.class || type == short.class) {
                return new BigDecimal(t).shortValue();
            } else if (type == Double.class || type == double.class) {
                return new BigDecimal(t).doubleValue();
            } else if (type == Float.class || type == float.class) {
                return new BigDecimal(t).floatValue();
            } else if (type == BigDecimal.class) {
                return new BigDecimal(t);
            } else if (type == Boolean.class || type == boolean.class) {
                return "true".equalsIgnoreCase(t) || "1".equals(t) || "是".equals(t) || "y".equalsIgnoreCase(t);
            } else if (Date.class.isAssignableFrom(type)) {
                return new SimpleDateFormat(t.length() > 10 ? DATE_FORMAT : "yyyy-MM-dd").parse(t);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("\"" + text + "\" is not a " + type.getSimpleName(), e);
        }
        return null;
    }

    // ---------------------------------------------------------------- writing

    private static Workbook openOrCreate(File file) throws IOException {
        if (file.isFile() && file.length() > 0) {
            return WorkbookFactory.create(new ByteArrayInputStream(Files.readAllBytes(file.toPath())));
        }
        return file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") ? new XSSFWorkbook() : new HSSFWorkbook();
    }

    private static void writeCell(Workbook workbook, Sheet sheet, WriteExcelData data, Map<String, CellStyle> styles) {
        Row row = sheet.getRow(data.getRow());
        if (row == null) {
            row = sheet.createRow(data.getRow());
        }
        Cell cell = row.getCell(data.getCol());
        if (cell == null) {
            cell = row.createCell(data.getCol());
        }
        Object value = data.getObj();
        if (value == null) {
            cell.setBlank();
        } else if (value instanceof Number) {
            cell.setCellValue(((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            cell.setCellValue((Boolean) value);
        } else if (value instanceof Date) {
            cell.setCellValue(new SimpleDateFormat(DATE_FORMAT).format((Date) value));
        } else {
            cell.setCellValue(value.toString());
        }
        if (data.getFontColor() != null && !data.getFontColor().trim().isEmpty()) {
            String color = data.getFontColor().trim();
            CellStyle style = styles.get(color);
            if (style == null) {
                style = workbook.createCellStyle();
                Font font = workbook.createFont();
                try {
                    font.setColor(Short.parseShort(color));
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("not a colour index: " + color, e);
                }
                style.setFont(font);
                styles.put(color, style);
            }
            cell.setCellStyle(style);
        }
        if (data.isMerged()) {
            int rowTo = Math.max(data.getRowTo(), data.getRow());
            int colTo = Math.max(data.getColTo(), data.getCol());
            if (rowTo > data.getRow() || colTo > data.getCol()) {
                sheet.addMergedRegion(new CellRangeAddress(data.getRow(), rowTo, data.getCol(), colTo));
            }
        }
    }
}
