package com.taltatro.web.pageModel;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A key and its shown value (an enum item, a choice in a drop-down), with optional extra attributes.
 */
public class KeyValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;

    private String value;

    /** further fields of the object the entry was made from */
    private Map<String, Object> attributes;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, ?> attributes) {
        this.attributes = attributes == null ? null : new LinkedHashMap<String, Object>(attributes);
    }
}
