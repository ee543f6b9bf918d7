/*
 * Exercises the process-define routes through the HTTP helpers of WorkflowTestSupport. It first
 * reads the seeded category, the template and the template's nodes, then starts a process on two
 * new audit tasks and checks that instance's open task, business data, outcomes, history and
 * diagram. The order matters, because undoTask and every later route need the execution id that
 * startProcess returns.
 */
package com.taltatro.web.controller;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Process categories, templates and a started process's task as /processDefineController shows them. */
class WebProcessDefineControllerTest extends WorkflowTestSupport {

    @Test
    @SuppressWarnings("unchecked")
    void showsCategoriesTemplatesAndTheTaskOfAStartedProcess() throws Exception {
        assertTrue(rows(get("/processDefineController/referGridProcessClassify")).stream()
                .anyMatch(c -> "approval".equals(c.get("name"))));
        // This route returns a bare JSON list instead of a map with "data", so it goes through
        // exchange with List.class rather than rows(get(...)).
        List<Map<String, Object>> tree = exchange("/processDefineController/referTreeProcessClassify", HttpMethod.GET, null, null,
                adminToken(), List.class);
        assertTrue(tree.stream().anyMatch(n -> "approval".equals(n.get("text"))), String.valueOf(tree));
        Map<String, Object> template = rows(ok(get("/processDefineController/getTemplateByType?type=approval"))).get(0);
        assertEquals("twoStepApproval-1", template.get("value"));
        // The template's "key" is passed as the processOid. The two-step template should give
        // exactly two nodes.
        List<Map<String, Object>> nodes = rows(ok(get("/processDefineController/getAllProcessNode?processOid={oid}&maxSecret=0", template.get("key"))));
        assertEquals("审核", nodes.get(0).get("name"));
        assertEquals(2, nodes.size());

        String executionId = startProcess("Flow define");
        Map<String, Object> task = undoTask(executionId);
        // The task name is the process title, a "-", and the node name.
        assertEquals("Flow define-审核", task.get("name"));
        String taskOid = (String) task.get("oid");
        // The count route answers plain text, so the body bytes are parsed as an integer. Only a
        // lower bound is checked, because the administrator may have other open tasks.
        assertTrue(Integer.parseInt(new String(download(HttpMethod.GET, "/processDefineController/getUndoTaskCount?username=admin"))) >= 1);
        assertEquals(executionId, ((List<Map<String, Object>>) ok(get("/processDefineController/getTaskByOid?taskOid={t}", taskOid)).get("obj")).get(0).get("executionId"));
        Map<String, Object> define = (Map<String, Object>) ok(get("/processDefineController/getDataDefine?executionid={e}&taskOid={t}", executionId, taskOid)).get("obj");
        assertEquals("audittask", define.get("btmType"));
        // businessOids is comma-joined. It holds two oids because startProcess makes one audit
        // task for the administrator and one for the second user.
        assertEquals(2, String.valueOf(define.get("businessOids")).split(",").length);
        assertEquals(2, rows(get("/processDefineController/getDataByTask?conditionMap[taskOid]={t}", taskOid)).size());
        Map<String, Object> outcome = rows(ok(get("/processDefineController/getOutcomes?taskOid={t}", taskOid))).get(0);
        assertEquals("同意", outcome.get("name"));
        assertEquals("批准", outcome.get("nextTaskName"));
        assertNotNull(get("/processDefineController/dataGridFileInProcess?dataOid={t}", taskOid).get("data"));
        List<Map<String, Object>> history = rows(get("/processDefineController/getHistory?executionId={e}&showCurrentNode=true", executionId));
        assertEquals("审核", history.get(0).get("taskName"));
        // No task has been completed yet, so the history is empty unless the current node is asked
        // for.
        assertTrue(rows(get("/processDefineController/getHistory?executionId={e}&showCurrentNode=false", executionId)).isEmpty());
        byte[] picture = download(HttpMethod.GET, "/processDefineController/getProcessPic?executionId=" + executionId + "&taskOid=" + taskOid);
        // A PNG file starts with one non-ASCII byte followed by the ASCII letters "PNG", so bytes
        // 1 to 3 are compared.
        assertEquals("PNG", new String(picture, 1, 3));
    }

    @Test
    void refusesAnUnknownCategoryAndTemplateName() throws Exception {
        // An unknown category comes back as status 500 in the body. An unknown filter template or
        // process oid gives success false instead.
        assertEquals(500, get("/processDefineController/getTemplateByType?type=flownosuchcategory").get("status"));
        assertFalse((Boolean) get("/processDefineController/getTemplateByType?type=approval&filterTemplate=flownosuch-1").get("success"));
        assertFalse((Boolean) get("/processDefineController/getAllProcessNode?processOid=flownosuch&maxSecret=0").get("success"));
    }
}
