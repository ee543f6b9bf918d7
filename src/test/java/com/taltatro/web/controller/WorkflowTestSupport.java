package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Data for the workflow tests: audit tasks (business objects of type audittask, made through the audit-task
 * route for the administrator and a second user) and processes of the seeded two-step approval template.
 */
public abstract class WorkflowTestSupport extends ApiTestSupport {

    protected static final String DEPLOY_ID = "twoStepApproval-1";

    private static final String SQL = "/sqlController/excute?sql={sql}&oid={oid}";

    /** The PLUID of the second principal, a user made once. */
    protected String secondUser() throws Exception {
        List<Map<String, Object>> rows = rows(get(SQL, "select pluid from pluser where plusername = ?", "flowprincipal"));
        if (rows.isEmpty()) {
            Map<String, Object> user = new java.util.HashMap<>();
            user.put("id", "flowprincipal");
            user.put("name", "Flow Principal");
            user.put("password", "Abc@12345");
            user.put("confirmPassword", "Abc@12345");
            user.put("userType", "2");
            ok(postJson("/userQueryController/addUser", user));
            rows = rows(get(SQL, "select pluid from pluser where plusername = ?", "flowprincipal"));
        }
        return (String) rows.get(0).get("PLUID");
    }

    /** Audit tasks of the review made for the administrator and the second user, read back with the columns. */
    protected List<Map<String, Object>> auditTasks(String reviewOid, String columns) throws Exception {
        Map<String, Object> dto = new java.util.HashMap<>();
        dto.put("principal", "ADMINUSER," + secondUser());
        dto.put("processreviewoid", reviewOid);
        dto.put("content", "check the drawings");
        dto.put("type", "design");
        ok(postJson("/auditTaskController/create", dto));
        return rows(get(SQL, "select " + columns + " from platformbtm_audittask where processreviewoid = ? order by principal", reviewOid));
    }

    /** Starts the template on two new audit tasks under the title; the execution id of the new instance. */
    protected String startProcess(String title) throws Exception {
        String oids = auditTasks(title, "oid").stream().map(r -> (String) r.get("OID")).collect(Collectors.joining(","));
        ok(postForm("/webProcessCommandController/startProcess", "deployId", DEPLOY_ID, "btmType", "audittask",
                "oids", oids, "title", title));
        return (String) instances("/processDefineController/getMyExecutingProcess", title).get(0).get("executionid");
    }

    /** The rows of the grid route whose name is the title. */
    protected List<Map<String, Object>> instances(String gridPath, String title) throws Exception {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> row : rows(get(gridPath + "?limit=-1"))) {
            if (title.equals(row.get("name"))) {
                mine.add(row);
            }
        }
        return mine;
    }

    /** My open task (work item) of the instance. */
    protected Map<String, Object> undoTask(String executionId) throws Exception {
        for (Map<String, Object> row : rows(get("/processDefineController/getMyUndoTask?limit=-1"))) {
            if (executionId.equals(row.get("executionid"))) {
                return row;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    protected static List<Map<String, Object>> rows(Map<String, Object> answer) {
        return (List<Map<String, Object>>) answer.get("data");
    }
}
