/*
 * Drives the UI data routes of the running application end to end, through the request helpers
 * inherited from ApiTestSupport. A setup that runs once for the class builds everything the tests
 * share: a version rule, the scanned types, a stored query template, the forms and tables, and a
 * context whose tab holds three page definitions. The oids of those page definitions are kept in
 * static fields. Each test then adds its own dataitem objects with codes of its own, through add,
 * before reading them back through grids, forms, trees and attribute queries.
 */
package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.common.providers.WebServiceProvider;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.omd.qtm.QTInfo;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Business data through the UI engine, on the type dataitem (scanned from com.taltatro.datamodel, with a version
 * rule and a lifecycle) and the link type dataitemlink: objects added, edited, up-revised, listed in a grid, a
 * form and a tree, their attributes, deleted; links added, edited and deleted; the default refer grid and tree.
 * The forms, the table and the table and tree components are made through the portal VI and UI layout routes;
 * the query template is stored through the platform's client API.
 */
class UIDataControllerTest extends ApiTestSupport {

    /**
     * Base path put in front of every UI data route called in this class.
     */
    private static final String U = "/uiDataController";
    /** The page definitions (UI components) of the table and the tree, made through the UI layout routes. */
    private static String tableComponent;
    /**
     * Oid of the tree page definition (seq 2), which getDataForTree reads its root text and node
     * labels from.
     */
    private static String treeComponent;
    /**
     * Oid of the link table page definition (seq 3), whose searchTarger 2 and linkType make the
     * grid list dataitemlink links.
     */
    private static String linkTableComponent;

    /**
     * Set only as the last step of define, so a setup that throws leaves it false and the next
     * test starts the setup over.
     */
    private static boolean defined;

    /**
     * Runs before every test, but the static flag makes the work happen once. The results sit in
     * static fields because JUnit builds a new instance for each test method by default.
     */
    @BeforeEach
    void define() throws Exception {
        // Locking on the class object keeps two tests run in parallel from both seeing defined as
        // false and defining everything twice.
        synchronized (UIDataControllerTest.class) {
            if (defined) {
                return;
            }
            // Rule starting at "1" with step 1, which is what the tests expect: a new object has
            // revisionvalue "1" and one up-revision gives "2".
            Map<String, Object> rule = new HashMap<>();
            rule.put("id", "datarule");
            rule.put("name", "Data rule");
            rule.put("initialValue", "1");
            rule.put("stepLength", 1);
            ok(postJson("/revisionRuleController/addVersionRule", rule));
            // The scan registers the types of that package that every later step names by type,
            // dataitem and dataitemlink.
            ok(postForm("/scanAnnotationController/scanAnnotation", "packName", "com.taltatro.datamodel"));

            // Template dataall of type btm over dataitem with the clause "*". It is turned into
            // XML and saved through the platform service, and the table and page definitions below
            // refer to it only by that name.
            QueryTemplate qt = new QueryTemplate();
            qt.setId("dataall");
            qt.setType("btm");
            qt.setBtmType("dataitem");
            qt.setClauseList(Collections.singletonList("*"));
            QTInfo info = new QTInfo();
            info.qtName = "dataall";
            info.btmName = "dataitem";
            info.creator = ADMIN;
            info.qtUIText = "";
            info.qtText = OQTool.qtTOXMl(qt).asXML();
            WebServiceProvider.getOMDService().getQTDService().saveQT(info);

            // typeFlag 0 and viType 1 make this a form of the business type. Its datacode item is
            // required, which the missing-code check in mistakesAreChecked relies on.
            portalVI("dataform", "dataitem", 0, 1, item("name", "Name"), item("datacode", "Code", "itemIsRequired", "1"),
                    item("dataparent", "Parent"));
            // itemInObj needs the oid of dataform, so the form must be saved before this table;
            // the table lists three fields with 15 rows to a page.
            portalVI("datatable", "dataitem", 0, 0, item("name", "Name", "itemInObj", formOid("dataitem", "dataform"), "itemQtName", "dataall",
                    "itemOutFieldList", java.util.Arrays.asList("name", "datacode", "dataparent"), "itemPageSize", "15"));
            portalVI("datalinkform", "dataitemlink", 1, 1, item("datanote", "Note"));
            // The grid form carries the field creator_${user_name}, which
            // linkGridShowsTheCreatorsName expects to come back filled with the creator's name.
            portalVI("datalinkgridform", "dataitemlink", 1, 1, item("datanote", "Note"), item("creator_${user_name}", "Creator"));
            portalVI("datalinktable", "dataitemlink", 1, 0, item("datanote", "Note", "itemInObj", formOid("dataitemlink", "datalinkgridform"),
                    "itemOutFieldList", java.util.Arrays.asList("datanote", "creator_${user_name}")));
            // Context datactx for dataitem shows the form and the tabs but no navigator.
            ok(postJson("/uiManagerController/saveUIContextData", map("plCode", "datactx", "plName", "datactx", "plRelatedType", "dataitem",
                    "plIsShowForm", 1, "plIsShowNavigator", 0, "plIsShowTab", 1)));
            // The context is read back by type and code; get(0) expects at least one row.
            String context = (String) ((List<Map<String, Object>>) ok(get("/uiManagerController/gridUIContextData?conditionMap[btmName]=dataitem"
                    + "&conditionMap[txtCode]=datactx&page=1&limit=10")).get("data")).get(0).get("plOId");
            ok(postJson("/uiManagerController/addTabData", map("plContextOId", context, "plCode", "datatab", "plName", "datatab",
                    "plLabel", "datatab", "plSeq", 1, "plAreaType", 3, "plIsOpen", 1)));
            // Area type 3 matches the tab just added.
            String tab = (String) ((List<Map<String, Object>>) ok(get("/uiManagerController/getTabByContextIdAndType?contextId=" + context
                    + "&areaType=3")).get("data")).get(0).get("plOId");
            // Table (templateType 1, searchTarger 1), then a tree (templateType 5) with the root
            // text "root", node labels from ${name} and parents through dataparent, then the link
            // table, at seq 1, 2 and 3.
            tableComponent = component(tab, "1", map("templateType", "1", "searchTarger", "1", "templateId", "datatable"));
            treeComponent = component(tab, "2", map("templateType", "5", "rootContent", "root", "showAbs", "${name}",
                    "showLinkAbs", "dataparent,null", "separator", ",", "expandMode", "0"));
            linkTableComponent = component(tab, "3", map("templateType", "1", "searchTarger", "2", "linkType", "dataitemlink",
                    "templateId", "datalinktable", "queryTemplateName", ""));
            // Set only once every oid above is known.
            defined = true;
        }
    }

