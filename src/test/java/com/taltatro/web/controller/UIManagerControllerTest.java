/*
 * Exercises the UI layout routes with JSON bodies built by string concatenation and read back by
 * oid. Each test makes its own context through context(), which always adds two tab pages, "tab
 * one" and "tab two", at seq 1 and 2 in area 3. The export and import tests feed the exported
 * bytes straight back. An uncovered import of an existing context is refused with 500, and the
 * covered import that follows is posted without a file. The authorisation tests grant one of two
 * buttons through a new role and read the UI content as a chosen user.
 */
package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * UI layouts: a context with tab pages, a page definition and its buttons, cloned, exported and imported back;
 * the pick-lists; and UI authorisation, whose granted buttons alone come back in the user's UI content.
 */
class UIManagerControllerTest extends ApiTestSupport {

    /**
     * Base path of every layout route called here.
     */
    private static final String URL = "/uiManagerController";

    @Test
    @SuppressWarnings("unchecked")
    void contextTabsPageDefinitionButtonsCloneExportImport() throws Exception {
        String ctx = context("uilay", "uilay-ctx");
        // The code checks the name: a context without one is refused, and so is a second tab page of the same name.
        assertEquals(Boolean.FALSE, postJson(URL + "/saveUIContextData", "{\"plCode\":\"uilay-x\",\"plRelatedType\":\"uilay\"}").get("success"));
        // Two tab pages, the ones context() added.
        List<Map<String, Object>> tabs = tabs(ctx);
        assertEquals(2, tabs.size());
        // A third tab page named "tab one" again is refused.
        assertEquals(Boolean.FALSE, postJson(URL + "/addTabData", tab(ctx, "uilay-t3", "tab one", 3)).get("success"));
        String tab = (String) tabs.get(0).get("plOId");
        String pd = pageDefinition(tab);
        // An action is saved and looked up by its code so that button A can carry it; button B,
        // from button(), has parameters but no action.
        ok(postJson("/actionController/saveAction", "{\"plCode\":\"uilay-act\",\"plName\":\"uilay action\"}"));
        String action = (String) ((List<Map<String, Object>>) postJson("/actionController/getActionTableData", "{\"plcode\":\"uilay-act\"}").get("data")).get(0).get("plOId");
        ok(postJson(URL + "/addTabButton", "{\"tableOId\":\"" + pd + "\",\"label\":\"uilay A\",\"seq\":1,\"actionOId\":\"" + action + "\"}"));
        button(pd, "uilay B", 2);
        // A button lacking the area, show, authorisation and parameter fields that button() sends,
        // here at seq 64, is refused.
        assertEquals(Boolean.FALSE, postJson(URL + "/addTabButton", "{\"tableOId\":\"" + pd + "\",\"label\":\"x\",\"seq\":64}").get("success"));

        // buttonJson strips children, so the PUT body is the button alone. joinBtn nests B under
        // A, leaving one top-level button whose children are [uilay B], and exitBtn brings B back
        // beside A.
        String b = buttonJson(pd, "uilay B");
        ok(put(URL + "/joinBtn", b));
        assertEquals("[uilay B]", labels(buttons(pd).get(0).get("children")).toString());
        ok(put(URL + "/exitBtn", b));
        assertEquals(2, buttons(pd).size());

        // Cloning tab one adds a third tab named with the suffix _copy(1), whose page definition
        // carries both buttons.
        ok(postJson(URL + "/clonetabPage", "{\"fromOId\":\"" + ctx + "\",\"cloneParam\":{\"sourceOId\":\"" + tab + "\"}}"));
        tabs = tabs(ctx);
        assertEquals("tab one_copy(1)", tabs.get(2).get("plName"));
        String clonedPd = (String) ((List<Map<String, Object>>) get(URL + "/getPLPageDefinations?pageContextOId=" + tabs.get(2).get("plOId")).get("data")).get(0).get("id");
        assertEquals(2, buttons(clonedPd).size());

        // Oids joined by commas with no leading comma, for example "a,b,c", sent as {ctx:
        // "a,b,c"}.
        StringBuilder tabOids = new StringBuilder();
        tabs.forEach(t -> tabOids.append(tabOids.length() == 0 ? "" : ",").append(t.get("plOId")));
        byte[] excel = export(ctx, tabOids.toString());
        assertEquals((byte) 0xD0, excel[0]);
        // Importing a context of a name that exists asks first; the covered import then saves over it.
        assertEquals(500, postMultipart(URL + "/impUIContextData", "uilay.xls", "file", excel, "isCovered", "false", "selectBtm", "uilay").get("status"));
        // The covered import is posted with no file and still keeps the context's oid.
        ok(postMultipart(URL + "/impUIContextData", null, "isCovered", "true", "selectBtm", "uilay"));
        assertEquals(ctx, contextOid("uilay", "uilay-ctx"));
        // Deleted, the context comes back from the file with its tab pages, page definitions and buttons.
        ok(exchange(URL + "/delUIContextData?oids=" + ctx + "&plRelatedType=uilay", HttpMethod.DELETE, null, null, adminToken(), Map.class));
        ok(postMultipart(URL + "/impUIContextData", "uilay.xls", "file", excel, "isCovered", "false", "selectBtm", "uilay"));
        tabs = tabs(contextOid("uilay", "uilay-ctx"));
        // The imported context has all three tabs, the buttons come back in their order, and
        // button A still names its action.
        assertEquals(3, tabs.size());
        String importedPd = (String) ((List<Map<String, Object>>) get(URL + "/getPLPageDefinations?pageContextOId=" + tabs.get(0).get("plOId")).get("data")).get(0).get("id");
        assertEquals("[uilay A, uilay B]", labels(buttons(importedPd)).toString());
        assertEquals("uilay action", buttons(importedPd).get(0).get("actionName"));

        // The pick-lists are read for the type uilay; two of them are only checked for success.
        String pickList = String.valueOf(ok(get(URL + "/getUILayoutDatasByPage?conditionMap[selectBtmType]=uilay&page=1&limit=10")).get("data"));
        assertTrue(pickList.contains("plCode=uilay-ctx"), pickList);
        ok(get(URL + "/getLinkDatasByPage?conditionMap[selectBtmType]=uilay"));
        ok(get(URL + "/getQTInfoDatasByPage?conditionMap[selectBtmType]=uilay&page=1&limit=10"));
        // The business-type pick-list filtered on fileobject must list that type.
        assertTrue(String.valueOf(ok(get(URL + "/getBtmDatasByPage?conditionMap[filterInputValue]=fileobject&page=1&limit=10")).get("data")).contains("name=fileobject"));
    }

