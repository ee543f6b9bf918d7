/*
 * Drives the favourite-user endpoints of workflow task nodes through one add, list, edit and
 * delete cycle, plus one refused add. Request bodies come from fav, which puts one node item under
 * a favourite tied to template flowTemplate at revision 2. The query helpers items and rows read
 * the two answer shapes the controller returns: a bare array, or a map holding "data". The main
 * test depends on its own earlier calls, so its steps must keep their order.
 */
package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Favourite users of workflow task nodes through /wFWorkflowNodeFavController. */
class WFWorkflowNodeFavControllerTest extends ApiTestSupport {

    /**
     * Ends in a slash, so each route is appended bare.
     */
    private static final String FAV = "/wFWorkflowNodeFavController/";

    /**
     * A second favourite, "Flow other", is added only so that a rename can collide with its name.
     * It is deleted at the end, along with the first favourite.
     */
    @Test
    @SuppressWarnings("unchecked")
    void addsEditsListsAndDeletesFavourites() throws Exception {
        // A null oid makes addSave create a new favourite. Its id and wfTemplateRev are the
        // templateOid and templateRevision that the listing below queries.
        Map<String, Object> added = (Map<String, Object>) ok(postJson(FAV + "addSave", fav(null, "Flow fav", "审核", "admin"))).get("obj");
        String oid = (String) added.get("oid");
        // Exactly one row is expected, so no other favourite may exist for flowTemplate revision 2
        // at this point.
        List<Map<String, Object>> byTemplate = rows(get(FAV + "listNodeFavByWorkflowTemplate?templateOid=flowTemplate&templateRevision=2"));
        assertEquals(1, byTemplate.size());
        assertEquals("Flow fav", byTemplate.get(0).get("name"));
        // The grid filters by name and refDataGrid filters by template id. Either may return other
        // rows, so the test only checks that the new oid is among them.
        assertTrue(rows(get(FAV + "gridWFWorkflowNodeFav?conditionMap[name]=Flow fav")).stream().anyMatch(f -> oid.equals(f.get("oid"))));
        assertTrue(rows(get(FAV + "refDataGrid?conditionMap[id]=flowTemplate")).stream().anyMatch(f -> oid.equals(f.get("oid"))));
        assertEquals("admin", ((Map<String, Object>) ok(get(FAV + "getObjectByOid?oid={o}", oid)).get("obj")).get("userId"));
        assertEquals(1, rows(ok(postForm(FAV + "listDataByOids", "oids", oid))).size());

        // Saving under the same name again replaces the items; an edit renames and replaces them too.
        ok(postJson(FAV + "addSave", fav(null, "Flow fav", "批准", "admin")));
        // The add under the existing name reused the same oid, and its first item now holds the
        // second node name.
        assertEquals("批准", items(oid).get(0).get("nodeName"));
        Map<String, Object> other = (Map<String, Object>) ok(postJson(FAV + "addSave", fav(null, "Flow other", "审核", "admin"))).get("obj");
        // Renaming the first favourite to the name held by "other" is answered with status 500.
        // The whole answer is the failure message.
        Map<String, Object> clash = exchange(FAV + "editSave", HttpMethod.PUT, fav(oid, "Flow other", "审核", "admin"),
                MediaType.APPLICATION_JSON, adminToken(), Map.class);
        assertEquals(500, clash.get("status"), String.valueOf(clash));
        // With an oid given, editSave renames the favourite and swaps its item's users for
        // flowprincipal.
        ok(exchange(FAV + "editSave", HttpMethod.PUT, fav(oid, "Flow renamed", "审核", "flowprincipal"), MediaType.APPLICATION_JSON, adminToken(), Map.class));
        assertEquals("flowprincipal", items(oid).get(0).get("userIds"));
        assertEquals("Flow renamed", ((Map<String, Object>) ok(get(FAV + "getObjectByOid?oid={o}", oid)).get("obj")).get("name"));

        // After the delete, the favourite can no longer be read and its items are gone too.
        ok(exchange(FAV + "deleteData?oid=" + oid, HttpMethod.DELETE, null, null, adminToken(), Map.class));
        assertEquals(500, get(FAV + "getObjectByOid?oid={o}", oid).get("status"));
        assertTrue(items(oid).isEmpty());
        ok(exchange(FAV + "deleteData?oid=" + other.get("oid"), HttpMethod.DELETE, null, null, adminToken(), Map.class));
    }

    @Test
    void refusesAFavouriteWithoutItems() throws Exception {
        Map<String, Object> noItems = fav(null, "Flow empty", "审核", "admin");
        // The "items" key is removed entirely, not sent as an empty list.
        noItems.remove("items");
        assertEquals(500, postJson(FAV + "addSave", noItems).get("status"));
    }

    /**
     * Builds an addSave or editSave body with exactly one item. Pass a null oid to add, or an
     * existing oid to edit.
     */
    private static Map<String, Object> fav(String oid, String name, String node, String users) {
        Map<String, Object> item = new HashMap<>();
        item.put("nodeName", node);
        item.put("userIds", users);
        Map<String, Object> fav = new HashMap<>();
        fav.put("oid", oid);
        fav.put("name", name);
        fav.put("id", "flowTemplate");
        fav.put("wfTemplateRev", "2");
        fav.put("items", Arrays.asList(item));
        return fav;
    }

    /**
     * The items of one favourite, found by its oid as schemaOid. The answer is a bare JSON array,
     * so it is read with List.class.
     */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> items(String favOid) throws Exception {
        return exchange(FAV + "listNodeFavItemVOBySchema?schemaOid=" + favOid, HttpMethod.GET, null, null, adminToken(), List.class);
    }

    /**
     * Returns the "data" list of a map answer, or null if that key is absent.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> rows(Map<String, Object> answer) {
        return (List<Map<String, Object>>) answer.get("data");
    }
}