    /**
     * One chain of steps in which later steps rely on earlier ones: Third must still exist for the
     * link and its write-through, and it is deleted only at the end.
     */
    @Test
    @SuppressWarnings("unchecked")
    void businessObjectsAndLinks() throws Exception {
        Map<String, Object> root = add("Root", "datar", null);
        String rootOid = (String) root.get("oid");
        Map<String, Object> child = add("Child", "datac", rootOid);
        String childOid = (String) child.get("oid");
        String thirdOid = (String) add("Third", "datat", rootOid).get("oid");
        // A new object starts in the lifecycle state dataediting at revision "1".
        assertEquals("dataediting", root.get("lcstatus"));
        assertEquals("1", root.get("revisionvalue"));

        // formOf carries only the type, the form and the oid. The data put next renames Root and
        // keeps its code, and the answer's obj must show the new name.
        Map<String, Object> edit = formOf(root);
        edit.put("data", map("name", "Root edited", "datacode", "datar"));
        assertEquals("Root edited", ((Map<String, Object>) ok(put(U + "/editSave", edit)).get("obj")).get("name"));

        // The up-revision copies from the child's own oid. The revised object keeps the child's
        // nameoid while revisionvalue moves from "1" to "2".
        Map<String, Object> revise = formOf(child);
        revise.put("copyFromVersion", childOid);
        revise.put("data", map("datacode", "datac", "dataparent", rootOid));
        Map<String, Object> revised = (Map<String, Object>) ok(put(U + "/upRevision", revise)).get("obj");
        assertEquals("2", revised.get("revisionvalue"));
        assertEquals(child.get("nameoid"), revised.get("nameoid"));

        // The whole data part is checked as text, so neither the order nor the shape of the rows
        // matters, only that both names appear.
        Map<String, Object> gridAnswer = postForm(U + "/dataGridQuery", "btmname", "dataitem", "tableDefineId", "datatable",
                "componentOid", tableComponent);
        String grid = String.valueOf(gridAnswer.get("data"));
        assertTrue(grid.contains("Root edited") && grid.contains("Third"), String.valueOf(gridAnswer));

        Map<String, Object> formData = (Map<String, Object>) ok(postForm(U + "/dataFormQuery", "btmname", "dataitem",
                "oid", rootOid, "formDefineId", "dataform")).get("obj");
        assertEquals("datar", ((Map<String, Object>) formData.get("data")).get("datacode"));

        // Unlike the other routes, the tree answers a bare list, so it goes through exchange with
        // List.class. With queryRoot true the roots come back, and Third, a child of Root, must
        // appear among Root's children.
        List<Map<String, Object>> tree = (List<Map<String, Object>>) exchange(U + "/getDataForTree", HttpMethod.POST,
                form("btmname", "dataitem", "componentOid", treeComponent, "queryRoot", "true", "parentFieldName", "dataparent",
                        "textField", "name"), MediaType.APPLICATION_FORM_URLENCODED, adminToken(), List.class);
        Map<String, Object> rootNode = tree.stream().filter(n -> rootOid.equals(n.get("oid"))).findFirst().orElse(null);
        assertTrue(rootNode != null, String.valueOf(tree));
        assertTrue(String.valueOf(rootNode.get("children")).contains("text=Third"), String.valueOf(rootNode));

        // The attributes are matched as the text of a map, so a datacode of datat shows up as
        // "datacode=datat".
        String attributes = String.valueOf(ok(get(U + "/getDataAttr?btmname=dataitem&oid=" + thirdOid)).get("data"));
        assertTrue(attributes.contains("datacode=datat"), attributes);

        // Link from Root to Third with the note "first"; linkAddSave answers the new link's oid as
        // obj.
        Map<String, Object> link = new HashMap<>();
        link.put("linkType", "dataitemlink");
        link.put("formDefineId", "datalinkform");
        link.put("foid", rootOid);
        link.put("fbtmname", "dataitem");
        link.put("toid", thirdOid);
        link.put("tbtmname", "dataitem");
        link.put("data", map("datanote", "first"));
        String linkOid = (String) ok(postJson(U + "/linkAddSave", link)).get("obj");
        // The same map, now with the oid, is sent again as an edit, so from, to and types stay as
        // first saved.
        link.put("oid", linkOid);
        // t_oid.datacode names a field of the to-side object. The attribute read that follows
        // shows Third's code changed to datat2, so the link edit also writes the to-side object.
        link.put("data", map("datanote", "second", "t_oid.datacode", "datat2"));
        ok(put(U + "/linkEditSave", link));
        assertTrue(String.valueOf(get(U + "/getDataAttr?btmname=dataitem&oid=" + thirdOid).get("data")).contains("datacode=datat2"));
        Map<String, Object> linkForm = (Map<String, Object>) ok(postForm(U + "/dataFormQuery", "btmname", "dataitemlink",
                "oid", linkOid, "formDefineId", "datalinkform")).get("obj");
        assertEquals("second", ((Map<String, Object>) linkForm.get("data")).get("datanote"));
        // With deleteToData false only the link is removed, and afterwards the form query of its
        // oid answers without data.
        ok(delete(U + "/linkDeleteData", map("deleteToData", false,
                "dataList", Collections.singletonList(map("oid", linkOid, "linkType", "dataitemlink")))));
        assertEquals(null, ((Map<String, Object>) ok(postForm(U + "/dataFormQuery", "btmname", "dataitemlink", "oid", linkOid,
                "formDefineId", "datalinkform")).get("obj")).get("data"));

        // The read after the delete goes through get rather than ok because it is expected to
        // fail, and the check only needs success to not be TRUE.
        ok(delete(U + "/deleteData", map("dataList", Collections.singletonList(map("oid", thirdOid, "btmname", "dataitem")))));
        assertFalse(Boolean.TRUE.equals(get(U + "/getDataAttr?btmname=dataitem&oid=" + thirdOid).get("success")));
    }

