/*
 * Exercises code-generation schemas from creation to download. addSchema posts a schema whose
 * package fields fix where the generated files go. addedOid returns the new schema's oid. The main
 * test generates the files, previews them and then unpacks the download. Generation must run
 * before preview and download; the second test shows that a download without generation is
 * answered with a message instead of a zip.
 */
package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.io.ByteArrayInputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Code-generation schemas: add one for a business type, edit, get and list it, generate its code files from the
 * templates, preview them and download them as a zip; the checks the code makes before generating.
 */
class WebCodeGenSchemaControllerTest extends ApiTestSupport {

    /**
     * No trailing slash, so every route starts with "/".
     */
    private static final String URL = "/codeGenSchemaController";

    /** Adds a schema of the business type for the program's code rule class. */
    private Map<String, Object> addSchema(String btmType, String buttons) throws Exception {
        // The package fields become folders in the zip; for example, controllerPackage
        // "com.code.controller" becomes com/code/controller/. controllerRequestMap becomes the
        // controller's @RequestMapping path, and centerButtons must be a JSON object of button id
        // to text.
        return postForm(URL + "/addSchema", "pkBtmType", btmType, "id", btmType,
                "name", "Code " + btmType, "author", "code", "className", "com.taltatro.web.model.OsCodeRuleDO",
                "doPackage", "com.taltatro.web.model", "voPackage", "com.code.vo", "dtoPackage", "com.code.dto",
                "controllerPackage", "com.code.controller", "controllerRequestMap", "code/codeRule",
                "servicePackage", "com.code.service", "mapperPackage", "com.code.dao", "mapperXmlPackage", "com.code.dao.impl",
                "jsPackage", "code.codeRule", "centerLayoutPanelType", "grid", "centerButtons", buttons);
    }

    /**
     * Adds a schema and returns its oid.
     */
    @SuppressWarnings("unchecked")
    private String addedOid(String btmType, String buttons) throws Exception {
        return (String) ((Map<String, Object>) ok(addSchema(btmType, buttons)).get("obj")).get("oid");
    }

    @Test
    @SuppressWarnings("unchecked")
    void addEditGeneratePreviewDownload() throws Exception {
        // Each key of the button JSON becomes a UI button id and each value becomes its text; for
        // example, "ADD":"Add" becomes {id: 'ADD', text: 'Add', ...} in the UI file.
        String oid = addedOid("oscoderule", "{\"ADD\":\"Add\",\"DEL\":\"Delete\",\"refresh\":\"Refresh\"}");
        // the client sends PUT fields in the query string (the program registers no filter for PUT bodies)
        ok(exchange(URL + "/editSchema?oid={oid}&name={name}", HttpMethod.PUT, null, null, adminToken(), Map.class,
                oid, "Code rules"));
        // The rename sent in the query string is stored.
        assertEquals("Code rules", ((Map<String, Object>) ok(get(URL + "/getObjectByOid?oid={oid}", oid)).get("obj")).get("name"));
        assertTrue(((List<Map<String, Object>>) get(URL + "/gridSchema").get("data")).stream()
                .anyMatch(s -> oid.equals(s.get("oid")) && "Code rules".equals(s.get("name"))));

        // Generation writes the files that both preview and download read, so it must come first.
        ok(postForm(URL + "/productCodeFile", "oid", oid));
        Map<String, String> files = (Map<String, String>) ok(postForm(URL + "/previewCodeFile", "oid", oid)).get("obj");
        // Exactly nine generated files are expected, keyed by kind, such as "Controller", "VO",
        // "Mapperxml" and "UI".
        assertEquals(9, files.size(), String.valueOf(files.keySet()));
        assertTrue(files.get("Controller").contains("@RequestMapping(\"/code/codeRule\")"), files.get("Controller"));
        assertTrue(files.get("VO").contains("public class OsCodeRuleVO extends BaseModelVO"), files.get("VO"));
        // The mapper XML file is expected to contain the boService.queryObject call on the DO
        // class.
        assertTrue(files.get("Mapperxml").contains("boService.queryObject(OsCodeRuleDO.class"), files.get("Mapperxml"));
        assertTrue(files.get("UI").contains("{id: 'ADD', text: 'Add', iconCls: 'layui-icon-add-1'}"), files.get("UI"));

        Set<String> entries = new HashSet<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(download(HttpMethod.GET, URL + "/downloadCodeFile?oid=" + oid)))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                // Backslashes are turned into slashes so the expected paths match whichever
                // separator the zip entries were written with.
                entries.add(e.getName().replace('\\', '/'));
            }
        }
        // The service implementation goes under an extra impl folder, and the jsPackage
        // "code.codeRule" becomes code/codeRule.js.
        assertTrue(entries.contains("com/code/controller/OsCodeRuleController.java"), String.valueOf(entries));
        assertTrue(entries.contains("com/code/service/impl/OsCodeRuleServiceImpl.java"), String.valueOf(entries));
        assertTrue(entries.contains("code/codeRule.js"), String.valueOf(entries));
        assertEquals(9, entries.size(), String.valueOf(entries));
    }

    @Test
    void generationIsChecked() throws Exception {
        // Invalid button JSON is refused when the schema is added, before any generation.
        assertEquals("中心区按钮不是有效的json格式", addSchema("codebadbuttons", "{ADD").get("message"));

        // A new id each run: the generated code of a schema stays in its folder under codes/.
        String type = "codenosuchtype" + System.currentTimeMillis();
        // Adding a schema for a type that does not exist succeeds; only generation checks the
        // type.
        String oid = addedOid(type, "");
        // Downloading before generation is answered with a JSON message instead of a zip.
        Map<?, ?> notGenerated = exchange(URL + "/downloadCodeFile?oid=" + oid, HttpMethod.GET, null, null, adminToken(), Map.class);
        assertTrue(String.valueOf(notGenerated.get("message")).startsWith("代码可能没有生成"), String.valueOf(notGenerated));
        // Generation names the missing type in its message.
        assertEquals("业务类型" + type + "在系统里不存在", postForm(URL + "/productCodeFile", "oid", oid).get("message"));
    }
}
