/*
 * Runs icons through add, edit, list, import and delete against one route prefix. The first test's
 * steps depend on each other: the edit and the import act on icons added earlier, and the delete
 * removes one of them. The other tests cover how the group label is read from an icon name, and
 * which adds and edits are refused. put is the shared PUT helper for editIcon.
 */
package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Icons: add, edit, list, import and delete them; an icon needs a content, and only a stored one is edited. */
class WebIconControllerTest extends ApiTestSupport {

    private static final String URL = "/webIconController";

    @Test
    @SuppressWarnings("unchecked")
    void addEditListImportDelete() throws Exception {
        // The added SVG uses a plain href. The content read back below holds xlink:href, so adding
        // rewrites that attribute.
        ok(postJson(URL + "/addIcon", "{\"name\":\"uiicon:Star\",\"content\":\"<svg xmlns=\\\"http://www.w3.org/2000/svg\\\"><use href=\\\"#a\\\"/></svg>\",\"type\":\"uiicon\",\"groups\":\"g1\"}"));
        ok(postJson(URL + "/addIcon", "{\"name\":\"uiicon:circle\",\"content\":\"<svg/>\",\"type\":\"uiicon\",\"groups\":\"g1\"}"));
        // Editing by name replaces both the content and the group of the stored circle.
        ok(put("{\"name\":\"uiicon:circle\",\"content\":\"<svg><circle/></svg>\",\"type\":\"uiicon\",\"groups\":\"g2\"}"));

        List<Map<String, Object>> icons = (List<Map<String, Object>>) get(URL + "/getGrid?conditionMap[type]=uiicon&page=1&limit=10").get("data");
        // Exactly two uiicon icons are expected, so no other icon of that type may exist; the
        // edited circle is listed first.
        assertEquals(2, icons.size());
        assertEquals("<svg><circle/></svg>", icons.get(0).get("content"));
        assertTrue(String.valueOf(icons.get(1).get("content")).contains("xlink:href=\"#a\""));
        // The name was added as "uiicon:Star" but is listed as "uiicon:star", so names are stored
        // in lower case.
        assertTrue(String.valueOf(get(URL + "/getIconName").get("data")).contains("uiicon:star"));
        // "lable" is the key as the API spells it. It holds the part of the name before the colon.
        assertEquals("uiicon", ((List<Map<String, Object>>) ok(get(URL + "/getAllIcon?conditionMap[type]=uiicon")).get("data")).get(0).get("lable"));

        // The second entry has the same lower-cased name as the existing star. The check below
        // shows that the import replaced the star's content and moved it into the imported group.
        byte[] library = "[{\"name\":\"uiicon:Imported\",\"svg\":\"<svg><rect/></svg>\"},{\"name\":\"uiicon:star\",\"svg\":\"<svg><path/></svg>\"}]".getBytes(StandardCharsets.UTF_8);
        ok(postMultipart(URL + "/importIcon", "uiicons.json", "type", "uiicon", "groups", "imported", "file", library));
        String imported = String.valueOf(get(URL + "/getGrid?conditionMap[groups]=imported&page=1&limit=10").get("data"));
        assertTrue(imported.contains("name=uiicon:imported") && imported.contains("<svg><path/></svg>"), imported);

        // The circle is deleted by its name, even though the oid sent is "x".
        ok(exchange(URL + "/delIcon?oid=x&name=uiicon:circle", HttpMethod.DELETE, null, null, adminToken(), Map.class));
        assertFalse(String.valueOf(get(URL + "/getGrid?conditionMap[type]=uiicon&page=1&limit=10").get("data")).contains("uiicon:circle"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void anIconWithoutGroupInItsNameIsListed() throws Exception {
        ok(postJson(URL + "/addIcon", "{\"name\":\"homeplain\",\"content\":\"<svg/>\",\"type\":\"homeicon\"}"));
        // A name with no colon gives an empty label.
        assertEquals("", ((List<Map<String, Object>>) ok(get(URL + "/getAllIcon?conditionMap[type]=homeicon")).get("data")).get(0).get("lable"));
    }

    @Test
    void anIconNeedsContentAndAnEditAStoredIcon() throws Exception {
        // An icon without content is refused.
        assertEquals(Boolean.FALSE, postJson(URL + "/addIcon", "{\"name\":\"uiicon:empty\"}").get("success"));
        // An edit is refused when no icon with that name is stored.
        assertEquals(Boolean.FALSE, put("{\"name\":\"uiicon:missing\",\"content\":\"<svg/>\"}").get("success"));
    }

    /**
     * Sends a JSON edit of an icon as PUT with the admin token.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> put(String json) throws Exception {
        return exchange(URL + "/editIcon", HttpMethod.PUT, json, MediaType.APPLICATION_JSON, adminToken(), Map.class);
    }
}