    /**
     * A link edit whose data names only a link attribute, with no t_oid. field, still saves the
     * new note.
     */
    @Test
    @SuppressWarnings("unchecked")
    void linkEditOfLinkAttributesAlone() throws Exception {
        String fromOid = (String) add("Link from", "datalf", null).get("oid");
        String toOid = (String) add("Link to", "datalt", null).get("oid");
        Map<String, Object> link = map("linkType", "dataitemlink", "formDefineId", "datalinkform", "foid", fromOid,
                "fbtmname", "dataitem", "toid", toOid, "tbtmname", "dataitem");
        link.put("data", map("datanote", "first"));
        // The answered oid goes into the same map, so the edit reuses every other key of the add.
        link.put("oid", ok(postJson(U + "/linkAddSave", link)).get("obj"));
        link.put("data", map("datanote", "second"));
        ok(put(U + "/linkEditSave", link));
        assertEquals("second", ((Map<String, Object>) ((Map<String, Object>) ok(postForm(U + "/dataFormQuery", "btmname", "dataitemlink",
                "oid", link.get("oid"), "formDefineId", "datalinkform")).get("obj")).get("data")).get("datanote"));
    }

    /**
     * The grid over the link type needs linkTypeFlag "true". The row of the new link is picked by
     * its oid, and its creator column must hold the creating account's name rather than the raw
     * field.
     */
    @Test
    void linkGridShowsTheCreatorsName() throws Exception {
        Map<String, Object> link = map("linkType", "dataitemlink", "formDefineId", "datalinkform", "fbtmname", "dataitem", "tbtmname", "dataitem",
                "foid", add("Grid from", "datagf", null).get("oid"), "toid", add("Grid to", "datagt", null).get("oid"), "data", map("datanote", "grid"));
        Object linkOid = ok(postJson(U + "/linkAddSave", link)).get("obj");
        Map<String, Object> grid = postForm(U + "/dataGridQuery", "btmname", "dataitemlink", "tableDefineId", "datalinktable",
                "componentOid", linkTableComponent, "linkTypeFlag", "true");
        assertEquals("Administrator", String.valueOf(row(grid, "oid", linkOid).get("creator_${user_name}")), String.valueOf(grid));
    }

