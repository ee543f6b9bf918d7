/*
 * Part of the plain stand-in for the platform server (a host program that is not rebuilt); written from
 * the program's callers. Access to the stand-in's database shared by its services: running SQL (the program's
 * and the stand-in's own), turning values into the text the platform hands out, and the tables of business
 * objects and links, which are created when a type is first used; an attribute's column gets the column type of
 * the attribute's data type once the attribute is defined (text until then).
 */
package com.taltatro.client.common.providers;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.util.WebThreadLocalUtil;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;
import org.springframework.stereotype.Component;

import javax.sql.DataSource;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Component
public class PlatformStandInDatabase {

    /** Table name prefix of business object types. */
    static final String BTM_PREFIX = "PLATFORMBTM_";

    /** Table name prefix of link types. */
    static final String LT_PREFIX = "PLATFORMLT_";

    /** The columns every business object table has, in table order (the four flags hold "1" or "0"). */
    static final List<String> BO_COLUMNS = Collections.unmodifiableList(Arrays.asList(
            "OID", "REVISIONOID", "NAMEOID", "BTMNAME", "ISLASTR", "ISFIRSTR", "ISLASTV", "ISFIRSTV",
            "CREATOR", "CREATETIME", "LASTMODIFIER", "LASTMODIFYTIME", "REVISIONRULE", "VERSIONRULE",
            "REVISIONSEQ", "REVISIONVALUE", "VERSIONSEQ", "VERSIONVALUE", "LCTID", "LCSTATUS", "TS",
            "ID", "NAME", "DESCRIPTION", "OWNER", "COPYFROMVERSION"));

    /** The columns every link table has, in table order. */
    static final List<String> LO_COLUMNS = Collections.unmodifiableList(Arrays.asList(
            "OID", "CREATOR", "CREATETIME", "LASTMODIFIER", "LASTMODIFYTIME", "TS",
            "F_OID", "F_REVISIONOID", "F_NAMEOID", "F_BTWNAME", "T_OID", "T_REVISIONOID", "T_NAMEOID", "T_BTWNAME"));

