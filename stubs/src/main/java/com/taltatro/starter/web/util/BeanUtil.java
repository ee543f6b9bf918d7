package com.taltatro.starter.web.util;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 * Copies bean properties between objects of different classes.
 */
public class BeanUtil {

    /**
     * Copies every readable property of the source to the target's writable property of the same name,
     * converting text, numbers, booleans and dates where the types differ; properties that cannot be
     * converted are left as they are. Null values are copied to non-primitive properties.
     */
    public static void convert(Object source, Object target) {
        copy(source, target, false);
    }

    /** Like {@link #convert(Object, Object)}, matching property names without regard to case. */
    static void copy(Object source, Object target, boolean ignoreCase) {
        if (source == null || target == null) {
            return;
        }
        Map<String, PropertyDescriptor> readers = new HashMap<String, PropertyDescriptor>();
        for (PropertyDescriptor pd : properties(source.getClass())) {
            if (pd.getReadMethod() != null) {
                readers.put(ignoreCase ? pd.getName().toLowerCase(Locale.ROOT) : pd.getName(), pd);
            }
        }
        for (PropertyDescriptor pd : properties(target.getClass())) {
            Method setter = pd.getWriteMethod();
            if (setter == null) {
                continue;
            }
            PropertyDescriptor reader = readers.get(ignoreCase ? pd.getName().toLowerCase(Locale.ROOT) : pd.getName());
            if (reader == null) {
                continue;
            }
            try {
                Method getter = reader.getReadMethod();
                getter.setAccessible(true);
                Object value = getter.invoke(source);
                Class<?> type = setter.getParameterTypes()[0];
                Object converted = convertValue(value, type);
                if (converted == null && (value != null || type.isPrimitive())) {
                    continue;
                }
                setter.setAccessible(true);
                setter.invoke(target, converted);
            } catch (Exception e) {
                throw new IllegalStateException("cannot copy property " + pd.getName() + " from "
                        + source.getClass().getName() + " to " + target.getClass().getName(), e);
            }
        }
    }

    private static PropertyDescriptor[] properties(Class<?> c) {
        try {
            BeanInfo info = Introspector.getBeanInfo(c, Object.class);
            return info.getPropertyDescriptors();
        } catch (IntrospectionException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The value as the type: itself when it fits; else text, numbers, booleans, dates and enums converted;
     * null when it cannot be converted.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object convertValue(Object value, Class<?> type) {
        if (value == null) {
            return null;
        }
        Class<?> boxed = box(type);
        if (boxed.isInstance(value)) {
            return value;
        }
        if (boxed == String.class) {
            return VciBaseUtil.getStringValueFromObject(value);
        }
        String text = value instanceof Date ? null : value.toString().trim();
        if (Number.class.isAssignableFrom(boxed)) {
            BigDecimal number;
            if (value instanceof Number) {
                number = new BigDecimal(value.toString());
            } else if (value instanceof Date) {
                number = BigDecimal.valueOf(((Date) value).getTime());
            } else if (value instanceof Boolean) {
                number = ((Boolean) value) ? BigDecimal.ONE : BigDecimal.ZERO;
            } else {
                if (text.isEmpty()) {
                    return null;
                }
                try {
                    number = new BigDecimal(text);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            if (boxed == Integer.class) {
                return number.intValue();
            } else if (boxed == Long.class) {
                return number.longValue();
            } else if (boxed == Double.class) {
                return number.doubleValue();
            } else if (boxed == Float.class) {
                return number.floatValue();
            } else if (boxed == Short.class) {
                return number.shortValue();
            } else if (boxed == Byte.class) {
                return number.byteValue();
            } else if (boxed == BigDecimal.class) {
                return number;
            } else if (boxed == BigInteger.class) {
                return number.toBigInteger();
            }
            return null;
        }
        if (boxed == Boolean.class) {
            if (value instanceof Number) {
                return ((Number) value).intValue() != 0;
            }
            return VciBaseUtil.getBoolean(text);
        }
        if (Date.class.isAssignableFrom(boxed)) {
            Date date = null;
            if (value instanceof Number) {
                date = new Date(((Number) value).longValue());
            } else if (value instanceof Date) {
                date = (Date) value;
            } else if (!text.isEmpty()) {
                date = parseDate(text);
            }
            if (date == null) {
                return null;
            }
            if (boxed == Date.class) {
                return date;
            }
            if (boxed == java.sql.Timestamp.class) {
                return new java.sql.Timestamp(date.getTime());
            }
            if (boxed == java.sql.Date.class) {
                return new java.sql.Date(date.getTime());
            }
            return null;
        }
        if (boxed.isEnum() && text != null && !text.isEmpty()) {
            try {
                return Enum.valueOf((Class<Enum>) boxed, text);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }

    /** The date the text gives (milliseconds, or the forms yyyy-MM-dd HH:mm:ss.SSS, yyyy-MM-dd HH:mm:ss, yyyy-MM-dd HH:mm, yyyy-MM-dd); null if none. */
    public static Date parseDate(String text) {
        if (text.matches("-?\\d{10,}")) {
            return new Date(Long.parseLong(text));
        }
        String[] patterns = {VciDateUtil.DateTimeMillFormat, VciDateUtil.DateTimeFormat, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String p : patterns) {
            if (text.length() == p.length()) {
                try {
                    return VciDateUtil.str2Date(text, p);
                } catch (IllegalArgumentException e) {
                    // try the next pattern
                }
            }
        }
        return null;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == char.class) {
            return Character.class;
        }
        return type;
    }
}