    /**
     * The refer grid reads up to 100 rows of dataitem. The refer tree, started at the root's oid
     * with selectAllLevel, must include the child added under it.
     */
    @Test
    void defaultReferGridAndTree() throws Exception {
        String rootOid = (String) add("Refer root", "datarr", null).get("oid");
        add("Refer child", "datarc", rootOid);
        String grid = String.valueOf(get(U + "/defaultReferDataGrid?referBo=dataitem&page=1&limit=100").get("data"));
        assertTrue(grid.contains("Refer root") && grid.contains("Refer child"), grid);
        List<?> tree = exchange(U + "/defaultReferTree?referBo=dataitem&parentFieldName=dataparent&valueField=oid&textField=name"
                + "&parentOid=" + rootOid + "&selectAllLevel=true", HttpMethod.GET, null, null, adminToken(), List.class);
        assertTrue(String.valueOf(tree).contains("Refer child"), String.valueOf(tree));
    }

    /**
     * Each bad call is checked by the status or message it gets back, not through ok. A missing
     * btmname gives status 500. A missing required Code gives the required-field message. Deleting
     * an unknown oid gives a message counting one missing row, and reading its attributes gives
     * the empty-query message.
     */
    @Test
    void mistakesAreChecked() throws Exception {
        Map<String, Object> noType = map("formDefineId", "dataform", "data", map("name", "x"));
        assertEquals(500, postJson(U + "/addSave", noType).get("status"));

        Map<String, Object> noCode = map("btmname", "dataitem", "formDefineId", "dataform", "data", map("name", "x"));
        Map<String, Object> answer = postJson(U + "/addSave", noCode);
        assertEquals("Code的值不能为空", answer.get("msg"));

        answer = delete(U + "/deleteData", map("dataList", Collections.singletonList(map("oid", "datanosuchoid", "btmname", "dataitem"))));
        assertEquals("1条数据在系统中不存在", answer.get("message"));
        assertEquals("查询数据为空", get(U + "/getDataAttr?btmname=dataitem&oid=datanosuchoid").get("msg"));
    }

