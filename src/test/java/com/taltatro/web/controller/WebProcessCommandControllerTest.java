/*
 * Runs a workflow through the command endpoints: it checks start attributes, reassigns a task,
 * sets and ends a proxy, completes tasks, uploads an opinion file, suspends and resumes, and ends
 * a process. Processes are started and their current tasks found with helpers from
 * WorkflowTestSupport. The autowired platform client writes code objects directly, so the test can
 * see what ending a process does to them. Each later step acts on the tasks left by the earlier
 * ones.
 */
package com.taltatro.web.controller;

import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.omd.utils.ObjectTool;
import com.taltatro.web.util.PlatformClientUtil;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Starting, doing, suspending, resuming and ending processes through /webProcessCommandController. */
class WebProcessCommandControllerTest extends WorkflowTestSupport {

    private static final String CMD = "/webProcessCommandController/";

    /**
     * Used to create code business objects directly, without going through a controller.
     */
    @Autowired
    private PlatformClientUtil platform;

    @Test
    @SuppressWarnings("unchecked")
    void startsDoesAndEndsProcesses() throws Exception {
        // Joins the OIDs of the audit tasks titled "Flow check" with commas. get() fails if there
        // are none.
        String oids = auditTasks("Flow check", "oid").stream().map(r -> (String) r.get("OID")).reduce((a, b) -> a + "," + b).get();
        ok(postForm(CMD + "checkAttributesOnStartProcess", "oids", oids, "btmType", "audittask", "attributes", "type", "attributeValues", "design"));
        // The same objects fail the check when the expected value of "type" is "other" instead of
        // "design".
        assertFalse((Boolean) postForm(CMD + "checkAttributesOnStartProcess", "oids", oids, "btmType", "audittask",
                "attributes", "type", "attributeValues", "other").get("success"));

        String executionId = startProcess("Flow command");
        // undoTask returns the admin's pending task for the execution.
        String taskOid = (String) undoTask(executionId).get("oid");
        ok(postForm(CMD + "setPrincipal", "taskOids", taskOid, "userIds", "flowprincipal"));
        // Once the task is handed to flowprincipal, admin no longer has a pending task.
        assertNull(undoTask(executionId));
        ok(postForm(CMD + "setPrincipal", "taskOids", taskOid, "userIds", "admin"));
        // The proxy window runs from a past time to a far future one, so the proxy is active now.
        ok(postForm(CMD + "startProxy", "userId", "flowprincipal", "startTime", "2026-01-01 00:00:00", "endTime", "2099-12-31 00:00:00"));
        // "TasksName" holds the proxy user.
        assertEquals("flowprincipal", rows(postForm(CMD + "getProxy")).get(0).get("TasksName"));
        ok(postForm(CMD + "endProxy"));
        assertTrue(rows(postForm(CMD + "getProxy")).isEmpty());

        // The next node has no user chosen at start: one must be given.
        assertFalse((Boolean) postForm(CMD + "completeTasks", "taskOids", taskOid, "outCome", "同意").get("success"));
        // The note "fine" and a user for the next node are given, so completion succeeds.
        ok(postForm(CMD + "completeTasks", "taskOids", taskOid, "outCome", "同意", "note", "fine", "nextTaskUserIds", "admin"));
        // A limit of -1 lists every done task.
        assertTrue(rows(get("/processDefineController/getMyDoneProcessTask?limit=-1")).stream().anyMatch(t -> taskOid.equals(t.get("oid"))));
        Map<String, Object> next = undoTask(executionId);
        // The next task is named after the process title, a hyphen and the node name.
        assertEquals("Flow command-批准", next.get("name"));
        Map<String, Object> done = rows(get("/processDefineController/getHistory?executionId={e}&showCurrentNode=false", executionId)).get(0);
        // In the history row, "opinin" holds the outcome and "node" holds the note, as the checks
        // below show.
        assertEquals("同意", done.get("opinin"));
        assertEquals("fine", done.get("node"));

        // Called before the upload, which stores a file.
        preferredVolume();
        ok(postMultipart(CMD + "uploadAuditSuggestFile", "flow-opinion.txt", "taskOids", next.get("oid"), "file", "agreed".getBytes()));
        List<Map<String, Object>> files = rows(get("/processDefineController/listAuditSuggestFile?taskOids={t}", next.get("oid")));
        // After one upload, the next task lists two entries. The first one carries the uploaded
        // name without its extension.
        assertEquals(2, files.size());
        assertEquals("flow-opinion", files.get(0).get("name"));

        // A suspended process is listed as suspended and has no pending task until it is resumed.
        ok(postForm(CMD + "suspendProcess", "processOids", executionId));
        assertEquals(1, instances("/processDefineController/getMySuspendedProcess", "Flow command").size());
        assertNull(undoTask(executionId));
        ok(postForm(CMD + "resumeProcess", "processOids", executionId));
        // Resuming restores the same task, not a new one.
        assertEquals(next.get("oid"), undoTask(executionId).get("oid"));
        ok(postForm(CMD + "completeTasks", "taskOids", next.get("oid"), "outCome", "同意"));
        // Completing the second node finishes the process with the status Completed.
        assertEquals("Completed", instances("/processDefineController/getAllFinishProcess", "Flow command").get(0).get("lcstatus"));

        // Ending runs the @FlowNotifyWeb notice, which puts the codes made from the process's data back to Editing.
        String ended = startProcess("Flow ended");
        // For each data object of the first task, creates a Released code whose createcodeoid
        // points at that object.
        for (Map<String, Object> data : rows(get("/processDefineController/getDataByTask?conditionMap[taskOid]={t}", undoTask(ended).get("oid")))) {
            BusinessObject code = platform.getBOFService().initBusinessObject("codeallcode");
            code.lcStatus = "Released";
            ObjectTool.setBOAttributeValue(code, "createcodeoid", (String) data.get("oid"));
            platform.getBOFService().createBusinessObject(code, true, false);
        }
        // Ending needs only the process oid and a note. Afterwards the process is listed as ended
        // and has no pending task.
        ok(postForm(CMD + "endProcess", "processOids", ended, "note", "stop"));
        assertEquals(1, instances("/processDefineController/getMyEndProcess", "Flow ended").size());
        assertNull(undoTask(ended));
        // Joins the codes to their audit tasks by createcodeoid, and keeps the tasks whose
        // processreviewoid equals the title bound to the "?". The column comes back in upper case
        // as LCSTATUS.
        assertTrue(rows(get("/sqlController/excute?sql={sql}&oid={o}", "select c.lcstatus from platformbtm_codeallcode c join platformbtm_audittask a"
                + " on a.oid = c.createcodeoid where a.processreviewoid = ?", "Flow ended")).stream().anyMatch(c -> "Editing".equals(c.get("LCSTATUS"))));
    }

