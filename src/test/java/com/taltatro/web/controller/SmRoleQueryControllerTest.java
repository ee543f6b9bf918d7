/*
 * Exercises the role routes with users added through the support helpers. Roles are created by
 * name and their oids are read back from the role grid by that name, so each test uses role names
 * of its own. Membership is checked through two user routes that take the role oid, one for
 * members and one for non-members, and compared as sets of user ids. Imports go through a sheet
 * built in memory with a header row and one role row. The level test adds one role as the
 * administrator and one with a new user's token.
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
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Roles: add a role, put two users into it, list the users in it and not in it, import roles from a sheet (every
 * user is not in a role without users); an
 * import of a role name that exists is refused. A role the administrator adds is a manage role, one a user adds a
 * business role: each reads back at its level, the manage one in the administrator's role list.
 */
class SmRoleQueryControllerTest extends ApiTestSupport {

    private static final String ROLES = "/roleQueryController";

    @Test
    void addRoleGiveItUsersAndImportRoles() throws Exception {
        String first = addUser("orgra", null);
        String second = addUser("orgrb", null);
        addUser("orgrc", null);
        Map<String, Object> role = new HashMap<>();
        role.put("name", "org role");
        role.put("description", "role to find");
        ok(postJson(ROLES + "/addRole", role));
        String roleOid = (String) row(ok(get(ROLES + "/refDataGrid")), "name", "org role").get("oid");

        // The repeated userOids field sends both users in one request, so both join the role in a
        // single save.
        ok(postForm(ROLES + "/saveRights", "userOids", first, "userOids", second, "roleIds", roleOid));
        // Set equality means the role has exactly these two members and no others.
        assertEquals(ids("/userQueryController/listUserByRoleOid?pkRole={r}", roleOid), set("orgra", "orgrb"));
        Set<String> notIn = ids("/userQueryController/listUserUnInRoleOid?pkRole={r}", roleOid);
        // Only some ids are checked among non-members, since users from other tests are listed
        // there too.
        assertTrue(notIn.contains("orgrc") && !notIn.contains("orgra"), notIn.toString());

        ok(postMultipart(ROLES + "/importRole", "orgroles.xls", "file",
                sheet(null, new String[]{"名称", "描述"}, new String[]{"org role imported", "from a sheet"})));
        // The imported role gets no users, so all three users added above must be among its
        // non-members.
        String empty = (String) row(ok(get(ROLES + "/refDataGrid")), "name", "org role imported").get("oid");
        assertTrue(ids("/userQueryController/listUserUnInRoleOid?pkRole={r}", empty).containsAll(set("orgra", "orgrb", "orgrc")));
    }

    @Test
    void rolesReadBackAtTheLevelTheyWereAddedAt() throws Exception {
        Map<String, Object> role = new HashMap<>();
        role.put("name", "duty manage role");
        ok(postJson(ROLES + "/addRole", role));
        newUser("dutyru", "Pass@dutyru");
        role.put("name", "duty business role");
        // The same map is reused with only its name changed, and only the token differs between
        // the two adds.
        ok(exchange(ROLES + "/addRole", HttpMethod.POST, role, MediaType.APPLICATION_JSON, token("dutyru", "Pass@dutyru"), Map.class));
        assertEquals("roleclassify_manage", row(ROLES + "/refDataGrid", "name", "duty manage role").get("roleClassify"));
        assertEquals("roleclassify_business", row(ROLES + "/refDataGrid", "name", "duty business role").get("roleClassify"));
        assertNotNull(row(ROLES + "/gridRoles", "name", "duty manage role"));
    }

    @Test
    void importOfAnExistingRoleNameIsRefused() throws Exception {
        Map<String, Object> role = new HashMap<>();
        role.put("name", "org role taken");
        ok(postJson(ROLES + "/addRole", role));
        Map<String, Object> answer = postMultipart(ROLES + "/importRole", "orgrolesx.xls", "file",
                sheet(null, new String[]{"名称", "描述"}, new String[]{"org role taken", ""}));
        assertFalse((Boolean) answer.get("success"));
        assertTrue(String.valueOf(answer.get("msg")).contains("已经存在"), String.valueOf(answer));
    }

    @SuppressWarnings("unchecked")
    private Set<String> ids(String pathAndQuery, String roleOid) throws Exception {
        return ((List<Map<String, Object>>) ok(get(pathAndQuery, roleOid)).get("data")).stream()
                .map(u -> (String) u.get("id")).collect(Collectors.toSet());
    }

    private static Set<String> set(String... values) {
        return Arrays.stream(values).collect(Collectors.toSet());
    }
}
