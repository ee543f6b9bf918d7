package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Link types: the one scanned from com.taltatro.i10model is listed with its ends, and its attributes by its oid;
 * the platform's own input, from process instances and work items to every business type.
 */
class OsLinkTypeControllerTest extends ApiTestSupport {

    @Test
    void listLinkTypesAndAttributes() throws Exception {
        ok(postForm("/scanAnnotationController/scanAnnotation", "packName", "com.taltatro.i10model"));
        Map<String, Object> linkType = row("/linkTypeController/gridLinkType", "id", "i10partdoc");
        assertTrue(linkType != null);
        assertEquals("i10part", linkType.get("fromBtmType"));
        assertEquals("i10doc", linkType.get("toBtmType"));
        String attributes = String.valueOf(get("/linkTypeController/gridAttributeByLinkTypeOid?linkTypeOid=" + linkType.get("oid")).get("data"));
        assertTrue(attributes.contains("id=i10remark"), attributes);

        Map<String, Object> input = row("/linkTypeController/gridLinkType", "id", "input");
        assertEquals("workflowinstance,workitem", input.get("fromBtmType"));
        assertTrue(String.valueOf(input.get("toBtmType")).contains("i10doc,i10part"), String.valueOf(input.get("toBtmType")));
        assertEquals(0, get("/linkTypeController/gridAttributeByLinkTypeOid?linkTypeOid=" + input.get("oid")).get("total"));
    }
}
