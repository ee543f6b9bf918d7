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
        ok(postJson(URL + "/addIcon", "{\"name\":\"i13icon:Star\",\"content\":\"<svg xmlns=\\\"http://www.w3.org/2000/svg\\\"><use href=\\\"#a\\\"/></svg>\",\"type\":\"i13icon\",\"groups\":\"g1\"}"));
        ok(postJson(URL + "/addIcon", "{\"name\":\"i13icon:circle\",\"content\":\"<svg/>\",\"type\":\"i13icon\",\"groups\":\"g1\"}"));
        ok(put("{\"name\":\"i13icon:circle\",\"content\":\"<svg><circle/></svg>\",\"type\":\"i13icon\",\"groups\":\"g2\"}"));

        List<Map<String, Object>> icons = (List<Map<String, Object>>) get(URL + "/getGrid?conditionMap[type]=i13icon&page=1&limit=10").get("data");
        assertEquals(2, icons.size());
        assertEquals("<svg><circle/></svg>", icons.get(0).get("content"));
        assertTrue(String.valueOf(icons.get(1).get("content")).contains("xlink:href=\"#a\""));
        assertTrue(String.valueOf(get(URL + "/getIconName").get("data")).contains("i13icon:star"));
        assertEquals("i13icon", ((List<Map<String, Object>>) ok(get(URL + "/getAllIcon?conditionMap[type]=i13icon")).get("data")).get(0).get("lable"));

        byte[] library = "[{\"name\":\"i13icon:Imported\",\"svg\":\"<svg><rect/></svg>\"},{\"name\":\"i13icon:star\",\"svg\":\"<svg><path/></svg>\"}]".getBytes(StandardCharsets.UTF_8);
        ok(postMultipart(URL + "/importIcon", "i13icons.json", "type", "i13icon", "groups", "imported", "file", library));
        String imported = String.valueOf(get(URL + "/getGrid?conditionMap[groups]=imported&page=1&limit=10").get("data"));
        assertTrue(imported.contains("name=i13icon:imported") && imported.contains("<svg><path/></svg>"), imported);

        ok(exchange(URL + "/delIcon?oid=x&name=i13icon:circle", HttpMethod.DELETE, null, null, adminToken(), Map.class));
        assertFalse(String.valueOf(get(URL + "/getGrid?conditionMap[type]=i13icon&page=1&limit=10").get("data")).contains("i13icon:circle"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void anIconWithoutGroupInItsNameIsListed() throws Exception {
        ok(postJson(URL + "/addIcon", "{\"name\":\"i6plain\",\"content\":\"<svg/>\",\"type\":\"i6icon\"}"));
        assertEquals("", ((List<Map<String, Object>>) ok(get(URL + "/getAllIcon?conditionMap[type]=i6icon")).get("data")).get(0).get("lable"));
    }

    @Test
    void anIconNeedsContentAndAnEditAStoredIcon() throws Exception {
        assertEquals(Boolean.FALSE, postJson(URL + "/addIcon", "{\"name\":\"i13icon:empty\"}").get("success"));
        assertEquals(Boolean.FALSE, put("{\"name\":\"i13icon:missing\",\"content\":\"<svg/>\"}").get("success"));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> put(String json) throws Exception {
        return exchange(URL + "/editIcon", HttpMethod.PUT, json, MediaType.APPLICATION_JSON, adminToken(), Map.class);
    }
}
