/*
 * Tests the query template routes of /templateController over data made directly through the
 * client API. parts creates the authpart type and two objects linked from one process instance by
 * input links; it runs once, cached in a static field, and each test calls it before querying.
 * Templates are maps built by template, naming the input link type and a positive query toward
 * authpart. Tests then add either a plain condition list or, with levelFlag 1, a tree of condition
 * strings joined by connectors. Saved templates are read back from getObjTypeQTs and deleted at
 * the end, so the names can be saved again.
 */
package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import com.taltatro.client.common.providers.WebServiceProvider;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.omd.btm.BizType;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Query templates: a link-query template over the platform's link type input (from a process to the objects it
 * runs on) to two business objects, with a condition on the far object that matches one of them; an advanced
 * template with a group in a group, saved and queried; template definitions; the checks on a definition's name
 * and on the import file.
 * The business objects and the links are the platform's data, made through its client API.
 */
class OsQueryTemplateControllerTest extends ApiTestSupport {

    private static final String T = "/templateController";

    /** The oids of the two business objects, "bolt" and "nut", each linked from an assembly. */
    private static String[] parts;

    @Test
    @SuppressWarnings("unchecked")
    void linkTemplateQueriesTheObjectsItsConditionMatches() throws Exception {
        String bolt = parts()[0];
        Map<String, Object> template = template("authbolt");
        // The clause T_OID.name with = bolt matches only the bolt, so found holds one row whose
        // toOid is the bolt's oid.
        template.put("condition", Collections.singletonList(map("clause", "T_OID.name", "operator", "=", "ordinaryValue", "bolt")));

        List<Map<String, Object>> found = (List<Map<String, Object>>) ok(postJson(T + "/getCriteria", template)).get("data");
        assertEquals(1, found.size());
        assertEquals(bolt, found.get(0).get("toOid"));

        ok(postJson(T + "/linkSave", template));
        List<Map<String, Object>> saved = (List<Map<String, Object>>) ok(get(T + "/getObjTypeQTs?btName=input")).get("data");
        // The test expects the saved template to come first in the list for the input type.
        assertEquals("authbolt", saved.get(0).get("qtName"));
        Map<String, Object> qt = (Map<String, Object>) saved.get(0).get("queryTemplate");
        assertEquals("authpart", qt.get("btmType"));
        // The condition comes back rendered as a string of its map, so the check looks for the
        // value entry in it.
        assertTrue(String.valueOf(qt.get("condition")).contains("ordinaryValue=bolt"), String.valueOf(qt));
        assertEquals(true, ok(get(T + "/isExistsQT?name=authbolt")).get("obj"));
        String tree = String.valueOf(ok(get(T + "/getLinkTree")).get("obj"));
        // The link tree shows the type node, with the saved template as its only child.
        assertTrue(tree.contains("text=Input/input") && tree.contains("children=[authbolt]"), tree);

        // The exported bytes are kept so that they can be imported again after the template is
        // deleted, checking the round trip.
        byte[] exported = exchange(T + "/expLinkTemplate", HttpMethod.POST, Collections.singletonList("authbolt"),
                MediaType.APPLICATION_JSON, adminToken(), byte[].class);
        ok(deleteJson(T + "/deleteLinkTemplate", Collections.singletonList("authbolt")));
        assertEquals(false, ok(get(T + "/isExistsQT?name=authbolt")).get("obj"));
        // The upload name ends in .vciqtf, the only extension the import accepts, as the last test
        // checks with a .txt file.
        Object imported = ok(postMultipart(T + "/impLinkTemplate", "auth.vciqtf", "file", exported)).get("obj");
        assertTrue(String.valueOf(imported).contains("authbolt【查询模板导入成功！】"), String.valueOf(imported));
        assertEquals(true, ok(get(T + "/isExistsQT?name=authbolt")).get("obj"));
        ok(deleteJson(T + "/deleteLinkTemplate", Collections.singletonList("authbolt")));
    }

    @Test
    @SuppressWarnings("unchecked")
    void advancedConditionJoinsItsItemsWithTheConnector() throws Exception {
        // Called only to make sure the objects exist; the oids are not needed here.
        parts();
        Map<String, Object> template = template("autheither");
        template.put("levelFlag", 1);
        // With 或者, name equal to bolt or name containing u (the nut) gives both objects. With 并且
        // below, both must hold at once; bolt has no u, so nothing matches.
        template.put("tree", map("connector", "或者", "child", Arrays.asList("T_OID.name = bolt", "T_OID.name 包含 u")));
        assertEquals(2, ((List<Object>) ok(postJson(T + "/getCriteria", template)).get("data")).size());

        template.put("tree", map("connector", "并且", "child", Arrays.asList("T_OID.name = bolt", "T_OID.name 包含 u")));
        assertEquals(0, ((List<Object>) ok(postJson(T + "/getCriteria", template)).get("data")).size());
    }

    @Test
    @SuppressWarnings("unchecked")
    void advancedTemplateWithAGroupInAGroupIsSavedAndQueried() throws Exception {
        String nut = parts()[1];
        Map<String, Object> template = template("nestedtemplate");
        template.put("levelFlag", 1);
        // The name holds a "u", and is "bolt" or "nut": the nut alone.
        template.put("tree", map("connector", "并且", "child", Arrays.asList("T_OID.name 包含 u",
                map("connector", "或者", "child", Arrays.asList("T_OID.name = bolt", "T_OID.name = nut")))));
        ok(postJson(T + "/linkSave", template));

        Map<String, Object> saved = row(get(T + "/getObjTypeQTs?btName=input"), "qtName", "nestedtemplate");
        // The template is posted as read back, so the query runs on the stored form of the nested
        // tree rather than on the map built here.
        List<Map<String, Object>> found = (List<Map<String, Object>>) ok(postJson(T + "/getCriteria", saved)).get("data");
        assertEquals(1, found.size(), String.valueOf(saved));
        assertEquals(nut, found.get(0).get("toOid"));
        ok(deleteJson(T + "/deleteLinkTemplate", Collections.singletonList("nestedtemplate")));
    }

