package com.taltatro.pagemodel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

/** Stand-in for the maker's page-model class of this name (not available); written from its callers here. */
@Getter
@Setter
public class PLTabButtonVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String oId;
    /** oid of the page definition the button belongs to */
    private String tableOId;
    private String actionOId;
    private String actionName;
    private String label;
    private String areaType;
    private String desc;
    private String parentOid;
    private String displayMode;
    private String iconPath;
    private String authorization;
    private String show;
    private String licensOrs;
    private short seq;
    private String createUser;
    private long createTime;
    private String modifyUser;
    private long modifyTime;
    /** parameters of the button, in order */
    private LinkedHashMap<String, String> buttonParams;
    private List<PLTabButtonVO> children;
}
