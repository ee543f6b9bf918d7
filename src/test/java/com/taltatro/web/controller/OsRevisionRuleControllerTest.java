/*
 * Drives the version-rule routes through the administrator session. A rule is added, then updated
 * with the oid read back from the list of all rules, and the prefix sent as prefixion is read back
 * under the key prefixCode. The export of the first rule alone is kept as bytes. After the rule is
 * deleted, those bytes go to the import route, which must bring back the prefix. A separate test
 * posts its multipart part under a name other than file and expects the failure message.
 */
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

    /**
     * Looks the rule up by its id in the list of all rules; the delete check expects this to give
     * null once the rule is gone.
     */
    private Map<String, Object> rule(String id) throws Exception {
        return row("/revisionRuleController/getVersionRuleAllList", "id", id);
    }

    @Test
    void addUpdateExportDeleteImport() throws Exception {
        Map<String, Object> dto = new HashMap<>();
        dto.put("id", "modelrule");
        dto.put("name", "Model rule");
        dto.put("initialValue", "1");
        dto.put("stepLength", 1);
        ok(postJson("/revisionRuleController/addVersionRule", dto));
        // The update must name the oid the platform gave the rule, so it is read back rather than
        // built.
        dto.put("oid", rule("modelrule").get("oid"));
        dto.put("prefixion", "V");
        ok(exchange("/revisionRuleController/updateVersionRule", HttpMethod.PUT, dto, MediaType.APPLICATION_JSON, adminToken(), Map.class));
        assertEquals("V", rule("modelrule").get("prefixCode"));

        // Two rules exported under one name, then one under that name: the second file holds the one alone.
        dto.put("id", "exportrule");
        // The oid left from the update is removed so the second add makes a new rule instead of
        // carrying the first rule's oid.
        dto.remove("oid");
        ok(postJson("/revisionRuleController/addVersionRule", dto));
        assertEquals(2, column(download(HttpMethod.GET, "/revisionRuleController/exportVersionRule?exportFileName=modelrules&vrNames=modelrule,exportrule"), 0).size());
        // This export is the only copy of the rule that the later import can restore it from, so
        // its bytes are kept.
        byte[] export = download(HttpMethod.GET, "/revisionRuleController/exportVersionRule?exportFileName=modelrules&vrNames=modelrule");
        assertEquals(Collections.singletonList("modelrule"), column(export, 0));
        // Only the first byte of the template is compared, not its content.
        assertEquals((byte) 0xD0, download(HttpMethod.GET, "/revisionRuleController/downloadAttributeTemplate?exportFileName=modeltemplate")[0]);

        ok(exchange("/revisionRuleController/deleteVersionRule", HttpMethod.DELETE,
                Collections.singletonList(Collections.singletonMap("id", "modelrule")), MediaType.APPLICATION_JSON, adminToken(), Map.class));
        assertEquals(null, rule("modelrule"));
        // The bytes exported before the delete are uploaded under a .xls name as the part named
        // file.
        ok(postMultipart("/revisionRuleController/importVersionRules", "modelrules.xls", "file", export));
        assertEquals("V", rule("modelrule").get("prefixCode"));
    }

    @Test
    void importWithoutFileIsRefused() throws Exception {
        Map<String, Object> answer = postMultipart("/revisionRuleController/importVersionRules", "none", "other", "x");
        assertFalse(Boolean.TRUE.equals(answer.get("success")));
        assertTrue(String.valueOf(answer.get("msg")).contains("importFail"), String.valueOf(answer));
    }
}
