/*
 * Checks which buttons the button route gives for a module number, using role rights written
 * straight through the platform framework service. Each test adds modules with operations and
 * creates a role through the role routes. It finds the role's oid by name in the unpaged role
 * list, puts the administrator into that role, and saves a role right whose value is a bit mask
 * over the module's operations in the order they were added. The route is then asked with the
 * module number read from the exported function SQL, not with the module oid.
 */
package com.taltatro.web.controller;

import com.taltatro.corba.framework.data.RoleRightInfo;
import com.taltatro.web.util.PlatformClientUtil;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Buttons of a function (/webMenuController): the operations whose bit the user's role right sets. */
class SmOperationControllerTest extends ModuleTestSupport {

    /**
     * Role rights are saved through this client's framework service.
     */
    @Autowired
    private PlatformClientUtil platform;

    /**
     * Posts the number as a form field and reads the answer as a bare list, so a module without
     * buttons shows as an empty list.
     */
    private List<Map<String, Object>> buttons(Object functionId) throws Exception {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("functionId", functionId);
        return exchange("/webMenuController/getButtonsByFunctionId", HttpMethod.POST, form, MediaType.APPLICATION_FORM_URLENCODED,
                adminToken(), List.class);
    }

    /** The module number (PLMODULENO) of a module, read from the exported function SQL. */
    private String moduleNumber(String functionId) throws Exception {
        // The export covers all functions, so the wanted row is found by the oid at the start of
        // its values.
        String sql = new String(download(HttpMethod.GET, "/hmSysModConfigController/exportFunctionSql?isFunction=true"),
                StandardCharsets.UTF_8);
        // The pattern takes the oid and then seven quoted values, and group 7, the seventh value
        // after the oid, is the module number. A value holding a quote, or a row with its values
        // in another count or order, would not match, and the assertion then fails with the whole
        // SQL as its message.
        Matcher row = Pattern.compile("insert into plfunction values\\('" + functionId + "','([^']*)','([^']*)','([^']*)','([^']*)',"
                + "'([^']*)','([^']*)','([^']*)'").matcher(sql);
        assertTrue(row.find(), sql);
        return row.group(7);
    }

    @Test
    @SuppressWarnings("unchecked")
    void listsTheButtonsTheUserHasARightOn() throws Exception {
        String granted = addModule("menu buttons", "systemManagmentNode", "systemManagmentNode", "menu/buttons");
        String other = addModule("menu no right", "systemManagmentNode", "systemManagmentNode", "menu/noright");
        addOperations(granted, "OPERATIONADD", "OPERATIONEDIT", "OPERATIONVIEW");
        addOperations(other, "OPERATIONADD");

        // A role of the administrator, granted operations 0 and 2 of the module (right value 1 + 4).
        Map<String, Object> role = new HashMap<>();
        role.put("name", "menu button role");
        ok(postJson("/roleQueryController/addRole", role));
        // limit=-1 is passed so the whole role list comes back, and the new role is found by its
        // unique name; findFirst().get() throws if no row has it.
        String roleId = ((List<Map<String, Object>>) ok(get("/roleQueryController/refDataGrid?limit=-1")).get("data")).stream()
                .filter(r -> "menu button role".equals(r.get("name"))).map(r -> (String) r.get("oid")).findFirst().get();
        ok(postForm("/roleQueryController/saveRight", "userOids", "ADMINUSER", "roleId", roleId));
        RoleRightInfo right = new RoleRightInfo();
        right.funcId = granted;
        right.rightType = 1;
        // Bit 1, OPERATIONEDIT, is left clear, which is why edit is missing from the add,view
        // flags checked below.
        right.rightValue = 5;
        platform.getFrameworkService().saveRoleRight(new RoleRightInfo[]{right}, roleId, ADMIN, null);

        List<Map<String, Object>> buttons = buttons(moduleNumber(granted));
        assertEquals("add,view", buttons.stream().map(b -> (String) b.get("uniqueFlag")).collect(Collectors.joining(",")));
        // The button carries the oid of the module it belongs to, checked on the first one.
        assertEquals(granted, buttons.get(0).get("functionOid"));

        // No right on the module, or no such module: no buttons.
        assertTrue(buttons(moduleNumber(other)).isEmpty());
        // A number that no added module has must give an empty list, not an error.
        assertTrue(buttons("987654").isEmpty());
    }

    @Test
    void listsTheButtonsEveryRoleOfTheUserGrants() throws Exception {
        String module = addModule("menu two roles", "systemManagmentNode", "systemManagmentNode", "menu/tworoles");
        addOperations(module, "OPERATIONADD", "OPERATIONEDIT", "OPERATIONVIEW");
        // Two roles of the administrator: one grants operation 0 (right value 1), the other operation 2 (4).
        grant(module, "menu first role", 1);
        // The two roles' values, 1 and 4, together give the same add,view as the single value 5 in
        // the previous test, so rights from all of the user's roles are combined.
        grant(module, "menu second role", 4);

        assertEquals("add,view", buttons(moduleNumber(module)).stream().map(b -> (String) b.get("uniqueFlag")).collect(Collectors.joining(",")));
    }

    /** Gives the administrator a new role of the name with the right value on the module. */
    @SuppressWarnings("unchecked")
    private void grant(String module, String roleName, long rightValue) throws Exception {
        // Builds the role the same way as the first test does. The role name must be unique among
        // roles, because the oid is taken from the first row with that name.
        Map<String, Object> role = new HashMap<>();
        role.put("name", roleName);
        ok(postJson("/roleQueryController/addRole", role));
        String roleId = ((List<Map<String, Object>>) ok(get("/roleQueryController/refDataGrid?limit=-1")).get("data")).stream()
                .filter(r -> roleName.equals(r.get("name"))).map(r -> (String) r.get("oid")).findFirst().get();
        ok(postForm("/roleQueryController/saveRight", "userOids", "ADMINUSER", "roleId", roleId));
        RoleRightInfo right = new RoleRightInfo();
        right.funcId = module;
        right.rightType = 1;
        right.rightValue = rightValue;
        platform.getFrameworkService().saveRoleRight(new RoleRightInfo[]{right}, roleId, ADMIN, null);
    }

    @Test
    void needsAFunction() throws Exception {
        // The empty form sends no functionId at all.
        Map<String, Object> answer = exchange("/webMenuController/getButtonsByFunctionId", HttpMethod.POST, new LinkedMultiValueMap<>(),
                MediaType.APPLICATION_FORM_URLENCODED, adminToken(), Map.class);
        assertEquals(500, answer.get("status"));
        assertTrue(String.valueOf(answer.get("message")).contains("功能菜单"), String.valueOf(answer));
    }
}
