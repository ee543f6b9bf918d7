/*
 * Part of the plain stand-in for the platform server (a host program that is not rebuilt); written from
 * the program's callers. Small helpers shared by the stand-in service implementations in this package.
 */
package com.taltatro.client.common.providers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

final class StandInSupport {

    private StandInSupport() {
    }

    /** A new object id: a UUID without dashes. */
    static String newOid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The map key of a definition name: trimmed and lower-cased (names are case-insensitive); null for a blank name. */
    static String key(String name) {
        return isBlank(name) ? null : name.trim().toLowerCase(Locale.ROOT);
    }

    static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** True when part is blank or text contains it, ignoring case. */
    static boolean matches(String text, String part) {
        if (isBlank(part)) {
            return true;
        }
        return text != null && text.toLowerCase(Locale.ROOT).contains(part.trim().toLowerCase(Locale.ROOT));
    }

    /** One page of the list: pageNo counts from 1 (below 1 means 1); a pageSize of 0 or less means the whole list. */
    static <T> List<T> page(List<T> list, long pageNo, long pageSize) {
        if (pageSize <= 0) {
            return list;
        }
        long from = (Math.max(pageNo, 1L) - 1L) * pageSize;
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        long to = Math.min(list.size(), from + pageSize);
        return new ArrayList<>(list.subList((int) from, (int) to));
    }

    @SuppressWarnings("unchecked")
    static <T> T[] toArray(Collection<T> items, Class<T> type) {
        return items.toArray((T[]) Array.newInstance(type, items.size()));
    }

    /**
     * The platform's answer for a single object that is not there: a struct of the given type whose text
     * fields are empty strings and whose array fields are empty arrays (the callers test for a blank oid/name
     * rather than for null).
     */
    static <T> T empty(Class<T> type) {
        try {
            return noNulls(type.getConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create an empty " + type.getName(), e);
        }
    }

    /** A deep copy of the struct, as a call to the platform hands over (a serialised copy, not the object kept). */
    @SuppressWarnings("unchecked")
    static <T extends Serializable> T copy(T struct) {
        if (struct == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(struct);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (T) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot copy " + struct.getClass().getName(), e);
        }
    }

    /**
     * The struct as it arrives at the platform: the platform's transport has no null text or arrays, so null
     * text fields become empty strings and null array fields empty arrays (in place).
     */
    static <T> T noNulls(T struct) {
        if (struct == null) {
            return null;
        }
        try {
            for (Field field : struct.getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()) || field.get(struct) != null) {
                    continue;
                }
                if (field.getType() == String.class) {
                    field.set(struct, "");
                } else if (field.getType().isArray()) {
                    field.set(struct, Array.newInstance(field.getType().getComponentType(), 0));
                }
            }
            return struct;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot fill " + struct.getClass().getName(), e);
        }
    }
}
