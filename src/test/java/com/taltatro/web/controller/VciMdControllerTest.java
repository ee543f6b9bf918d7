package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Markdown help documents (/mdController/treeAllMD): the titles (first lines) of the md files read at start; in the
 * tests from md on the class path (src/test/resources/md).
 */
class VciMdControllerTest extends ApiTestSupport {

    @Test
    @SuppressWarnings("unchecked")
    void titlesOfTheHelpDocuments() throws Exception {
        List<Map<String, Object>> tree = exchange("/mdController/treeAllMD", HttpMethod.GET, null, null, adminToken(), List.class);
        Map<Object, String> titles = new HashMap<>();
        tree.forEach(node -> titles.put(node.get("oid"), String.valueOf(node.get("text")).trim()));
        assertEquals("Help installing the client", titles.get("help-install.md"));
        assertEquals("Help first steps", titles.get("help-first-steps.md"));
    }
}
