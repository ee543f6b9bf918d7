/*
 * Covers the user routes through the administrator session. Departments are made by a local helper
 * and users by the support one, and each is found again by its id in a grid, so ids are unique per
 * test. Lists by department, by role and in the refer views are compared as sets of user ids, and
 * the export as the list of its second column. Imports go through the downloaded template filled
 * with rows of seven cells. Refusals are judged by the message text, and the duplicate-row import
 * also checks that no user was added.
 */
package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Users: add three users, one in a child department; list them by department (the department and all below it),
 * not in it, and counted from the parent; the refer tree shows them by oid and "id name"; disable and enable one;
 * import two from the filled template and export all; the user photo goes to a volume made first and comes back.
 * Deleted users are gone from the next export. A user without an id and an import of an existing user are refused.
 */
class SmUserQueryControllerTest extends ApiTestSupport {

    private static final String USERS = "/userQueryController";

    @Test
    @SuppressWarnings("unchecked")
    void addListStopImportAndExportUsers() throws Exception {
        String parent = addDept("orgup", "Org User Parent", null);
        String child = addDept("orguc", "Org User Child", parent);
        String first = addUser("orgua", null);
        String stopped = addUser("orgub", null);
        addUser("orguc", child);

        // Only orguc is in the child department, so listing the child gives just that user.
        assertEquals(ids(ok(get(USERS + "/listUserByDeptOid?pkDepartment={d}", child))), set("orguc"));
        // Counting from the parent also gives only orguc: the parent has no user of its own, and
        // the child's user is included.
        assertEquals(ids(ok(get(USERS + "/countSmUserByDeptOid?pkDepartment={d}", parent))), set("orguc"));
        Set<String> notIn = ids(ok(get(USERS + "/listUserUnInDeptOid?pkDepartment={d}", child)));
        assertTrue(notIn.contains("orgua") && !notIn.contains("orguc"), notIn.toString());
        // The department name is the full path from the parent down, joined with a slash.
        assertEquals("Org User Parent/Org User Child", user("orguc").get("pkDepartmentName"));
        assertEquals(first, row(ok(get(USERS + "/refTree")), "text", "orgua User orgua").get("oid"));

        // Stopping sets status 1 and flag false sets it back to 0, checked on the grid row each
        // time.
        ok(postForm(USERS + "/stopUsers", "ids", stopped, "flag", true));
        assertEquals(1, user("orgub").get("status"));
        ok(postForm(USERS + "/stopUsers", "ids", stopped, "flag", false));
        assertEquals(0, user("orgub").get("status"));

        byte[] template = download(HttpMethod.GET, USERS + "/downloadImportTemplate?downloadFileName=orgusers");
        // The last of the seven cells holds a department path, so orgui2 joins the child
        // department while orgui1, with that cell empty, is checked only by name.
        ok(postMultipart(USERS + "/importUser", "orgusers.xls", "file", sheet(template,
                new String[]{"orgui1", USER_PASSWORD, "Imported One", "", "", "", ""},
                new String[]{"orgui2", USER_PASSWORD, "Imported Two", "", "", "", "Org User Parent/Org User Child"})));
        assertEquals("Imported One", user("orgui1").get("name"));
        assertEquals("Org User Parent/Org User Child", user("orgui2").get("pkDepartmentName"));

        // Column 1 of the export holds user ids; containsAll is used because the export also lists
        // users from other tests.
        List<String> exported = exportedIds();
        assertTrue(exported.containsAll(set("orgua", "orguc", "orgui2")), exported.toString());
    }

    @Test
    void exportLeavesOutDeletedUsers() throws Exception {
        // The two oids are joined with a comma and passed as the single ids parameter of the
        // delete.
        String ids = addUser("plainua", null) + "," + addUser("plainub", null);
        List<String> before = exportedIds();
        assertTrue(before.containsAll(set("plainua", "plainub")));
        ok(exchange(USERS + "/deleteUser?ids={ids}", HttpMethod.DELETE, null, null, adminToken(), Map.class, ids));
        List<String> after = exportedIds();
        // The size must drop by exactly two, so the delete removes no one else and the export
        // keeps no deleted row.
        assertEquals(before.size() - 2, after.size(), after.toString());
        assertFalse(after.contains("plainua") || after.contains("plainub"), after.toString());
    }

    private List<String> exportedIds() throws Exception {
        return column(download(HttpMethod.GET, USERS + "/expUser"), 1);
    }

    @Test
    void photoGoesToTheVolumeAndBack() throws Exception {
        preferredVolume();
        byte[] photo = "org photo bytes".getBytes(StandardCharsets.UTF_8);
        // Any bytes serve as a photo; the download must return them unchanged, byte for byte.
        ok(postMultipart(USERS + "/updateUserPhoto", "org.png", "file", photo));
        assertArrayEquals(photo, download(HttpMethod.GET, USERS + "/getUserPhoto"));
    }