    /**
     * A button with no parameters at all must survive an export, a delete and an import of its
     * layout.
     */
    @Test
    @SuppressWarnings("unchecked")
    void layoutWithButtonsButNoParametersImportsBack() throws Exception {
        String ctx = context("checknp", "checknp-ctx");
        String tab = (String) tabs(ctx).get(0).get("plOId");
        ok(postJson(URL + "/addTabButton", "{\"tableOId\":\"" + pageDefinition(tab) + "\",\"label\":\"checknp plain\",\"seq\":1}"));
        byte[] excel = export(ctx, tab);
        ok(exchange(URL + "/delUIContextData?oids=" + ctx + "&plRelatedType=checknp", HttpMethod.DELETE, null, null, adminToken(), Map.class));
        ok(postMultipart(URL + "/impUIContextData", "checknp.xls", "file", excel, "isCovered", "false", "selectBtm", "checknp"));
        String importedTab = (String) tabs(contextOid("checknp", "checknp-ctx")).get(0).get("plOId");
        String importedPd = (String) ((List<Map<String, Object>>) get(URL + "/getPLPageDefinations?pageContextOId=" + importedTab).get("data")).get(0).get("id");
        assertEquals("[checknp plain]", labels(buttons(importedPd)).toString());
    }

    /**
     * The seq values are strings, "10" then "2". Compared as text "10" would come first, so the
     * expected order [2, 10] shows they are ordered as numbers.
     */
    @Test
    @SuppressWarnings("unchecked")
    void pageDefinitionsComeInTheOrderOfTheirSequence() throws Exception {
        String tab = (String) tabs(context("checkseq", "checkseq-ctx")).get(0).get("plOId");
        for (String seq : new String[]{"10", "2"}) {
            ok(postJson(URL + "/addPageDefination", "{\"tabPageOId\":\"" + tab + "\",\"seq\":\"" + seq + "\",\"name\":\"checkseq " + seq
                    + "\",\"uiParser\":\"\",\"extAttr\":\"\",\"templateType\":\"2\",\"controlPath\":\"com.example.Ctrl\",\"type\":1,\"navigatorType\":\"1\"}"));
        }
        List<Object> names = new java.util.ArrayList<>();
        ((List<Map<String, Object>>) get(URL + "/getPLPageDefinations?pageContextOId=" + tab).get("data")).forEach(pd -> names.add(pd.get("name")));
        assertEquals("[checkseq 2, checkseq 10]", names.toString());
    }

