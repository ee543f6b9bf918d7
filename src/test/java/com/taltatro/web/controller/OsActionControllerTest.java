/*
 * Drives the action routes of /actionController together with /typeActionController and
 * /webActionController. The main test creates an action class and finds its generated id by name
 * in the action tree. It then adds two actions and carries the first action's map, as the table
 * answered it, through type binding, lookup by oid, update, export and deletion. Deletion is
 * checked to empty the type's binding list as well. Other tests check the refusal of duplicate or
 * empty names and codes, that an export leaves unrelated temp files, and that the export tree
 * keeps a root whose only action sits in a subclass.
 */
package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.taltatro.starter.web.util.LocalFileUtil;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Actions: a class and two actions in it, one bound to a type; list, read, update, export and delete them,
 * and the checks on names and codes.
 */
class OsActionControllerTest extends ApiTestSupport {

    private static final String URL = "/actionController";

    @Test
    @SuppressWarnings("unchecked")
    void classActionsTypeBindingUpdateExportDelete() throws Exception {
        // An empty pid puts the class at the top level of the tree, where the loop below looks for
        // it.
        ok(postJson(URL + "/saveActionCls", "{\"name\":\"uiact-cls\",\"pid\":\"\",\"serialno\":13}"));
        String cls = null;
        // The loop scans the root's childs for the class name, keeping the last match; cls stays
        // null if no child matches.
        for (Map<String, Object> node : (List<Map<String, Object>>) ((Map<String, Object>) ok(get(URL + "/getActionTree?isExp=false")).get("obj")).get("childs")) {
            cls = "uiact-cls".equals(node.get("name")) ? (String) node.get("id") : cls;
        }
        // uiact-b is saved before uiact-a, so the first-row check below relies on the table
        // ordering by code, not by insertion.
        ok(postJson(URL + "/saveAction", "{\"plCode\":\"uiact-b\",\"plName\":\"second\",\"plBSUrl\":\"/b\",\"plActionCls\":\"" + cls + "\"}"));
        ok(postJson(URL + "/saveAction", "{\"plCode\":\"uiact-a\",\"plName\":\"first\",\"plBSUrl\":\"/a\",\"plActionCls\":\"" + cls + "\"}"));
        List<Map<String, Object>> actions = (List<Map<String, Object>>) ok(postJson(URL + "/getActionTableData", "{\"plactioncls\":\"" + cls + "\"}")).get("data");
        assertEquals("uiact-a", actions.get(0).get("plCode"));
        Map<String, Object> first = actions.get(0);
        String oid = (String) first.get("plOId");

        // The action map from the table is sent back as JSON, so the type binding refers to the
        // same stored action, plOId included.
        String firstJson = new ObjectMapper().writeValueAsString(first);
        ok(postJson("/typeActionController/savePLTypeAction", "{\"plTypeName\":\"uiact-type\",\"actions\":[" + firstJson + "]}"));
        // Binding the same action to the same type a second time answers success false.
        assertEquals(Boolean.FALSE, postJson("/typeActionController/savePLTypeAction", "{\"plTypeName\":\"uiact-type\",\"actions\":[" + firstJson + "]}").get("success"));
        assertEquals(oid, ((List<Map<String, Object>>) ok(get("/typeActionController/getTypeActionByType?typeName=uiact-type")).get("data")).get(0).get("plOId"));
        assertEquals("/a", ((Map<String, Object>) ok(get("/webActionController/getActionByOid?oid=" + oid)).get("obj")).get("bsUrl"));

        // The same map still carries plOId, so updateAction changes the stored action rather than
        // adding a new one.
        first.put("plName", "first changed");
        ok(postJson(URL + "/updateAction", first));
        assertTrue(String.valueOf(postJson(URL + "/getActionTableData", "{\"plcode\":\"uiact-a\"}").get("data")).contains("first changed"));
        byte[] exported = exchange(URL + "/exportBeans", HttpMethod.POST, "[\"" + oid + "\"]", MediaType.APPLICATION_JSON, adminToken(), byte[].class);
        // Only the first byte of the exported stream is checked.
        assertEquals((byte) 0xAC, exported[0]);

        // The DELETE goes through exchange because it carries the action map as a JSON body.
        ok(exchange(URL + "/deleteAction", HttpMethod.DELETE, first, MediaType.APPLICATION_JSON, adminToken(), Map.class));
        // Only uiact-b is left in the class, and the type binding made above is gone with the
        // deleted action.
        assertEquals(1, ((List<?>) postJson(URL + "/getActionTableData", "{\"plactioncls\":\"" + cls + "\"}").get("data")).size());
        assertEquals(0, ((List<?>) get("/typeActionController/getTypeActionByType?typeName=uiact-type").get("data")).size());
    }

