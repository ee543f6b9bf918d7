package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import org.springframework.http.HttpMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Base of the tests of menus, buttons and favourites: makes modules through the module configuration routes. */
abstract class ModuleTestSupport extends ApiTestSupport {

    /** Adds a valid module with a B/S path under the parent (modeType as the module tree gives it); its id. */
    @SuppressWarnings("unchecked")
    protected String addModule(String name, String parentId, String modeType, String path) throws Exception {
        Map<String, Object> module = new HashMap<>();
        module.put("name", name);
        module.put("parentId", parentId);
        module.put("modeType", modeType);
        module.put("path", path);
        module.put("isValid", true);
        return (String) ((Map<String, Object>) ok(postJson("/hmSysModConfigController/addModel", module)).get("obj")).get("id");
    }

    /** Gives the module operations of the operation types (ids of the seeded types, e.g. OPERATIONADD). */
    protected void addOperations(String functionId, String... operationTypeIds) throws Exception {
        List<Map<String, Object>> operations = new ArrayList<>();
        for (String operationTypeId : operationTypeIds) {
            Map<String, Object> operation = new HashMap<>();
            operation.put("parentId", functionId);
            operation.put("id", operationTypeId);
            operations.add(operation);
        }
        ok(postJson("/hmSysModConfigController/addOperationType", operations));
    }

    /** The data list of /hmSysModConfigController/getSysModelTreeMenuByPID. */
    @SuppressWarnings("unchecked")
    protected List<Map<String, Object>> moduleTree(String parentId, String modeType) throws Exception {
        return (List<Map<String, Object>>) ok(get("/hmSysModConfigController/getSysModelTreeMenuByPID?parentId={p}&modeType={m}",
                parentId, modeType)).get("data");
    }

    /** GET as the administrator of a route that answers a JSON list. */
    @SuppressWarnings("unchecked")
    protected List<Map<String, Object>> getList(String pathAndQuery, Object... uriVariables) throws Exception {
        return exchange(pathAndQuery, HttpMethod.GET, null, null, adminToken(), List.class, uriVariables);
    }

    protected static Map<String, Object> byId(List<Map<String, Object>> nodes, String key, String id) {
        return nodes.stream().filter(n -> id.equals(n.get(key))).findFirst().orElse(null);
    }
}
