package com.taltatro.web.controller;

import com.taltatro.PlatformWebApplication;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Log in as the seeded administrator through the login route, call a guarded route with and without the
 * token, try a wrong password and an unknown user, log out and see the token refused. Needs Redis on
 * localhost:6379.
 */
@SpringBootTest(classes = PlatformWebApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class LoginControllerTest {

    private static final String GUARDED = "/userQueryController/getDataGridUsers";

    @Autowired
    private TestRestTemplate rest;

    @Test
    @SuppressWarnings("unchecked")
    void logInCallLogOut() throws Exception {
        Map<String, Object> login = login("admin", "Admin@123");
        assertEquals(Boolean.TRUE, login.get("success"), String.valueOf(login));
        String token = (String) ((Map<String, Object>) ((Map<String, Object>) login.get("obj")).get("tokenVO")).get("accessToken");
        assertNotNull(token);

        Map<String, Object> answer = get(GUARDED, token);
        assertEquals(Boolean.TRUE, answer.get("success"), String.valueOf(answer));
        assertTrue(String.valueOf(answer.get("data")).contains("id=admin"), String.valueOf(answer));
        assertEquals(401, get(GUARDED, null).get("code"));

        assertEquals("userPwdNotEqual", login("admin", "wrong-password").get("msg"));
        assertEquals("userNotFound", login("nobody", "Admin@123").get("msg"));

        HttpHeaders headers = new HttpHeaders();
        headers.set("AuthorizationToken", token);
        Map<String, Object> logout = rest.exchange("/loginController/logout", HttpMethod.POST, new HttpEntity<>(headers), Map.class).getBody();
        assertEquals(Boolean.TRUE, logout.get("success"), String.valueOf(logout));
        assertEquals(401, get(GUARDED, token).get("code"));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> login(String userId, String password) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("AES_KEY_16_BYTES".getBytes(StandardCharsets.UTF_8), "AES"));
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("userId", userId);
        form.add("password", Base64.getEncoder().encodeToString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8))));
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        return rest.postForObject("/loginController/login", new HttpEntity<>(form, headers), Map.class);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> get(String path, String token) {
        HttpHeaders headers = new HttpHeaders();
        if (token != null) {
            headers.set("AuthorizationToken", token);
        }
        return rest.exchange(path, HttpMethod.GET, new HttpEntity<>(headers), Map.class).getBody();
    }
}
