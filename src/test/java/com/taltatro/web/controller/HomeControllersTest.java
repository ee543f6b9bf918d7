/*
 * Covers the home page's tile and configuration routes as the administrator. Tiles are added from
 * form fields and found by name through findTile. They are edited and deleted with their oid and
 * ts passed as query parameters by form, and filtered by an end bound on id. Configurations are
 * added, found through a name filter, edited, read by oid and in full, and deleted, all with JSON
 * bodies. Missing oids give success false rather than an error status.
 */
package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.web.util.UriComponentsBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The home page: task tiles (/homeTaskController) kept as business objects of the type webhometaskaction, and
 * home page configurations (/homeConfigController) kept as the user's configurations on the platform.
 */
class HomeControllersTest extends ApiTestSupport {

    @Test
    @SuppressWarnings("unchecked")
    void homeTaskActions() throws Exception {
        // postForm takes alternating names and values: here id, name and countUrl.
        ok(postForm("/homeTaskController/addSave", "id", "logfn", "name", "log tile", "countUrl", "/log/count"));
        Map<String, Object> row = findTile("log tile");
        assertEquals("logfn", row.get("id"), String.valueOf(row));

        // The edit sends the ts just read, and row is read again afterwards so the delete gets the
        // new ts.
        ok(form(HttpMethod.PUT, "/homeTaskController/editSave", "oid", row.get("oid"), "ts", row.get("ts"), "name", "log tile edited"));
        row = findTile("log tile edited");
        // Mine: only tiles of functions the user has; the administrator's session lists none of logfn.
        List<Map<String, Object>> mine = exchange("/homeTaskController/listMyHomeTask", HttpMethod.GET, null, null, adminToken(), List.class);
        assertFalse(String.valueOf(mine).contains("logfn"), String.valueOf(mine));

        ok(form(HttpMethod.DELETE, "/homeTaskController/delete", "oid", row.get("oid"), "ts", row.get("ts")));
        // The deleted tile must be gone from the grid, under either name.
        assertFalse(String.valueOf(get("/homeTaskController/dataGrid").get("data")).contains("log tile"));
    }

    @Test
    void tilesFilteredByAnEndBoundAlone() throws Exception {
        ok(postForm("/homeTaskController/addSave", "id", "homea", "name", "home tile a", "countUrl", "/home/count"));
        ok(postForm("/homeTaskController/addSave", "id", "homec", "name", "home tile c", "countUrl", "/home/count"));
        // id_end with <=homeb bounds id from above only: homea sorts before homeb and is kept,
        // while homec sorts after it and is left out.
        String upToB = String.valueOf(get("/homeTaskController/dataGrid?page=1&limit=100&conditionMap[id_end]={end}", "<=homeb").get("data"));
        assertTrue(upToB.contains("home tile a") && !upToB.contains("home tile c"), upToB);
    }

    @Test
    void aNewTileIsLastModifiedAtItsCreation() throws Exception {
        ok(postForm("/homeTaskController/addSave", "id", "homem", "name", "home tile m", "countUrl", "/home/count"));
        ok(postForm("/homeTaskController/addSave", "id", "homen", "name", "home tile n", "countUrl", "/home/count"));
        Map<String, Object> tile = findTile("home tile n");
        // A newly added tile must have lastModifyTime equal to createTime.
        assertEquals(tile.get("createTime"), tile.get("lastModifyTime"), String.valueOf(tile));
    }

    @Test
    @SuppressWarnings("unchecked")
    void homeConfigurations() throws Exception {
        Map<String, Object> body = new HashMap<>();
        body.put("name", "log layout");
        ok(postJson("/homeConfigController/addData", body));
        // The grid is filtered by name, and the exact match is taken; the test fails if it is
        // absent.
        Map<String, Object> saved = ((List<Map<String, Object>>) get("/homeConfigController/gridData?page=1&limit=100&conditionMap[name]=log layout").get("data"))
                .stream().filter(c -> "log layout".equals(c.get("name"))).findFirst().orElseThrow(AssertionError::new);

        // The same body now carries the oid, so editData and delData address the saved
        // configuration.
        body.put("oid", saved.get("oid"));
        body.put("name", "log layout edited");
        ok(exchange("/homeConfigController/editData", HttpMethod.PUT, body, MediaType.APPLICATION_JSON, adminToken(), Map.class));
        Map<String, Object> got = (Map<String, Object>) ok(get("/homeConfigController/getDataByOid?oid=" + saved.get("oid"))).get("obj");
        assertEquals("log layout edited", got.get("name"));
        assertTrue(String.valueOf(get("/homeConfigController/getAllData").get("data")).contains("log layout edited"));

        ok(exchange("/homeConfigController/delData", HttpMethod.DELETE, body, MediaType.APPLICATION_JSON, adminToken(), Map.class));
        // The contains check on log layout also matches the edited name, so neither name may
        // remain.
        assertFalse(String.valueOf(get("/homeConfigController/getAllData").get("data")).contains("log layout"));
    }

    @Test
    void homeConfigurationWithoutOid() throws Exception {
        // Without an oid, getDataByOid answers success false with the message checked next, rather
        // than an error status.
        Map<String, Object> answer = get("/homeConfigController/getDataByOid");
        assertEquals(false, answer.get("success"));
        assertTrue(String.valueOf(answer.get("msg")).contains("数据主键"), String.valueOf(answer));
        // editData with an empty body also answers success false.
        assertEquals(false, exchange("/homeConfigController/editData", HttpMethod.PUT, new HashMap<>(), MediaType.APPLICATION_JSON, adminToken(), Map.class).get("success"));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> findTile(String name) throws Exception {
        // Looks only at page 1 with 100 rows; a tile beyond that would be reported missing.
        return ((List<Map<String, Object>>) get("/homeTaskController/dataGrid?page=1&limit=100").get("data")).stream()
                .filter(r -> name.equals(r.get("name"))).findFirst().orElseThrow(() -> new AssertionError("no tile " + name));
    }

    /** The route with the fields as its query (the tiles' edit and delete routes read them from there). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> form(HttpMethod method, String path, Object... namesAndValues) throws Exception {
        // Each name/value pair becomes a query parameter. An odd count makes the last
        // namesAndValues[i + 1] read out of bounds.
        UriComponentsBuilder uri = UriComponentsBuilder.fromPath(path);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            uri.queryParam((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        // No body and no content type are sent; the admin token authorises the call.
        return exchange(uri.build().toUriString(), method, null, null, adminToken(), Map.class);
    }
}
