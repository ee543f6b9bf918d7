/*
 * Adds a parent module under the system node and a child function under that parent. Both must
 * appear in the full menu tree, matched by oid, and in each of the two current-user menu routes,
 * matched by id. The last test calls a route with no token at all and expects success.
 */
package com.taltatro.web.controller;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * Menus of /smFunctionController: all menus and the current user's (an administrator sees the system modules);
 * /stmFunctionController's test route answers without a session (MyMVCConfig leaves that path outside the security check).
 */
class SmFunctionControllerTest extends ModuleTestSupport {

    @Test
    @SuppressWarnings("unchecked")
    void showsNewModulesInTheMenus() throws Exception {
        String parent = addModule("menu root", "systemManagmentNode", "systemManagmentNode", "menu/root");
        String child = addModule("menu root child", parent, "FunctionObject", "menu/root/child");

        // The parent is picked out of the tree by its oid, and the child must sit in that parent's
        // children list.
        Map<String, Object> tree = byId(getList("/smFunctionController/treeAllMenu?parentOid=system&queryAllLevel=true"), "oid", parent);
        assertEquals("menu/root", tree.get("href"));
        assertNotNull(byId((List<Map<String, Object>>) tree.get("children"), "oid", child));

        // Both routes go through the same checks, with the route name as the assertion message so
        // a failure shows which one lost the module.
        for (String route : new String[]{"treeMyMenu", "getTreeMyMenu"}) {
            List<Map<String, Object>> menu = getList("/smFunctionController/" + route);
            assertNotNull(byId(menu, "id", "sysModuleNode"), route);
            Map<String, Object> mine = byId(menu, "id", parent);
            assertNotNull(byId((List<Map<String, Object>>) mine.get("children"), "id", child), route);
        }
    }

    @Test
    void stmFunctionTestRouteAnswersWithoutASession() {
        // Passes null body, content type and token, so the request carries no session.
        assertEquals(Boolean.TRUE, exchange("/stmFunctionController/test", HttpMethod.POST, null, null, null, Map.class).get("success"));
    }
}
