/*
 * Exercises the data-permission routes of /dataAuthController and the check routes of
 * /webDataRightController. Grants are posted as lists of maps built by grant, with identifiers
 * such as authgrant_query that join a type name and an operation. They are read back as a table,
 * checked through authResult, and deleted by type and rule. authResult is called through
 * getWithBody, a raw socket GET carrying a JSON body. The settings test flips the injected
 * WebProperties switches and turns them off again in a finally block, so a failed assertion does
 * not leave them on for later tests.
 */
package com.taltatro.web.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.taltatro.ApiTestSupport;
import com.taltatro.client.common.providers.WebServiceProvider;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.web.properties.WebProperties;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Data permission: data-rule grants of a business type (saved, shown, checked, deleted), and the data-right and
 * data-secret checks of /webDataRightController following the web.data-right and web.secret-right settings; the
 * business objects of a type, each value under its attribute's name.
 */
class OsDataAuthControllerTest extends ApiTestSupport {

    private static final String D = "/dataAuthController";

    private static final String R = "/webDataRightController";

    /**
     * The live settings bean; the settings test shows the running routes answer differently once
     * its switches are changed here.
     */
    @Autowired
    private WebProperties webProperties;

    @Test
    @SuppressWarnings("unchecked")
    void grantIsSavedShownCheckedAndDeleted() throws Exception {
        // Two grants on one rule: query with isGrand "1" and edit with "0". The table read below
        // has a single operation column after the rule name and type.
        ok(postJson(D + "/saveGrand", Arrays.asList(grant("authgrant_query", "authrule", "1", "1"), grant("authgrant_edit", "authrule", "1", "0"))));

        Map<String, Object> table = (Map<String, Object>) ok(get(D + "/getData?typeName=authgrant")).get("obj");
        assertEquals(Arrays.asList("规则名称", "规则类型", "查询"), table.get("tableHeader"));
        // Row cells are keyed by column index as strings: "0" is the rule name, "1" the rule type
        // label and "2" the grant flag.
        Map<String, Object> row = ((List<Map<String, Object>>) table.get("rowList")).get(0);
        assertEquals("authrule", row.get("0"));
        assertEquals("允许规则", row.get("1"));
        assertEquals(true, row.get("2"));

        // An empty JSON body asks without an object; the first header is query and its value is
        // true.
        Map<String, Object> result = (Map<String, Object>) ok(getWithBody(D + "/authResult", "{}")).get("obj");
        assertEquals("query", ((List<Object>) result.get("tableHeader")).get(0));
        assertEquals(true, ((List<Object>) result.get("tableValues")).get(0));

        assertEquals("删除成功！", ok(exchange(D + "/deleteTypeRuleGrand?typeName=authgrant&ruleName=authrule", HttpMethod.DELETE,
                null, null, adminToken(), Map.class)).get("obj"));
        // Deleting by type and rule leaves the type's row list empty.
        assertEquals("[]", String.valueOf(((Map<String, Object>) ok(get(D + "/getData?typeName=authgrant")).get("obj")).get("rowList")));
    }

    @Test
    @SuppressWarnings("unchecked")
    void denyingRuleRefusesTheOperationOnObjectsOfItsType() throws Exception {
        BusinessObject bo = new BusinessObject();
        bo.btName = "authdeny";
        bo.name = "denied";
        // The object is made through the client API rather than a route, so that its oid can be
        // named in the authResult body.
        bo = WebServiceProvider.getBOFService().createBusinessObject(bo, true, false);
        // Rule type "3" with query granted makes authResult answer false for query on this object,
        // while edit stays true.
        ok(postJson(D + "/saveGrand", Arrays.asList(grant("authdeny_query", "authdenyrule", "3", "1"))));

        Map<String, Object> result = (Map<String, Object>) ok(getWithBody(D + "/authResult", "{\"objectoid\":\"" + bo.oid + "\"}")).get("obj");
        List<Object> header = (List<Object>) result.get("tableHeader");
        List<Object> values = (List<Object>) result.get("tableValues");
        // Values are found by the position of their header, so the check does not depend on the
        // order of operations.
        assertEquals(false, values.get(header.indexOf("query")));
        assertEquals(true, values.get(header.indexOf("edit")));
    }