    /** Adds an dataitem object (a root when parent is null) through the form; the saved object's attributes. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> add(String name, String code, String parent) throws Exception {
        // A root gets no dataparent key at all rather than a null one, so the server never sees a
        // parent field for it.
        Map<String, Object> dto = map("btmname", "dataitem", "formDefineId", "dataform");
        dto.put("data", parent == null ? map("name", name, "datacode", code) : map("name", name, "datacode", code, "dataparent", parent));
        return (Map<String, Object>) ok(postJson(U + "/addSave", dto)).get("obj");
    }

    /** The form-data body for an object's attributes as the save answered them. */
    private static Map<String, Object> formOf(Map<String, Object> saved) {
        // A fresh map each call; the caller must put the data, since the saved attributes are not
        // carried over.
        Map<String, Object> dto = map("btmname", "dataitem", "formDefineId", "dataform");
        dto.put("oid", saved.get("oid"));
        return dto;
    }

    /**
     * Sent as the admin, with a JSON body; the answer is not checked here, so callers wrap it in
     * ok when they expect success.
     */
    private Map<String, Object> put(String path, Object body) throws Exception {
        return exchange(path, HttpMethod.PUT, body, MediaType.APPLICATION_JSON, adminToken(), Map.class);
    }

    private Map<String, Object> delete(String path, Object body) throws Exception {
        return exchange(path, HttpMethod.DELETE, body, MediaType.APPLICATION_JSON, adminToken(), Map.class);
    }

    /**
     * Pairs of name and value; an odd count throws ArrayIndexOutOfBoundsException on the last
     * name. A MultiValueMap lets the same name be added twice.
     */
    private static org.springframework.util.MultiValueMap<String, Object> form(String... namesAndValues) {
        org.springframework.util.MultiValueMap<String, Object> form = new org.springframework.util.LinkedMultiValueMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            form.add(namesAndValues[i], namesAndValues[i + 1]);
        }
        return form;
    }

    private static Map<String, Object> item(String field, String name, Object... more) {
        // Every item is a text item; the pairs in more then add keys or override these, as
        // ("itemIsRequired", "1") does for datacode. An odd count of them throws.
        Map<String, Object> item = map("itemField", field, "itemName", name, "itemType", "text");
        for (int i = 0; i < more.length; i += 2) {
            item.put((String) more[i], more[i + 1]);
        }
        return item;
    }

    /** Saves a form (viType 1) or table (0) of a business (typeFlag 0) or link type (1) through the portal VI route; the UI engine finds it by its name. */
    @SafeVarargs
    private final void portalVI(String name, String type, int typeFlag, int viType, Map<String, Object>... items) throws Exception {
        // Every form and table is laid out in two columns.
        ok(postJson("/portalVIController/savePortalVI", map("viName", name, "typeName", type, "typeFlag", typeFlag,
                "viType", viType, "prm", map("showCols", "2", "prmItemList", java.util.Arrays.asList(items)))));
    }

    /** The oid the portal VI route gave the form of that name and type. */
    private String formOid(String type, String name) throws Exception {
        // Searches the first 100 portal VI rows of the type for that viName and answers its id.
        return (String) row("/portalVIController/referDataGrid?conditionMap[typeName]=" + type + "&page=1&limit=100", "viName", name).get("id");
    }

    /** Adds a page definition (a UI component) of the type dataitem to the tab page; its oid. */
    private String component(String tab, String seq, Map<String, Object> definition) throws Exception {
        // putIfAbsent lets the caller's keys win over these defaults. That is how the link table
        // keeps its empty queryTemplateName instead of dataall. The name comes from seq, for
        // example "data component 3", and is the key used to find the oid back.
        map("tabPageOId", tab, "seq", seq, "name", "data component " + seq, "uiParser", "", "extAttr", "",
                "showType", "dataitem", "queryTemplateName", "dataall", "type", 1, "navigatorType", "1").forEach(definition::putIfAbsent);
        ok(postJson("/uiManagerController/addPageDefination", definition));
        // Finds the new page definition among the tab's definitions by that derived name.
        return (String) row("/uiManagerController/getPLPageDefinations?pageContextOId=" + tab, "name", definition.get("name")).get("id");
    }
}
