/*
 * Tests the audit task creation route through WorkflowTestSupport helpers. A process review with
 * principals gives one audittask row per principal, holding its assigner and content. A review
 * without a principal makes the route answer with status 500.
 */
package com.taltatro.plugins.controller;

import com.taltatro.web.controller.WorkflowTestSupport;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** /auditTaskController/create: one audittask object per principal, named by user name. */
class AuditTaskControllerTest extends WorkflowTestSupport {

    @Test
    void createsOneAuditTaskPerPrincipal() throws Exception {
        // The rows returned for review FLOWAUDIT are keyed by upper-case column names. The
        // assertions depend on the admin row coming first.
        List<Map<String, Object>> tasks = auditTasks("FLOWAUDIT", "principal, assigner, content, type, processreviewoid");
        assertEquals(2, tasks.size());
        assertEquals("admin", tasks.get(0).get("PRINCIPAL"));
        assertEquals("flowprincipal", tasks.get(1).get("PRINCIPAL"));
        assertEquals("admin", tasks.get(1).get("ASSIGNER"));
        assertEquals("check the drawings", tasks.get(1).get("CONTENT"));
    }

    @Test
    void refusesATaskWithoutPrincipal() throws Exception {
        Map<String, Object> dto = new HashMap<>();
        dto.put("processreviewoid", "FLOWAUDITNONE");
        // FLOWAUDITNONE is the review with no principal, so create fails instead of adding tasks.
        assertEquals(500, postJson("/auditTaskController/create", dto).get("status"));
    }
}