    @Test
    @SuppressWarnings("unchecked")
    void businessObjectsShowEachValueUnderItsName() throws Exception {
        Map<String, Object> entry = new HashMap<>();
        entry.put("id", "nestentry");
        entry.put("sourcenamespace", "nest");
        // The entry is saved through another controller; its oid is the key for finding its row
        // among all objects of the type.
        String oid = (String) ((Map<?, ?>) ok(postJson("/bdSelectInputController/addSave", entry)).get("obj")).get("oid");

        Map<String, Object> table = (Map<String, Object>) ok(get(D + "/queryBusiness?btmName=bdselectinputchar&boFlag=true")).get("obj");
        List<String> header = (List<String>) table.get("tableHeader");
        List<Object> values = ((List<List<Object>>) table.get("tableValues")).stream()
                .filter(v -> oid.equals(v.get(header.indexOf("oid")))).findFirst().get();
        assertEquals("nestentry", values.get(header.indexOf("id")));
        assertEquals("bdselectinputchar", values.get(header.indexOf("btmname")));
        assertEquals("admin", values.get(header.indexOf("creator")));
    }

    @Test
    void saveWithoutGrantsFails() throws Exception {
        // An empty array of grants is refused with success false and the save-error message.
        Map<String, Object> answer = postJson(D + "/saveGrand", new Object[0]);
        assertFalse((Boolean) answer.get("success"));
        assertTrue(String.valueOf(answer.get("msg")).startsWith("保存数据权限时出现错误"), String.valueOf(answer));
    }

    @Test
    void dataRightAndSecretChecksFollowTheSettings() throws Exception {
        // With both settings off, the switch reads false, the BO check passes without a button
        // key, and a secret level of 40 is accepted.
        assertEquals(false, ok(get(R + "/getDataRightSwitch")).get("obj"));
        assertEquals(true, ok(get(R + "/checkDataRightForBO")).get("obj"));
        ok(get(R + "/checkDataSecret?dataSecret=40"));

        webProperties.setDataRight(true);
        webProperties.setSecretRight(true);
        try {
            assertEquals(true, ok(get(R + "/getDataRightSwitch")).get("obj"));
            // With the data right on, a call without methodKey is refused with a message and one
            // with methodKey=edit fails. With the secret right on, level 10 passes while 40 is
            // refused.
            assertEquals("没有传递按钮标识符，无法校验", get(R + "/checkDataRightForBO").get("msg"));
            assertFalse((Boolean) get(R + "/checkDataRightForBO?methodKey=edit").get("success"));
            ok(get(R + "/checkDataSecret?dataSecret=10"));
            assertTrue(String.valueOf(get(R + "/checkDataSecret?dataSecret=40").get("msg")).startsWith("您的密级不能操作这条数据"));
        } finally {
            webProperties.setDataRight(false);
            webProperties.setSecretRight(false);
        }
    }

    /**
     * isGrand travels as a string flag, "1" or "0", and ruleType as a string too.
     */
    private static Map<String, Object> grant(String identifier, String ruleName, String ruleType, String isGrand) {
        Map<String, Object> grant = new HashMap<>();
        grant.put("identifier", identifier);
        grant.put("ruleName", ruleName);
        grant.put("ruleType", ruleType);
        grant.put("isGrand", isGrand);
        return grant;
    }

    /** A GET carrying a JSON body, as the client sends /authResult (the test's HTTP client sends none with GET). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> getWithBody(String path, String json) throws Exception {
        // Host and port come from the root URI of the test's rest client, so the socket reaches
        // the same server as the other calls.
        URI root = URI.create(rest.getRootUri());
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        try (Socket socket = new Socket(root.getHost(), root.getPort())) {
            OutputStream out = socket.getOutputStream();
            // HTTP/1.0 lets the server close the connection after its answer, which ends the read
            // loop below. The token goes in the AuthorizationToken header, and Content-Length
            // tells the server how many body bytes to read.
            out.write(("GET " + path + " HTTP/1.0\r\nHost: " + root.getHost() + "\r\nAuthorizationToken: " + adminToken()
                    + "\r\nContent-Type: application/json\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(body);
            out.flush();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[8192];
            // Reads until the stream ends, collecting the whole answer, status line and headers
            // included.
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
            String text = new String(answer.toByteArray(), StandardCharsets.UTF_8);
            // The JSON starts after the first blank line. indexOf finds the CRLF CRLF separator,
            // and adding 4 skips its four characters.
            return new ObjectMapper().readValue(text.substring(text.indexOf("\r\n\r\n") + 4), Map.class);
        }
    }
}
