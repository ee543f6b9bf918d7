/*
 * Tells whether a form belongs to a link type or a business type. Each flag has a name, a label
 * and a short code (1 for LinkType, 0 for BtmType), and getByType looks a flag up by any of the
 * three.
 */
package com.taltatro.web.enumpck;

import com.taltatro.common.portal.enums.GetByType;

/**
 * @ClassName: PortalVITypeFlag
 * @Description: 表单的类型标识（链接类型或业务类型）
 *
 */
public enum PortalVITypeFlag {

    LinkType("LinkType", "链接类型的表单", (short)1),
    BtmType("BtmType", "业务类型的表单", (short) 0);

    // 成员变量
    private String name = "";
    private String label = "";
    /**
     * These defaults are overwritten by the constructor for both constants.
     */
    private short intVal = 1;

    private PortalVITypeFlag(String name, String label, short intVal) {
        this.name = name;
        this.label = label;
        this.intVal = intVal;
    }

    /**
     * Name matching ignores case, so "linktype" resolves to LinkType; unknown or null names give
     * null.
     */
    public static PortalVITypeFlag getByName(String name) {
        PortalVITypeFlag res = getByType(GetByType.Name, name);
        return res;
    }

    public static PortalVITypeFlag getByLabel(String label) {
        PortalVITypeFlag res = getByType(GetByType.Label, label);
        return res;
    }

    /**
     * The code becomes a decimal string before comparison, so 0 yields BtmType and any number
     * other than 0 or 1 yields null.
     */
    public static PortalVITypeFlag getByIntVal(int intVal) {
        PortalVITypeFlag res = getByType(GetByType.IntVal, String.valueOf(intVal));
        return res;
    }

    /**
     * Returns the first constant whose chosen field equals val ignoring case, checking LinkType
     * before BtmType; the result is null when none match.
     */
    public static PortalVITypeFlag getByType(GetByType type, String val) {
        PortalVITypeFlag[] alls = getAll();
        PortalVITypeFlag res = null;
        for (PortalVITypeFlag obj : alls) {
            if (type == GetByType.Name && obj.getName().equalsIgnoreCase(val)) {
                res = obj;
                break;
            } else if (type == GetByType.Label && obj.getLabel().equalsIgnoreCase(val)) {
                res = obj;
                break;
            } else if (type == GetByType.IntVal && String.valueOf(obj.getIntVal()).equalsIgnoreCase(val)) {
                res = obj;
                break;
            }
        }
        return res;
    }

    public static PortalVITypeFlag[] getAll() {
        return PortalVITypeFlag.values();
    }

    public String getName() {
        return name;
    }

    /**
     * A setter changes the single shared constant, so later lookups by name, label or code see the
     * new value everywhere.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public short getIntVal() {
        return intVal;
    }

    public void setIntVal(short intVal) {
        this.intVal = intVal;
    }
}