    @Test
    @SuppressWarnings("unchecked")
    void advancedTemplateWithALessThanConditionIsReadBack() throws Exception {
        parts();
        Map<String, Object> template = template("nestless");
        template.put("levelFlag", 1);
        // A single item using the less-than sign.
        template.put("tree", map("connector", "并且", "child", Collections.singletonList("T_OID.name < c")));
        ok(postJson(T + "/linkSave", template));

        Map<String, Object> saved = row(T + "/getObjTypeQTs?btName=input", "qtName", "nestless");
        // The stored tree must give the item back as written, with the < sign unchanged.
        assertEquals("[T_OID.name < c]", String.valueOf(((Map<String, Object>) saved.get("tree")).get("child")));
        ok(deleteJson(T + "/deleteLinkTemplate", Collections.singletonList("nestless")));
    }

    @Test
    void templateDefinitionIsSavedUpdatedAndDeleted() throws Exception {
        ok(postJson(T + "/saveTemplate", map("name", "authdefinition")));
        // The definition is saved with its name alone; listing authpart without links must show
        // it.
        assertTrue(String.valueOf(get(T + "/queryTemplateList?btmName=authpart&linkFlag=false").get("data")).contains("name=authdefinition"));
        assertEquals("修改业务类型查询模板成功", ok(postJson(T + "/updateTemplate", map("name", "authdefinition"))).get("obj"));
        ok(delete(T + "/deleteTemplate?name=authdefinition"));
        // Deleting the name again is refused with a message, which shows the first delete removed
        // it.
        assertEquals("删除查询模板失败", delete(T + "/deleteTemplate?name=authdefinition").get("msg"));
    }

    @Test
    void definitionNameAndImportFileAreChecked() throws Exception {
        // Names must be non-empty and letters only, so the underscore is refused. AuthTaken is
        // refused once authtaken exists, so the taken check ignores case.
        assertEquals("[请输入模板定义名]", postJson(T + "/saveTemplate", map("name", "")).get("msg"));
        assertEquals("[模板定义名只能为英文字母]", postJson(T + "/saveTemplate", map("name", "auth_def")).get("msg"));
        ok(postJson(T + "/saveTemplate", map("name", "authtaken")));
        assertEquals("[该模板定义名已经被使用, 请更换]", postJson(T + "/saveTemplate", map("name", "AuthTaken")).get("msg"));
        ok(delete(T + "/deleteTemplate?name=authtaken"));

        Map<String, Object> answer = postMultipart(T + "/impLinkTemplate", "auth.txt", "file", new byte[]{1});
        // The upload is refused for not ending in .vciqtf; this answer carries its text under
        // message rather than msg.
        assertTrue(String.valueOf(answer.get("message")).contains("仅能上传.vciqtf格式文件"), String.valueOf(answer));
    }

    /** The business type authpart and two authpart objects linked from a process instance, made once. */
    private static synchronized String[] parts() throws Exception {
        // The null check under the class lock returns the same oids after the first successful
        // call; if creation throws, parts stays null and the next call tries again.
        if (parts == null) {
            BizType type = new BizType();
            type.name = "authpart";
            // The type is given empty attribute and life cycle arrays.
            type.apNameArray = new String[0];
            type.lifeCycles = new String[0];
            WebServiceProvider.getOMDService().getBTMService().addBizType(type);
            parts = new String[]{link("bolt"), link("nut")};
        }
        return parts;
    }

    private static Map<String, Object> template(String name) {
        Map<String, Object> template = map("qtName", name, "btmName", "input");
        template.put("queryTemplate", map("btmType", "authpart", "direction", "positive"));
        return template;
    }

    /** A business object of type authpart with the name, linked from a process instance by an input link; its oid. */
    private static String link(String name) throws Exception {
        BusinessObject bo = new BusinessObject();
        bo.btName = "authpart";
        bo.name = name;
        // The returned object is used from here on, since its oid, revision id and name oid fill
        // the link's far end.
        bo = WebServiceProvider.getBOFService().createBusinessObject(bo, true, false);
        LinkObject lo = new LinkObject();
        lo.ltName = "input";
        // Both parts hang off the same process oid, so one process instance links to the two
        // objects.
        lo.fromOid = "authprocess-1";
        lo.fromBTName = "workflowinstance";
        lo.toOid = bo.oid;
        lo.toRevOid = bo.revisionid;
        lo.toNameOid = bo.nameoid;
        lo.toBTName = "authpart";
        WebServiceProvider.getBOFService().batchCreateLinkObject(new LinkObject[]{lo});
        return bo.oid;
    }

    private Map<String, Object> delete(String pathAndQuery) throws Exception {
        return deleteJson(pathAndQuery, null);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> deleteJson(String path, Object body) throws Exception {
        // The JSON content type is set only when there is a body; delete sends none.
        return exchange(path, HttpMethod.DELETE, body, body == null ? null : MediaType.APPLICATION_JSON, adminToken(), Map.class);
    }
}
