/*
 * Saves the two secret-grade switches through one route and reads them back through another. Each
 * read must equal the exact map that was sent, for three combinations in turn.
 */
package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Secret grades: the user and machine secret-grade switches are saved as platform settings and read back;
 * switched off again at the end.
 */
class SecretGradeControllerTest extends ApiTestSupport {

    @Test
    void switchesAreSavedAndReadBack() throws Exception {
        // The first save also checks the confirmation text the route puts in obj.
        assertEquals("保存配置成功", ok(postJson("/secretGradeController/saveSecretGrade", switches(true, false))).get("obj"));
        assertEquals(switches(true, false), ok(get("/secretGradeController/getSecretGradeConfig")).get("obj"));

        ok(postJson("/secretGradeController/saveSecretGrade", switches(false, true)));
        assertEquals(switches(false, true), ok(get("/secretGradeController/getSecretGradeConfig")).get("obj"));

        ok(postJson("/secretGradeController/saveSecretGrade", switches(false, false)));
        assertEquals(switches(false, false), ok(get("/secretGradeController/getSecretGradeConfig")).get("obj"));
    }

    /**
     * Both keys go as they are into the saved request and into the expected answer, so a read only
     * passes if the route gives back the same key names.
     */
    private static Map<String, Object> switches(boolean user, boolean ip) {
        Map<String, Object> switches = new HashMap<>();
        switches.put("userSecuritySwith", user);
        switches.put("ipSecuritySwitch", ip);
        return switches;
    }
}
