/*
 * Checks the link type routes after a package scan registers the model classes of
 * com.taltatro.objectmodel. Link types are found by id in the gridLinkType grid, and their
 * attributes are then queried by oid. The second test alters a column of the platform database
 * through JDBC so that an attribute's type differs from its column. It checks that the difference
 * is reported and sets the column back in a finally block.
 */
package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;

import javax.sql.DataSource;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Link types: the one scanned from com.taltatro.objectmodel is listed with its ends, and its attributes by its oid;
 * the platform's own input, from process instances and work items to every business type; the attribute types of
 * its ends compared with their tables' columns, before and after a column is altered in the platform's database.
 */
class OsLinkTypeControllerTest extends ApiTestSupport {

    /**
     * Injected by qualifier; the altering test runs SQL on it directly.
     */
    @Autowired
    @Qualifier("platformStandInDataSource")
    private DataSource platformDatabase;

    @Test
    void listLinkTypesAndAttributes() throws Exception {
        // Each test runs the scan itself before reading the grid, since JUnit does not fix the
        // order of tests.
        ok(postForm("/scanAnnotationController/scanAnnotation", "packName", "com.taltatro.objectmodel"));
        Map<String, Object> linkType = row("/linkTypeController/gridLinkType", "id", "modelpartdoc");
        assertTrue(linkType != null);
        assertEquals("modelpart", linkType.get("fromBtmType"));
        assertEquals("modeldoc", linkType.get("toBtmType"));
        String attributes = String.valueOf(get("/linkTypeController/gridAttributeByLinkTypeOid?linkTypeOid=" + linkType.get("oid")).get("data"));
        assertTrue(attributes.contains("id=modelremark"), attributes);

        Map<String, Object> input = row("/linkTypeController/gridLinkType", "id", "input");
        // The input link type starts from process instances and work items, and its far end lists
        // business types including the scanned ones.
        assertEquals("workflowinstance,workitem", input.get("fromBtmType"));
        assertTrue(String.valueOf(input.get("toBtmType")).contains("modeldoc,modelpart"), String.valueOf(input.get("toBtmType")));
        // input has no attributes of its own, so its attribute grid totals 0.
        assertEquals(0, get("/linkTypeController/gridAttributeByLinkTypeOid?linkTypeOid=" + input.get("oid")).get("total"));
    }

    @Test
    void attributeTypesDifferingFromTheColumnsAreReported() throws Exception {
        ok(postForm("/scanAnnotationController/scanAnnotation", "packName", "com.taltatro.objectmodel"));
        String input = (String) row("/linkTypeController/gridLinkType", "id", "input").get("oid");
        // Run once before the change so the check starts from matching types; this answer is only
        // required to succeed.
        ok(postForm("/linkTypeController/checkAttributeTypeDifferent", "linkTypeOid", input));
        JdbcTemplate database = new JdbcTemplate(platformDatabase);
        // Turns MODELQTY of the model part table into VARCHAR so it no longer matches its
        // attribute's type; the finally block sets it back to NUMBER.
        database.execute("ALTER TABLE PLATFORMBTM_MODELPART ALTER COLUMN MODELQTY VARCHAR");
        try {
            Map<String, Object> answer = postForm("/linkTypeController/checkAttributeTypeDifferent", "linkTypeOid", input);
            assertEquals("有不同", answer.get("msg"));
            assertTrue(String.valueOf(answer.get("data")).contains("id=modelqty"), String.valueOf(answer));
        } finally {
            database.execute("ALTER TABLE PLATFORMBTM_MODELPART ALTER COLUMN MODELQTY NUMBER");
        }
    }
}
