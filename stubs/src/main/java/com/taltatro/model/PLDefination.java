package com.taltatro.model;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's data-model class of this name (not available); written from its
 * callers here. A UI page definition as kept in the platform's page-definition text: the template
 * type and the settings of that template (table, custom, tree table, tree or layout), plus its
 * events as comma separated keys and values.
 */
@Getter
@Setter
public class PLDefination implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /** "1" table, "2" custom, "3" tree table, "4" table, "5" tree, "6" layout. */
    private String templateType;
    private String uiParser;
    private String extAttr;
    private String navigatorType;
    private String eventKey;
    private String eventValue;
    private String searchTarger;
    private String showType;
    private String linkType;
    private String templateId;
    private String queryTemplateName;
    private String controlPath;
    private String expandCols;
    private String expandMode;
    private String orientation;
    private String rootContent;
    private String showAbs;
    private String showLinkAbs;
    private String separator;
    private String subUiObjType;
    private String subUILayout;
}
