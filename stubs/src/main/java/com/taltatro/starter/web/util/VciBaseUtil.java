package com.taltatro.starter.web.util;

import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.SessionInfo;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 * Static helpers for checks, conversions, SQL fragments, reflection and the current user.
 * The program's own {@code WebUtil} extends it.
 */
public class VciBaseUtil {

    /** Items per chunk when a collection is split for an SQL IN list (Oracle allows at most 1000). */
    private static final int ORACLE_IN_SIZE = 500;

    /** Prefix of the table holding business objects of a type. */
    private static final String BTM_TABLE_PREFIX = "platformbtm_";

    // ---------------------------------------------------------------- checks

    /**
     * Checks pairs of (value, name): throws when a value is null, blank text, or an empty collection, map or
     * array. A lone last value (odd count) is checked with the name "参数".
     * @param objs value, name, value, name, ...
     * @throws VciBaseException "{0}不能为空" with the name of the first empty value
     */
    public static void alertNotNull(Object... objs) throws VciBaseException {
        if (objs == null) {
            throw new VciBaseException("{0}不能为空", new Object[]{"参数"});
        }
        for (int i = 0; i < objs.length; i += 2) {
            Object name = i + 1 < objs.length ? objs[i + 1] : "参数";
            if (isEmptyValue(objs[i])) {
                throw new VciBaseException("{0}不能为空", new Object[]{name});
            }
        }
    }

    /**
     * Throws when the collection is null or empty.
     * @param name what the collection holds, for the message
     * @param collection the collection
     */
    public static void alertCollectionNotNull(String name, Collection<?> collection) throws VciBaseException {
        if (collection == null || collection.isEmpty()) {
            throw new VciBaseException("{0}不能为空", new Object[]{name});
        }
    }

    private static boolean isEmptyValue(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return value.toString().trim().isEmpty();
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        if (value.getClass().isArray()) {
            return java.lang.reflect.Array.getLength(value) == 0;
        }
        return false;
    }

