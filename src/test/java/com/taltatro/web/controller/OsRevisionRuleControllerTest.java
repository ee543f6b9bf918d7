package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Version rules: add, update, export, download the template, delete, import the export back; an import without
 * a file is refused.
 */
class OsRevisionRuleControllerTest extends ApiTestSupport {

    private Map<String, Object> rule(String id) throws Exception {
        return row("/revisionRuleController/getVersionRuleAllList", "id", id);
    }

    @Test
    void addUpdateExportDeleteImport() throws Exception {
        Map<String, Object> dto = new HashMap<>();
        dto.put("id", "i10rule");
        dto.put("name", "I10 rule");
        dto.put("initialValue", "1");
        dto.put("stepLength", 1);
        ok(postJson("/revisionRuleController/addVersionRule", dto));
        dto.put("oid", rule("i10rule").get("oid"));
        dto.put("prefixion", "V");
        ok(exchange("/revisionRuleController/updateVersionRule", HttpMethod.PUT, dto, MediaType.APPLICATION_JSON, adminToken(), Map.class));
        assertEquals("V", rule("i10rule").get("prefixCode"));

        // Two rules exported under one name, then one under that name: the second file holds the one alone.
        dto.put("id", "i29rule");
        dto.remove("oid");
        ok(postJson("/revisionRuleController/addVersionRule", dto));
        assertEquals(2, column(download(HttpMethod.GET, "/revisionRuleController/exportVersionRule?exportFileName=i10rules&vrNames=i10rule,i29rule"), 0).size());
        byte[] export = download(HttpMethod.GET, "/revisionRuleController/exportVersionRule?exportFileName=i10rules&vrNames=i10rule");
        assertEquals(Collections.singletonList("i10rule"), column(export, 0));
        assertEquals((byte) 0xD0, download(HttpMethod.GET, "/revisionRuleController/downloadAttributeTemplate?exportFileName=i10template")[0]);

        ok(exchange("/revisionRuleController/deleteVersionRule", HttpMethod.DELETE,
                Collections.singletonList(Collections.singletonMap("id", "i10rule")), MediaType.APPLICATION_JSON, adminToken(), Map.class));
        assertEquals(null, rule("i10rule"));
        ok(postMultipart("/revisionRuleController/importVersionRules", "i10rules.xls", "file", export));
        assertEquals("V", rule("i10rule").get("prefixCode"));
    }

    @Test
    void importWithoutFileIsRefused() throws Exception {
        Map<String, Object> answer = postMultipart("/revisionRuleController/importVersionRules", "none", "other", "x");
        assertFalse(Boolean.TRUE.equals(answer.get("success")));
        assertTrue(String.valueOf(answer.get("msg")).contains("importFail"), String.valueOf(answer));
    }
}