    @Test
    void referGridFiltersByRole() throws Exception {
        String user = addUser("refrg", null);
        Map<String, Object> role = new HashMap<>();
        role.put("name", "referred role");
        ok(postJson("/roleQueryController/addRole", role));
        String roleOid = (String) row(ok(get("/roleQueryController/refDataGrid")), "name", "referred role").get("oid");
        ok(postForm("/roleQueryController/saveRights", "userOids", user, "roleIds", roleOid));
        // The refer grid filters on the role name through the conditionMap key, and only refrg is
        // in that role.
        assertEquals(set("refrg"), ids(ok(get(USERS + "/refDataGrid?conditionMap[pkrole.plname]={n}", "referred role"))));
    }

    @Test
    void userWithoutIdIsRefused() throws Exception {
        Map<String, Object> user = new HashMap<>();
        user.put("name", "No Id");
        user.put("password", USER_PASSWORD);
        user.put("confirmPassword", USER_PASSWORD);
        // Name and both passwords are sent and only the id is missing, so the refusal can only
        // come from the missing id.
        Map<String, Object> answer = postJson(USERS + "/addUser", user);
        assertFalse((Boolean) answer.get("success"));
        assertTrue(String.valueOf(answer.get("msg")).contains("用户名不能为空"), String.valueOf(answer));
    }

    @Test
    void importOfAnExistingUserIsRefused() throws Exception {
        addUser("orgux", null);
        byte[] template = download(HttpMethod.GET, USERS + "/downloadImportTemplate?downloadFileName=orgusersx");
        Map<String, Object> answer = postMultipart(USERS + "/importUser", "orgusersx.xls", "file",
                sheet(template, new String[]{"orgux", USER_PASSWORD, "Again", "", "", "", ""}));
        assertFalse((Boolean) answer.get("success"));
        assertTrue(String.valueOf(answer.get("msg")).contains("已经存在"), String.valueOf(answer));
    }

    @Test
    @SuppressWarnings("unchecked")
    void userWithTwoRolesShowsOnceInTheReferGrid() throws Exception {
        String user = addUser("dupur", null);
        ok(postJson("/roleQueryController/addRole", map("name", "dup role one")));
        ok(postJson("/roleQueryController/addRole", map("name", "dup role two")));
        // Both role oids go in one save as repeated roleIds fields.
        ok(postForm("/roleQueryController/saveRights", "userOids", user,
                "roleIds", row("/roleQueryController/refDataGrid", "name", "dup role one").get("oid"),
                "roleIds", row("/roleQueryController/refDataGrid", "name", "dup role two").get("oid")));
        List<Map<String, Object>> rows = (List<Map<String, Object>>) ok(get(USERS + "/refDataGrid")).get("data");
        // The count is checked rather than presence, since joining two roles could repeat the
        // user's row.
        assertEquals(1, rows.stream().filter(u -> "dupur".equals(u.get("id"))).count());
    }

    /**
     * Adds a department under the given parent, or at the top when parent is null, and returns its
     * oid read back by id.
     */
    private String addDept(String id, String name, String parent) throws Exception {
        Map<String, Object> dept = new HashMap<>();
        dept.put("id", id);
        dept.put("name", name);
        dept.put("pkFatherDepartment", parent);
        ok(postJson("/departmentQueryController/addDept", dept));
        return (String) row(ok(get("/departmentQueryController/refDataGrid")), "id", id).get("oid");
    }

    @Test
    void importOfOneAccountOnTwoRowsIsRefused() throws Exception {
        addDept("dupud", "Dup User Dept", null);
        byte[] template = download(HttpMethod.GET, USERS + "/downloadImportTemplate?downloadFileName=dupusers");
        Map<String, Object> answer = postMultipart(USERS + "/importUser", "dupusers.xls", "file", sheet(template,
                new String[]{"duput", USER_PASSWORD, "Twice One", "", "", "", "Dup User Dept"},
                new String[]{"duput", USER_PASSWORD, "Twice Two", "", "", "", "Dup User Dept"}));
        // No success flag is checked here, only the message. The assertNull on the grid shows that
        // neither row was imported on its own.
        assertTrue(String.valueOf(answer.get("msg")).contains("账号重复"), String.valueOf(answer.get("msg")));
        assertNull(user("duput"));
    }

    /**
     * Finds a user's grid row by id; the duplicate-import test expects null when no such user
     * exists.
     */
    private Map<String, Object> user(String id) throws Exception {
        return row(ok(get(USERS + "/getDataGridUsers")), "id", id);
    }

    @SuppressWarnings("unchecked")
    private static Set<String> ids(Map<String, Object> answer) {
        // Collects the ids in the answer's data list as a set, so the order of the rows does not
        // matter.
        return ((List<Map<String, Object>>) answer.get("data")).stream().map(u -> (String) u.get("id")).collect(Collectors.toSet());
    }

    private static Set<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }
}
