package com.taltatro.omd.objects;

/**
 * Stand-in for the maker's client library class of this name (not available); written from its callers here.
 * The parsed "other" text of an attribute definition: ";"-separated "key = value" pairs. A reference attribute
 * names its target with a "btm..." key (a business type) or a "link..." key (a link type).
 */
public class OtherInfo {

    /** 0: refers to a business type, 1: refers to a link type, -1: no reference. */
    private int refFlag = -1;

    private String refTypeName = "";

    public static OtherInfo getOtherInfoByText(String text) {
        OtherInfo info = new OtherInfo();
        if (text == null) {
            return info;
        }
        for (String pair : text.split(";")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim().toLowerCase();
            String value = pair.substring(eq + 1).trim();
            if (value.isEmpty()) {
                continue;
            }
            if (key.startsWith("btm")) {
                info.refFlag = 0;
                info.refTypeName = value;
            } else if (key.startsWith("link")) {
                info.refFlag = 1;
                info.refTypeName = value;
            }
        }
        return info;
    }

    public int getRefFlag() {
        return refFlag;
    }

    public String getRefTypeName() {
        return refTypeName;
    }
}
