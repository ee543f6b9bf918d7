package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import org.junit.jupiter.api.Test;


import static org.junit.jupiter.api.Assertions.assertTrue;

/** Enumerations: the one scanned from com.taltatro.objectmodel is listed, with its items by its oid and by its name. */
class WebEnumControllerTest extends ApiTestSupport {

    @Test
    void listEnumerationsAndItems() throws Exception {
        ok(postForm("/scanAnnotationController/scanAnnotation", "packName", "com.taltatro.objectmodel"));
        String oid = (String) row("/webEnumController/gridEnum", "id", "modelcolour").get("oid");
        String items = String.valueOf(get("/webEnumController/gridEnumItemByOid?pkEnum=" + oid).get("data"));
        assertTrue(items.contains("id=red") && items.contains("name=Blue"), items);
        String combo = String.valueOf(ok(get("/webEnumController/getEnum?comboxKey=modelcolour")).get("obj"));
        assertTrue(combo.contains("key=blue, value=Blue"), combo);
    }
}
