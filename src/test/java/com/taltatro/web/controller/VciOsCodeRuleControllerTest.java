/*
 * Exercises the code-rule endpoints: adding rules from element maps, reordering elements,
 * enabling, producing codes one at a time and in batches, disabling, deleting, and the messages
 * for refused input. element and newRule build the request maps, addRule adds a three-element rule
 * and answers its oid, elements reads back element ids in order, and rule finds a stored rule by
 * its exact id. Expected codes are derived from the current year and month, since the date element
 * uses the current date.
 */
package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Code rules: add a rule of a fixed, a date and a serial element, move an element, enable it, produce codes one
 * at a time and in a batch, disable it; the checks the code makes on production, elements and deletion.
 */
class VciOsCodeRuleControllerTest extends ApiTestSupport {

    private static final String URL = "/codeRuleController";

    /**
     * Defaults serialAccording to false and codeFillType to none; namesAndValues are name-value
     * pairs applied afterwards, so they can override those defaults, and an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> element(String id, String type, Object... namesAndValues) {
        Map<String, Object> element = new HashMap<>();
        element.put("id", id);
        element.put("name", id);
        element.put("codeElementType", type);
        element.put("serialAccording", "false");
        element.put("codeFillType", "none");
        for (int i = 0; i < namesAndValues.length; i += 2) {
            element.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return element;
    }

    /** A rule of the elements, automatic, without break-code reuse, for the business type codepart. */
    private static Map<String, Object> newRule(String id, Object... elements) {
        Map<String, Object> rule = new HashMap<>();
        rule.put("id", id);
        rule.put("name", id);
        rule.put("totalLength", 13);
        rule.put("codeProductType", "auto");
        rule.put("breakReUseFlag", "false");
        rule.put("btmTypeId", "codepart");
        rule.put("elements", Arrays.asList(elements));
        return rule;
    }

    /** Adds a rule "prefix yyyyMM serial(4, left-filled with 0)" and answers its oid. */
    @SuppressWarnings("unchecked")
    private String addRule(String id) throws Exception {
        // ruleOrderNumber 0, 1, 2 fixes the order as PREFIX, MONTH, SERIAL; the serial starts at
        // 1, steps by 1, and is left-filled to exactly 4 characters.
        Map<String, Object> rule = newRule(id,
                element("PREFIX", "static", "ruleOrderNumber", 0, "staticCode", "CODE-"),
                element("MONTH", "date", "ruleOrderNumber", 1, "codeDateFormat", "yyyyMM",
                        "codeDateValueType", "current", "minLength", 6, "maxLength", 6),
                element("SERIAL", "serial", "ruleOrderNumber", 2, "serialStart", "1", "serialStep", 1,
                        "serialPriority", 1, "minLength", 4, "maxLength", 4, "codeFillType", "left"));
        return (String) ((Map<String, Object>) ok(postJson(URL + "/addRule", rule)).get("obj")).get("oid");
    }

