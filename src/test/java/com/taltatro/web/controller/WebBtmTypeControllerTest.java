/*
 * Checks the business-type endpoints against types registered by an annotation scan that runs
 * before every test. It covers lookups by id and oid, the Word and Excel exports of attribute
 * tables, the ER and where-used diagrams, and a refused export. Export bytes are read with Apache
 * POI for the .xls file, and with a plain zip scan of word/document.xml for the .docx file.
 */
package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Business types and the attribute pool, on the types scanned from com.taltatro.objectmodel: list them, their
 * attributes by id and by oid, one by oid; export two with a link type to Word and Excel (the link type's attributes
 * with their data type and length, blank for an integer without one); the ER diagram and where-used graph.
 */
class WebBtmTypeControllerTest extends ApiTestSupport {

    /**
     * Runs before each test so that modelpart, modeldoc and the link type modelpartdoc exist
     * whatever order the tests run in.
     */
    @BeforeEach
    void scan() throws Exception {
        ok(postForm("/scanAnnotationController/scanAnnotation", "packName", "com.taltatro.objectmodel"));
    }

    /**
     * Resolves a type id to its oid through the grid. Failing with the id makes a missing scan
     * result easy to spot.
     */
    private String oidOf(String id) throws Exception {
        Map<String, Object> type = row("/btmTypeController/gridBtmType", "id", id);
        if (type == null) {
            throw new AssertionError("no business type " + id);
        }
        return (String) type.get("oid");
    }

    @Test
    void listReadExportAndDraw() throws Exception {
        String oid = oidOf("modelpart");
        assertEquals("modelpart", ((Map<?, ?>) ok(get("/btmTypeController/getBtmTypeByOid?oid=" + oid)).get("obj")).get("id"));
        // The attributes are stringified as Java map text, which is why the checks look for forms
        // such as "id=modelcode".
        String byId = String.valueOf(get("/btmTypeController/gridAttributesByBtmId?conditionMap[btmTypeId]=modelpart").get("data"));
        assertTrue(byId.contains("id=modelcode") && byId.contains("attributeLength=40"), byId);
        assertTrue(String.valueOf(get("/btmTypeController/gridAttributeByBtmTypeOid?btmTypeOid=" + oid).get("data")).contains("id=modelqty"));

        // Three ids go in one comma-separated field: two business types and the link type that
        // joins them.
        String word = wordText(exportOf("exportBtmType2Word", "modelpart,modeldoc,modelpartdoc"));
        assertTrue(word.contains("modelcode") && word.contains("modeltitle"), word);
        Row remark = attributeRow(exportOf("exportBtmType2Excel", "modelpart,modeldoc,modelpartdoc"), "modelremark");
        // Column 4 holds the data type and column 6 the length. They are joined with one space, so
        // modelremark must read as the string type followed by 150.
        assertEquals("字符串 150", remark.getCell(4).getStringCellValue() + " " + remark.getCell(6).getStringCellValue());

        // The ER diagram of modelpart includes the link from modelpartdoc to modeldoc, each shown
        // as id plus name.
        String er = String.valueOf(ok(get("/btmTypeController/createERDiagram?id=modelpart")).get("obj"));
        assertTrue(er.contains("from=modelpartdoc Model part document, to=modeldoc Model document"), er);
        // The where-used graph shows modeldoc pointing back at modelpart.
        String used = String.valueOf(ok(get("/btmTypeController/createERUsed?id=modelpart")).get("obj"));
        assertTrue(used.contains("from=modeldoc Model document, to=modelpart Model part"), used);
    }

    @Test
    void linkAttributeWithoutLengthExportsBlank() throws Exception {
        // Scans a second package on top of the default one to bring in plainpartdoc.
        ok(postForm("/scanAnnotationController/scanAnnotation", "packName", "com.taltatro.plainmodel"));
        Row count = attributeRow(exportOf("exportBtmType2Excel", "plainpartdoc"), "plaincount");
        // plaincount is an integer with no length, so cell 6 is empty and the joined text ends in
        // the trailing space.
        assertEquals("整型 ", count.getCell(4).getStringCellValue() + " " + count.getCell(6).getStringCellValue());
    }

    @Test
    void exportOfUnknownTypesFails() throws Exception {
        // An id no scan registered makes the export answer status 500 as JSON, not a file.
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("btmTypeIds", "modelnosuchtype");
        Map<?, ?> answer = exchange("/btmTypeController/exportBtmType2Word", HttpMethod.POST, form, null, adminToken(), Map.class);
        assertEquals(500, answer.get("status"));
    }

    /**
     * Posts the type ids as a form and returns the raw file bytes.
     */
    private byte[] exportOf(String route, String btmTypeIds) throws Exception {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("btmTypeIds", btmTypeIds);
        return exchange("/btmTypeController/" + route, HttpMethod.POST, form, null, adminToken(), byte[].class);
    }

    /**
     * Reads the first sheet of an old binary .xls file and returns the first row whose column 2
     * text equals the attribute id. Rows without a cell 2, such as blank rows, are skipped. If no
     * row matches, get() throws NoSuchElementException.
     */
    private static Row attributeRow(byte[] xls, String attributeId) throws Exception {
        Sheet sheet = new HSSFWorkbook(new ByteArrayInputStream(xls)).getSheetAt(0);
        return java.util.stream.StreamSupport.stream(sheet.spliterator(), false)
                .filter(r -> r.getCell(2) != null && attributeId.equals(r.getCell(2).getStringCellValue())).findFirst().get();
    }

    /**
     * A .docx file is a zip archive. This returns the UTF-8 text of its document.xml entry.
     */
    private static String wordText(byte[] docx) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(docx))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if ("word/document.xml".equals(entry.getName())) {
                    return new String(org.springframework.util.StreamUtils.copyToByteArray(zip), StandardCharsets.UTF_8);
                }
            }
        }
        // An empty result makes the caller's contains checks fail, and the failure message shows
        // the empty text.
        return "";
    }
}
