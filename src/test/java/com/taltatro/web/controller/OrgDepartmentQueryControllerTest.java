/*
 * Exercises the department routes of /departmentQueryController against the running application.
 * Departments are posted as maps built by dept. Their oids are then found again by scanning the
 * reference grid for the business id, because the add answer is not read for them. The first test
 * builds a parent and a child, checks a tree query from the parent, and imports a third department
 * from a sheet made on the downloaded template. The other tests check that a duplicate name under
 * one parent is refused, and that listing by several comma-joined users returns just those users'
 * departments.
 */
package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Departments: add a parent and a child, list the tree of all levels (the program's hierarchical SQL) and the grid,
 * import a department under the child by its full path; a name taken under the same parent is refused.
 */
class OrgDepartmentQueryControllerTest extends ApiTestSupport {

    private static final String DEPT = "/departmentQueryController";

    @Test
    @SuppressWarnings("unchecked")
    void addListAndImportDepartments() throws Exception {
        ok(postJson(DEPT + "/addDept", dept("orgdp", "Org Dept Parent", null)));
        // oid looks the parent up in the grid by the id just given, so that the child below can
        // name the parent's oid as its father.
        String parent = oid("orgdp");
        ok(postJson(DEPT + "/addDept", dept("orgdc", "Org Dept Child", parent)));
        String child = oid("orgdc");

        List<Map<String, Object>> tree = (List<Map<String, Object>>) ok(
                get(DEPT + "/refTree?queryAllLevel=true&parentOid={p}", parent)).get("data");
        // With queryAllLevel and the parent's oid, the tree holds exactly one node, the child; the
        // parent itself is not in it.
        assertEquals(1, tree.size());
        assertEquals(child, tree.get(0).get("oid"));

        byte[] template = download(HttpMethod.GET, DEPT + "/downloadImportTemplate?downloadFileName=orgdepts");
        // The fifth cell gives the father as a slash-separated path of names, parent then child.
        // The import resolves this path to the child's oid, as the grid check below asserts.
        ok(postMultipart(DEPT + "/importDept", "orgdepts.xls", "file", sheet(template,
                new String[]{"Org Dept Imported", "orgdi", "", "", "Org Dept Parent/Org Dept Child", "imported"})));
        assertEquals(child, row(ok(get(DEPT + "/refDataGrid")), "id", "orgdi").get("pkFatherDepartment"));
    }

    @Test
    void nameTakenUnderTheSameParentIsRefused() throws Exception {
        ok(postJson(DEPT + "/addDept", dept("orgdt1", "Org Dept Twin", null)));
        // Same name and same null parent as the department just added, with only the id differing,
        // so the refusal can only come from the name.
        Map<String, Object> answer = postJson(DEPT + "/addDept", dept("orgdt2", "Org Dept Twin", null));
        assertFalse((Boolean) answer.get("success"));
        assertTrue(String.valueOf(answer.get("msg")).contains("已经存在"), String.valueOf(answer));
    }

    @Test
    @SuppressWarnings("unchecked")
    void departmentsOfSeveralUsersAreTheirsOnly() throws Exception {
        ok(postJson(DEPT + "/addDept", dept("dupda", "Dup Dept A", null)));
        ok(postJson(DEPT + "/addDept", dept("dupdb", "Dup Dept B", null)));
        ok(postJson(DEPT + "/addDept", dept("dupdc", "Dup Dept C", null)));
        // The two values addUser returns are joined with a comma into one userOid parameter; dupdc
        // gets no user.
        String users = addUser("dupua", oid("dupda")) + "," + addUser("dupub", oid("dupdb"));
        List<Map<String, Object>> depts = (List<Map<String, Object>>) ok(get(DEPT + "/listDeptByUserOid?userOid={u}", users)).get("data");
        // Sorting the ids keeps the check independent of the order the route answers in; dupdc,
        // with no user, must be absent.
        assertEquals("[dupda, dupdb]", depts.stream().map(d -> (String) d.get("id")).sorted().collect(Collectors.toList()).toString());
    }

    private static Map<String, Object> dept(String id, String name, String parent) {
        Map<String, Object> dept = new HashMap<>();
        dept.put("id", id);
        dept.put("name", name);
        dept.put("pkFatherDepartment", parent);
        return dept;
    }

    private String oid(String id) throws Exception {
        Map<String, Object> row = row(ok(get(DEPT + "/refDataGrid")), "id", id);
        // Fails the test, with the id as the message, when the grid has no row with that id.
        assertNotNull(row, id);
        return (String) row.get("oid");
    }
}