    /**
     * Each tab is exported alone, then both tabs are deleted, leaving the context empty. Each file
     * then clashes with the existing context and is refused, and the covered import without a file
     * adds that file's one tab. The tab counts expected are therefore 1, then 2, with the
     * post-increment comparing before it counts up.
     */
    @Test
    void eachCoveredImportBringsTheFileOfItsClash() throws Exception {
        String ctx = context("checkcov", "checkcov-ctx");
        List<Map<String, Object>> tabs = tabs(ctx);
        byte[] first = export(ctx, (String) tabs.get(0).get("plOId"));
        byte[] second = export(ctx, (String) tabs.get(1).get("plOId"));
        ok(exchange(URL + "/deleteTabData?oids=" + tabs.get(0).get("plOId") + "," + tabs.get(1).get("plOId"), HttpMethod.DELETE, null, null, adminToken(), Map.class));
        int expectedTabs = 1;
        for (byte[] excel : new byte[][]{first, second}) {
            assertEquals(500, postMultipart(URL + "/impUIContextData", "checkcov.xls", "file", excel, "isCovered", "false", "selectBtm", "checkcov").get("status"));
            ok(postMultipart(URL + "/impUIContextData", null, "isCovered", "true", "selectBtm", "checkcov"));
            assertEquals(expectedTabs++, tabs(ctx).size());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void grantedButtonsAloneComeBackInTheUIContent() throws Exception {
        // fileobject: a business type of the stand-in's seed.
        String ctx = context("fileobject", "uiauth-ctx");
        String pd = pageDefinition((String) tabs(ctx).get(0).get("plOId"));
        button(pd, "uiauth granted", 1);
        button(pd, "uiauth refused", 2);
        // The admin account gets only the first button through a new role.
        grant("ADMINUSER", "uiauth-role", "uiauth-ctx", "uiauth granted");

        String content = uiContent(adminToken(), "uiauth-ctx");
        assertTrue(content.contains("\"name\":\"uiauth granted\""), content);
        assertFalse(content.contains("uiauth refused"), content);
    }

    @Test
    void buttonsFollowTheRightsOfTheUserWhoReadsThem() throws Exception {
        // The reader is a new account, found by its id among the users so that its oid can be
        // granted.
        String ctx = context("fileobject", "btnright-ctx");
        String pd = pageDefinition((String) tabs(ctx).get(0).get("plOId"));
        button(pd, "btnright reader", 1);
        button(pd, "btnright other", 2);
        newUser("btnreader", "Pass@btnreader");
        grant((String) row("/userQueryController/getDataGridUsers", "id", "btnreader").get("oid"), "btnright-reader-role", "btnright-ctx", "btnright reader");
        // Another account, bt, is granted the other button: its rights do not decide the reader's buttons.
        grant(addUser("bt", null), "btnright-other-role", "btnright-ctx", "btnright other");

        String content = uiContent(token("btnreader", "Pass@btnreader"), "btnright-ctx");
        assertTrue(content.contains("\"name\":\"btnright reader\""), content);
        assertFalse(content.contains("btnright other"), content);
    }

    @Test
    void layoutsOfTheUIContentNameTheirContent() throws Exception {
        String ctx = context("fileobject", "uicontent-ctx");
        String content = uiContent(adminToken(), "uicontent-ctx");
        // With -1 the split keeps a trailing empty piece, so pieces minus one is the count of
        // occurrences, which must be two.
        assertEquals(2, content.split("\"pkContent\":\"" + ctx + "\"", -1).length - 1, content);
    }

    /** The UI content of a fileobject context, read through the engine as the user of the token. */
    private String uiContent(String token, String context) {
        // {c} is a URI template variable filled with context, so the code is encoded rather than
        // pasted into the URL.
        return exchange("/smFunctionController/getUIContentByBtmTypeAndId?conditionMap[type]=fileobject&conditionMap[context]={c}",
                HttpMethod.GET, null, null, token, String.class, context);
    }

    /** A new role of the user, granted the button of the fileobject context through the UI authorisation. */
    @SuppressWarnings("unchecked")
    private void grant(String userOid, String roleName, String context, String label) throws Exception {
        // The role is made, read back by name among up to 10000 rows, and given to the user. The
        // checkbox tree of the context's UI is then read for that role.
        ok(postJson("/roleQueryController/addRole", "{\"name\":\"" + roleName + "\",\"description\":\"\"}"));
        String role = (String) row("/roleQueryController/refDataGrid?page=1&limit=10000", "name", roleName).get("oid");
        ok(postForm("/roleQueryController/saveRight", "userOids", userOid, "roleId", role));
        List<Map<String, Object>> tree = (List<Map<String, Object>>) ok(get(URL + "/getUIAuthor?conditionMap[roleId]={r}&conditionMap[type]=fileobject"
                + "&conditionMap[context]={c}&conditionMap[showCheckBox]=true", role, context)).get("data");
        // find answers null when no node has that label, and the put on the next line then throws.
        Map<String, Object> button = find(tree, label);
        button.put("checked", true);
        // The node is marked checked and stripped of its data before it is posted as the one
        // selected node.
        button.remove("data");
        ok(postJson(URL + "/authorizedUI", "{\"roleId\":\"" + role + "\",\"type\":\"fileobject\",\"context\":\"" + context + "\",\"selectTreeList\":["
                + new com.fasterxml.jackson.databind.ObjectMapper().writeValueAsString(button) + "]}"));
    }

    /**
     * Answers the new context's oid after adding its two tab pages, so every caller starts with
     * exactly those two.
     */
    private String context(String type, String code) throws Exception {
        ok(postJson(URL + "/saveUIContextData", "{\"plCode\":\"" + code + "\",\"plName\":\"" + code + " name\",\"plRelatedType\":\"" + type
                + "\",\"plIsShowForm\":1,\"plIsShowNavigator\":0,\"plIsShowTab\":1}"));
        String ctx = contextOid(type, code);
        ok(postJson(URL + "/addTabData", tab(ctx, code + "-t1", "tab one", 1)));
        ok(postJson(URL + "/addTabData", tab(ctx, code + "-t2", "tab two", 2)));
        return ctx;
    }

    @SuppressWarnings("unchecked")
    private String contextOid(String type, String code) throws Exception {
        List<Map<String, Object>> rows = (List<Map<String, Object>>) ok(get(URL + "/gridUIContextData?conditionMap[btmName]={t}&conditionMap[txtCode]={c}&page=1&limit=10",
                type, code)).get("data");
        // A second context of the same type and code fails here rather than picking one of them.
        assertEquals(1, rows.size());
        return (String) rows.get(0).get("plOId");
    }

    private byte[] export(String ctx, String tabOids) throws Exception {
        // The export answer is read as raw bytes, as is and ready to import again.
        return exchange(URL + "/expUIContextData", HttpMethod.POST, "{\"" + ctx + "\":\"" + tabOids + "\"}", MediaType.APPLICATION_JSON, adminToken(), byte[].class);
    }

    private static String tab(String ctx, String code, String name, int seq) {
        return "{\"plContextOId\":\"" + ctx + "\",\"plCode\":\"" + code + "\",\"plName\":\"" + name + "\",\"plLabel\":\"" + name
                + "\",\"plSeq\":" + seq + ",\"plAreaType\":3,\"plIsOpen\":1}";
    }

    /**
     * Tab pages of area 3, the area every tab of these tests uses.
     */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> tabs(String ctx) throws Exception {
        return (List<Map<String, Object>>) ok(get(URL + "/getTabByContextIdAndType?contextId=" + ctx + "&areaType=3")).get("data");
    }

    @SuppressWarnings("unchecked")
    private String pageDefinition(String tab) throws Exception {
        // The page definition "ui custom" at seq 1. The first definition of the tab is taken as
        // its oid, which holds because the tab has no other definition.
        ok(postJson(URL + "/addPageDefination", "{\"tabPageOId\":\"" + tab + "\",\"seq\":\"1\",\"name\":\"ui custom\",\"uiParser\":\"\",\"extAttr\":\"\","
                + "\"templateType\":\"2\",\"controlPath\":\"com.example.Ctrl\",\"type\":1,\"navigatorType\":\"1\"}"));
        return (String) ((List<Map<String, Object>>) get(URL + "/getPLPageDefinations?pageContextOId=" + tab).get("data")).get(0).get("id");
    }

    private void button(String pd, String label, int seq) throws Exception {
        // Every such button is shown ("0"), needs authorisation ("0") and carries one parameter
        // pair, k=v.
        ok(postJson(URL + "/addTabButton", "{\"tableOId\":\"" + pd + "\",\"label\":\"" + label + "\",\"seq\":" + seq
                + ",\"areaType\":\"3\",\"show\":\"0\",\"authorization\":\"0\",\"buttonParams\":{\"k\":\"v\"}}"));
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> buttons(String pd) throws Exception {
        return (List<Map<String, Object>>) ok(get(URL + "/getTabButtons?pageDefinationOid=" + pd)).get("data");
    }

    private String buttonJson(String pd, String label) throws Exception {
        // Looks only at top-level buttons and fails the test with AssertionError when the label is
        // not there.
        for (Map<String, Object> button : buttons(pd)) {
            if (label.equals(button.get("label"))) {
                button.remove("children");
                return new com.fasterxml.jackson.databind.ObjectMapper().writeValueAsString(button);
            }
        }
        throw new AssertionError("no button " + label);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> labels(Object buttons) {
        List<Object> labels = new java.util.ArrayList<>();
        ((List<Map<String, Object>>) buttons).forEach(b -> labels.add(b.get("label")));
        return labels;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> find(List<Map<String, Object>> nodes, String text) {
        for (Map<String, Object> node : nodes) {
            if (text.equals(node.get("text"))) {
                return node;
            }
            Map<String, Object> found = node.get("children") == null ? null : find((List<Map<String, Object>>) node.get("children"), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Same as the PUT in the data test but with a JSON text body, sent as the admin and left
     * unchecked.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> put(String path, String json) throws Exception {
        return exchange(path, HttpMethod.PUT, json, MediaType.APPLICATION_JSON, adminToken(), Map.class);
    }
}
