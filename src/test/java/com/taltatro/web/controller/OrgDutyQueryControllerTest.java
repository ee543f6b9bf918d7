package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * Duties: the reference grid and tree answer; the program's duty service gives no duties (every method of it
 * answers null), so both come back empty.
 */
class OrgDutyQueryControllerTest extends ApiTestSupport {

    @Test
    void dutyGridAndTreeAnswer() throws Exception {
        assertNull(ok(get("/dutyQueryController/refDataGrid")).get("data"));
        assertNull(ok(get("/dutyQueryController/refTree")).get("data"));
    }
}
