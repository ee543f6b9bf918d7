/*
 * Tests the system-module configuration routes with ModuleTestSupport helpers. A module tree is
 * built under a root node, listed, given an operation alias and deleted. Missing names, duplicate
 * names and blank aliases are refused with their messages. Modules are exported as SQL and as an
 * Excel sheet, then imported back. Further tests check that each import reads only its own file
 * and that an export reflects a deletion. send and deleteModule wrap the JSON routes with the
 * administrator token.
 */
package com.taltatro.web.controller;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** System-module configuration (/hmSysModConfigController): modules, their operations, export and import. */
class HMSysModConfigControllerTest extends ModuleTestSupport {

    private static final String CONFIG = "/hmSysModConfigController/";

    /**
     * Each PUT and DELETE here goes through this helper with a JSON body and the admin token, and
     * the answer comes back as a map.
     */
    private Map<String, Object> send(HttpMethod method, String route, Object body) throws Exception {
        return exchange(CONFIG + route, method, body, MediaType.APPLICATION_JSON, adminToken(), Map.class);
    }

    /** Deletes the module through the route. */
    private void deleteModule(Object id) throws Exception {
        Map<String, Object> module = new HashMap<>();
        module.put("id", id);
        // The body gives the node kind FunctionObject, even when the tests delete a root-level
        // module this way.
        module.put("modeType", "FunctionObject");
        ok(send(HttpMethod.DELETE, "delModule", module));
    }

    @Test
    void configuresModulesAndTheirOperations() throws Exception {
        String parent = addModule("menu cfg", "systemManagmentNode", "systemManagmentNode", "menu/cfg");
        String child = addModule("menu cfg child", parent, "FunctionObject", "menu/cfg/child");
        // The child module gets two operations, which its tree lists below it.
        addOperations(child, "OPERATIONADD", "OPERATIONVIEW");

        // The root given by its node name is listed under its id, with a module below it.
        assertEquals(1, ((Number) byId(moduleTree("system", null), "id", parent).get("childType")).intValue());
        assertNotNull(byId(moduleTree(parent, "FunctionObject"), "id", child));
        // Below a FunctionObject the tree lists its operations, each with an operId. The two added
        // here make exactly two.
        List<Map<String, Object>> operations = moduleTree(child, "FunctionObject");
        assertEquals(2, operations.size());
        Map<String, Object> view = byId(operations, "operId", "OPERATIONVIEW");

        // updateAlias takes the operation node's id, the alias and isValid. The tree is read again
        // to see the alias stored.
        Map<String, Object> alias = new HashMap<>();
        alias.put("id", view.get("id"));
        alias.put("alias", "menu look");
        alias.put("isValid", true);
        ok(send(HttpMethod.PUT, "updateAlias", alias));
        assertEquals("menu look", byId(moduleTree(child, "FunctionObject"), "id", (String) view.get("id")).get("alias"));

        // After the parent goes, the system root no longer lists it, and nothing is listed below
        // it.
        deleteModule(parent);
        assertNull(byId(moduleTree("system", null), "id", parent));
        assertTrue(moduleTree(parent, "FunctionObject").isEmpty());
    }

    @Test
    void refusesWhatTheCodeChecks() throws Exception {
        Map<String, Object> noName = new HashMap<>();
        noName.put("parentId", "systemManagmentNode");
        noName.put("modeType", "systemManagmentNode");
        // addModel without a name answers 500 with the message checked next.
        Map<String, Object> answer = postJson(CONFIG + "addModel", noName);
        assertEquals(500, answer.get("status"));
        assertTrue(String.valueOf(answer.get("message")).contains("模块名不能为空"), String.valueOf(answer));

        // A sibling of the same name is refused by the platform.
        addModule("menu twin", "systemManagmentNode", "systemManagmentNode", "menu/twin");
        // The same body now carries the name of an existing sibling under systemManagmentNode, so
        // it is refused as a repeated name.
        noName.put("name", "menu twin");
        answer = postJson(CONFIG + "addModel", noName);
        assertTrue(String.valueOf(answer.get("message")).contains("模块名称重复"), String.valueOf(answer));

        Map<String, Object> blankAlias = new HashMap<>();
        blankAlias.put("id", "menu-none");
        blankAlias.put("alias", "");
        // A blank alias is refused with its message. The id menu-none need not exist for this
        // check.
        assertTrue(String.valueOf(send(HttpMethod.PUT, "updateAlias", blankAlias).get("message")).contains("请填写操作别名"));

        // The first node of a tree is the configured one (menuConfig.json).
        Map<String, Object> root = moduleTree("business", "firstNode").get(0);
        assertEquals("modelManagmentNode", root.get("modeType"));
    }

