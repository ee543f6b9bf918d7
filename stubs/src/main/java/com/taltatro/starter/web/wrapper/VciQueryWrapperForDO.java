package com.taltatro.starter.web.wrapper;

import com.taltatro.web.constant.FieldConstant;
import com.taltatro.starter.web.annotation.Column;
import com.taltatro.starter.web.annotation.Transient;
import com.taltatro.starter.web.annotation.VciBtmType;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.util.VciBaseUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 * Builds the parts of an SQL query on the table of a data-object (DO) class:
 * <ul>
 * <li>{@link #getSelectFieldSql()}: {@code select t.col as attr, ...} over the class's fields (a field's column is
 * its {@link Column#name()} or its name, in lower case);</li>
 * <li>{@link #getTableName()} / {@link #getTableNick()}: the table ({@code platformbtm_<type>}, the type being
 * {@link VciBtmType#name()} or the class name without "DO"; in user-table compatibility mode the mapped platform
 * table; for the maker's password strategy model its platform table) and its alias {@code t};</li>
 * <li>{@link #getLinkTableSql()}: joins added by the caller;</li>
 * <li>{@link #getWhereSql()}: the condition map's conditions and those added by {@link #eq}, {@link #in} ... joined
 * with "and"; when rows are paged (or an order was set) followed by the order and the page
 * ({@code order by ... offset n rows fetch next m rows only}).</li>
 * </ul>
 * Condition-map values: plain text (=), {@code *} (like), {@code !=}, {@code >}, {@code >=}, {@code <}, {@code <=},
 * {@code =null}, {@code !=null}, {@code \IN(...)} / {@code \INselect ...}, {@code \NOTIN(...)}, and a leading
 * {@code \OR} to join with "or"; keys ending {@code _start} / {@code _end} give a range. Keys are field names,
 * column names or alias-qualified columns.
 *
 * @param <T> the data-object class
 */
public class VciQueryWrapperForDO<T> {

    /** Revision-management attributes of a business object (attribute name to label). */
    public static final Map<String, String> REVISION_MANAGE_FIELD_MAP = FieldConstant.REVISION_MANAGE_FIELD_MAP;

    /** Basic attributes of a business object (attribute name to label). */
    public static final Map<String, String> BASIC_FIELD_MAP = FieldConstant.BASIC_FIELD_MAP;

    /** Base-model field names whose stored attribute has an "is" prefix. */
    public static final Map<String, String> BASE_MODEL_COMPATIBILITY_MAP = FieldConstant.BASE_MODEL_COMPATIBILITY_MAP;

    /** Life-cycle attribute of a business object (attribute name to label). */
    public static final Map<String, String> LIFECYCLE_MANAGE_FIELD_MAP = FieldConstant.LIFECYCLE_MANAGE_FIELD_MAP;

    /** Attributes of a link object (attribute name to label). */
    public static final Map<String, String> LINK_TYPE_FIELD_MAP = FieldConstant.LINK_TYPE_FIELD_MAP;

    /**
     * Base-model field name (lower case) to the attribute (column) the business object stores it under: the
     * basic, revision and life-cycle attributes as they are, the four flags with their "is" prefix.
     */
    public static final Map<String, String> BASEMODEL_CBO_FIELD_MAP = new HashMap<String, String>() {{
        for (String key : BASIC_FIELD_MAP.keySet()) {
            put(key, key);
        }
        for (String key : REVISION_MANAGE_FIELD_MAP.keySet()) {
            put(key, BASE_MODEL_COMPATIBILITY_MAP.getOrDefault(key, key));
        }
        for (String key : LIFECYCLE_MANAGE_FIELD_MAP.keySet()) {
            put(key, key);
        }
    }};

    /** When true, types listed in {@link #USER_TABLE_COMPATIBILITY_BTM_MAP} are read from the mapped tables. */
    public static volatile boolean USER_TABLE_COMPATIBILITY = false;

    /** Business type (lower case) to the platform table that holds it in compatibility mode. */
    public static final Map<String, String> USER_TABLE_COMPATIBILITY_BTM_MAP = new ConcurrentHashMap<String, String>();

    /** Business type (lower case) of the maker's own platform-table models to the platform table that holds it. */
    private static final Map<String, String> PLATFORM_MODEL_TABLES =
            Collections.singletonMap("passwordstrategy", "plpasswordstrategy");

    /**
     * "type${vcicomplibitysep}attribute" (lower case) to the column that holds the attribute in the compatibility
     * table.
     */
    public static final Map<String, String> USER_TABLE_COMPATIBILITY_FIELD_MAP = new ConcurrentHashMap<String, String>();

    private static final String COMPATIBILITY_SEP = "${vcicomplibitysep}";

    private static final String TABLE_NICK = "t";

    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_$.]+");

    private static final Pattern PAGE_TAIL = Pattern.compile("(?i)\\s+offset\\s+\\d+\\s+rows\\s+fetch\\s+next\\s+\\d+\\s+rows\\s+only\\s*$");

    private static final Pattern ORDER_TAIL = Pattern.compile("(?i)\\s*\\border\\s+by\\s+[A-Za-z0-9_$.,\\s]+$");

    private final Class<T> doClass;

    private final String btmName;

    private final String tableName;

    private final boolean queryReferColumn;

    private Map<String, String> conditionMap;

    private PageHelper pageHelper;

    private boolean distinct;

    private String linkTableSql = "";

    private String orderSql = "";

    /** conditions added by eq/in/... or set by setWhereSql */
    private String extraWhereSql = "";

    /** built by wrapperSql() */
    private String selectFieldSql;

    /** built by wrapperSql() from the condition map */
    private String conditionMapSql;

    /** Query on the class's table without conditions. */
    public VciQueryWrapperForDO(Class<T> doClass) {
        this(null, doClass, null, false);
    }

    /** Query on the class's table with the condition map's conditions. */
    public VciQueryWrapperForDO(Map<String, String> conditionMap, Class<T> doClass) {
        this(conditionMap, doClass, null, false);
    }

    /** Query on the class's table with the condition map's conditions, sorted and paged by the page helper. */
    public VciQueryWrapperForDO(Map<String, String> conditionMap, Class<T> doClass, PageHelper pageHelper) {
        this(conditionMap, doClass, pageHelper, false);
    }

    /**
     * @param queryReferColumn true to also select the fields that read a joined table's column
     *                         ({@code @Transient(referColumn = "alias.column")}), which needs the caller to add that join
     */
    public VciQueryWrapperForDO(Map<String, String> conditionMap, Class<T> doClass, PageHelper pageHelper, boolean queryReferColumn) {
        if (doClass == null) {
            throw new IllegalArgumentException("no data-object class given");
        }
        this.doClass = doClass;
        this.conditionMap = conditionMap == null ? new HashMap<String, String>() : conditionMap;
        this.pageHelper = pageHelper;
        this.queryReferColumn = queryReferColumn;
        this.btmName = btmNameOf(doClass);
        String compatibilityTable = USER_TABLE_COMPATIBILITY ? USER_TABLE_COMPATIBILITY_BTM_MAP.get(btmName) : null;
        if (compatibilityTable == null) {
            compatibilityTable = PLATFORM_MODEL_TABLES.get(btmName);
        }
        this.tableName = compatibilityTable != null ? compatibilityTable : VciBaseUtil.getTableName(btmName);
        wrapperSql();
    }

    // ---------------------------------------------------------------- building

    /** (Re)builds the select list and the condition map's part of the where text from the current settings. */
    public void wrapperSql() {
        Set<String> aliases = new LinkedHashSet<String>();
        List<String> items = new ArrayList<String>();
        for (Field field : columnFields()) {
            Transient tr = field.getAnnotation(Transient.class);
            String item;
            String alias;
            if (tr != null) {
                String refer = tr.referColumn();
                if (!queryReferColumn || refer == null || refer.indexOf('.') < 0) {
                    continue;
                }
                item = refer;
                alias = field.getName();
            } else {
                alias = attributeName(field);
                item = TABLE_NICK + "." + columnOfAttribute(alias);
            }
            if (aliases.add(alias.toLowerCase(Locale.ROOT))) {
                items.add(item + " as " + alias);
            }
        }
        StringBuilder sb = new StringBuilder(distinct ? "select distinct " : "select ");
        for (int i = 0; i < items.size(); i++) {
            sb.append(i == 0 ? "" : ",").append(items.get(i));
        }
        if (items.isEmpty()) {
            sb.append(TABLE_NICK).append(".*");
        }
        this.selectFieldSql = sb.toString();
        this.conditionMapSql = conditionMapToSql(conditionMap);
    }

    /** A copy of the condition map whose keys are the columns (qualified with the table alias) the keys name. */
    public Map<String, String> switchConditionMap() {
        Map<String, String> switched = new LinkedHashMap<String, String>();
        if (conditionMap != null) {
            for (Map.Entry<String, String> e : conditionMap.entrySet()) {
                String key = e.getKey();
                if (key == null) {
                    continue;
                }
                String suffix = "";
                if (key.endsWith("_start") || key.endsWith("_end")) {
                    suffix = key.substring(key.lastIndexOf('_'));
                    key = key.substring(0, key.lastIndexOf('_'));
                }
                switched.put(column(key) + suffix, e.getValue());
            }
        }
        return switched;
    }

    /** Drops the page (and the order from the page helper): the query then returns every matching row. */
    public void clearPage() {
        this.pageHelper = null;
    }

    // ---------------------------------------------------------------- conditions

    /** Adds "column = value". */
    public void eq(String field, String value) {
        addCondition(column(field) + " = " + literal(value));
    }

    /** Adds "column &lt;&gt; value". */
    public void neq(String field, String value) {
        addCondition(column(field) + " <> " + literal(value));
    }

    /**
     * Adds "column in (...)": the values are a sub-query ({@code select ...}), a quoted list ({@code 'a','b'}) or a
     * comma-separated list that is quoted here.
     */
    public void in(String field, String values) {
        addCondition(column(field) + " in " + inList(values));
    }

    /** Adds "column not in (...)"; the values as for {@link #in}. */
    public void notIn(String field, String values) {
        addCondition(column(field) + " not in " + inList(values));
    }

    /** Adds "column is null". */
    public void isNull(String field) {
        addCondition(column(field) + " is null");
    }

    private void addCondition(String sql) {
        extraWhereSql = extraWhereSql == null || extraWhereSql.trim().isEmpty() ? sql : extraWhereSql + " and " + sql;
    }

    // ---------------------------------------------------------------- parts

    /** {@code select [distinct] t.col as attr, ...}. */
    public String getSelectFieldSql() {
        return selectFieldSql;
    }

    /** The table the class's objects are stored in. */
    public String getTableName() {
        return tableName;
    }

    /** The alias of the table in the select and where parts. */
    public String getTableNick() {
        return TABLE_NICK;
    }

    /** Joins added by the caller ("" when none). */
    public String getLinkTableSql() {
        return linkTableSql == null ? "" : linkTableSql;
    }

    /** Replaces the joins. */
    public void setLinkTableSql(String linkTableSql) {
        this.linkTableSql = linkTableSql == null ? "" : linkTableSql;
    }

    /** Adds a join. */
    public void addLinkTableSql(String sql) {
        if (sql != null) {
            this.linkTableSql = getLinkTableSql() + " " + sql;
        }
    }

    /**
     * The text after "where": the conditions joined with "and" ("" when there are none), followed by the order
     * and page when the rows are paged or an order was set.
     */
    public String getWhereSql() {
        List<String> parts = new ArrayList<String>();
        if (conditionMapSql != null && !conditionMapSql.trim().isEmpty()) {
            parts.add(conditionMapSql);
        }
        if (extraWhereSql != null && !extraWhereSql.trim().isEmpty()) {
            parts.add(extraWhereSql);
        }
        StringBuilder where = new StringBuilder();
        for (String part : parts) {
            where.append(where.length() == 0 ? "" : " and ").append(parts.size() > 1 ? "(" + part + ")" : part);
        }
        String tail = orderAndPageSql();
        if (!tail.isEmpty()) {
            if (where.length() == 0) {
                where.append("1=1");
            }
            where.append(tail);
        }
        return where.toString();
    }

    /**
     * Replaces the conditions added so far (not those of the condition map) with the text; an order and page at
     * its end are dropped (they come from this wrapper's own settings).
     */
    public void setWhereSql(String whereSql) {
        String s = whereSql == null ? "" : whereSql;
        s = PAGE_TAIL.matcher(s).replaceFirst("");
        s = ORDER_TAIL.matcher(s).replaceFirst("");
        this.extraWhereSql = s.trim();
    }

    /** The order set by {@link #setOrderSql} ("" when none). */
    public String getOrderSql() {
        return orderSql == null ? "" : orderSql;
    }

    /** Sets the order ({@code order by ...}) used instead of the page helper's sort. */
    public void setOrderSql(String orderSql) {
        this.orderSql = orderSql == null ? "" : orderSql.trim();
    }

    /** The condition map (field/column to condition value). */
    public Map<String, String> getConditionMap() {
        return conditionMap;
    }

    /** Replaces the condition map; call {@link #wrapperSql()} afterwards. */
    public void setConditionMap(Map<String, String> conditionMap) {
        this.conditionMap = conditionMap == null ? new HashMap<String, String>() : conditionMap;
    }

    /** Whether the select drops duplicate rows. */
    public boolean isDistinct() {
        return distinct;
    }

    /** Makes the select drop duplicate rows; call {@link #wrapperSql()} afterwards. */
    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    // ---------------------------------------------------------------- helpers

    private String orderAndPageSql() {
        boolean paged = pageHelper != null && pageHelper.getLimit() > 0;
        String order = getOrderSql();
        if (order.isEmpty() && paged) {
            order = pageOrderSql();
        }
        if (order.isEmpty() && !paged) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (!order.isEmpty()) {
            sb.append(order.toLowerCase(Locale.ROOT).startsWith("order by") ? " " + order : " order by " + order);
        }
        if (paged) {
            int page = Math.max(pageHelper.getPage(), 1);
            long offset = (long) (page - 1) * pageHelper.getLimit();
            sb.append(" offset ").append(offset).append(" rows fetch next ").append(pageHelper.getLimit()).append(" rows only");
        }
        return sb.toString();
    }

    private String pageOrderSql() {
        if (pageHelper == null || pageHelper.getSort() == null || pageHelper.getSort().trim().isEmpty()) {
            return "";
        }
        String[] sorts = pageHelper.getSort().split(",");
        String[] orders = pageHelper.getOrder() == null ? new String[0] : pageHelper.getOrder().split(",");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sorts.length; i++) {
            String sort = sorts[i].trim();
            if (sort.isEmpty()) {
                continue;
            }
            String direction = i < orders.length && "desc".equalsIgnoreCase(orders[i].trim()) ? "desc" : "asc";
            sb.append(sb.length() == 0 ? "order by " : ",").append(column(sort)).append(" ").append(direction);
        }
        return sb.toString();
    }

    private String conditionMapToSql(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return "";
        }
        String sql = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = e.getKey();
            String value = e.getValue();
            if (key == null || key.trim().isEmpty() || value == null || value.isEmpty()) {
                continue;
            }
            boolean or = false;
            if (value.startsWith("\\OR")) {
                or = true;
                value = value.substring(3).trim();
                if (value.isEmpty()) {
                    continue;
                }
            }
            String condition;
            if (key.endsWith("_start") && !hasOperator(value)) {
                condition = column(key.substring(0, key.length() - "_start".length())) + " >= " + literal(value);
            } else if (key.endsWith("_end") && !hasOperator(value)) {
                condition = column(key.substring(0, key.length() - "_end".length())) + " <= " + literal(value);
            } else {
                String k = key.endsWith("_start") ? key.substring(0, key.length() - 6)
                        : key.endsWith("_end") ? key.substring(0, key.length() - 4) : key;
                condition = condition(column(k), value);
            }
            if (sql.isEmpty()) {
                sql = condition;
            } else {
                sql = "(" + sql + ")" + (or ? " or " : " and ") + "(" + condition + ")";
            }
        }
        return sql;
    }

    private static boolean hasOperator(String value) {
        return value.startsWith("\\") || value.startsWith("=") || value.startsWith("!=") || value.startsWith(">")
                || value.startsWith("<") || value.contains("*");
    }

    private static String condition(String column, String value) {
        if (value.startsWith("\\NOTIN")) {
            return column + " not in " + inList(value.substring("\\NOTIN".length()));
        }
        if (value.startsWith("\\IN")) {
            return column + " in " + inList(value.substring("\\IN".length()));
        }
        if (value.equalsIgnoreCase("!=null")) {
            return column + " is not null";
        }
        if (value.equalsIgnoreCase("=null")) {
            return column + " is null";
        }
        if (value.startsWith("!=")) {
            return column + " <> " + literal(value.substring(2));
        }
        if (value.startsWith(">=")) {
            return column + " >= " + literal(value.substring(2));
        }
        if (value.startsWith("<=")) {
            return column + " <= " + literal(value.substring(2));
        }
        if (value.startsWith(">")) {
            return column + " > " + literal(value.substring(1));
        }
        if (value.startsWith("<")) {
            return column + " < " + literal(value.substring(1));
        }
        if (value.contains("*")) {
            return column + " like " + literal(value.replace('*', '%'));
        }
        if (value.startsWith("=")) {
            return column + " = " + literal(value.substring(1));
        }
        return column + " = " + literal(value);
    }

    private static String literal(String value) {
        return value == null ? "null" : "'" + value.trim().replace("'", "''") + "'";
    }

    private static String inList(String values) {
        String v = values == null ? "" : values.trim();
        if (v.startsWith("(") && v.endsWith(")")) {
            return v;
        }
        if (v.toLowerCase(Locale.ROOT).startsWith("select")) {
            return "(" + v + ")";
        }
        if (v.startsWith("'")) {
            return "(" + v + ")";
        }
        String quoted = VciBaseUtil.toInSql(v);
        return "(" + (quoted.isEmpty() ? "''" : quoted) + ")";
    }

    /** The column (qualified with the table alias) a field name, column name or qualified column names. */
    private String column(String name) {
        if (name == null || !NAME.matcher(name.trim()).matches()) {
            throw new IllegalArgumentException("not a field or column name: " + name);
        }
        String n = name.trim();
        if (n.indexOf('.') >= 0) {
            return n;
        }
        List<Field> fields = columnFields();
        for (Field field : fields) {
            if (field.getName().equalsIgnoreCase(n)) {
                Transient tr = field.getAnnotation(Transient.class);
                if (tr != null) {
                    if (tr.referColumn().indexOf('.') >= 0) {
                        return tr.referColumn();
                    }
                    break;
                }
                return TABLE_NICK + "." + columnOfAttribute(attributeName(field));
            }
        }
        for (Field field : fields) {
            if (field.getAnnotation(Transient.class) == null) {
                String attribute = attributeName(field);
                String column = columnOfAttribute(attribute);
                if (attribute.equalsIgnoreCase(n) || column.equalsIgnoreCase(n)) {
                    return TABLE_NICK + "." + column;
                }
            }
        }
        return TABLE_NICK + "." + columnOfAttribute(n.toLowerCase(Locale.ROOT));
    }

    /** The attribute a field is stored under: its column name or its name, lower case, base-model names mapped. */
    private static String attributeName(Field field) {
        String name = field.getName().toLowerCase(Locale.ROOT);
        Column column = field.getAnnotation(Column.class);
        if (column != null && column.name() != null && !column.name().trim().isEmpty()) {
            name = column.name().trim().toLowerCase(Locale.ROOT);
        }
        return BASEMODEL_CBO_FIELD_MAP.getOrDefault(name, name);
    }

    /** The column that holds the attribute (in compatibility mode, the mapped column). */
    private String columnOfAttribute(String attribute) {
        if (USER_TABLE_COMPATIBILITY && USER_TABLE_COMPATIBILITY_BTM_MAP.containsKey(btmName)) {
            String mapped = USER_TABLE_COMPATIBILITY_FIELD_MAP.get(btmName + COMPATIBILITY_SEP + attribute);
            if (mapped != null && !mapped.trim().isEmpty()) {
                return mapped.trim();
            }
        }
        return attribute;
    }

    /** The fields of the class and its superclasses that hold simple values (subclass fields first). */
    private List<Field> columnFields() {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = doClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || !isSimple(field.getType())) {
                    continue;
                }
                fields.add(field);
            }
        }
        return fields;
    }

    private static boolean isSimple(Class<?> type) {
        return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type) || type == Boolean.class
                || type == Character.class || Date.class.isAssignableFrom(type) || type == BigDecimal.class
                || type == BigInteger.class || type.isEnum();
    }

    private static String btmNameOf(Class<?> c) {
        VciBtmType btmType = c.getAnnotation(VciBtmType.class);
        if (btmType != null && btmType.name() != null && !btmType.name().trim().isEmpty()) {
            return btmType.name().trim().toLowerCase(Locale.ROOT);
        }
        String name = c.getSimpleName().toLowerCase(Locale.ROOT);
        return c.getSimpleName().endsWith("DO") ? name.substring(0, name.length() - 2) : name;
    }
}
