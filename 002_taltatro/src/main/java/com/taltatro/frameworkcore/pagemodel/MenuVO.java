package com.taltatro.frameworkcore.pagemodel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of the menu / module tree (system modules, functions and their operations).
 */
@Getter
@Setter
public class MenuVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /** parent node id */
    private String parentId;
    private String code;
    private String alias;
    /** B/S path of the module */
    private String path;
    /** C/S path of the module */
    private String pathC;
    private String resourceDotNet;
    private String resourceMobile;
    /** icon */
    private String source;
    private String remark;
    private int sort;
    private int functionType;
    private int category;
    private int childType;
    private String funcId;
    private String operId;
    private String modeType;
    private boolean hasChildren;
    private List<MenuVO> children = new ArrayList<>();
    /** extra properties for the front end router (for example keepAlive) */
    private Map<String, Object> meta = new HashMap<>();
    @Getter(lombok.AccessLevel.NONE)
    @Setter(lombok.AccessLevel.NONE)
    private boolean isValid;

    public boolean getIsValid() {
        return isValid;
    }

    public void setIsValid(boolean isValid) {
        this.isValid = isValid;
    }

    /** Same flag as {@link #getIsValid()}. */
    public boolean getValid() {
        return isValid;
    }
}
