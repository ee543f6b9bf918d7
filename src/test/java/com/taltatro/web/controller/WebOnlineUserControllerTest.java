/*
 * Logs two new users in, reads the online-user grid, logs one out and checks paging, then logs the
 * other out. Sessions of other users may already be in Redis, so the checks only look for, or rule
 * out, these two user ids. userIds pulls the user ids out of the grid rows.
 */
package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Online users (/webOnlineUserController/dataGrid): the users logged in now, from the sessions the login keeps in
 * Redis. Redis is shared, so other sessions may be there too.
 */
class WebOnlineUserControllerTest extends ApiTestSupport {

    @Test
    @SuppressWarnings("unchecked")
    void loggedInUsers() throws Exception {
        newUser("logona", "Pass@logon");
        newUser("logonb", "Pass@logon");
        // Logging in stores each user's session, so both users appear in the grid.
        String a = token("logona", "Pass@logon");
        String b = token("logonb", "Pass@logon");
        List<Map<String, Object>> rows = (List<Map<String, Object>>) get("/webOnlineUserController/dataGrid").get("data");
        // containsAll is used instead of equality because the grid may hold other sessions.
        assertTrue(userIds(rows).containsAll(java.util.Arrays.asList("logona", "logonb")), String.valueOf(userIds(rows)));
        // The session token is not exposed in the rows.
        assertNull(rows.get(0).get("token"));

        // Logging out with b's token removes only b's session.
        ok(exchange("/loginController/logout", HttpMethod.POST, null, null, b, Map.class));
        List<Object> ids = userIds((List<Map<String, Object>>) get("/webOnlineUserController/dataGrid").get("data"));
        assertTrue(ids.contains("logona"));
        assertFalse(ids.contains("logonb"));

        // With a limit of 1, only one row is returned, while "total" still counts every online
        // session, which is at least two here.
        Map<String, Object> page = get("/webOnlineUserController/dataGrid?page=1&limit=1");
        assertEquals(1, ((List<?>) page.get("data")).size());
        assertTrue(((Number) page.get("total")).intValue() >= 2);
        // Logs a out so no session of this test is left in Redis.
        ok(exchange("/loginController/logout", HttpMethod.POST, null, null, a, Map.class));
    }

    private static List<Object> userIds(List<Map<String, Object>> rows) {
        return rows.stream().map(row -> row.get("userId")).collect(Collectors.toList());
    }
}