    /** The rule's element ids in rule order, and their oids by id into the map. */
    @SuppressWarnings("unchecked")
    private List<String> elements(String ruleOid, Map<String, String> oidById) throws Exception {
        List<String> ids = new ArrayList<>();
        // Sorting ascending by ruleOrderNumber makes the list reflect the current order; each call
        // refreshes the oidById entries of the ids it reads.
        for (Map<String, Object> e : (List<Map<String, Object>>) get(URL + "/dataGridElement?pkRule=" + ruleOid
                + "&sort=ruleOrderNumber&order=asc").get("data")) {
            ids.add((String) e.get("id"));
            oidById.put((String) e.get("id"), (String) e.get("oid"));
        }
        return ids;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> rule(String id) throws Exception {
        // The grid filter is followed by an exact id match, and the result is null when no row has
        // that id.
        return ((List<Map<String, Object>>) get(URL + "/dataGrid?conditionMap[id]=" + id).get("data")).stream()
                .filter(r -> id.equals(r.get("id"))).findFirst().orElse(null);
    }

    @Test
    @SuppressWarnings("unchecked")
    void addMoveEnableProduceDisable() throws Exception {
        String oid = addRule("CODE-RULE-A");
        Map<String, String> oidById = new HashMap<>();
        assertEquals(Arrays.asList("PREFIX", "MONTH", "SERIAL"), elements(oid, oidById));
        // Moving MONTH up swaps it with PREFIX; moving it down restores the original order.
        ok(postForm(URL + "/upIndex", "codeRuleElementOid", oidById.get("MONTH")));
        assertEquals(Arrays.asList("MONTH", "PREFIX", "SERIAL"), elements(oid, oidById));
        ok(postForm(URL + "/downIndex", "codeRuleElementOid", oidById.get("MONTH")));
        assertEquals(Arrays.asList("PREFIX", "MONTH", "SERIAL"), elements(oid, oidById));

        ok(postForm(URL + "/enableRule", "oid", oid));
        assertEquals("Enabled", rule("CODE-RULE-A").get("lcStatus"));
        // For any current date the codes start with "CODE-" and six digits of year and month.
        String prefix = "CODE-" + new SimpleDateFormat("yyyyMM").format(new Date());
        // The first code uses serial 1 filled to 0001; the batch of 3 for the same rule continues
        // the same counter with 0002, 0003 and 0004.
        assertEquals(prefix + "0001", ok(postForm(URL + "/produceCode", "codeRuleOid", oid)).get("obj"));
        List<Map<String, Object>> batch = (List<Map<String, Object>>) ok(postForm(URL + "/batchProduceCode",
                "codeRuleId", "CODE-RULE-A", "needAddQuantity", 3)).get("obj");
        assertEquals(Arrays.asList(prefix + "0002", prefix + "0003", prefix + "0004"),
                Arrays.asList(batch.get(0).get("code"), batch.get(1).get("code"), batch.get(2).get("code")));

        ok(postForm(URL + "/disableRule", "oid", oid));
        assertEquals("Disabled", rule("CODE-RULE-A").get("lcStatus"));
    }

    @Test
    void deleteOnlyWithoutSerials() throws Exception {
        String used = addRule("CODE-RULE-USED");
        // Producing one code gives the rule a serial, after which deletion is refused with a
        // message and the rule remains.
        ok(postForm(URL + "/produceCode", "codeRuleOid", used));
        Map<String, Object> refused = exchange(URL + "/deleteRule?oid=" + used, HttpMethod.DELETE, null, null, adminToken(), Map.class);
        assertEquals("编码规则已经产生了流水号，不能删除", refused.get("message"), String.valueOf(refused));
        assertEquals(used, rule("CODE-RULE-USED").get("oid"));

        String unused = addRule("CODE-RULE-UNUSED");
        // A rule that never produced a code can be deleted, and its elements go with it.
        ok(exchange(URL + "/deleteRule?oid=" + unused, HttpMethod.DELETE, null, null, adminToken(), Map.class));
        assertEquals(null, rule("CODE-RULE-UNUSED"));
        assertEquals(0, ((List<?>) get(URL + "/dataGridElement?pkRule=" + unused).get("data")).size());
    }

    @Test
    void enumMappedUnitsCountTheirOwnSerials() throws Exception {
        Map<String, Object> std = new HashMap<>();
        std.put("enumItemKey", "std");
        std.put("enumItemValue", "std");
        std.put("codeMapValue", "ST");
        // cus starts as a copy of std and then overrides all three entries.
        Map<String, Object> cus = new HashMap<>(std);
        cus.put("enumItemKey", "cus");
        cus.put("enumItemValue", "cus");
        cus.put("codeMapValue", "CU");
        // serialAccording true on the enum element makes each mapped value keep its own serial;
        // codeUseField kind reads the value from ownbizDataMap[kind].
        Map<String, Object> rule = newRule("CODE-RULE-ENUM",
                element("KIND", "enum", "ruleOrderNumber", 0, "serialAccording", "true", "codeUseField", "kind",
                        "enumId", "codekind", "minLength", 2, "maxLength", 2, "enumMapList", Arrays.asList(std, cus)),
                element("SERIAL", "serial", "ruleOrderNumber", 1, "serialStart", "1", "serialStep", 1,
                        "serialPriority", 1, "minLength", 3, "maxLength", 3, "codeFillType", "left"));
        // useRuleFlag lets production find the rule from ownbizBtm and this flag, without a rule
        // oid or id.
        rule.put("useRuleFlag", "codeflag");
        ok(postJson(URL + "/addRule", rule));

        // found by its business type and use flag; each mapped value counts its own serials
        List<Object> codes = new ArrayList<>();
        for (String kind : Arrays.asList("std", "cus", "std")) {
            codes.add(ok(postForm(URL + "/produceCode", "ownbizBtm", "codepart", "useRuleFlag", "codeflag",
                    "ownbizDataMap[kind]", kind)).get("obj"));
        }
        // std gives ST001, cus starts its own count at CU001, and std again continues with ST002.
        assertEquals(Arrays.asList("ST001", "CU001", "ST002"), codes);
        // A kind with no entry in the enum map is refused with a message.
        assertEquals("编码规则明细下没有找到编号为other的枚举值", postForm(URL + "/produceCode", "codeRuleId", "CODE-RULE-ENUM",
                "ownbizDataMap[kind]", "other").get("message"));
    }

    @Test
    void productionAndElementsAreChecked() throws Exception {
        // Without a rule oid or id, and with an id that does not exist, production answers an
        // error message.
        assertEquals("编码规则主键和编号为空，无法生成编码", postForm(URL + "/produceCode").get("message"));
        assertEquals("编码[CODE-NO-SUCH-RULE]在系统中不存在",
                postForm(URL + "/produceCode", "codeRuleId", "CODE-NO-SUCH-RULE").get("message"));
        // an element of an unknown type: nothing is stored
        assertEquals("元素的类型不符合要求", postJson(URL + "/addRule",
                newRule("CODE-RULE-BAD", element("X", "nonsense", "ruleOrderNumber", 0))).get("message"));
        // The rule with the unknown element type is refused and not stored.
        assertEquals(null, rule("CODE-RULE-BAD"));
    }
}
