/*
 * Saves forms and tables (portal VIs) as JSON built by vi and reads them back through the
 * referDataGrid filters and the UI manager's pick list. The tests check that column widths and
 * senior-query SQL survive a save in order, and which saves are refused. Each test uses its own
 * type name so that its listings do not see the other tests' VIs.
 */
package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Forms and tables (portal VIs) of a business type: save a table (with its column widths) and a form, list them, and the checks on saving. */
class WebPortalVIControllerTest extends ApiTestSupport {

    /**
     * No trailing slash, so every route starts with "/".
     */
    private static final String URL = "/portalVIController";

    @Test
    @SuppressWarnings("unchecked")
    void saveTableAndFormThenList() throws Exception {
        // viType 0 marks a table. Its three output columns each get a width, listed in the same
        // order as the columns.
        ok(postJson(URL + "/savePortalVI", vi("uivi", "uivi-table", 0, "{\"itemField\":\"name\",\"itemName\":\"name\",\"itemType\":\"text\",\"itemPageSize\":\"10,20#10\","
                + "\"itemOutFieldList\":[\"a\",\"b\",\"c\"],\"itemFieldWidthList\":[{\"key\":\"a\",\"value\":\"100\"},{\"key\":\"b\",\"value\":\"100\"},{\"key\":\"c\",\"value\":\"200\"}]}")));
        // viType 1 marks a form.
        ok(postJson(URL + "/savePortalVI", vi("uivi", "uivi-form", 1, "{\"itemField\":\"name\",\"itemName\":\"name\",\"itemType\":\"text\"}")));

        List<Map<String, Object>> all = (List<Map<String, Object>>) get(URL + "/referDataGrid?conditionMap[typeName]=uivi&page=1&limit=10").get("data");
        // Both VIs of type uivi are listed, so no other VI of that type may exist.
        assertEquals(2, all.size());
        // The VI-type filter value is passed as a URI variable so that it is encoded, and it keeps
        // only the table.
        List<Map<String, Object>> tables = (List<Map<String, Object>>) get(URL + "/referDataGrid?conditionMap[typeName]=uivi&conditionMap[viType]={t}&page=1&limit=10", "表格").get("data");
        assertEquals("uivi-table", tables.get(0).get("viName"));
        assertEquals(1, tables.size());
        // A column's width is read back with it, in the order of the columns.
        List<Map<String, Object>> widths = (List<Map<String, Object>>) ((List<Map<String, Object>>) ((Map<String, Object>) tables.get(0).get("prm"))
                .get("prmItemList")).get(0).get("itemFieldWidthList");
        assertEquals("[a=100, b=100, c=200]", widths.stream().map(w -> w.get("key") + "=" + w.get("value")).collect(Collectors.toList()).toString());
        // The UI manager's pick list for the type offers both the form and the table.
        String pickList = String.valueOf(ok(get("/uiManagerController/getPortalVIDatasByPage?conditionMap[selectBtmType]=uivi&page=1&limit=10")).get("data"));
        assertTrue(pickList.contains("viName=uivi-form") && pickList.contains("viName=uivi-table"), pickList);
    }

    @Test
    @SuppressWarnings("unchecked")
    void seniorQueryWithABlankSqlKeepsEachSqlWithItsColumns() throws Exception {
        // The first senior query has blank SQL and the second has "select b". Each one names its
        // own columns.
        ok(postJson(URL + "/savePortalVI", vi("uivi-senior", "uivi-senior", 0, "{\"itemField\":\"name\",\"itemType\":\"text\",\"itemOutFieldList\":[\"a\"],"
                + "\"itemSeniorQueryBOS\":[{\"itemSeniorQueryCols\":\"a\",\"itemSeniorQueryColsCounts\":\"1\",\"itemQuerySql\":\"\"},"
                + "{\"itemSeniorQueryCols\":\"b\",\"itemSeniorQueryColsCounts\":\"2\",\"itemQuerySql\":\"select b\"}]}")));
        List<Map<String, Object>> tables = (List<Map<String, Object>>) get(URL + "/referDataGrid?conditionMap[typeName]=uivi-senior&page=1&limit=10").get("data");
        List<Map<String, Object>> queries = (List<Map<String, Object>>) ((List<Map<String, Object>>) ((Map<String, Object>) tables.get(0).get("prm"))
                .get("prmItemList")).get(0).get("itemSeniorQueryBOS");
        // "a=" shows the blank SQL kept as an empty string. "b=select b" shows the second SQL
        // still paired with its own columns and not shifted onto the first.
        assertEquals("[a=, b=select b]", queries.stream().map(q -> q.get("itemSeniorQueryCols") + "=" + q.get("itemQuerySql")).collect(Collectors.toList()).toString());
    }

    @Test
    void savingChecksItemsNameAndPageSizes() throws Exception {
        // An empty item string leaves prmItemList empty, and the save is refused.
        assertEquals(Boolean.FALSE, postJson(URL + "/savePortalVI", vi("uivi-checks", "uivi-empty", 1, "")).get("success"));
        ok(postJson(URL + "/savePortalVI", vi("uivi-checks", "uivi-once", 1, "{\"itemField\":\"id\",\"itemType\":\"text\"}")));
        // Saving the same VI name twice for the same type is refused the second time.
        assertEquals(Boolean.FALSE, postJson(URL + "/savePortalVI", vi("uivi-checks", "uivi-once", 1, "{\"itemField\":\"id\",\"itemType\":\"text\"}")).get("success"));
        // A page size that is not a number, here "x", is refused.
        assertEquals(Boolean.FALSE, postJson(URL + "/savePortalVI", vi("uivi-checks", "uivi-pages", 0, "{\"itemField\":\"id\",\"itemType\":\"text\",\"itemPageSize\":\"10,x\"}")).get("success"));
    }

    /**
     * Builds the JSON by string concatenation. item goes into the prmItemList array as is, so an
     * empty string gives an empty list; typeFlag 0 and showCols "2" are fixed.
     */
    private static String vi(String type, String name, int viType, String item) {
        return "{\"typeName\":\"" + type + "\",\"typeFlag\":0,\"viName\":\"" + name + "\",\"viType\":" + viType + ",\"prm\":{\"showCols\":\"2\",\"prmItemList\":[" + item + "]}}";
    }
}
