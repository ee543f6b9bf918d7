package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The annotation scan pushes the annotated classes of a package (here the tests' own com.taltatro.objectmodel) to the
 * platform: its business types, link type, lifecycle with its statuses and enumeration arrive; a second scan edits
 * what the first added. A package whose classes extend and implement nothing (com.taltatro.plainmodel) scans too.
 */
class ScanAnnotationControllerTest extends ApiTestSupport {

    @Test
    void scanPushesTheAnnotatedClasses() throws Exception {
        ok(postForm("/scanAnnotationController/scanAnnotation", "packName", "com.taltatro.objectmodel"));
        ok(postForm("/scanAnnotationController/scanAnnotation", "packName", "com.taltatro.objectmodel"));

        assertTrue(String.valueOf(get("/btmTypeController/gridBtmType").get("data")).contains("id=modelpart, name=Model part"));
        assertTrue(String.valueOf(get("/linkTypeController/gridLinkType").get("data")).contains("id=modelpartdoc"));
        assertTrue(String.valueOf(get("/lifeCycleController/gridLifeCycle").get("data")).contains("id=modelLc"));
        assertTrue(String.valueOf(get("/statusController/gridStatus").get("data")).contains("id=modeldraft, name=Model draft"));
        assertTrue(String.valueOf(get("/webEnumController/gridEnum").get("data")).contains("id=modelcolour, name=Model colour"));
        assertTrue(String.valueOf(get("/attributeController/gridAttribute").get("data")).contains("id=modelcode, name=Model code"));
    }

    @Test
    void scanOfClassesThatExtendNothing() throws Exception {
        ok(postForm("/scanAnnotationController/scanAnnotation", "packName", "com.taltatro.plainmodel"));

        Object oid = row("/linkTypeController/gridLinkType", "id", "plainpartdoc").get("oid");
        String attributes = String.valueOf(get("/linkTypeController/gridAttributeByLinkTypeOid?linkTypeOid={oid}", oid).get("data"));
        assertTrue(attributes.contains("id=plaincount"), attributes);
        assertFalse(attributes.contains("id=plainunit"), attributes);
    }
}
