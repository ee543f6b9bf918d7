/*
 * Starts the whole application on a random port and sends one GET without the AuthorizationToken
 * header, to check that the server is up and answers HTTP.
 */
package com.taltatro;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

import static org.junit.jupiter.api.Assertions.assertEquals;

@SpringBootTest(classes = PlatformWebApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class PlatformWebApplicationTest {

    @Autowired
    private TestRestTemplate rest;

    @Test
    void startsAndServesHttp() {
        ResponseEntity<String> answer = rest.getForEntity("/no-such-path", String.class);
        // A path that no route serves must come back as 404 Not Found.
        assertEquals(HttpStatus.NOT_FOUND, answer.getStatusCode());
    }
}
