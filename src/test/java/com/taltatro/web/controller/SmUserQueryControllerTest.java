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
        String parent = addDept("i9up", "I9 User Parent", null);
        String child = addDept("i9uc", "I9 User Child", parent);
        String first = addUser("i9ua", null);
        String stopped = addUser("i9ub", null);
        addUser("i9uc", child);

        assertEquals(ids(ok(get(USERS + "/listUserByDeptOid?pkDepartment={d}", child))), set("i9uc"));
        assertEquals(ids(ok(get(USERS + "/countSmUserByDeptOid?pkDepartment={d}", parent))), set("i9uc"));
        Set<String> notIn = ids(ok(get(USERS + "/listUserUnInDeptOid?pkDepartment={d}", child)));
        assertTrue(notIn.contains("i9ua") && !notIn.contains("i9uc"), notIn.toString());
        assertEquals("I9 User Parent/I9 User Child", user("i9uc").get("pkDepartmentName"));
        assertEquals(first, row(ok(get(USERS + "/refTree")), "text", "i9ua User i9ua").get("oid"));

        ok(postForm(USERS + "/stopUsers", "ids", stopped, "flag", true));
        assertEquals(1, user("i9ub").get("status"));
        ok(postForm(USERS + "/stopUsers", "ids", stopped, "flag", false));
        assertEquals(0, user("i9ub").get("status"));

        byte[] template = download(HttpMethod.GET, USERS + "/downloadImportTemplate?downloadFileName=i9users");
        ok(postMultipart(USERS + "/importUser", "i9users.xls", "file", sheet(template,
                new String[]{"i9ui1", USER_PASSWORD, "Imported One", "", "", "", ""},
                new String[]{"i9ui2", USER_PASSWORD, "Imported Two", "", "", "", "I9 User Parent/I9 User Child"})));
        assertEquals("Imported One", user("i9ui1").get("name"));
        assertEquals("I9 User Parent/I9 User Child", user("i9ui2").get("pkDepartmentName"));

        List<String> exported = exportedIds();
        assertTrue(exported.containsAll(set("i9ua", "i9uc", "i9ui2")), exported.toString());
    }

    @Test
    void exportLeavesOutDeletedUsers() throws Exception {
        String ids = addUser("i26ua", null) + "," + addUser("i26ub", null);
        List<String> before = exportedIds();
        assertTrue(before.containsAll(set("i26ua", "i26ub")));
        ok(exchange(USERS + "/deleteUser?ids={ids}", HttpMethod.DELETE, null, null, adminToken(), Map.class, ids));
        List<String> after = exportedIds();
        assertEquals(before.size() - 2, after.size(), after.toString());
        assertFalse(after.contains("i26ua") || after.contains("i26ub"), after.toString());
    }

    private List<String> exportedIds() throws Exception {
        return column(download(HttpMethod.GET, USERS + "/expUser"), 1);
    }

    @Test
    void photoGoesToTheVolumeAndBack() throws Exception {
        preferredVolume();
        byte[] photo = "i9 photo bytes".getBytes(StandardCharsets.UTF_8);
        ok(postMultipart(USERS + "/updateUserPhoto", "i9.png", "file", photo));
        assertArrayEquals(photo, download(HttpMethod.GET, USERS + "/getUserPhoto"));
    }

    @Test
    void referGridFiltersByRole() throws Exception {
        String user = addUser("i1rg", null);
        Map<String, Object> role = new HashMap<>();
        role.put("name", "i1 refer role");
        ok(postJson("/roleQueryController/addRole", role));
        String roleOid = (String) row(ok(get("/roleQueryController/refDataGrid")), "name", "i1 refer role").get("oid");
        ok(postForm("/roleQueryController/saveRights", "userOids", user, "roleIds", roleOid));
        assertEquals(set("i1rg"), ids(ok(get(USERS + "/refDataGrid?conditionMap[pkrole.plname]={n}", "i1 refer role"))));
    }

    @Test
    void userWithoutIdIsRefused() throws Exception {
        Map<String, Object> user = new HashMap<>();
        user.put("name", "No Id");
        user.put("password", USER_PASSWORD);
        user.put("confirmPassword", USER_PASSWORD);
        Map<String, Object> answer = postJson(USERS + "/addUser", user);
        assertFalse((Boolean) answer.get("success"));
        assertTrue(String.valueOf(answer.get("msg")).contains("用户名不能为空"), String.valueOf(answer));
    }

    @Test
    void importOfAnExistingUserIsRefused() throws Exception {
        addUser("i9ux", null);
        byte[] template = download(HttpMethod.GET, USERS + "/downloadImportTemplate?downloadFileName=i9usersx");
        Map<String, Object> answer = postMultipart(USERS + "/importUser", "i9usersx.xls", "file",
                sheet(template, new String[]{"i9ux", USER_PASSWORD, "Again", "", "", "", ""}));
        assertFalse((Boolean) answer.get("success"));
        assertTrue(String.valueOf(answer.get("msg")).contains("已经存在"), String.valueOf(answer));
    }

    @Test
    @SuppressWarnings("unchecked")
    void userWithTwoRolesShowsOnceInTheReferGrid() throws Exception {
        String user = addUser("g7ur", null);
        ok(postJson("/roleQueryController/addRole", map("name", "g7 role one")));
        ok(postJson("/roleQueryController/addRole", map("name", "g7 role two")));
        ok(postForm("/roleQueryController/saveRights", "userOids", user,
                "roleIds", row("/roleQueryController/refDataGrid", "name", "g7 role one").get("oid"),
                "roleIds", row("/roleQueryController/refDataGrid", "name", "g7 role two").get("oid")));
        List<Map<String, Object>> rows = (List<Map<String, Object>>) ok(get(USERS + "/refDataGrid")).get("data");
        assertEquals(1, rows.stream().filter(u -> "g7ur".equals(u.get("id"))).count());
    }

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
        addDept("g7ud", "G7 User Dept", null);
        byte[] template = download(HttpMethod.GET, USERS + "/downloadImportTemplate?downloadFileName=g7users");
        Map<String, Object> answer = postMultipart(USERS + "/importUser", "g7users.xls", "file", sheet(template,
                new String[]{"g7ut", USER_PASSWORD, "Twice One", "", "", "", "G7 User Dept"},
                new String[]{"g7ut", USER_PASSWORD, "Twice Two", "", "", "", "G7 User Dept"}));
        assertTrue(String.valueOf(answer.get("msg")).contains("账号重复"), String.valueOf(answer.get("msg")));
        assertNull(user("g7ut"));
    }

    private Map<String, Object> user(String id) throws Exception {
        return row(ok(get(USERS + "/getDataGridUsers")), "id", id);
    }

    @SuppressWarnings("unchecked")
    private static Set<String> ids(Map<String, Object> answer) {
        return ((List<Map<String, Object>>) answer.get("data")).stream().map(u -> (String) u.get("id")).collect(Collectors.toSet());
    }

    private static Set<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }
}
