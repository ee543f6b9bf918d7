/*
 * Names the two portal view kinds, Form and Table, each with a name, a label and a short code (1
 * and 0). getByType resolves a constant from any of the three.
 */
package com.taltatro.web.enumpck;

import com.taltatro.common.portal.enums.GetByType;

/**
 * @ClassName: PortalVIType
 * @Description: web门户信息类型
 *
 */
public enum PortalVIType {

    Form("Form", "表单", (short) 1),
    Table("Table", "表格", (short) 0);

    // 成员变量
    private String name = "";
    private String label = "";
    /**
     * These defaults are overwritten by the constructor for every constant.
     */
    private short intVal = 1;

    private PortalVIType(String name, String label, short intVal) {
        this.name = name;
        this.label = label;
        this.intVal = intVal;
    }

    public static PortalVIType getByName(String name) {
        PortalVIType res = getByType(GetByType.Name, name);
        return res;
    }

    public static PortalVIType getByLabel(String label) {
        PortalVIType res = getByType(GetByType.Label, label);
        return res;
    }

    /**
     * The int is turned into its decimal string and compared with each constant's code in the same
     * form, so 1 resolves to Form and 0 to Table; other numbers give null.
     */
    public static PortalVIType getByIntVal(int intVal) {
        PortalVIType res = getByType(GetByType.IntVal, String.valueOf(intVal));
        return res;
    }

    /**
     * Checks each constant against the field chosen by type and stops at the first match, ignoring
     * case; when nothing matches, including a null val, the result is null.
     */
    public static PortalVIType getByType(GetByType type, String val) {
        PortalVIType[] alls = getAll();
        PortalVIType res = null;
        for (PortalVIType obj : alls) {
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

    public static PortalVIType[] getAll() {
        return PortalVIType.values();
    }

    public String getName() {
        return name;
    }

    /**
     * Setters change the single shared constant, so the new name applies to the whole application
     * and to later lookups.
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
