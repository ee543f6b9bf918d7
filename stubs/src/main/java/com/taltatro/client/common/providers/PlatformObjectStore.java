/*
 * Part of the plain stand-in for the platform server (a host program that is not rebuilt); written from
 * the program's callers. Business objects and links as rows of the stand-in's database, shared by the BO factory
 * and object query stand-ins: objects of type T live in PLATFORMBTM_T, links of type L in PLATFORMLT_L, one text
 * column per attribute, each table and column created when first needed.
 */
package com.taltatro.client.common.providers;

import com.taltatro.client.common.oq.OQTool;
import com.taltatro.common.qt.object.ChildrenInfo;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.ConditionItem;
import com.taltatro.common.qt.object.LeafInfo;
import com.taltatro.common.qt.object.LeafValue;
import com.taltatro.common.qt.object.OrderInfo;
import com.taltatro.common.qt.object.PageInfo;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.omd.vrm.VersionRule;
import com.taltatro.corba.query.data.BOAndLO;
import com.taltatro.corba.query.data.BtmRefQueryOption;
import org.dom4j.DocumentException;
import org.springframework.stereotype.Component;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static com.taltatro.client.common.providers.PlatformStandInDatabase.BO_COLUMNS;
import static com.taltatro.client.common.providers.PlatformStandInDatabase.BTM_PREFIX;
import static com.taltatro.client.common.providers.PlatformStandInDatabase.LO_COLUMNS;
import static com.taltatro.client.common.providers.PlatformStandInDatabase.LT_PREFIX;
import static com.taltatro.client.common.providers.PlatformStandInDatabase.currentUser;
import static com.taltatro.client.common.providers.PlatformStandInDatabase.error;
import static com.taltatro.client.common.providers.PlatformStandInDatabase.isBlank;
import static com.taltatro.client.common.providers.PlatformStandInDatabase.isName;
import static com.taltatro.client.common.providers.PlatformStandInDatabase.millis;
import static com.taltatro.client.common.providers.PlatformStandInDatabase.name;
import static com.taltatro.client.common.providers.PlatformStandInDatabase.nullToEmpty;
import static com.taltatro.client.common.providers.PlatformStandInDatabase.quote;
import static com.taltatro.client.common.providers.PlatformStandInDatabase.time;

@Component
public class PlatformObjectStore {

    /** Delete by object id (and, when the object carries one, its time stamp). */
    static final int DELETE_BY_OID = 1;

    /** Delete every version of the object's revision. */
    static final int DELETE_BY_REVISION = 2;

    /** Delete every revision of the object. */
    static final int DELETE_BY_NAME = 3;

    /** Other names the program uses for base columns. */
    private static final Map<String, String> COLUMN_ALIASES = new HashMap<String, String>() {{
        put("LASTR", "ISLASTR");
        put("FIRSTR", "ISFIRSTR");
        put("LASTV", "ISLASTV");
        put("FIRSTV", "ISFIRSTV");
        put("REVISIONID", "REVISIONOID");
        put("REVOID", "REVISIONOID");
        put("BTNAME", "BTMNAME");
        put("MODIFIER", "LASTMODIFIER");
        put("MODIFYTIME", "LASTMODIFYTIME");
        put("FROMVERSION", "COPYFROMVERSION");
        put("F_BTMNAME", "F_BTWNAME");
        put("T_BTMNAME", "T_BTWNAME");
    }};

    /** Base columns an update never changes. */
    private static final Set<String> FIXED_BO_COLUMNS = new HashSet<>(Arrays.asList(
            "OID", "BTMNAME", "REVISIONOID", "NAMEOID", "CREATOR", "CREATETIME", "TS", "LASTMODIFIER", "LASTMODIFYTIME"));

    private static final Set<String> FIXED_LO_COLUMNS = new HashSet<>(Arrays.asList(
            "OID", "CREATOR", "CREATETIME", "TS", "LASTMODIFIER", "LASTMODIFYTIME"));

    private final PlatformStandInDatabase db;

    public PlatformObjectStore(PlatformStandInDatabase db) {
        this.db = db;
    }

    // ================================================================== names and values

    private static String column(String attributeName) throws PLException {
        String column = name(attributeName);
        String alias = COLUMN_ALIASES.get(column);
        return alias == null ? column : alias;
    }

    private static String attrName(AttributeValue av) {
        return av.attrName != null ? av.attrName : av.name;
    }

    private static String attrValue(AttributeValue av) {
        return nullToEmpty(av.attrVal != null ? av.attrVal : av.value);
    }

    private static String flag(boolean value) {
        return value ? "1" : "0";
    }

