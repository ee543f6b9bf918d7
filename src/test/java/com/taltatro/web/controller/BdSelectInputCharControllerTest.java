/*
 * Drives the drop-down input history routes as the administrator. Two entries are added in
 * namespace hardware with flag material, and duplicates and blank ids are tried. One entry is
 * renamed, read back by oid, listed with the other by oids and by flag, and found in both grids.
 * The other is then deleted with its current ts. The entry helper builds every add body, so all
 * entries share the namespace and flag that the duplicate check and listByFlag depend on.
 */
package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Drop-down input history: add, edit, get, list by namespace and flag, grids and delete; blank and repeated ids. */
class BdSelectInputCharControllerTest extends ApiTestSupport {

    private static final String URL = "/bdSelectInputController";

    @Test
    @SuppressWarnings("unchecked")
    void addEditGetListDelete() throws Exception {
        Map<String, Object> bolt = entry("bolt-id", "Bolt");
        Map<String, Object> added = (Map<String, Object>) ok(postJson(URL + "/addSave", bolt)).get("obj");
        // The second entry's oid is kept for the list by oids and for the delete.
        String nut = (String) ((Map<String, Object>) ok(postJson(URL + "/addSave", entry("nut-id", "Nut"))).get("obj")).get("oid");
        // The same id in the same namespace and flag is not added again; a blank id is not added at all.
        assertNull(ok(postJson(URL + "/addSave", bolt)).get("obj"));
        assertNull(ok(postJson(URL + "/addSave", entry("", "Nothing"))).get("obj"));

        // added is the object that addSave returned, so it already carries the oid that editSave
        // and the later reads use.
        added.put("name", "Hex bolt");
        ok(exchange(URL + "/editSave", HttpMethod.PUT, added, org.springframework.http.MediaType.APPLICATION_JSON, adminToken(), Map.class));
        String bolts = (String) added.get("oid");
        assertEquals("Hex bolt", ((Map<String, Object>) ok(get(URL + "/getObjectByOid?oid=" + bolts)).get("obj")).get("name"));
        assertEquals(2, ((List<?>) ok(get(URL + "/listDataByOids?oids=" + bolts + "," + nut)).get("data")).size());
        // listByFlag prints each option's value as the id and the name joined by a space, so the
        // rename shows as bolt-id Hex bolt.
        assertTrue(String.valueOf(ok(get(URL + "/listByFlag?namespace=hardware&flag=material")).get("obj")).contains("value=bolt-id Hex bolt"));
        assertTrue(String.valueOf(get(URL + "/gridBdSelectInputChar?page=1&limit=100").get("data")).contains("nut-id"));
        assertTrue(String.valueOf(get(URL + "/refDataGrid?page=1&limit=100").get("data")).contains("bolt-id"));

        // The delete needs the entry's current ts, read by getObjectByOid just before; the answer
        // message deleteSuccess confirms it.
        assertEquals("deleteSuccess", ok(exchange(URL + "/deleteData?oid=" + nut + "&ts="
                + ((Map<String, Object>) ok(get(URL + "/getObjectByOid?oid=" + nut)).get("obj")).get("ts"), HttpMethod.DELETE, null, null, adminToken(), Map.class)).get("msg"));
        // Reading an oid that no longer exists is an error with status 500.
        assertEquals(500, get(URL + "/getObjectByOid?oid=" + nut).get("status"));
    }

    /**
     * Builds an add body in namespace hardware with flag material. A blank id, or an id repeated
     * within that pair, makes addSave return no obj.
     */
    private static Map<String, Object> entry(String id, String name) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("id", id);
        entry.put("name", name);
        entry.put("sourcenamespace", "hardware");
        entry.put("sourceinputflag", "material");
        return entry;
    }
}
