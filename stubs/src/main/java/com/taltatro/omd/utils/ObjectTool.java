package com.taltatro.omd.utils;

import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * Stand-in for the maker's client library class of this name (not available); written from its callers here.
 * Reads and writes the attribute values of business and link objects. An object keeps changed values in
 * newAttrValList and stored values in hisAttrValList; names match without regard to case. Both field pairs of
 * AttributeValue (attrName/attrVal and name/value) are read and written.
 */
public class ObjectTool {

    private ObjectTool() {
    }

    /** The attribute's value: from newAttrValList, else hisAttrValList, else the object's own field of that name; "" if none. */
    public static String getBOAttributeValue(BusinessObject bo, String attrName) {
        if (bo == null || attrName == null) {
            return "";
        }
        String value = find(bo.newAttrValList, attrName);
        if (value == null) {
            value = find(bo.hisAttrValList, attrName);
        }
        if (value == null) {
            value = baseFieldValue(bo, attrName);
        }
        return value == null ? "" : value;
    }

    /** The attribute's value from newAttrValList only; "" if it is not there. */
    public static String getNewBOAttributeValue(BusinessObject bo, String attrName) {
        String value = bo == null || attrName == null ? null : find(bo.newAttrValList, attrName);
        return value == null ? "" : value;
    }

    /** Sets the attribute in newAttrValList, replacing a value of the same name or adding one. */
    public static void setBOAttributeValue(BusinessObject bo, String attrName, String value) {
        bo.newAttrValList = put(bo.newAttrValList, attrName, value);
    }

    /** The link attribute's value: from newAttrValList, else hisAttrValList, else the link's own field of that name; "" if none. */
    public static String getLOAttributeValue(LinkObject lo, String attrName) {
        if (lo == null || attrName == null) {
            return "";
        }
        String value = find(lo.newAttrValList, attrName);
        if (value == null) {
            value = find(lo.hisAttrValList, attrName);
        }
        if (value == null) {
            value = baseFieldValue(lo, attrName);
        }
        return value == null ? "" : value;
    }

    /** Sets the link attribute in newAttrValList, replacing a value of the same name or adding one. */
    public static void setLOAttributeValue(LinkObject lo, String attrName, String value) {
        lo.newAttrValList = put(lo.newAttrValList, attrName, value);
    }

    /** Replaces null strings and null attribute lists of the object (and null names/values in its lists) with empty ones. */
    public static void dealBusinessObjectNullValue(BusinessObject bo) {
        if (bo != null) {
            fillNulls(bo);
            bo.newAttrValList = cleanList(bo.newAttrValList);
            bo.hisAttrValList = cleanList(bo.hisAttrValList);
        }
    }

    /** Replaces null strings and null attribute lists of the link (and null names/values in its lists) with empty ones. */
    public static void dealLinkObjectNullValue(LinkObject lo) {
        if (lo != null) {
            fillNulls(lo);
            lo.newAttrValList = cleanList(lo.newAttrValList);
            lo.hisAttrValList = cleanList(lo.hisAttrValList);
        }
    }

    private static String nameOf(AttributeValue av) {
        return av.attrName != null ? av.attrName : av.name;
    }

    private static String valueOf(AttributeValue av) {
        return av.attrVal != null ? av.attrVal : av.value;
    }

    private static String find(AttributeValue[] list, String attrName) {
        if (list != null) {
            for (AttributeValue av : list) {
                if (av != null && attrName.equalsIgnoreCase(nameOf(av))) {
                    String value = valueOf(av);
                    return value == null ? "" : value;
                }
            }
        }
        return null;
    }

    private static AttributeValue[] put(AttributeValue[] list, String attrName, String value) {
        String v = value == null ? "" : value;
        if (list != null) {
            for (AttributeValue av : list) {
                if (av != null && attrName.equalsIgnoreCase(nameOf(av))) {
                    av.attrVal = v;
                    av.value = v;
                    return list;
                }
            }
        }
        AttributeValue[] result = list == null ? new AttributeValue[1] : Arrays.copyOf(list, list.length + 1);
        result[result.length - 1] = new AttributeValue(attrName, v);
        return result;
    }

    private static AttributeValue[] cleanList(AttributeValue[] list) {
        if (list == null) {
            return new AttributeValue[0];
        }
        for (AttributeValue av : list) {
            if (av != null) {
                String name = nameOf(av) == null ? "" : nameOf(av);
                String value = valueOf(av) == null ? "" : valueOf(av);
                av.attrName = name;
                av.name = name;
                av.attrVal = value;
                av.value = value;
            }
        }
        return list;
    }

    /** The object's own public field whose name matches (case-insensitive), as text. */
    private static String baseFieldValue(Object obj, String attrName) {
        for (Field field : obj.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.getType().isArray()
                    && field.getName().equalsIgnoreCase(attrName)) {
                try {
                    Object value = field.get(obj);
                    return value == null ? null : String.valueOf(value);
                } catch (IllegalAccessException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static void fillNulls(Object obj) {
        for (Field field : obj.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                try {
                    if (field.get(obj) == null) {
                        field.set(obj, "");
                    }
                } catch (IllegalAccessException e) {
                    // public fields of the data classes are always accessible
                }
            }
        }
    }
}
