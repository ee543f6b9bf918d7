package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Link types: the one scanned from com.taltatro.i10model is listed with its ends, and its attributes by its oid. */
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
    }
}
