/*
 * Checks lifecycles and statuses after the annotation scan of com.taltatro.objectmodel, which runs
 * before every test. It covers a lifecycle's line picture and where a status is used, then a full
 * add, edit, read and delete of a status, a picture for each listed lifecycle including
 * workflowLC, and the refusals for deleting a status in use and for adding one without an id.
 * statusOid looks up a status oid by id, and the tests use it to observe deletion.
 */
package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Lifecycles and statuses: the lifecycle scanned from com.taltatro.objectmodel and its line picture; a status added,
 * edited, read, looked up where used and deleted; a status a lifecycle uses cannot be deleted, one without an
 * English name cannot be added; every lifecycle's picture (the workflow's too).
 */
class VciOsStatusControllerTest extends ApiTestSupport {

    @BeforeEach
    void scan() throws Exception {
        // The scan runs first so that modelLc and its statuses exist for the lookups below.
        ok(postForm("/scanAnnotationController/scanAnnotation", "packName", "com.taltatro.objectmodel"));
    }

    private String statusOid(String id) throws Exception {
        Map<String, Object> status = row("/statusController/gridStatus", "id", id);
        // Answers null when no grid row has that id, which is how deletion is detected.
        return status == null ? null : (String) status.get("oid");
    }

    @Test
    void lifeCyclesAndStatuses() throws Exception {
        String picture = String.valueOf(ok(get("/lifeCycleController/listLinesPic?id=modelLc")).get("obj"));
        // The picture text lists each transition by from, to, text and toText; this checks the
        // modeldraft to modeldone line.
        assertTrue(picture.contains("from=modeldraft Model draft, to=modeldone Model done, text=null, toText=modelfinish"), picture);
        String used = String.valueOf(get("/statusController/listUsed?oid=" + statusOid("modeldraft")).get("data"));
        assertTrue(used.contains("id=modelLc"), used);

        // addSave takes form fields; the new status is then found by its id.
        ok(postForm("/statusController/addSave", "id", "modelChecked", "name", "Model checked", "description", "model"));
        String oid = statusOid("modelChecked");
        // The edit sends its fields as a form body, as the add does.
        org.springframework.util.MultiValueMap<String, String> edit = new org.springframework.util.LinkedMultiValueMap<>();
        edit.add("oid", oid);
        edit.add("id", "modelChecked");
        edit.add("name", "Model checked again");
        // editSave uses PUT with a form-urlencoded body carrying oid, id and the new name.
        ok(exchange("/statusController/editSave", HttpMethod.PUT, edit, org.springframework.http.MediaType.APPLICATION_FORM_URLENCODED,
                adminToken(), Map.class));
        assertEquals("Model checked again", ((Map<?, ?>) ok(get("/statusController/getObjectByOid?oid=" + oid)).get("obj")).get("name"));
        ok(exchange("/statusController/delete?oids=" + oid, HttpMethod.DELETE, null, null, adminToken(), Map.class));
        assertEquals(null, statusOid("modelChecked"));
    }

    @Test
    void everyLifeCycleHasItsPicture() throws Exception {
        // Every listed lifecycle must answer a picture with at least one transition.
        for (Object lifeCycle : (List<?>) get("/lifeCycleController/gridLifeCycle").get("data")) {
            Object id = ((Map<?, ?>) lifeCycle).get("id");
            String picture = String.valueOf(ok(get("/lifeCycleController/listLinesPic?id=" + id)).get("obj"));
            assertTrue(picture.contains("from="), id + ": " + picture);
        }
        assertTrue(String.valueOf(get("/lifeCycleController/listLinesPic?id=workflowLC").get("obj"))
                .contains("from=Executing 执行中, to=Suspended 已暂停"));
    }

    @Test
    void statusInUseOrWithoutNameIsRefused() throws Exception {
        Map<?, ?> delete = exchange("/statusController/delete?oids=" + statusOid("modeldone"), HttpMethod.DELETE, null, null,
                adminToken(), Map.class);
        // modeldone is used by a lifecycle, so deletion fails with 500 and the status is still
        // found afterwards.
        assertEquals(500, delete.get("status"));
        assertTrue(statusOid("modeldone") != null);
        // A status without an id is refused with 500.
        assertEquals(500, postForm("/statusController/addSave", "name", "Model nameless").get("status"));
    }
}
