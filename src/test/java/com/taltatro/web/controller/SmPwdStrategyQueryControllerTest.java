/*
 * Works the password-strategy routes through the administrator session and then through a user's
 * own logins. One helper builds every strategy with fixed rules and a chosen retry count, and each
 * strategy is found again by name in the strategy grid and assigned to users by its oid. The lock
 * test sets a retry count of 2 and changes the user's password through the route that takes
 * encrypted values. It then confirms the new password gives a token and shows that two wrong tries
 * lock the account, so that even the right password is turned away.
 */
package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Password strategies: add, edit, give to a user and delete one; the changed password of a user in a department
 * logs in, and wrong passwords lock the account after as many tries as the user's strategy allows; a strategy name
 * that exists is refused.
 */
class SmPwdStrategyQueryControllerTest extends ApiTestSupport {

    private static final String STRATEGIES = "/passwordStrategyQueryController";

    /** The key the program's changePassword route decrypts the passwords with. */
    private static final String CHANGE_PASSWORD_KEY = "YOUR_AES_KEY_16B";

    @Test
    void addEditAssignAndDeleteStrategy() throws Exception {
        ok(postJson(STRATEGIES + "/addPasswordStrateg", strategy(null, "org strategy", 3)));
        // The oid is only known after the add, so it is read back by the strategy name, which no
        // other test uses.
        String oid = (String) row(ok(get(STRATEGIES + "/refDataGrid")), "name", "org strategy").get("oid");

        // The update sends the same name with the oid, so the row is matched by name again to see
        // retryTime go from 3 to 4.
        ok(exchange(STRATEGIES + "/updatePasswordStrateg", HttpMethod.PUT, strategy(oid, "org strategy", 4),
                MediaType.APPLICATION_JSON, adminToken(), Map.class));
        assertEquals(4, row(ok(get(STRATEGIES + "/refDataGrid")), "name", "org strategy").get("retryTime"));

        String user = addUser("orgpa", null);
        ok(postForm(STRATEGIES + "/saveUserPasswordStrateg", "userIds", user, "passwordStrategId", oid));
        assertEquals("org strategy", row(ok(get("/userQueryController/getDataGridUsers")), "id", "orgpa")
                .get("pkPasswordStrategyName"));

        // The oid fills the pwdIds query parameter through the uri variable.
        ok(exchange(STRATEGIES + "/delPasswordStrateg?pwdIds={o}", HttpMethod.DELETE, null, null, adminToken(), Map.class, oid));
        assertNull(row(ok(get(STRATEGIES + "/refDataGrid")), "name", "org strategy"));
    }

    @Test
    void changedPasswordLogsInAndWrongOnesLockAfterTheStrategysTries() throws Exception {
        ok(postJson(STRATEGIES + "/addPasswordStrateg", strategy(null, "org lock strategy", 2)));
        String oid = (String) row(ok(get(STRATEGIES + "/refDataGrid")), "name", "org lock strategy").get("oid");
        Map<String, Object> dept = new HashMap<>();
        dept.put("name", "Org Lock Dept");
        ok(postJson("/departmentQueryController/addDept", dept));
        String deptOid = (String) row(ok(get("/departmentQueryController/refDataGrid")), "name", "Org Lock Dept").get("oid");
        // The user is added inside the new department and given the strategy by oid in the same
        // step.
        ok(postForm(STRATEGIES + "/saveUserPasswordStrateg", "userIds", addUser("orgpl", deptOid), "passwordStrategId", oid));

        // The old password, the new one and its confirmation are all encrypted with the same key,
        // and the new and confirmation values are the same ciphertext.
        String changed = aes("changed5678", CHANGE_PASSWORD_KEY);
        ok(postForm("/userQueryController/changePassword", "userName", "orgpl",
                "oldPassword", aes(USER_PASSWORD, CHANGE_PASSWORD_KEY), "password", changed, "confirmPassword", changed));
        // Getting a token with the new plain password shows the change took effect before the lock
        // checks begin.
        token("orgpl", "changed5678");

        // With retryTime 2, the first wrong password is reported as a mismatch and the second
        // already as locked. The correct password after that is refused too, so a right guess does
        // not clear the lock.
        assertEquals("userPwdNotEqual", login("orgpl", "Wrong@0000").get("msg"));
        assertEquals("userIsLocked", login("orgpl", "Wrong@0000").get("msg"));
        assertEquals("userIsLocked", login("orgpl", "changed5678").get("msg"));
    }

    @Test
    void strategyNameThatExistsIsRefused() throws Exception {
        ok(postJson(STRATEGIES + "/addPasswordStrateg", strategy(null, "org strategy twin", 3)));
        Map<String, Object> answer = postJson(STRATEGIES + "/addPasswordStrateg", strategy(null, "org strategy twin", 3));
        // The second add under the same name must fail, and part of the message text is checked.
        assertFalse((Boolean) answer.get("success"));
        assertTrue(String.valueOf(answer.get("msg")).contains("已经存在"), String.valueOf(answer));
    }

    /**
     * Every field but oid, name and retryTime is the same for each strategy. A null oid is sent
     * for adds and the real oid for the update.
     */
    private static Map<String, Object> strategy(String oid, String name, int retryTime) {
        Map<String, Object> strategy = new HashMap<>();
        strategy.put("oid", oid);
        strategy.put("name", name);
        strategy.put("minLength", 8);
        strategy.put("maxLength", 20);
        strategy.put("combinations", "number,lower");
        strategy.put("requireCharCount", 2);
        strategy.put("validDay", 60);
        strategy.put("remindDay", 5);
        strategy.put("retryTime", retryTime);
        strategy.put("lockTime", 10);
        return strategy;
    }
}