    @Test
    void exportsAndImportsModules() throws Exception {
        // The module is placed under modelManagmentNode, which the business tree lists, so it can
        // be found there after the import.
        String business = addModule("menu exported", "modelManagmentNode", "modelManagmentNode", "menu/exported");
        String child = addModule("menu exported child", business, "FunctionObject", "menu/exported/child");
        addOperations(child, "OPERATIONEDIT");

        // With isFunction=true, the SQL inserts into plfunction with id, name and parent in that
        // order, and links the child to OPERATIONEDIT. With false, it inserts the operations into
        // ploperation.
        String sql = new String(download(HttpMethod.GET, CONFIG + "exportFunctionSql?isFunction=true"), StandardCharsets.UTF_8);
        assertTrue(sql.contains("insert into plfunction values('" + child + "','menu exported child','" + business + "'"), sql);
        assertTrue(sql.contains("'" + child + "','OPERATIONEDIT'"), sql);
        assertTrue(new String(download(HttpMethod.GET, CONFIG + "exportFunctionSql?isFunction=false"), StandardCharsets.UTF_8)
                .contains("insert into ploperation values('OPERATIONEDIT'"));

        // The Excel export is taken before the delete, so it still holds the module, its child and
        // its operation.
        byte[] excel = download(HttpMethod.GET, CONFIG + "exportModule");
        deleteModule(business);
        assertNull(byId(moduleTree("business", null), "name", "menu exported"));

        // The imported modules are looked up by name rather than by the old ids, and the child's
        // first operation must be OPERATIONEDIT.
        ok(postMultipart(CONFIG + "importModule", "module.xls", "files", excel));
        Map<String, Object> imported = byId(moduleTree("business", null), "name", "menu exported");
        Map<String, Object> importedChild = byId(moduleTree((String) imported.get("id"), "FunctionObject"), "name", "menu exported child");
        assertEquals("OPERATIONEDIT", moduleTree((String) importedChild.get("id"), "FunctionObject").get(0).get("operId"));
    }

    @Test
    void eachModuleImportReadsOnlyItsOwnFile() throws Exception {
        // Each import sends a one-row sheet with a PLNAME header. The first module is deleted
        // before the second file is sent.
        ok(postMultipart(CONFIG + "importModule", "checka.xls", "files", sheet(null, new String[]{"PLNAME"}, moduleRow("check first"))));
        deleteModule(byId(moduleTree("business", null), "name", "check first").get("id"));

        ok(postMultipart(CONFIG + "importModule", "checkb.xls", "files", sheet(null, new String[]{"PLNAME"}, moduleRow("check second"))));
        assertNotNull(byId(moduleTree("business", null), "name", "check second"));
        // If the second import reread the first file, check first would come back.
        assertNull(byId(moduleTree("business", null), "name", "check first"));
    }

    @Test
    void moduleExportHoldsOnlyItsOwnRows() throws Exception {
        String gone = addModule("check gone", "modelManagmentNode", "modelManagmentNode", "check/gone");
        // The count is taken while gone still exists, so one delete must lower it by exactly one.
        int before = exportedModules().size();
        deleteModule(gone);

        List<String> names = exportedModules();
        assertEquals(before - 1, names.size());
        assertFalse(names.contains("check gone"));
    }

    /** Column 0 (the module names) of every row of the module export. */
    private List<String> exportedModules() throws Exception {
        // Reads every row of the first sheet, so callers compare counts and names rather than
        // fixed positions.
        List<String> names = new ArrayList<>();
        try (HSSFWorkbook workbook = new HSSFWorkbook(new ByteArrayInputStream(download(HttpMethod.GET, CONFIG + "exportModule")))) {
            workbook.getSheetAt(0).forEach(row -> names.add(row.getCell(0).getStringCellValue()));
        }
        return names;
    }

    /** A first-level module's row of the module export (valid, sequence 1, cell 14 the level). */
    private static String[] moduleRow(String name) {
        // Fifteen cells: 0 holds the name, 3 the path, 7 and 9 the valid flag and the sequence
        // (both 1), and 14 the level 0; all other cells are blank.
        return new String[]{name, "", "", "check/path", "", "", "", "1", "", "1", "", "", "", "", "0"};
    }
}