    @Test
    void classNamesAndActionCodesAreUnique() throws Exception {
        ok(postJson(URL + "/saveActionCls", "{\"name\":\"uiact-once\",\"serialno\":131}"));
        // A second class with a taken name and a class with an empty name each answer code 500; so
        // does a second action with a taken code.
        assertEquals(500, postJson(URL + "/saveActionCls", "{\"name\":\"uiact-once\",\"serialno\":132}").get("code"));
        assertEquals(500, postJson(URL + "/saveActionCls", "{\"name\":\"\"}").get("code"));
        ok(postJson(URL + "/saveAction", "{\"plCode\":\"uiact-dup\"}"));
        assertEquals(500, postJson(URL + "/saveAction", "{\"plCode\":\"uiact-dup\"}").get("code"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void actionExportLeavesOtherTempFiles() throws Exception {
        // A file the export did not write is put in the default temp folder first, so the check
        // can show that the cleanup after the export removes only its own file.
        File other = new File(LocalFileUtil.getDefaultTempFolder(), "uiact-other.txt");
        Files.write(other.toPath(), new byte[]{1});
        ok(postJson(URL + "/saveAction", "{\"plCode\":\"uiact-tmp\"}"));
        Object oid = ((List<Map<String, Object>>) ok(postJson(URL + "/getActionTableData", "{\"plcode\":\"uiact-tmp\"}")).get("data")).get(0).get("plOId");
        exchange(URL + "/exportBeans", HttpMethod.POST, "[\"" + oid + "\"]", MediaType.APPLICATION_JSON, adminToken(), byte[].class);
        Thread.sleep(500); // the export's file is deleted after its bytes have gone out
        assertTrue(other.exists());
        // Removes the helper file so later runs do not find it.
        Files.delete(other.toPath());
    }

    @Test
    @SuppressWarnings("unchecked")
    void exportTreeKeepsARootWhoseActionsSitInASubclass() throws Exception {
        ok(postJson(URL + "/saveActionCls", "{\"name\":\"uiact-root\",\"pid\":\"\",\"serialno\":133}"));
        Map<String, Object> root = child(ok(get(URL + "/getActionTree?isExp=false")).get("obj"), "uiact-root");
        // The subclass names the root's id as its pid, so it is nested one level under the root.
        ok(postJson(URL + "/saveActionCls", "{\"name\":\"uiact-sub\",\"pid\":\"" + root.get("id") + "\",\"serialno\":134}"));
        Map<String, Object> sub = child(child(ok(get(URL + "/getActionTree?isExp=false")).get("obj"), "uiact-root"), "uiact-sub");
        // The only action goes into the subclass, so the root holds no action of its own.
        ok(postJson(URL + "/saveAction", "{\"plCode\":\"uiact-deep\",\"plActionCls\":\"" + sub.get("id") + "\"}"));

        // With isExp=true the tree is the export view. The root must still be present and carry
        // the subclass, with the action under actionChilds.
        Map<String, Object> exported = child(ok(get(URL + "/getActionTree?isExp=true")).get("obj"), "uiact-root");
        assertNotNull(exported);
        assertEquals("uiact-deep", ((List<Map<String, Object>>) child(exported, "uiact-sub").get("actionChilds")).get(0).get("plCode"));
    }

    /** The child class of the tree node with the name, or null. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> child(Object node, String name) {
        // Only direct children are searched, so nested classes need repeated calls, as the export
        // test makes. A node without a childs list fails the loop.
        for (Map<String, Object> child : (List<Map<String, Object>>) ((Map<String, Object>) node).get("childs")) {
            if (name.equals(child.get("name"))) {
                return child;
            }
        }
        return null;
    }
}
