/*
 * Runs ad-hoc SQL through the sqlController excute route. A statement whose placeholder is filled
 * from the oid parameter returns its rows and a column description. A placeholder without an oid,
 * or a statement the database rejects, fails.
 */
package com.taltatro.plugins.controller;

import com.taltatro.ApiTestSupport;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Ad-hoc SQL through /sqlController/excute: rows, column list, the oid placeholder and refused statements. */
class Sql2TableControllerTest extends ApiTestSupport {

    /**
     * Template with two URI variables, filled in order by the arguments that follow the path in
     * get.
     */
    private static final String SQL = "/sqlController/excute?sql={sql}&oid={oid}";

    @Test
    @SuppressWarnings("unchecked")
    void runsSqlWithTheOidPlaceholder() throws Exception {
        Map<String, Object> answer = ok(get(SQL, "select pluid, plusername from pluser where pluid = ?", "ADMINUSER"));
        List<Map<String, Object>> rows = (List<Map<String, Object>>) answer.get("data");
        assertEquals(1, rows.size());
        assertEquals("admin", rows.get(0).get("PLUSERNAME"));
        // obj holds the column description. Its string form contains field=PLUID, so the columns
        // come back in upper case, like the row keys.
        assertTrue(String.valueOf(answer.get("obj")).contains("field=PLUID"), String.valueOf(answer));

        // A placeholder without an oid is refused; so is a statement the database rejects.
        Map<String, Object> noOid = get("/sqlController/excute?sql={sql}", "select pluid from pluser where pluid = ?");
        assertEquals(500, noOid.get("status"), String.valueOf(noOid));
        // The oid is present here, so the failure comes only from the unknown column, and the
        // answer has success false.
        assertFalse((Boolean) get(SQL, "select nosuchcolumn from pluser where pluid = ?", "x").get("success"));
    }
}