    private static boolean isTrue(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    private static int toInt(String value) {
        try {
            return isBlank(value) ? 0 : new java.math.BigDecimal(value.trim()).intValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String firstNonBlank(String... values) {
        for (String value : values) {
            if (!isBlank(value)) {
                return value;
            }
        }
        return "";
    }

    private static String typeOf(String table) {
        String prefix = table.startsWith(BTM_PREFIX) ? BTM_PREFIX : LT_PREFIX;
        return table.substring(prefix.length()).toLowerCase(Locale.ROOT);
    }

    /** A type name given as a type or as its table name. */
    static String typeName(String typeOrTable) {
        if (typeOrTable == null) {
            return null;
        }
        String t = typeOrTable.trim();
        String upper = t.toUpperCase(Locale.ROOT);
        if (upper.startsWith(BTM_PREFIX)) {
            return t.substring(BTM_PREFIX.length());
        }
        if (upper.startsWith(LT_PREFIX)) {
            return t.substring(LT_PREFIX.length());
        }
        return t;
    }

    /** Attribute values of both name forms: the column name as stored (stored values) or lower case (new values). */
    private static AttributeValue[] attributes(Map<String, String> row, boolean lowerCase) {
        List<AttributeValue> list = new ArrayList<>();
        for (Map.Entry<String, String> e : row.entrySet()) {
            list.add(new AttributeValue(lowerCase ? e.getKey().toLowerCase(Locale.ROOT) : e.getKey(), e.getValue()));
        }
        return list.toArray(new AttributeValue[0]);
    }

    /** The attributes of a new-values list as column to value: base columns only when not blank. */
    private static Map<String, String> attributeColumns(AttributeValue[] list, List<String> baseColumns) throws PLException {
        Map<String, String> values = new LinkedHashMap<>();
        if (list == null) {
            return values;
        }
        for (AttributeValue av : list) {
            if (av == null || !isName(attrName(av))) {
                continue;
            }
            String column = column(attrName(av));
            String value = attrValue(av);
            if (baseColumns.contains(column) && isBlank(value)) {
                continue;
            }
            values.put(column, value);
        }
        return values;
    }

    // ================================================================== business objects

    /** A row of a business object table as the platform's struct (its values in both attribute lists). */
    BusinessObject toBusinessObject(String table, Map<String, String> row) {
        BusinessObject bo = new BusinessObject();
        bo.oid = nullToEmpty(row.get("OID"));
        bo.revisionid = nullToEmpty(row.get("REVISIONOID"));
        bo.revoid = bo.revisionid;
        bo.nameoid = nullToEmpty(row.get("NAMEOID"));
        bo.btName = firstNonBlank(row.get("BTMNAME"), typeOf(table));
        bo.isLastR = isTrue(row.get("ISLASTR"));
        bo.isFirstR = isTrue(row.get("ISFIRSTR"));
        bo.isLastV = isTrue(row.get("ISLASTV"));
        bo.isFirstV = isTrue(row.get("ISFIRSTV"));
        bo.creator = nullToEmpty(row.get("CREATOR"));
        bo.createTime = millis(row.get("CREATETIME"));
        bo.modifier = nullToEmpty(row.get("LASTMODIFIER"));
        bo.modifyTime = millis(row.get("LASTMODIFYTIME"));
        bo.revisionRule = nullToEmpty(row.get("REVISIONRULE"));
        bo.versionRule = nullToEmpty(row.get("VERSIONRULE"));
        bo.revisionSeq = toInt(row.get("REVISIONSEQ"));
        bo.revisionValue = nullToEmpty(row.get("REVISIONVALUE"));
        bo.versionSeq = toInt(row.get("VERSIONSEQ"));
        bo.versionValue = nullToEmpty(row.get("VERSIONVALUE"));
        bo.lctId = nullToEmpty(row.get("LCTID"));
        bo.lcStatus = nullToEmpty(row.get("LCSTATUS"));
        bo.ts = millis(row.get("TS"));
        bo.id = nullToEmpty(row.get("ID"));
        bo.name = nullToEmpty(row.get("NAME"));
        bo.description = nullToEmpty(row.get("DESCRIPTION"));
        bo.owner = nullToEmpty(row.get("OWNER"));
        bo.fromVersion = nullToEmpty(row.get("COPYFROMVERSION"));
        bo.hisAttrValList = attributes(row, false);
        // The new values are its own attributes only (the base columns are its fields), so that a copy stored as a
        // new revision or version, its fields changed, does not carry the old ones back.
        Map<String, String> own = new LinkedHashMap<>(row);
        own.keySet().removeAll(BO_COLUMNS);
        bo.newAttrValList = attributes(own, true);
        return bo;
    }

    /**
     * A new business object of the type, not yet stored: new ids, first revision and version, the current user as
     * creator and owner; when the type is defined, its rules, life cycle and attribute default values.
     */
    BusinessObject newBusinessObject(String btmName) throws PLException {
        name(btmName);
        long now = System.currentTimeMillis();
        String user = currentUser();
        BusinessObject bo = new BusinessObject();
        bo.oid = ObjectUtility.getNewObjectID36();
        bo.revisionid = ObjectUtility.getNewObjectID36();
        bo.revoid = bo.revisionid;
        bo.nameoid = ObjectUtility.getNewObjectID36();
        bo.btName = btmName.trim();
        bo.isLastR = true;
        bo.isFirstR = true;
        bo.isLastV = true;
        bo.isFirstV = true;
        bo.creator = user;
        bo.createTime = now;
        bo.modifier = user;
        bo.modifyTime = now;
        bo.ts = now;
        bo.revisionRule = "";
        bo.versionRule = "";
        bo.revisionSeq = 1;
        bo.revisionValue = "";
        bo.versionSeq = 1;
        bo.versionValue = "";
        bo.lctId = "";
        bo.lcStatus = "";
        bo.id = "";
        bo.name = "";
        bo.description = "";
        bo.owner = user;
        bo.fromVersion = "";
        List<AttributeValue> attributes = new ArrayList<>();
        BizType type = bizType(btmName);
        if (type != null) {
            bo.revisionRule = nullToEmpty(type.revRuleName);
            bo.versionRule = String.valueOf(type.verRuleName);
            bo.revisionValue = firstRevisionValue(bo.revisionRule);
            bo.versionValue = versionValue(type.verRuleName, 1);
            bo.lctId = nullToEmpty(type.lifeCycle);
            bo.lcStatus = startStatus(type.lifeCycle);
            if (type.apNameArray != null) {
                for (String attribute : type.apNameArray) {
                    if (isName(attribute)) {
                        attributes.add(new AttributeValue(attribute.toLowerCase(Locale.ROOT), defaultValue(attribute)));
                    }
                }
            }
        }
        bo.newAttrValList = attributes.toArray(new AttributeValue[0]);
        bo.hisAttrValList = new AttributeValue[0];
        return bo;
    }

    private static BizType bizType(String btmName) {
        try {
            BizType type = WebServiceProvider.getOMDService().getBTMService().getBizTypeByName(btmName);
            return type == null || isBlank(type.name) ? null : type;
        } catch (PLException | RuntimeException e) {
            return null;
        }
    }

    private static String startStatus(String lifeCycle) {
        if (isBlank(lifeCycle)) {
            return "";
        }
        try {
            com.taltatro.corba.omd.lcm.LifeCycle lc =
                    WebServiceProvider.getOMDService().getLifeCycleService().getLifeCycle(lifeCycle);
            return lc == null ? "" : nullToEmpty(lc.startState);
        } catch (PLException | RuntimeException e) {
            return "";
        }
    }

    private static String defaultValue(String attribute) {
        try {
            com.taltatro.corba.omd.atm.AttributeDef def =
                    WebServiceProvider.getOMDService().getAttributeService().getAttributeDefByName(attribute);
            return def == null ? "" : nullToEmpty(def.defValue);
        } catch (PLException | RuntimeException e) {
            return "";
        }
    }

    /** The column values of a new business object: its fields, overlaid by its new attribute values. */
    private Map<String, String> valuesForCreate(BusinessObject bo) throws PLException {
        long now = System.currentTimeMillis();
        String user = currentUser();
        if (isBlank(bo.oid)) {
            bo.oid = ObjectUtility.getNewObjectID36();
        }
        Map<String, String> attrs = attributeColumns(bo.newAttrValList, BO_COLUMNS);
        Map<String, String> v = new LinkedHashMap<>();
        v.put("OID", bo.oid);
        v.put("REVISIONOID", firstNonBlank(attrs.get("REVISIONOID"), bo.revoid, bo.revisionid, ObjectUtility.getNewObjectID36()));
        v.put("NAMEOID", firstNonBlank(attrs.get("NAMEOID"), bo.nameoid, ObjectUtility.getNewObjectID36()));
        v.put("BTMNAME", bo.btName.trim());
        v.put("ISLASTR", flag(bo.isLastR));
        v.put("ISFIRSTR", flag(bo.isFirstR));
        v.put("ISLASTV", flag(bo.isLastV));
        v.put("ISFIRSTV", flag(bo.isFirstV));
        String creator = firstNonBlank(bo.creator, user);
        v.put("CREATOR", creator);
        v.put("CREATETIME", time(bo.createTime > 0 ? bo.createTime : now));
        v.put("LASTMODIFIER", firstNonBlank(bo.modifier, creator));
        v.put("LASTMODIFYTIME", time(bo.modifyTime > 0 ? bo.modifyTime : now));
        v.put("REVISIONRULE", nullToEmpty(bo.revisionRule));
        v.put("VERSIONRULE", nullToEmpty(bo.versionRule));
        v.put("REVISIONSEQ", String.valueOf(bo.revisionSeq));
        v.put("REVISIONVALUE", nullToEmpty(bo.revisionValue));
        v.put("VERSIONSEQ", String.valueOf(bo.versionSeq));
        v.put("VERSIONVALUE", nullToEmpty(bo.versionValue));
        v.put("LCTID", nullToEmpty(bo.lctId));
        v.put("LCSTATUS", nullToEmpty(bo.lcStatus));
        v.put("TS", time(bo.ts > 0 ? bo.ts : now));
        v.put("ID", nullToEmpty(bo.id));
        v.put("NAME", nullToEmpty(bo.name));
        v.put("DESCRIPTION", nullToEmpty(bo.description));
        v.put("OWNER", firstNonBlank(bo.owner, creator));
        v.put("COPYFROMVERSION", nullToEmpty(bo.fromVersion));
        for (Map.Entry<String, String> e : attrs.entrySet()) {
            if (!"OID".equals(e.getKey()) && !"BTMNAME".equals(e.getKey())) {
                v.put(e.getKey(), e.getValue());
            }
        }
        return v;
    }

    private void insertRow(String table, Map<String, String> values) throws PLException {
        db.prepare(table, values.keySet());
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (String column : values.keySet()) {
            columns.append(columns.length() == 0 ? "" : ", ").append(quote(column));
            marks.append(marks.length() == 0 ? "?" : ", ?");
        }
        db.execute("INSERT INTO " + quote(table) + " (" + columns + ") VALUES (" + marks + ")", values.values().toArray());
    }

    private int updateRow(String table, String oid, Map<String, String> values) throws PLException {
        if (values.isEmpty()) {
            return 0;
        }
        db.prepare(table, values.keySet());
        StringBuilder set = new StringBuilder();
        List<Object> args = new ArrayList<>();
        for (Map.Entry<String, String> e : values.entrySet()) {
            set.append(set.length() == 0 ? "" : ", ").append(quote(e.getKey())).append(" = ?");
            args.add(e.getValue());
        }
        args.add(oid);
        return db.execute("UPDATE " + quote(table) + " SET " + set + " WHERE \"OID\" = ?", args.toArray());
    }

    private Map<String, String> readRow(String table, String oid) throws PLException {
        db.prepare(table, null);
        PlatformStandInDatabase.Rows rows = db.select("SELECT * FROM " + quote(table) + " WHERE \"OID\" = ?", oid);
        return rows.size() == 0 ? null : rows.row(0);
    }

    private static String btmTableOf(BusinessObject bo) throws PLException {
        if (bo == null || isBlank(bo.btName)) {
            throw error("noBtmName", "The business object has no type name");
        }
        return PlatformStandInDatabase.btmTable(bo.btName);
    }

    /** Stores a new business object (an object without an id gets one, in place) and returns it as stored. */
    BusinessObject create(BusinessObject bo) throws PLException {
        String table = btmTableOf(bo);
        Map<String, String> values = valuesForCreate(bo);
        insertRow(table, values);
        return toBusinessObject(table, readRow(table, bo.oid));
    }

    /**
     * Writes the object's changed values: its non-blank text fields and its new attribute values; the platform
     * sets the modifier, modify time and time stamp. False when there is no such object.
     */
    boolean update(BusinessObject bo) throws PLException {
        String table = btmTableOf(bo);
        if (isBlank(bo.oid)) {
            throw error("noOid", "The business object has no oid");
        }
        Map<String, String> v = new LinkedHashMap<>();
        String[][] fields = {{"ID", bo.id}, {"NAME", bo.name}, {"DESCRIPTION", bo.description}, {"LCSTATUS", bo.lcStatus},
                {"LCTID", bo.lctId}, {"OWNER", bo.owner}, {"REVISIONRULE", bo.revisionRule}, {"VERSIONRULE", bo.versionRule},
                {"REVISIONVALUE", bo.revisionValue}, {"VERSIONVALUE", bo.versionValue}, {"COPYFROMVERSION", bo.fromVersion}};
        for (String[] field : fields) {
            if (!isBlank(field[1])) {
                v.put(field[0], field[1]);
            }
        }
        for (Map.Entry<String, String> e : attributeColumns(bo.newAttrValList, BO_COLUMNS).entrySet()) {
            if (!FIXED_BO_COLUMNS.contains(e.getKey())) {
                v.put(e.getKey(), e.getValue());
            }
        }
        long now = System.currentTimeMillis();
        v.put("LASTMODIFIER", firstNonBlank(currentUser(), bo.modifier));
        v.put("LASTMODIFYTIME", time(now));
        v.put("TS", time(now));
        return updateRow(table, bo.oid, v) > 0;
    }

    /** Deletes by object id (1, checking the time stamp the object carries), revision (2) or name id (3). */
    boolean delete(BusinessObject bo, int deleteType) throws PLException {
        String table = btmTableOf(bo);
        db.prepare(table, null);
        if (deleteType == DELETE_BY_REVISION || deleteType == DELETE_BY_NAME) {
            String column = deleteType == DELETE_BY_REVISION ? "REVISIONOID" : "NAMEOID";
            String key = deleteType == DELETE_BY_REVISION ? firstNonBlank(bo.revoid, bo.revisionid) : bo.nameoid;
            if (isBlank(key)) {
                Map<String, String> row = isBlank(bo.oid) ? null : readRow(table, bo.oid);
                key = row == null ? "" : nullToEmpty(row.get(column));
            }
            if (isBlank(key)) {
                return false;
            }
            return db.execute("DELETE FROM " + quote(table) + " WHERE " + quote(column) + " = ?", key) > 0;
        }
        if (isBlank(bo.oid)) {
            return false;
        }
        if (bo.ts > 0) {
            Map<String, String> row = readRow(table, bo.oid);
            if (row != null && millis(row.get("TS")) != bo.ts) {
                throw error("dataChanged", "The object " + bo.oid + " was changed by someone else; read it again");
            }
        }
        return db.execute("DELETE FROM " + quote(table) + " WHERE \"OID\" = ?", bo.oid) > 0;
    }

    /** The stored object, or null. */
    BusinessObject read(String btmName, String oid) throws PLException {
        String table = PlatformStandInDatabase.btmTable(btmName);
        Map<String, String> row = readRow(table, oid);
        return row == null ? null : toBusinessObject(table, row);
    }

    /** Sets columns of a stored object and refreshes its modifier, modify time and time stamp. */
    boolean setColumns(BusinessObject bo, Map<String, String> values) throws PLException {
        String table = btmTableOf(bo);
        Map<String, String> v = new LinkedHashMap<>(values);
        long now = System.currentTimeMillis();
        v.put("LASTMODIFIER", firstNonBlank(currentUser(), bo.modifier));
        v.put("LASTMODIFYTIME", time(now));
        v.put("TS", time(now));
        return updateRow(table, bo.oid, v) > 0;
    }

    /** The business object table holding the object id, or null. */
    String tableOfObject(String oid) throws PLException {
        for (String table : db.tablesWithPrefix(BTM_PREFIX)) {
            if (db.number("SELECT COUNT(*) FROM " + quote(table) + " WHERE \"OID\" = ?", oid) > 0) {
                return table;
            }
        }
        return null;
    }

    // ================================================================== revisions and versions

    private static VersionRule rule(String ruleName) {
        if (isBlank(ruleName)) {
            return null;
        }
        try {
            for (VersionRule rule : WebServiceProvider.getOMDService().getVerRuleService().getVersionRules()) {
                if (rule != null && (ruleName.equalsIgnoreCase(rule.name) || ruleName.equals(rule.oid))) {
                    return rule;
                }
            }
        } catch (PLException | RuntimeException e) {
            // no rule service: no rule
        }
        return null;
    }

    /** The first revision value of the rule: its prefix, initial value and suffix ("1" without a rule). */
    static String firstRevisionValue(String ruleName) {
        VersionRule rule = rule(ruleName);
        if (rule == null) {
            return isBlank(ruleName) ? "" : "1";
        }
        return nullToEmpty(rule.prefixion) + firstNonBlank(rule.initialValue, "1") + nullToEmpty(rule.suffix);
    }

    /** The revision value after the given one under the rule: the step applied, values with skipped characters left out. */
    static String nextRevisionValue(String ruleName, String current) {
        VersionRule rule = rule(ruleName);
        if (isBlank(current)) {
            return firstRevisionValue(ruleName).isEmpty() ? "1" : firstRevisionValue(ruleName);
        }
        String prefix = rule == null ? "" : nullToEmpty(rule.prefixion);
        String suffix = rule == null ? "" : nullToEmpty(rule.suffix);
        String core = current;
        if (!prefix.isEmpty() && core.startsWith(prefix)) {
            core = core.substring(prefix.length());
        }
        if (!suffix.isEmpty() && core.endsWith(suffix)) {
            core = core.substring(0, core.length() - suffix.length());
        }
        int step = 1;
        if (rule != null && !isBlank(rule.stepLength)) {
            try {
                step = Math.max(1, Integer.parseInt(rule.stepLength.trim()));
            } catch (NumberFormatException e) {
                step = 1;
            }
        }
        String skip = rule == null ? "" : nullToEmpty(rule.jumpCharacter).replace(",", "").replace(" ", "");
        for (int i = 0; i < step; i++) {
            core = increment(core);
            int guard = 0;
            while (containsAny(core, skip) && guard++ < 1000) {
                core = increment(core);
            }
        }
        return prefix + core + suffix;
    }

    private static boolean containsAny(String text, String chars) {
        for (int i = 0; i < chars.length(); i++) {
            if (text.indexOf(chars.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }

    /** Counts one up: digits as a number (keeping its width), letters A-Z / a-z with carry. */
    static String increment(String value) {
        if (value.isEmpty()) {
            return "1";
        }
        if (value.matches("\\d+")) {
            String next = new BigInteger(value).add(BigInteger.ONE).toString();
            StringBuilder padded = new StringBuilder(next);
            while (padded.length() < value.length()) {
                padded.insert(0, '0');
            }
            return padded.toString();
        }
        char[] chars = value.toCharArray();
        for (int i = chars.length - 1; i >= 0; i--) {
            char c = chars[i];
            if (c == '9') {
                chars[i] = '0';
            } else if (c == 'z') {
                chars[i] = 'a';
            } else if (c == 'Z') {
                chars[i] = 'A';
            } else if (Character.isLetterOrDigit(c)) {
                chars[i] = (char) (c + 1);
                return new String(chars);
            } else {
                continue;
            }
            if (i == 0) {
                char first = value.charAt(0);
                String lead = Character.isDigit(first) ? "1" : Character.isLowerCase(first) ? "a" : "A";
                return lead + new String(chars);
            }
        }
        return value + "1";
    }

    /** The version value of the sequence number under the version rule: 0 numbers from 1, 1 letters from a, 2 numbers from 0. */
    static String versionValue(int versionRule, int seq) {
        if (versionRule == 1) {
            StringBuilder letters = new StringBuilder();
            int n = Math.max(seq, 1);
            while (n > 0) {
                n--;
                letters.insert(0, (char) ('a' + n % 26));
                n /= 26;
            }
            return letters.toString();
        }
        if (versionRule == 2) {
            return String.valueOf(seq - 1);
        }
        return String.valueOf(seq);
    }

    private static int versionRuleOf(String value) {
        return toInt(value);
    }

    /** Highest revision sequence number and its value among the object's revisions; null when it has none. */
    private String[] latestRevision(String table, String nameOid) throws PLException {
        if (isBlank(nameOid)) {
            return null;
        }
        db.prepare(table, null);
        PlatformStandInDatabase.Rows rows = db.select("SELECT \"REVISIONSEQ\", \"REVISIONVALUE\" FROM " + quote(table)
                + " WHERE \"NAMEOID\" = ?", nameOid);
        String[] latest = null;
        for (String[] row : rows.values) {
            if (latest == null || toInt(row[0]) > toInt(latest[0])) {
                latest = row;
            }
        }
        return latest;
    }

    /** The next revision of the object named by nameOid: [value, sequence number]. */
    String[] nextRevision(String btmName, String nameOid, String ruleName, boolean input, String inputValue) throws PLException {
        String table = PlatformStandInDatabase.btmTable(typeName(btmName));
        String[] latest = latestRevision(table, nameOid);
        int seq = latest == null ? 1 : toInt(latest[0]) + 1;
        String value;
        if (input && !isBlank(inputValue)) {
            value = inputValue;
        } else if (latest == null) {
            value = firstNonBlank(firstRevisionValue(ruleName), inputValue, "1");
        } else {
            value = nextRevisionValue(ruleName, latest[1]);
        }
        return new String[]{value, String.valueOf(seq)};
    }

    /** The next version of the revision: [value, sequence number]. */
    String[] nextVersion(String btmOrTable, String revisionOid, String nameOid, int versionRule) throws PLException {
        String table = PlatformStandInDatabase.btmTable(typeName(btmOrTable));
        db.prepare(table, null);
        PlatformStandInDatabase.Rows rows = isBlank(revisionOid)
                ? db.select("SELECT \"VERSIONSEQ\" FROM " + quote(table) + " WHERE \"NAMEOID\" = ? AND \"ISLASTR\" = '1'", nullToEmpty(nameOid))
                : db.select("SELECT \"VERSIONSEQ\" FROM " + quote(table) + " WHERE \"REVISIONOID\" = ?", revisionOid);
        int max = 0;
        for (String[] row : rows.values) {
            max = Math.max(max, toInt(row[0]));
        }
        int seq = max + 1;
        return new String[]{versionValue(versionRule, seq), String.valueOf(seq)};
    }

    /**
     * Stores a new revision (or a new version of the same revision) of the stored object: a copy with new ids
     * and the next values, the older ones no longer the latest; optionally with copies of its links.
     */
    BusinessObject revise(BusinessObject bo, AttributeValue[] newValues, boolean newRevision, boolean newVersion,
                          boolean copyLinks) throws PLException {
        String table = btmTableOf(bo);
        Map<String, String> source = readRow(table, bo.oid);
        if (source == null) {
            throw error("objectNotFound", "No business object " + bo.oid + " of type " + bo.btName);
        }
        long now = System.currentTimeMillis();
        String user = firstNonBlank(currentUser(), source.get("CREATOR"));
        Map<String, String> v = new LinkedHashMap<>(source);
        String oid = ObjectUtility.getNewObjectID36();
        v.put("OID", oid);
        v.put("COPYFROMVERSION", nullToEmpty(source.get("OID")));
        v.put("CREATOR", user);
        v.put("CREATETIME", time(now));
        v.put("LASTMODIFIER", user);
        v.put("LASTMODIFYTIME", time(now));
        v.put("TS", time(now));
        String nameOid = nullToEmpty(source.get("NAMEOID"));
        int versionRule = versionRuleOf(source.get("VERSIONRULE"));
        if (newRevision) {
            String[] revision = nextRevision(bo.btName, nameOid, source.get("REVISIONRULE"), false, "");
            v.put("REVISIONOID", ObjectUtility.getNewObjectID36());
            v.put("REVISIONVALUE", revision[0]);
            v.put("REVISIONSEQ", revision[1]);
            v.put("VERSIONSEQ", "1");
            v.put("VERSIONVALUE", versionValue(versionRule, 1));
            v.put("ISFIRSTR", "0");
            v.put("ISLASTR", "1");
            v.put("ISFIRSTV", "1");
            v.put("ISLASTV", "1");
            db.execute("UPDATE " + quote(table) + " SET \"ISLASTR\" = '0' WHERE \"NAMEOID\" = ?", nameOid);
        } else if (newVersion) {
            String revisionOid = nullToEmpty(source.get("REVISIONOID"));
            String[] version = nextVersion(bo.btName, revisionOid, nameOid, versionRule);
            v.put("VERSIONVALUE", version[0]);
            v.put("VERSIONSEQ", version[1]);
            v.put("ISFIRSTV", "0");
            v.put("ISLASTV", "1");
            db.execute("UPDATE " + quote(table) + " SET \"ISLASTV\" = '0' WHERE \"REVISIONOID\" = ?", revisionOid);
        }
        for (Map.Entry<String, String> e : attributeColumns(newValues, BO_COLUMNS).entrySet()) {
            if (!FIXED_BO_COLUMNS.contains(e.getKey())) {
                v.put(e.getKey(), e.getValue());
            }
        }
        insertRow(table, v);
        if (copyLinks) {
            for (String linkTable : db.tablesWithPrefix(LT_PREFIX)) {
                PlatformStandInDatabase.Rows links = db.select("SELECT * FROM " + quote(linkTable) + " WHERE \"F_OID\" = ?", bo.oid);
                for (int i = 0; i < links.size(); i++) {
                    Map<String, String> link = links.row(i);
                    link.put("OID", ObjectUtility.getNewObjectID36());
                    link.put("F_OID", oid);
                    link.put("F_REVISIONOID", v.get("REVISIONOID"));
                    link.put("CREATOR", user);
                    link.put("CREATETIME", time(now));
                    link.put("LASTMODIFIER", user);
                    link.put("LASTMODIFYTIME", time(now));
                    link.put("TS", time(now));
                    insertRow(linkTable, link);
                }
            }
        }
        return toBusinessObject(table, readRow(table, oid));
    }

    // ================================================================== links

    LinkObject toLinkObject(String table, Map<String, String> row) {
        LinkObject lo = new LinkObject();
        lo.oid = nullToEmpty(row.get("OID"));
        lo.ltName = typeOf(table);
        lo.creator = nullToEmpty(row.get("CREATOR"));
        lo.createTime = millis(row.get("CREATETIME"));
        lo.modifier = nullToEmpty(row.get("LASTMODIFIER"));
        lo.modifyTime = millis(row.get("LASTMODIFYTIME"));
        lo.ts = millis(row.get("TS"));
        lo.fromOid = nullToEmpty(row.get("F_OID"));
        lo.fromRevOid = nullToEmpty(row.get("F_REVISIONOID"));
        lo.fromNameOid = nullToEmpty(row.get("F_NAMEOID"));
        lo.fromBTName = nullToEmpty(row.get("F_BTWNAME"));
        lo.toOid = nullToEmpty(row.get("T_OID"));
        lo.toRevOid = nullToEmpty(row.get("T_REVISIONOID"));
        lo.toNameOid = nullToEmpty(row.get("T_NAMEOID"));
        lo.toBTName = nullToEmpty(row.get("T_BTWNAME"));
        lo.hisAttrValList = attributes(row, false);
        lo.newAttrValList = attributes(row, true);
        return lo;
    }

    private static String ltTableOf(LinkObject lo) throws PLException {
        if (lo == null || isBlank(lo.ltName)) {
            throw error("noLinkType", "The link has no link type name");
        }
        return PlatformStandInDatabase.ltTable(lo.ltName);
    }

    /** Stores a new link (a link without an id gets one, in place) and returns it as stored. */
    LinkObject createLink(LinkObject lo) throws PLException {
        String table = ltTableOf(lo);
        if (isBlank(lo.oid)) {
            lo.oid = ObjectUtility.getNewObjectID36();
        }
        long now = System.currentTimeMillis();
        String creator = firstNonBlank(lo.creator, currentUser());
        Map<String, String> attrs = attributeColumns(lo.newAttrValList, LO_COLUMNS);
        Map<String, String> v = new LinkedHashMap<>();
        v.put("OID", lo.oid);
        v.put("CREATOR", creator);
        v.put("CREATETIME", time(lo.createTime > 0 ? lo.createTime : now));
        v.put("LASTMODIFIER", firstNonBlank(lo.modifier, creator));
        v.put("LASTMODIFYTIME", time(lo.modifyTime > 0 ? lo.modifyTime : now));
        v.put("TS", time(lo.ts > 0 ? lo.ts : now));
        v.put("F_OID", nullToEmpty(lo.fromOid));
        v.put("F_REVISIONOID", nullToEmpty(lo.fromRevOid));
        v.put("F_NAMEOID", nullToEmpty(lo.fromNameOid));
        v.put("F_BTWNAME", nullToEmpty(lo.fromBTName));
        v.put("T_OID", nullToEmpty(lo.toOid));
        v.put("T_REVISIONOID", nullToEmpty(lo.toRevOid));
        v.put("T_NAMEOID", nullToEmpty(lo.toNameOid));
        v.put("T_BTWNAME", nullToEmpty(lo.toBTName));
        for (Map.Entry<String, String> e : attrs.entrySet()) {
            if (!"OID".equals(e.getKey())) {
                v.put(e.getKey(), e.getValue());
            }
        }
        insertRow(table, v);
        return toLinkObject(table, readRow(table, lo.oid));
    }

    /** Writes the link's ends (when given) and new attribute values; false when there is no such link. */
    boolean updateLink(LinkObject lo) throws PLException {
        String table = ltTableOf(lo);
        if (isBlank(lo.oid)) {
            throw error("noOid", "The link has no oid");
        }
        Map<String, String> v = new LinkedHashMap<>();
        String[][] fields = {{"F_OID", lo.fromOid}, {"F_REVISIONOID", lo.fromRevOid}, {"F_NAMEOID", lo.fromNameOid},
                {"F_BTWNAME", lo.fromBTName}, {"T_OID", lo.toOid}, {"T_REVISIONOID", lo.toRevOid},
                {"T_NAMEOID", lo.toNameOid}, {"T_BTWNAME", lo.toBTName}};
        for (String[] field : fields) {
            if (!isBlank(field[1])) {
                v.put(field[0], field[1]);
            }
        }
        for (Map.Entry<String, String> e : attributeColumns(lo.newAttrValList, LO_COLUMNS).entrySet()) {
            if (!FIXED_LO_COLUMNS.contains(e.getKey())) {
                v.put(e.getKey(), e.getValue());
            }
        }
        long now = System.currentTimeMillis();
        v.put("LASTMODIFIER", firstNonBlank(currentUser(), lo.modifier));
        v.put("LASTMODIFYTIME", time(now));
        v.put("TS", time(now));
        return updateRow(table, lo.oid, v) > 0;
    }

    boolean deleteLink(LinkObject lo) throws PLException {
        String table = ltTableOf(lo);
        db.prepare(table, null);
        return !isBlank(lo.oid) && db.execute("DELETE FROM " + quote(table) + " WHERE \"OID\" = ?", lo.oid) > 0;
    }

    /** The stored link, or null. */
    LinkObject readLink(String linkType, String oid) throws PLException {
        String table = PlatformStandInDatabase.ltTable(linkType);
        Map<String, String> row = readRow(table, oid);
        return row == null ? null : toLinkObject(table, row);
    }

    // ================================================================== query templates

    /** SQL text with its "?" arguments and the object tables (with the columns) it reads. */
    private static final class Sql {

        final StringBuilder text = new StringBuilder();

        final List<Object> args = new ArrayList<>();

        final Map<String, Set<String>> tables = new LinkedHashMap<>();

        int aliases;

        void use(String table, String column) {
            Set<String> columns = tables.get(table);
            if (columns == null) {
                columns = new LinkedHashSet<>();
                tables.put(table, columns);
            }
            if (column != null) {
                columns.add(column);
            }
        }
    }

    /** A parsed query template: what it reads. */
    private static final class Target {

        final boolean link;

        final String table;

        /** For a link query: the business type expected at the far end, if the template names one. */
        final String farType;

        final boolean opposite;

        Target(QueryTemplate qt) throws PLException {
            String type = qt.getType();
            boolean isLink = "link".equalsIgnoreCase(type) || (isBlank(type) && !isBlank(qt.getLinkType()) && isBlank(qt.getBtmType()));
            this.link = isLink;
            this.opposite = "opposite".equalsIgnoreCase(qt.getDirection());
            if (isLink) {
                String linkType = !isBlank(qt.getLinkType()) ? qt.getLinkType() : qt.getBtmType();
                if (isBlank(linkType)) {
                    throw error("noLinkType", "The query template " + qt.getId() + " names no link type");
                }
                this.table = PlatformStandInDatabase.ltTable(linkType);
                this.farType = !isBlank(qt.getLinkType()) && !isBlank(qt.getBtmType()) ? qt.getBtmType().trim() : null;
            } else {
                if (isBlank(qt.getBtmType())) {
                    throw error("noBtmName", "The query template " + qt.getId() + " names no business type");
                }
                this.table = PlatformStandInDatabase.btmTable(qt.getBtmType());
                this.farType = null;
            }
        }
    }

    static QueryTemplate template(String qtName, String qtText) throws PLException {
        if (isBlank(qtText)) {
            throw error("noQueryTemplate", "No query template text for " + qtName);
        }
        try {
            return OQTool.getQTByQTText(qtName, qtText);
        } catch (DocumentException | RuntimeException e) {
            throw error("invalidQueryTemplate", e.getMessage());
        }
    }

    /** The condition of the template as SQL on the alias (null when it has none). */
    private String condition(QueryTemplate qt, Target target, String alias, Sql sql) throws PLException {
        Condition condition = qt.getCondition();
        if (condition == null || condition.getCIMap() == null || condition.getCIMap().isEmpty()) {
            return null;
        }
        String root = isBlank(condition.getRootCIName()) || !condition.getCIMap().containsKey(condition.getRootCIName())
                ? condition.getRootCINameByCIMap(condition.getCIMap()) : condition.getRootCIName();
        return item(condition, root, target, alias, sql, 0);
    }

    private String item(Condition condition, String id, Target target, String alias, Sql sql, int depth) throws PLException {
        ConditionItem item = condition.getCIMap().get(id);
        if (item == null || depth > 1000) {
            throw error("invalidCondition", "Condition item " + id + " does not exist");
        }
        if (item.isLeaf()) {
            return leaf(item.getLeafInfo(), target, alias, sql);
        }
        ChildrenInfo children = item.getChildrenInfo();
        if (children == null) {
            throw error("invalidCondition", "Condition item " + id + " has no children");
        }
        String text = nullToEmpty(children.getConnector()).trim();
        String connector = "or".equalsIgnoreCase(text) || "或者".equals(text) ? " OR " : " AND ";
        return "(" + item(condition, children.getLeftCIName(), target, alias, sql, depth + 1) + connector
                + item(condition, children.getRightCIName(), target, alias, sql, depth + 1) + ")";
    }

    private String leaf(LeafInfo leaf, Target target, String alias, Sql sql) throws PLException {
        if (leaf == null || isBlank(leaf.getClause())) {
            throw error("invalidCondition", "A condition has no attribute");
        }
        String clause = leaf.getClause().trim();
        String operator = nullToEmpty(leaf.getOperator()).trim().toLowerCase(Locale.ROOT);
        LeafValue value = leaf.getValue();
        int dot = clause.indexOf('.');
        if (dot > 0) {
            // An attribute of the object at one end of a link: "t_oid.name" / "f_oid.name".
            String end = clause.substring(0, dot).toUpperCase(Locale.ROOT);
            String attribute = clause.substring(dot + 1);
            if (!target.link || !("T_OID".equals(end) || "F_OID".equals(end)) || isBlank(target.farType)
                    || ("T_OID".equals(end) == target.opposite)) {
                throw error("unsupportedCondition", "The stand-in cannot resolve the condition attribute " + clause);
            }
            String endTable = PlatformStandInDatabase.btmTable(target.farType);
            String endAlias = "S" + (++sql.aliases);
            String inner = predicate(endAlias + "." + quote(column(attribute)), operator, value, sql);
            sql.use(endTable, column(attribute));
            sql.use(target.table, end);
            return alias + "." + quote(end) + " IN (SELECT " + endAlias + ".\"OID\" FROM " + quote(endTable) + " " + endAlias
                    + " WHERE " + inner + ")";
        }
        String column = column(clause);
        sql.use(target.table, column);
        return predicate(alias + "." + quote(column), operator, value, sql);
    }

    private String predicate(String expr, String operator, LeafValue value, Sql sql) throws PLException {
        QueryTemplate sub = value == null ? null : value.getQueryTemplate();
        String text = value == null ? "" : nullToEmpty(value.getOrdinaryValue());
        switch (operator) {
            case "=":
            case "==":
                if (sub != null) {
                    return expr + " IN (" + subQuery(sub, sql) + ")";
                }
                if ("null".equalsIgnoreCase(text.trim())) {
                    return expr + " IS NULL";
                }
                sql.args.add(text);
                return expr + " = ?";
            case "!=":
            case "<>":
                if (sub != null) {
                    return expr + " NOT IN (" + subQuery(sub, sql) + ")";
                }
                if ("null".equalsIgnoreCase(text.trim())) {
                    return expr + " IS NOT NULL";
                }
                sql.args.add(text);
                return expr + " <> ?";
            case ">":
            case ">=":
            case "<":
            case "<=":
                sql.args.add(text);
                return expr + " " + operator + " ?";
            case "包含":
                sql.args.add("%" + text + "%");
                return expr + " LIKE ?";
            case "like":
            case "not like":
                sql.args.add(text);
                return expr + ("like".equals(operator) ? " LIKE ?" : " NOT LIKE ?");
            case "in":
            case "not in":
                String not = "in".equals(operator) ? "" : "NOT ";
                if (sub != null) {
                    return expr + " " + not + "IN (" + subQuery(sub, sql) + ")";
                }
                String list = text.trim();
                if (list.startsWith("(") && list.endsWith(")")) {
                    list = list.substring(1, list.length() - 1).trim();
                }
                if (list.toLowerCase(Locale.ROOT).startsWith("select")) {
                    // a sub-select the program wrote itself
                    return expr + " " + not + "IN (" + list + ")";
                }
                List<String> items = splitList(list);
                if (items.isEmpty()) {
                    return not.isEmpty() ? "1 = 0" : "1 = 1";
                }
                StringBuilder marks = new StringBuilder();
                for (String item : items) {
                    marks.append(marks.length() == 0 ? "?" : ", ?");
                    sql.args.add(item);
                }
                return expr + " " + not + "IN (" + marks + ")";
            case "is null":
                return expr + " IS NULL";
            case "is not null":
                return expr + " IS NOT NULL";
            default:
                throw error("unsupportedOperator", "The stand-in does not know the query operator " + operator);
        }
    }

    /** The items of a comma-separated list, quotes removed. */
    private static List<String> splitList(String list) {
        List<String> items = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        for (int i = 0; i < list.length(); i++) {
            char c = list.charAt(i);
            if (quoted) {
                if (c == '\'' && i + 1 < list.length() && list.charAt(i + 1) == '\'') {
                    current.append('\'');
                    i++;
                } else if (c == '\'') {
                    quoted = false;
                } else {
                    current.append(c);
                }
            } else if (c == '\'') {
                quoted = true;
                any = true;
            } else if (c == ',') {
                items.add(any ? current.toString() : current.toString().trim());
                current.setLength(0);
                any = false;
            } else if (!Character.isWhitespace(c) || current.length() > 0) {
                current.append(c);
            }
        }
        if (current.length() > 0 || any) {
            items.add(any ? current.toString() : current.toString().trim());
        }
        return items;
    }

    /** A nested template as a sub-select of its first named column (the object id without one). */
    private String subQuery(QueryTemplate qt, Sql sql) throws PLException {
        Target target = new Target(qt);
        String alias = "S" + (++sql.aliases);
        String column = "OID";
        if (qt.getClauseList() != null) {
            for (String clause : qt.getClauseList()) {
                if (isName(clause)) {
                    column = column(clause);
                    break;
                }
            }
        }
        sql.use(target.table, column);
        String where = condition(qt, target, alias, sql);
        return "SELECT " + alias + "." + quote(column) + " FROM " + quote(target.table) + " " + alias
                + (where == null ? "" : " WHERE " + where);
    }

    private String order(QueryTemplate qt, Target target, Sql sql) throws PLException {
        List<OrderInfo> orders = qt.getOrderInfoList();
        if (orders == null || orders.isEmpty()) {
            return "";
        }
        List<OrderInfo> sorted = new ArrayList<>(orders);
        sorted.sort((a, b) -> Integer.compare(b.getLevel(), a.getLevel()));
        StringBuilder text = new StringBuilder();
        for (OrderInfo order : sorted) {
            if (order == null || !isName(order.getOrderField())) {
                continue;
            }
            String column = column(order.getOrderField());
            sql.use(target.table, column);
            text.append(text.length() == 0 ? " ORDER BY " : ", ").append("T.").append(quote(column))
                    .append("desc".equalsIgnoreCase(nullToEmpty(order.getOrderMode()).trim()) ? " DESC" : " ASC");
        }
        return text.toString();
    }

    private static String page(QueryTemplate qt) {
        PageInfo page = qt.getPageInfo();
        if (page == null || page.getRowCount() <= 0) {
            return "";
        }
        long offset = (long) (Math.max(page.getPageNO(), 1) - 1) * page.getRowCount();
        return " OFFSET " + offset + " ROWS FETCH NEXT " + page.getRowCount() + " ROWS ONLY";
    }

    /** SELECT (or COUNT) of the template's table with its condition and the extra conditions. */
    private Sql build(QueryTemplate qt, Target target, boolean count, boolean paged, List<String> extra, List<Object> extraArgs)
            throws PLException {
        Sql sql = new Sql();
        sql.use(target.table, null);
        String where = condition(qt, target, "T", sql);
        List<String> parts = new ArrayList<>();
        if (where != null) {
            parts.add(where);
        }
        if (extra != null) {
            parts.addAll(extra);
            sql.args.addAll(extraArgs);
        }
        sql.text.append(count ? "SELECT COUNT(*) FROM " : "SELECT T.* FROM ").append(quote(target.table)).append(" T");
        for (int i = 0; i < parts.size(); i++) {
            sql.text.append(i == 0 ? " WHERE " : " AND ").append(parts.get(i));
        }
        if (!count) {
            sql.text.append(order(qt, target, sql));
            if (paged) {
                sql.text.append(page(qt));
            }
        }
        for (Map.Entry<String, Set<String>> e : sql.tables.entrySet()) {
            db.prepare(e.getKey(), e.getValue());
        }
        return sql;
    }

    /** The business objects the template finds (one page when it is paged), with referenced attributes added. */
    BusinessObject[] findObjects(QueryTemplate qt, BtmRefQueryOption[] refs) throws PLException {
        Target target = new Target(qt);
        if (target.link) {
            throw error("notBtmQuery", "The query template " + qt.getId() + " is a link query");
        }
        Sql sql = build(qt, target, false, true, null, null);
        PlatformStandInDatabase.Rows rows = db.select(sql.text.toString(), sql.args.toArray());
        BusinessObject[] result = new BusinessObject[rows.size()];
        Map<String, String> tableByOid = new HashMap<>();
        for (int i = 0; i < rows.size(); i++) {
            result[i] = toBusinessObject(target.table, rows.row(i));
            addReferences(result[i], rows.row(i), refs, tableByOid);
        }
        return result;
    }

    /** Adds "attribute.refAttribute" values read from the objects the attributes refer to. */
    private void addReferences(BusinessObject bo, Map<String, String> row, BtmRefQueryOption[] refs,
                               Map<String, String> tableByOid) throws PLException {
        if (refs == null || refs.length == 0) {
            return;
        }
        List<AttributeValue> his = new ArrayList<>(Arrays.asList(bo.hisAttrValList));
        List<AttributeValue> added = new ArrayList<>(Arrays.asList(bo.newAttrValList));
        for (BtmRefQueryOption ref : refs) {
            if (ref == null || !isName(ref.refAttrName)) {
                continue;
            }
            String refOid = row.get(column(ref.refAttrName));
            if (isBlank(refOid)) {
                continue;
            }
            String table;
            if (!isBlank(ref.refBtmName)) {
                table = PlatformStandInDatabase.btmTable(ref.refBtmName);
            } else {
                table = tableByOid.containsKey(refOid) ? tableByOid.get(refOid) : tableOfObject(refOid);
                tableByOid.put(refOid, table);
            }
            Map<String, String> target = table == null || !db.exists(table) ? null : readRow(table, refOid);
            if (target == null || ref.refAttrNames == null) {
                continue;
            }
            for (String attribute : ref.refAttrNames) {
                if (isName(attribute)) {
                    String value = nullToEmpty(target.get(column(attribute)));
                    String key = ref.refAttrName + "." + attribute;
                    his.add(new AttributeValue(key, value));
                    added.add(new AttributeValue(key, value));
                }
            }
        }
        bo.hisAttrValList = his.toArray(new AttributeValue[0]);
        bo.newAttrValList = added.toArray(new AttributeValue[0]);
    }

    /** How many objects or links the template finds, without its paging. */
    long count(QueryTemplate qt) throws PLException {
        Target target = new Target(qt);
        List<String> extra = new ArrayList<>();
        List<Object> extraArgs = new ArrayList<>();
        farTypeCondition(target, extra, extraArgs);
        Sql sql = build(qt, target, true, false, extra, extraArgs);
        return db.number(sql.text.toString(), sql.args.toArray());
    }

    private static void farTypeCondition(Target target, List<String> extra, List<Object> extraArgs) {
        if (target.link && !isBlank(target.farType)) {
            extra.add("LOWER(T." + (target.opposite ? "\"F_BTWNAME\"" : "\"T_BTWNAME\"") + ") = ?");
            extraArgs.add(target.farType.toLowerCase(Locale.ROOT));
        }
    }

    /** The links the template finds (one page when it is paged). */
    LinkObject[] findLinks(QueryTemplate qt) throws PLException {
        Target target = new Target(qt);
        if (!target.link) {
            throw error("notLinkQuery", "The query template " + qt.getId() + " is not a link query");
        }
        List<String> extra = new ArrayList<>();
        List<Object> extraArgs = new ArrayList<>();
        farTypeCondition(target, extra, extraArgs);
        Sql sql = build(qt, target, false, true, extra, extraArgs);
        PlatformStandInDatabase.Rows rows = db.select(sql.text.toString(), sql.args.toArray());
        LinkObject[] result = new LinkObject[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            result[i] = toLinkObject(target.table, rows.row(i));
        }
        return result;
    }

    /**
     * The links the template finds from the parent object (from its to end when the direction is "opposite"),
     * each with the object at its far end; level 1 follows one step, a level above 1 that many, -1 (or 0) all.
     * Links whose far-end object is not stored are left out.
     */
    BOAndLO[] findLinksWithObjects(QueryTemplate qt, String parentOid) throws PLException {
        Target target = new Target(qt);
        if (!target.link) {
            throw error("notLinkQuery", "The query template " + qt.getId() + " is not a link query");
        }
        String nearColumn = target.opposite ? "\"T_OID\"" : "\"F_OID\"";
        int level = qt.getLevel();
        List<BOAndLO> result = new ArrayList<>();
        Set<String> visited = new HashSet<>();
        List<String> parents = isBlank(parentOid) ? null : Collections.singletonList(parentOid);
        boolean paged = isBlank(parentOid) || level == 1;
        for (int step = 1; ; step++) {
            List<String> extra = new ArrayList<>();
            List<Object> extraArgs = new ArrayList<>();
            farTypeCondition(target, extra, extraArgs);
            if (parents != null) {
                StringBuilder marks = new StringBuilder();
                for (String parent : parents) {
                    marks.append(marks.length() == 0 ? "?" : ", ?");
                    extraArgs.add(parent);
                }
                extra.add("T." + nearColumn + " IN (" + marks + ")");
            }
            Sql sql = build(qt, target, false, paged, extra, extraArgs);
            PlatformStandInDatabase.Rows rows = db.select(sql.text.toString(), sql.args.toArray());
            List<String> next = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) {
                LinkObject lo = toLinkObject(target.table, rows.row(i));
                if (!visited.add(lo.oid)) {
                    continue;
                }
                String farOid = target.opposite ? lo.fromOid : lo.toOid;
                String farType = target.opposite ? lo.fromBTName : lo.toBTName;
                BusinessObject bo = isBlank(farOid) || !isName(farType) ? null : readIfTable(farType, farOid);
                if (bo == null) {
                    continue;
                }
                BOAndLO pair = new BOAndLO();
                pair.bo = bo;
                pair.lo = lo;
                result.add(pair);
                next.add(farOid);
            }
            boolean more = parents != null && !next.isEmpty() && (level <= 0 || step < level);
            if (!more) {
                break;
            }
            parents = next;
        }
        return result.toArray(new BOAndLO[0]);
    }

    private BusinessObject readIfTable(String btmName, String oid) throws PLException {
        String table = PlatformStandInDatabase.btmTable(btmName);
        if (!db.exists(table)) {
            return null;
        }
        Map<String, String> row = readRow(table, oid);
        return row == null ? null : toBusinessObject(table, row);
    }
}
