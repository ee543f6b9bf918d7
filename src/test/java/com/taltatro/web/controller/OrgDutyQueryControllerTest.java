package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * Duties: two objects of the platform's type duty, added through /uiDataController with a form saved through
 * /portalVIController, are listed in the reference grid (paged, with a condition) and in the reference tree.
 */
class OrgDutyQueryControllerTest extends ApiTestSupport {

    @Test
    @SuppressWarnings("unchecked")
    void addedDutiesAreInTheGridAndTree() throws Exception {
        ok(postJson("/portalVIController/savePortalVI", map("viName", "dutyform", "typeName", "duty", "typeFlag", 0, "viType", 1,
                "prm", map("showCols", "2", "prmItemList", Arrays.asList(map("itemField", "id", "itemName", "Id", "itemType", "text"),
                        map("itemField", "name", "itemName", "Name", "itemType", "text"))))));
        for (String[] duty : new String[][]{{"dutyd1", "First"}, {"dutyd2", "Second"}}) {
            ok(postJson("/uiDataController/addSave", map("btmname", "duty", "formDefineId", "dutyform",
                    "data", map("id", duty[0], "name", duty[1]))));
        }
        Map<String, Object> page = ok(get("/dutyQueryController/refDataGrid?conditionMap[id]=dutyd*&page=2&limit=1"));
        assertEquals(2, page.get("total"));
        assertEquals("dutyd2", ((List<Map<String, Object>>) page.get("data")).get(0).get("id"));
        assertNotNull(row(ok(get("/dutyQueryController/refTree")), "text", "dutyd1 First"));
    }
}