    /** The text form of times kept in business object and link tables. */
    static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    private static final Pattern NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_$]*");

    private static final Pattern MISSING = Pattern.compile("(Table|Column) \"([^\"]+)\" not found");

    private static final Pattern OBJECT_TABLE_USE = Pattern.compile(
            "(?i)\\b(platform(?:btm|lt)_[a-z0-9_$]+)\\b(?:\\s+(?:as\\s+)?([a-z_][a-z0-9_$]*))?");

    private static final Set<String> NOT_ALIASES = new HashSet<>(Arrays.asList(
            "WHERE", "LEFT", "RIGHT", "INNER", "OUTER", "FULL", "CROSS", "JOIN", "ON", "ORDER", "GROUP", "UNION",
            "SET", "VALUES", "AND", "OR", "HAVING", "OFFSET", "FETCH", "START", "CONNECT", "MINUS", "INTERSECT",
            "EXCEPT", "WITH", "NATURAL", "USING", "LIMIT", "WINDOW"));

    private final JdbcTemplate jdbc;

    /** Columns (upper case, in table order) of the tables looked at so far. */
    private final Map<String, Set<String>> columnCache = new ConcurrentHashMap<>();

    /** The SQL column type of each defined attribute, by its upper-case name. */
    private final Map<String, String> columnTypes = new ConcurrentHashMap<>();

    public PlatformStandInDatabase(@Qualifier("platformStandInDataSource") DataSource dataSource) {
        this.jdbc = new JdbcTemplate(dataSource);
    }

    // ------------------------------------------------------------------ query results

    /** The rows a query gave, every value as text ("" for null), with the column labels. */
    static final class Rows {

        final String[] labels;

        final List<String[]> values = new ArrayList<>();

        private Rows(String[] labels) {
            this.labels = labels;
        }

        static Rows read(ResultSet rs) throws SQLException {
            ResultSetMetaData meta = rs.getMetaData();
            String[] labels = new String[meta.getColumnCount()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = meta.getColumnLabel(i + 1);
            }
            Rows rows = new Rows(labels);
            while (rs.next()) {
                String[] row = new String[labels.length];
                for (int i = 0; i < labels.length; i++) {
                    row[i] = text(rs.getObject(i + 1));
                }
                rows.values.add(row);
            }
            return rows;
        }

        int size() {
            return values.size();
        }

        /** Row i as label to value, in column order. */
        Map<String, String> row(int i) {
            Map<String, String> map = new LinkedHashMap<>();
            String[] row = values.get(i);
            for (int c = 0; c < labels.length; c++) {
                map.put(labels[c], row[c]);
            }
            return map;
        }

        String[][] toArray() {
            return values.toArray(new String[0][]);
        }
    }

    /** A value as the platform hands it out: "" for null, plain digits for numbers, times as text. */
    static String text(Object value) throws SQLException {
        if (value == null) {
            return "";
        }
        if (value instanceof BigDecimal) {
            BigDecimal number = (BigDecimal) value;
            return number.signum() == 0 ? "0" : number.stripTrailingZeros().toPlainString();
        }
        if (value instanceof Timestamp) {
            return new SimpleDateFormat(TIME_FORMAT).format((Timestamp) value);
        }
        if (value instanceof java.sql.Date) {
            return new SimpleDateFormat("yyyy-MM-dd").format((java.sql.Date) value);
        }
        if (value instanceof Clob) {
            Clob clob = (Clob) value;
            return clob.getSubString(1, (int) clob.length());
        }
        return String.valueOf(value);
    }

    /** Epoch milliseconds as the text kept in object tables. */
    static String time(long millis) {
        return new SimpleDateFormat(TIME_FORMAT).format(new java.util.Date(millis));
    }

    /** Epoch milliseconds of a time kept as text (the object-table form, a date, or plain digits); 0 if none. */
    static long millis(String text) {
        if (text == null || text.trim().isEmpty()) {
            return 0L;
        }
        String t = text.trim();
        if (t.matches("\\d+")) {
            return Long.parseLong(t);
        }
        for (String format : new String[]{TIME_FORMAT, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(format).parse(t).getTime();
            } catch (ParseException e) {
                // try the next form
            }
        }
        return 0L;
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /** The id of the logged-in user of the current request ("" outside a request). */
    static String currentUser() {
        SessionInfo session = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
        return session == null || session.getUserId() == null ? "" : session.getUserId();
    }

    static PLException error(String code, String message) {
        return new PLException(code, new String[]{message == null ? "" : message});
    }

    /** The upper-case column or type name, or an error for a name that is not a plain SQL name. */
    static String name(String name) throws PLException {
        if (name == null || !NAME.matcher(name.trim()).matches()) {
            throw error("invalidName", "Not a valid name: " + name);
        }
        return name.trim().toUpperCase(Locale.ROOT);
    }

    static boolean isName(String name) {
        return name != null && NAME.matcher(name.trim()).matches();
    }

    static String quote(String upperName) {
        return "\"" + upperName + "\"";
    }

    // ------------------------------------------------------------------ running SQL

    private interface Action<T> {
        T run();
    }

    /**
     * Runs the action; when it fails because a business object or link table (or a column of one) is not there
     * yet, creates it and runs again: a type nobody has written to has no objects.
     */
    private <T> T run(String sql, Action<T> action) throws PLException {
        for (int attempt = 0; ; attempt++) {
            try {
                return action.run();
            } catch (DataAccessException e) {
                boolean repaired;
                try {
                    repaired = attempt < 100 && repair(sql, e);
                } catch (DataAccessException | PLException ignored) {
                    repaired = false;
                }
                if (!repaired) {
                    Throwable cause = e.getMostSpecificCause();
                    throw error("sqlError", cause.getMessage() == null ? e.getMessage() : cause.getMessage());
                }
            }
        }
    }

    private boolean repair(String sql, DataAccessException e) throws PLException {
        Throwable cause = e.getMostSpecificCause();
        if (!(cause instanceof SQLException) || cause.getMessage() == null) {
            return false;
        }
        Matcher m = MISSING.matcher(cause.getMessage());
        if (!m.find()) {
            return false;
        }
        String missing = m.group(2).toUpperCase(Locale.ROOT);
        if ("Table".equals(m.group(1))) {
            String table = missing.substring(missing.lastIndexOf('.') + 1);
            if (isObjectTable(table) && !exists(table)) {
                ensureObjectTable(table);
                return true;
            }
            return false;
        }
        int dot = missing.lastIndexOf('.');
        String column = missing.substring(dot + 1);
        String qualifier = dot > 0 ? missing.substring(0, dot) : null;
        if (qualifier != null) {
            qualifier = qualifier.substring(qualifier.lastIndexOf('.') + 1);
        }
        String table = objectTableOf(sql, qualifier);
        if (table == null || !isName(column) || !exists(table) || columns(table).contains(column)) {
            return false;
        }
        ensureColumns(table, Collections.singleton(column));
        return true;
    }

    /** The business object or link table the SQL names under the qualifier (or its only one when unqualified). */
    private static String objectTableOf(String sql, String qualifier) {
        Map<String, String> byAlias = new LinkedHashMap<>();
        Set<String> tables = new LinkedHashSet<>();
        Matcher m = OBJECT_TABLE_USE.matcher(sql);
        while (m.find()) {
            String table = m.group(1).toUpperCase(Locale.ROOT);
            tables.add(table);
            byAlias.put(table, table);
            String alias = m.group(2) == null ? null : m.group(2).toUpperCase(Locale.ROOT);
            if (alias != null && !NOT_ALIASES.contains(alias)) {
                byAlias.put(alias, table);
            }
        }
        if (qualifier == null) {
            return tables.size() == 1 ? tables.iterator().next() : null;
        }
        return byAlias.get(qualifier);
    }

    private static Object[] positional(AttributeValue[] params) {
        Object[] args = new Object[params.length];
        for (int i = 0; i < params.length; i++) {
            args[i] = valueOf(params[i]);
        }
        return args;
    }

    private static MapSqlParameterSource namedParams(AttributeValue[] params) {
        MapSqlParameterSource source = new MapSqlParameterSource();
        for (AttributeValue param : params) {
            if (param != null) {
                String name = param.attrName != null ? param.attrName : param.name;
                if (name != null) {
                    source.addValue(name, valueOf(param));
                }
            }
        }
        return source;
    }

    private static String valueOf(AttributeValue param) {
        if (param == null) {
            return null;
        }
        return param.attrVal != null ? param.attrVal : param.value;
    }

    /** Whether the SQL has "?" placeholders (outside quoted text and comments). */
    static boolean hasPlaceholders(String sql) {
        boolean inSingle = false;
        boolean inDouble = false;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (inSingle) {
                inSingle = c != '\'';
            } else if (inDouble) {
                inDouble = c != '"';
            } else if (c == '\'') {
                inSingle = true;
            } else if (c == '"') {
                inDouble = true;
            } else if (c == '-' && i + 1 < sql.length() && sql.charAt(i + 1) == '-') {
                int end = sql.indexOf('\n', i);
                i = end < 0 ? sql.length() : end;
            } else if (c == '?') {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the program's query. Parameters are bound by position when the SQL has "?" placeholders, else by
     * name (":name" placeholders, the parameter's attribute name).
     */
    Rows query(final String sql, final AttributeValue[] params) throws PLException {
        return run(sql, () -> onDatabase(sql, (template, text) -> {
            if (params == null || params.length == 0) {
                return template.query(text, Rows::read);
            }
            if (hasPlaceholders(text)) {
                return template.query(text, Rows::read, positional(params));
            }
            return new NamedParameterJdbcTemplate(template).query(text, namedParams(params), Rows::read);
        }));
    }

    /** Runs the program's update (or other statement), with parameters bound as for {@link #query}. */
    int update(final String sql, final AttributeValue[] params) throws PLException {
        return run(sql, () -> onDatabase(sql, (template, text) -> {
            if (params == null || params.length == 0) {
                return template.update(text);
            }
            if (hasPlaceholders(text)) {
                return template.update(text, positional(params));
            }
            return new NamedParameterJdbcTemplate(template).update(text, namedParams(params));
        }));
    }

    /**
     * Runs the statement on the database; one that holds Oracle's hierarchical selects runs on one connection,
     * over the rows their walks reach (see HierarchicalSql).
     */
    private <T> T onDatabase(String sql, BiFunction<JdbcTemplate, String, T> statement) {
        HierarchicalSql hierarchical = HierarchicalSql.parse(sql);
        if (hierarchical == null) {
            return statement.apply(jdbc, sql);
        }
        return jdbc.execute((ConnectionCallback<T>) connection -> {
            JdbcTemplate one = new JdbcTemplate(new SingleConnectionDataSource(connection, true));
            try {
                return statement.apply(one, hierarchical.prepare(one));
            } finally {
                hierarchical.dropTables(one);
            }
        });
    }

    /** Runs the stand-in's own query with "?" parameters. */
    Rows select(final String sql, final Object... args) throws PLException {
        return run(sql, () -> onDatabase(sql, (template, text) -> template.query(text, Rows::read, args)));
    }

    /** Runs the stand-in's own query with "?" parameters, one mapped object per row. */
    <T> List<T> select(final String sql, final RowMapper<T> mapper, final Object... args) throws PLException {
        return run(sql, () -> onDatabase(sql, (template, text) -> template.query(text, mapper, args)));
    }

    /** Runs the stand-in's own statement with "?" parameters; the number of rows changed. */
    int execute(final String sql, final Object... args) throws PLException {
        return run(sql, () -> jdbc.update(sql, args));
    }

    /** The first column of the first row as a number (0 when there is no row or no value). */
    long number(String sql, Object... args) throws PLException {
        Rows rows = select(sql, args);
        if (rows.size() == 0 || rows.values.get(0).length == 0 || isBlank(rows.values.get(0)[0])) {
            return 0L;
        }
        return new BigDecimal(rows.values.get(0)[0]).longValue();
    }

    // ------------------------------------------------------------------ object tables

    /** The table of a business object type. */
    static String btmTable(String btmName) throws PLException {
        return BTM_PREFIX + name(btmName);
    }

    /** The table of a link type. */
    static String ltTable(String linkType) throws PLException {
        return LT_PREFIX + name(linkType);
    }

    static boolean isObjectTable(String table) {
        return (table.startsWith(BTM_PREFIX) && table.length() > BTM_PREFIX.length())
                || (table.startsWith(LT_PREFIX) && table.length() > LT_PREFIX.length());
    }

    /** Whether the table exists. */
    boolean exists(String table) {
        if (columnCache.containsKey(table)) {
            return true;
        }
        Integer count = jdbc.queryForObject(
                "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = SCHEMA() AND TABLE_NAME = ?",
                Integer.class, table);
        return count != null && count > 0;
    }

    /** The columns of the table, upper case, in table order (empty for a table that does not exist). */
    Set<String> columns(String table) {
        Set<String> cached = columnCache.get(table);
        if (cached != null) {
            return cached;
        }
        List<String> names = jdbc.queryForList(
                "SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = SCHEMA() AND TABLE_NAME = ?"
                        + " ORDER BY ORDINAL_POSITION", String.class, table);
        Set<String> columns = Collections.unmodifiableSet(new LinkedHashSet<>(names));
        if (!columns.isEmpty()) {
            columnCache.put(table, columns);
        }
        return columns;
    }

    /** The names of the existing tables with the prefix. */
    List<String> tablesWithPrefix(String prefix) {
        return jdbc.queryForList("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = SCHEMA()"
                + " AND TABLE_NAME LIKE ? ORDER BY TABLE_NAME", String.class, prefix.replace("_", "\\_") + "%");
    }

    /** Makes sure the business object or link table exists and has the (upper-case) columns. */
    void prepare(String table, Collection<String> wanted) throws PLException {
        try {
            ensureObjectTable(table);
            if (wanted != null && !wanted.isEmpty()) {
                ensureColumns(table, wanted);
            }
        } catch (DataAccessException e) {
            throw error("sqlError", e.getMostSpecificCause().getMessage());
        }
    }

    /** Creates the business object or link table with its base columns unless it exists. */
    synchronized void ensureObjectTable(String table) {
        if (exists(table)) {
            return;
        }
        List<String> base = table.startsWith(BTM_PREFIX) ? BO_COLUMNS : LO_COLUMNS;
        StringBuilder ddl = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (");
        for (int i = 0; i < base.size(); i++) {
            ddl.append(i == 0 ? "" : ", ").append(quote(base.get(i)))
                    .append(i == 0 ? " VARCHAR(64) PRIMARY KEY" : " VARCHAR");
        }
        jdbc.execute(ddl.append(")").toString());
        columnCache.remove(table);
    }

    /** The SQL column type (VARCHAR, NUMBER, DATE, TIMESTAMP) of the columns of the attribute of that name. */
    void columnType(String attribute, String sqlType) {
        if (isName(attribute)) {
            columnTypes.put(attribute.trim().toUpperCase(Locale.ROOT), sqlType);
        }
    }

    /** Adds the (upper-case) columns the table lacks, typed as their attributes (text when not defined). */
    synchronized void ensureColumns(String table, Collection<String> wanted) {
        Set<String> have = columns(table);
        boolean added = false;
        for (String column : wanted) {
            if (!have.contains(column)) {
                jdbc.execute("ALTER TABLE " + quote(table) + " ADD COLUMN IF NOT EXISTS " + quote(column) + " "
                        + columnTypes.getOrDefault(column, "VARCHAR"));
                added = true;
            }
        }
        if (added) {
            columnCache.remove(table);
        }
    }
}