    /** @return true when the text is null or blank */
    public static boolean isNull(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** @return true when the text has a non-blank character */
    public static boolean isNotNull(String s) {
        return !isNull(s);
    }

    /** @return true when the text is null, blank or the word "null" */
    public static boolean isNullOrNullString(String s) {
        return isNull(s) || "null".equalsIgnoreCase(s.trim());
    }

    // ---------------------------------------------------------------- text and lists

    /** Splits a comma-separated text into its trimmed, non-blank parts. */
    public static List<String> str2List(String s) {
        return str2List(s, ",");
    }

    /** Splits a text by the separator into its trimmed, non-blank parts. */
    public static List<String> str2List(String s, String separator) {
        List<String> list = new ArrayList<String>();
        if (isNull(s)) {
            return list;
        }
        String sep = separator == null || separator.isEmpty() ? "," : separator;
        int from = 0;
        while (from <= s.length()) {
            int at = s.indexOf(sep, from);
            String part = at < 0 ? s.substring(from) : s.substring(from, at);
            if (!part.trim().isEmpty()) {
                list.add(part.trim());
            }
            if (at < 0) {
                break;
            }
            from = at + sep.length();
        }
        return list;
    }

    /** Joins the texts with commas. */
    public static String array2String(String[] array) {
        return array2String(array, ",");
    }

    /** Joins the texts with the separator; null items are left out. */
    public static String array2String(String[] array, String separator) {
        if (array == null || array.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String s : array) {
            if (s == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(s);
        }
        return sb.toString();
    }

    /** Joins the list's texts with commas. */
    public static String list2String(List<String> list) {
        return list == null ? "" : array2String(list.toArray(new String[0]));
    }

    /** The collection's items as a text array (null gives an empty array). */
    public static String[] collection2StrArr(Collection<String> collection) {
        return collection == null ? new String[0] : collection.toArray(new String[0]);
    }

    /** Removes leading and trailing commas. */
    public static String removeComma(String s) {
        if (s == null) {
            return null;
        }
        String r = s.trim();
        while (r.startsWith(",")) {
            r = r.substring(1);
        }
        while (r.endsWith(",")) {
            r = r.substring(0, r.length() - 1);
        }
        return r;
    }

    /** @return the text with its first letter in lower case */
    public static String toLowForFirst(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        return s.substring(0, 1).toLowerCase(Locale.ROOT) + s.substring(1);
    }

    /** @return the text with its first letter in upper case */
    public static String toUpForFirst(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        return s.substring(0, 1).toUpperCase(Locale.ROOT) + s.substring(1);
    }

    /** @return true when the array holds an item equal to the object */
    public static boolean inArray(Object[] array, Object obj) {
        if (array == null) {
            return false;
        }
        for (Object o : array) {
            if (o == null ? obj == null : o.equals(obj)) {
                return true;
            }
        }
        return false;
    }

    /** @return true when the map has the key, compared without regard to case */
    public static boolean containsKeyUnCaseForMap(Map<?, ?> map, String key) {
        if (map == null || key == null) {
            return false;
        }
        for (Object k : map.keySet()) {
            if (k != null && key.equalsIgnoreCase(k.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads "a=1&amp;b=2" (optionally after a '?') into a map; a name without '=' gets an empty value.
     */
    public static Map<String, String> getParamsByUrl(String url) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (isNull(url)) {
            return params;
        }
        String query = url.indexOf('?') >= 0 ? url.substring(url.indexOf('?') + 1) : url;
        for (String pair : query.split("&")) {
            if (pair.trim().isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(pair.trim(), "");
            } else {
                params.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return params;
    }

    /**
     * Fills ${name} placeholders from the map (the name as written, else in lower case). ${name!} gives "" and
     * ${name!text} gives text when the map has no value.
     * @throws IllegalArgumentException when a placeholder without default has no value
     */
    public static String replaceByFreeMarker(String template, Map<?, ?> values) {
        if (template == null || template.indexOf("${") < 0) {
            return template;
        }
        StringBuilder sb = new StringBuilder();
        int from = 0;
        while (true) {
            int start = template.indexOf("${", from);
            if (start < 0) {
                sb.append(template.substring(from));
                break;
            }
            int end = template.indexOf('}', start + 2);
            if (end < 0) {
                sb.append(template.substring(from));
                break;
            }
            sb.append(template, from, start);
            String expr = template.substring(start + 2, end).trim();
            String defaultValue = null;
            int bang = expr.indexOf('!');
            if (bang >= 0) {
                defaultValue = expr.substring(bang + 1).trim();
                if (defaultValue.length() >= 2 && (defaultValue.startsWith("\"") && defaultValue.endsWith("\"")
                        || defaultValue.startsWith("'") && defaultValue.endsWith("'"))) {
                    defaultValue = defaultValue.substring(1, defaultValue.length() - 1);
                }
                expr = expr.substring(0, bang).trim();
            }
            Object value = null;
            if (values != null) {
                value = values.get(expr);
                if (value == null) {
                    value = values.get(expr.toLowerCase(Locale.ROOT));
                }
            }
            if (value == null) {
                if (defaultValue == null) {
                    throw new IllegalArgumentException("no value for ${" + expr + "} in " + template);
                }
                sb.append(defaultValue);
            } else {
                sb.append(getStringValueFromObject(value));
            }
            from = end + 1;
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- SQL

    /** Quotes the texts for an SQL IN list: 'a','b' (single quotes doubled). */
    public static String toInSql(String[] values) {
        if (values == null || values.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            if (v == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append("'").append(v.trim().replace("'", "''")).append("'");
        }
        return sb.toString();
    }

    /** Quotes a comma-separated text for an SQL IN list: 'a','b'. */
    public static String toInSql(String commaValues) {
        return toInSql(str2List(commaValues).toArray(new String[0]));
    }

    /** Splits a collection into chunks small enough for one SQL IN list; an empty input gives no chunk. */
    public static <T> Collection<Collection<T>> switchCollectionForOracleIn(Collection<T> list) {
        Collection<Collection<T>> chunks = new ArrayList<Collection<T>>();
        for (List<T> chunk : split(list)) {
            chunks.add(chunk);
        }
        return chunks;
    }

    /** Splits a list into chunks small enough for one SQL IN list; an empty input gives no chunk. */
    public static <T> List<List<T>> switchListForOracleIn(List<T> list) {
        return split(list);
    }

    private static <T> List<List<T>> split(Collection<T> collection) {
        List<List<T>> chunks = new ArrayList<List<T>>();
        if (collection == null) {
            return chunks;
        }
        List<T> current = new ArrayList<T>();
        for (T item : collection) {
            current.add(item);
            if (current.size() == ORACLE_IN_SIZE) {
                chunks.add(current);
                current = new ArrayList<T>();
            }
        }
        if (!current.isEmpty()) {
            chunks.add(current);
        }
        return chunks;
    }

    /** The table that holds business objects of the type: platformbtm_ + the type name in lower case. */
    public static String getTableName(String btmName) {
        return btmName == null ? null : BTM_TABLE_PREFIX + btmName.trim().toLowerCase(Locale.ROOT);
    }

    // ---------------------------------------------------------------- ids

    /** A new unique primary key: a random UUID without dashes, in upper case. */
    public static String getPk() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
    }

    private static final long SNOWFLAKE_EPOCH = 1577836800000L; // 2020-01-01
    private static final long SNOWFLAKE_WORKER = (long) (Math.random() * 1024);
    private static long snowflakeLastTime = -1L;
    private static long snowflakeSequence = 0L;

    /** A new unique, time-ordered numeric key (41 bits time, 10 bits worker, 12 bits sequence) as text. */
    public static synchronized String getSnowflakePk() {
        long now = System.currentTimeMillis();
        if (now < snowflakeLastTime) {
            now = snowflakeLastTime;
        }
        if (now == snowflakeLastTime) {
            snowflakeSequence = (snowflakeSequence + 1) & 0xFFF;
            if (snowflakeSequence == 0) {
                while (now <= snowflakeLastTime) {
                    now = System.currentTimeMillis();
                }
            }
        } else {
            snowflakeSequence = 0;
        }
        snowflakeLastTime = now;
        long id = ((now - SNOWFLAKE_EPOCH) << 22) | (SNOWFLAKE_WORKER << 12) | snowflakeSequence;
        return String.valueOf(id);
    }

    // ---------------------------------------------------------------- lenient conversions

    private static String numberText(String s) {
        if (s == null) {
            return null;
        }
        String t = s.trim();
        return t.isEmpty() || "null".equalsIgnoreCase(t) ? null : t;
    }

    /** The text as an int; null, blank or not a number gives 0, decimals are cut. */
    public static int getInt(String s) {
        String t = numberText(s);
        if (t == null) {
            return 0;
        }
        try {
            return Integer.parseInt(t);
        } catch (NumberFormatException e) {
            try {
                return new BigDecimal(t).intValue();
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /** The text as a long; null, blank or not a number gives 0, decimals are cut. */
    public static long getLong(String s) {
        String t = numberText(s);
        if (t == null) {
            return 0L;
        }
        try {
            return Long.parseLong(t);
        } catch (NumberFormatException e) {
            try {
                return new BigDecimal(t).longValue();
            } catch (NumberFormatException e2) {
                return 0L;
            }
        }
    }

    /** The text as a double; null, blank or not a number gives 0. */
    public static double getDouble(String s) {
        String t = numberText(s);
        if (t == null) {
            return 0D;
        }
        try {
            return Double.parseDouble(t);
        } catch (NumberFormatException e) {
            return 0D;
        }
    }

    /** The text as a float; null, blank or not a number gives 0. */
    public static float getFloat(String s) {
        String t = numberText(s);
        if (t == null) {
            return 0F;
        }
        try {
            return Float.parseFloat(t);
        } catch (NumberFormatException e) {
            return 0F;
        }
    }

    /** The text as a short; null, blank or not a number gives 0. */
    public static short getShort(String s) {
        return (short) getInt(s);
    }

    /** True for "true", "1", "y", "yes" and "on" (any case); anything else is false. */
    public static boolean getBoolean(String s) {
        if (s == null) {
            return false;
        }
        String t = s.trim().toLowerCase(Locale.ROOT);
        return "true".equals(t) || "1".equals(t) || "y".equals(t) || "yes".equals(t) || "on".equals(t);
    }

    /** The object as text: null gives "", dates use yyyy-MM-dd HH:mm:ss.SSS. */
    public static String getStringValueFromObject(Object obj) {
        if (obj == null) {
            return "";
        }
        if (obj instanceof Date) {
            return VciDateUtil.date2Str((Date) obj, VciDateUtil.DateTimeMillFormat);
        }
        if (obj instanceof BigDecimal) {
            return ((BigDecimal) obj).toPlainString();
        }
        return obj.toString();
    }

    // ---------------------------------------------------------------- errors

    /** The message of the exception (for a VciBaseException the message with its parameters filled in). */
    public static String getExceptionMessage(Throwable e) {
        return LangBaseUtil.getErrorMsg(e);
    }

    // ---------------------------------------------------------------- current user

    /** The current request's user account, or "" when there is no session. */
    public static String getCurrentUserId() {
        SessionInfo si = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
        return si == null ? "" : si.getUserId();
    }

    /** The current request's user primary key, or "" when there is no session. */
    public static String getCurrentUserOid() {
        SessionInfo si = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
        return si == null ? "" : si.getUserOid();
    }

    /** The current request's user secret grade, or null when there is no session or no grade. */
    public static Integer getCurrentUserSecret() {
        SessionInfo si = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
        if (si == null || numberText(si.getUserSecret()) == null) {
            return null;
        }
        return getInt(si.getUserSecret());
    }

    /** Makes the session the current thread's (request's) session. */
    public static void setCurrentUserSessionInfo(SessionInfo sessionInfo) {
        WebThreadLocalUtil.setCurrentUserSessionInfoInThread(sessionInfo);
    }

    // ---------------------------------------------------------------- reflection

    /** The first public method of the class (or its supertypes) with the name, else the first declared one. */
    public static Method getMethodByName(Class<?> c, String methodName) {
        if (c == null || methodName == null) {
            return null;
        }
        for (Method m : c.getMethods()) {
            if (m.getName().equals(methodName)) {
                return m;
            }
        }
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                if (m.getName().equals(methodName)) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        return null;
    }

    /** The field of the class or one of its superclasses with the name (any case), or null. */
    public static Field getFieldForObject(String fieldName, Class<?> c) {
        if (fieldName == null || c == null) {
            return null;
        }
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (f.getName().equalsIgnoreCase(fieldName)) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Reads the field (through its getter when there is one); null when the object or field is missing. */
    public static Object getValueFromField(String fieldName, Object sourceObject) {
        if (sourceObject == null || fieldName == null) {
            return null;
        }
        if (sourceObject instanceof Map) {
            return ((Map<?, ?>) sourceObject).get(fieldName);
        }
        Field f = getFieldForObject(fieldName, sourceObject.getClass());
        String name = f == null ? fieldName : f.getName();
        for (String prefix : new String[]{"get", "is"}) {
            try {
                Method getter = sourceObject.getClass().getMethod(prefix + toUpForFirst(name));
                return getter.invoke(sourceObject);
            } catch (NoSuchMethodException e) {
                // try the next form, then the field itself
            } catch (Exception e) {
                throw new IllegalStateException("cannot read " + name + " of " + sourceObject.getClass().getName(), e);
            }
        }
        if (f == null) {
            return null;
        }
        try {
            f.setAccessible(true);
            return f.get(sourceObject);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot read " + name + " of " + sourceObject.getClass().getName(), e);
        }
    }

    /** The object's readable properties (getters, else non-static fields) as a map; null values are kept. */
    public static Map<String, Object> objectToMap(Object o) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        if (o == null) {
            return map;
        }
        try {
            BeanInfo info = Introspector.getBeanInfo(o.getClass(), Object.class);
            for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
                if (pd.getReadMethod() != null) {
                    map.put(pd.getName(), pd.getReadMethod().invoke(o));
                }
            }
            for (Class<?> k = o.getClass(); k != null && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !map.containsKey(f.getName())) {
                        f.setAccessible(true);
                        map.put(f.getName(), f.get(o));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + o.getClass().getName(), e);
        }
        return map;
    }

    /**
     * Makes an object of the class and sets its properties from the map (keys matched without regard to case;
     * values converted to the property type where they are text or numbers).
     */
    public static <T> T mapToBean(Map<?, ?> map, Class<T> beanClass) throws Exception {
        T bean = beanClass.newInstance();
        if (map == null) {
            return bean;
        }
        Map<String, Object> lower = new LinkedHashMap<String, Object>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            if (e.getKey() != null) {
                lower.put(e.getKey().toString().toLowerCase(Locale.ROOT), e.getValue());
            }
        }
        BeanInfo info = Introspector.getBeanInfo(beanClass, Object.class);
        for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
            Method setter = pd.getWriteMethod();
            String key = pd.getName().toLowerCase(Locale.ROOT);
            if (setter == null || !lower.containsKey(key)) {
                continue;
            }
            Object value = BeanUtil.convertValue(lower.get(key), setter.getParameterTypes()[0]);
            if (value != null || !setter.getParameterTypes()[0].isPrimitive()) {
                setter.invoke(bean, value);
            }
        }
        return bean;
    }
}
