package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The annotation scan pushes the annotated classes of a package (here the tests' own com.taltatro.i10model) to the
 * platform: its business types, link type, lifecycle with its statuses and enumeration arrive; a second scan edits
 * what the first added. A package whose classes extend and implement nothing (com.taltatro.i26model) scans too.
 */
class ScanAnnotationControllerTest extends ApiTestSupport {

    @Test
    void scanPushesTheAnnotatedClasses() throws Exception {
        ok(postForm("/scanAnnotationController/scanAnnotation", "packName", "com.taltatro.i10model"));
        ok(postForm("/scanAnnotationController/scanAnnotation", "packName", "com.taltatro.i10model"));

        assertTrue(String.valueOf(get("/btmTypeController/gridBtmType").get("data")).contains("id=i10part, name=I10 part"));
        assertTrue(String.valueOf(get("/linkTypeController/gridLinkType").get("data")).contains("id=i10partdoc"));
        assertTrue(String.valueOf(get("/lifeCycleController/gridLifeCycle").get("data")).contains("id=i10Lc"));
        assertTrue(String.valueOf(get("/statusController/gridStatus").get("data")).contains("id=i10draft, name=I10 draft"));
        assertTrue(String.valueOf(get("/webEnumController/gridEnum").get("data")).contains("id=i10colour, name=I10 colour"));
        assertTrue(String.valueOf(get("/attributeController/gridAttribute").get("data")).contains("id=i10code, name=I10 code"));
    }

    @Test
    void scanOfClassesThatExtendNothing() throws Exception {
        ok(postForm("/scanAnnotationController/scanAnnotation", "packName", "com.taltatro.i26model"));

        Object oid = row("/linkTypeController/gridLinkType", "id", "i26partdoc").get("oid");
        String attributes = String.valueOf(get("/linkTypeController/gridAttributeByLinkTypeOid?linkTypeOid={oid}", oid).get("data"));
        assertTrue(attributes.contains("id=i26count"), attributes);
        assertFalse(attributes.contains("id=i26unit"), attributes);
    }
}