    @Test
    void uploadWithoutFileFails() throws Exception {
        // An upload without a file part is refused.
        assertFalse((Boolean) postForm(CMD + "uploadAuditSuggestFile", "taskOids", "refnotask").get("success"));
    }

    @Test
    void refusesToStartWithoutTemplateOrObjects() throws Exception {
        // Without a deployId, the start is refused with a message that mentions the deployment
        // key.
        Map<String, Object> noTemplate = postForm(CMD + "startProcess", "btmType", "audittask", "oids", "x", "title", "Flow none");
        assertFalse((Boolean) noTemplate.get("success"));
        assertTrue(String.valueOf(noTemplate.get("msg")).contains("流程部署主键"), String.valueOf(noTemplate));
        // An object oid that does not exist is refused even with a valid deployment.
        assertFalse((Boolean) postForm(CMD + "startProcess", "deployId", DEPLOY_ID, "btmType", "audittask",
                "oids", "FLOWNOSUCHOBJECT", "title", "Flow none").get("success"));
        // A reject needs a note.
        String executionId = startProcess("Flow reject");
        List<Map<String, Object>> outcomes = rows(get("/processDefineController/getOutcomes?taskOid={t}", undoTask(executionId).get("oid")));
        // The first node lists exactly one outcome.
        assertEquals(1, outcomes.size());
        // Completing with the other outcome and no note is refused.
        assertFalse((Boolean) postForm(CMD + "completeTasks", "taskOids", undoTask(executionId).get("oid"), "outCome", "不同意").get("success"));
    }
}
