/*
 * Runs the file volume routes of /pvolumesController in one test. Two volumes are saved, one
 * marked preferred through isvalid, and their ids are found by name in the page listing. The other
 * volume is updated, assigned to a user, exported and deleted, and exports are read back with
 * column to count their rows. Refusals are checked for an update with an empty path and for
 * deleting the preferred volume.
 */
package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** File volumes: add, update, assign to users, list, export and delete; a volume must keep its service, name and path. */
class OsPvolumesControllerTest extends ApiTestSupport {

    private static final String URL = "/pvolumesController";

    @Test
    void addUpdateAssignListExportDelete() throws Exception {
        ok(postJson(URL + "/savePvolume", volume("vol-preferred", true)));
        Map<String, Object> volume = volume("vol-test", false);
        ok(postJson(URL + "/savePvolume", volume));
        // The save answer is not read for the id; idOf finds it on the first page of 100.
        String id = idOf("vol-test");

        // Putting the id into the same map makes the update target the saved volume.
        volume.put("id", id);
        volume.put("path", "/tmp/vol-moved");
        ok(postJson(URL + "/updatePvolume", volume));
        assertTrue(String.valueOf(get(URL + "/getPvolumesPage?pageSize=100&pageIndex=1").get("data")).contains("/tmp/vol-moved"));
        ok(postForm(URL + "/savePvolumeUser", "pvolumId", id, "userIds", "ADMINUSER"));

        byte[] excel = download(HttpMethod.GET, URL + "/exportPvolumes?exportFileName=volumes&pvolumeIds=" + id);
        // Only the first byte of the export is checked.
        assertEquals((byte) 0xD0, excel[0]);
        // Exported again under one name, or under the default name in one second, with one volume: the file holds it alone.
        String both = URL + "/exportPvolumes?pvolumeIds=" + idOf("vol-preferred") + "," + id;
        for (String name : new String[]{"&exportFileName=volume-export", ""}) {
            // Column 0 of each file holds the volume names: two rows when both ids are asked for,
            // vol-test alone when one is.
            assertEquals(2, column(download(HttpMethod.GET, both + name), 0).size());
            assertEquals(Collections.singletonList("vol-test"), column(download(HttpMethod.GET, URL + "/exportPvolumes?pvolumeIds=" + id + name), 0));
        }

        // An update without a path is refused, and so is deleting the preferred volume; the other is deleted.
        volume.put("path", "");
        assertEquals(Boolean.FALSE, postJson(URL + "/updatePvolume", volume).get("success"));
        // The preferred volume, saved with isvalid true, cannot be deleted; the request answers
        // success false.
        assertEquals(Boolean.FALSE, exchange(URL + "/deletePvolume?ids=" + idOf("vol-preferred"), HttpMethod.DELETE, null, null, adminToken(), Map.class).get("success"));
        ok(exchange(URL + "/deletePvolume?ids=" + id, HttpMethod.DELETE, null, null, adminToken(), Map.class));
        assertFalse(String.valueOf(get(URL + "/getPvolumesPage?pageSize=100&pageIndex=1").get("data")).contains(id));
    }

    private static Map<String, Object> volume(String name, boolean preferred) {
        Map<String, Object> volume = new HashMap<>();
        volume.put("name", name);
        volume.put("host", "localhost");
        volume.put("service", name);
        // Only vol-preferred gets isvalid true; the service equals the name, and the path is /tmp/
        // followed by the name.
        volume.put("isvalid", preferred);
        volume.put("path", "/tmp/" + name);
        return volume;
    }

    private String idOf(String name) throws Exception {
        Map<String, Object> volume = row(URL + "/getPvolumesPage?pageSize=100&pageIndex=1", "name", name);
        // Fails with an AssertionError naming the volume when it is not on the first page of 100.
        if (volume == null) {
            throw new AssertionError("no volume " + name);
        }
        return (String) volume.get("id");
    }
}
