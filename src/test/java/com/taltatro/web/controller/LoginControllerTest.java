package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import com.taltatro.web.properties.VciSecurityManageProperties;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.http.HttpMethod;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Log in as the seeded administrator through the login route, call a guarded route with and without the
 * token, try a wrong password and an unknown user, log out and see the token refused.
 */
class LoginControllerTest extends ApiTestSupport {

    private static final String GUARDED = "/userQueryController/getDataGridUsers";

    @Test
    void logInCallLogOut() throws Exception {
        String token = token(ADMIN, ADMIN_PASSWORD);

        Map<String, Object> answer = ok(getAs(token, GUARDED));
        assertTrue(String.valueOf(answer.get("data")).contains("id=admin"), String.valueOf(answer));
        assertEquals(401, getAs(null, GUARDED).get("code"));

        assertEquals("userPwdNotEqual", login(ADMIN, "wrong-password").get("msg"));
        assertEquals("userNotFound", login("nobody", ADMIN_PASSWORD).get("msg"));

        ok(exchange("/loginController/logout", HttpMethod.POST, null, null, token, Map.class));
        assertEquals(401, getAs(token, GUARDED).get("code"));
    }

    /** The login's one-login setting is read from the settings (its own context: the suite's is started once). */
    @Test
    void oneLoginSettingIsRead() {
        new ApplicationContextRunner().withConfiguration(AutoConfigurations.of(ConfigurationPropertiesAutoConfiguration.class))
                .withUserConfiguration(VciSecurityManageProperties.class).withPropertyValues("security-manage.user-one-login=true")
                .run(context -> assertTrue(context.getBean(VciSecurityManageProperties.class).isUserOneLogin()));
    }
}
