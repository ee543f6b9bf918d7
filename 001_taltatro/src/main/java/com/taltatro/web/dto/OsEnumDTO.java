package com.taltatro.web.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.Map;

/**
 * Enum definition collected from an annotated Java enum for export or import.
 */
@Getter
@Setter
public class OsEnumDTO implements Serializable {
    private static final long serialVersionUID = 4305417389934126370L;

    private String id;
    private String name;
    private String description;
    /** Length of the item values. */
    private Integer length;
    /** "string" or "int". */
    private String enumValueDataType;
    /** Item value to item text. */
    private Map<String, String> itemMaps;
    /** Full name of the Java class the enum was read from. */
    private String classFullName;
}
