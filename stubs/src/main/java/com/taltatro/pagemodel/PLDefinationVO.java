package com.taltatro.pagemodel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.Map;

/** Stand-in for the maker's page-model class of this name (not available); written from its callers here. */
@Getter
@Setter
public class PLDefinationVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /** oid of the page definition */
    private String id;
    private String name;
    private String description;
    /** order, as text */
    private String seq;
    /** oid of the tab page the definition belongs to */
    private String tabPageOId;
    private int type;
    /** template type code ("1" table ... "6" UI layout) */
    private String templateType;
    private String uiParser;
    private String extAttr;
    private String navigatorType;
    private String controlPath;
    private String searchTarger;
    private String showType;
    private String linkType;
    private String templateId;
    private String queryTemplateName;
    private String expandCols;
    private String expandMode;
    private String rootContent;
    private String showAbs;
    private String showLinkAbs;
    private String separator;
    private String subUIObjType;
    private String subUILayout;
    private String qryType;
    /** event name to event class */
    private Map<String, String> eventMap;
}
