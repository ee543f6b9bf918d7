/*
 * XStream model of a plDefination XML element. When XStream processes this class's annotations,
 * each field is read from and written to a child element named after it, except extAttr, which
 * uses ExtAttr. Every setting is held as a plain String with no parsing, validation or defaults,
 * so an element missing from the XML leaves its field null. The getters and setters only expose
 * the fields, and toString prints all of them.
 */
package com.taltatro.web.xmlmodel;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * Without this alias registered, XStream would use the fully qualified class name as the element
 * name.
 */
@XStreamAlias("plDefination")
public class UIComponentDefineXO implements Serializable {

    /**
     * Fixed so Java serialization of stored instances stays compatible; changing it makes older
     * serialized forms fail to load.
     */
    private static final long serialVersionUID = 7581466665781799314L;

    //默认的面板类型
    private String type;

    //是否展示绝对路径
    private String showAbs;

    private String separator;

    //是否展示绝对路径
    private String showLinkAbs;

    //平台面板的查询目标
    private String searchTarger;

    //表格面板按系统查询用的query template
    private String templateType;

    private String showType;

    /**
     * templateId, templateType and queryTemplateName are separate elements; nothing here relates
     * them or requires any one of them.
     */
    private String templateId;

    private String orientation;

    private String validity;

    /**
     * orderField and orderMode are independent; nothing checks that a mode comes with a field or
     * limits which strings are accepted.
     */
    private String orderField;

    private String orderMode;

    /**
     * Stored as text; a caller that needs a number must parse it and handle null or non-numeric
     * values.
     */
    private String returnRows;

    private String controlPath;

    private String expandMode;

    private String linkType;

    /**
     * Being a String, this field gets getIsShowImage and setIsShowImage accessors rather than a
     * boolean isShowImage() getter, and it maps to an element named isShowImage.
     */
    private String isShowImage;

    private String expandCols;

    /**
     * The four showContent fields each map to their own element; none is derived from another
     * here.
     */
    private String showContent;

    private String showContentType;

    private String showContentRelation;

    private String showContentTable;

    private String navigatorType;

    /**
     * Holds a single key and a single value per definition, as two elements rather than a map.
     */
    private String eventKey;

    private String eventValue;

    private String rootContent;

    /**
     * The field name starts with capitals, so the element is UIParser; renaming the field would
     * change the element XStream matches.
     */
    private String UIParser;

    /**
     * Without this alias the element name would be extAttr, and XML using ExtAttr would no longer
     * fill this field.
     */
    @XStreamAlias("ExtAttr")
    private String extAttr;

    private String queryTemplateName;


    public String getType() {
        return type;
    }

    /**
     * Setters store the argument as is, null included, with no trimming or checks.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getShowAbs() {
        return showAbs;
    }

    public void setShowAbs(String showAbs) {
        this.showAbs = showAbs;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public String getShowLinkAbs() {
        return showLinkAbs;
    }

    public void setShowLinkAbs(String showLinkAbs) {
        this.showLinkAbs = showLinkAbs;
    }

    /**
     * Accessor names keep the field's spelling, searchTarger, as does the XML element.
     */
    public String getSearchTarger() {
        return searchTarger;
    }

    public void setSearchTarger(String searchTarger) {
        this.searchTarger = searchTarger;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getOrderField() {
        return orderField;
    }

    public void setOrderField(String orderField) {
        this.orderField = orderField;
    }

    public String getOrderMode() {
        return orderMode;
    }

    public void setOrderMode(String orderMode) {
        this.orderMode = orderMode;
    }

    public String getReturnRows() {
        return returnRows;
    }

    public void setReturnRows(String returnRows) {
        this.returnRows = returnRows;
    }

    public String getControlPath() {
        return controlPath;
    }

    public void setControlPath(String controlPath) {
        this.controlPath = controlPath;
    }

    public String getExpandMode() {
        return expandMode;
    }

    public void setExpandMode(String expandMode) {
        this.expandMode = expandMode;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getIsShowImage() {
        return isShowImage;
    }

    public void setIsShowImage(String isShowImage) {
        this.isShowImage = isShowImage;
    }

    public String getExpandCols() {
        return expandCols;
    }

    public void setExpandCols(String expandCols) {
        this.expandCols = expandCols;
    }

    public String getShowContent() {
        return showContent;
    }

    public void setShowContent(String showContent) {
        this.showContent = showContent;
    }

    public String getShowContentType() {
        return showContentType;
    }

    public void setShowContentType(String showContentType) {
        this.showContentType = showContentType;
    }

    public String getShowContentRelation() {
        return showContentRelation;
    }

    public void setShowContentRelation(String showContentRelation) {
        this.showContentRelation = showContentRelation;
    }

    public String getShowContentTable() {
        return showContentTable;
    }

    public void setShowContentTable(String showContentTable) {
        this.showContentTable = showContentTable;
    }

    public String getNavigatorType() {
        return navigatorType;
    }

    public void setNavigatorType(String navigatorType) {
        this.navigatorType = navigatorType;
    }

    public String getEventKey() {
        return eventKey;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public String getEventValue() {
        return eventValue;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public String getRootContent() {
		return rootContent;
	}

	public void setRootContent(String rootContent) {
		this.rootContent = rootContent;
	}

	/**
	 * Under the JavaBeans rule that leaves a name unchanged when its first two letters are
	 * capitals, the bean property here is UIParser, not uIParser.
	 */
	public String getUIParser() {
        return UIParser;
    }

    public void setUIParser(String UIParser) {
        this.UIParser = UIParser;
    }

    public String getExtAttr() {
        return extAttr;
    }

    public void setExtAttr(String extAttr) {
        this.extAttr = extAttr;
    }

    public String getQueryTemplateName() {
        return queryTemplateName;
    }

    public void setQueryTemplateName(String queryTemplateName) {
        this.queryTemplateName = queryTemplateName;
    }

    /**
     * Prints every field in declaration order with each value in quotes; an unset field prints as
     * type='null', which looks the same as a field holding the text "null".
     */
    @Override
    public String toString() {
        return "UIComponentDefineXO{" +
                "type='" + type + '\'' +
                ", showAbs='" + showAbs + '\'' +
                ", separator='" + separator + '\'' +
                ", showLinkAbs='" + showLinkAbs + '\'' +
                ", searchTarger='" + searchTarger + '\'' +
                ", templateType='" + templateType + '\'' +
                ", showType='" + showType + '\'' +
                ", templateId='" + templateId + '\'' +
                ", orientation='" + orientation + '\'' +
                ", validity='" + validity + '\'' +
                ", orderField='" + orderField + '\'' +
                ", orderMode='" + orderMode + '\'' +
                ", returnRows='" + returnRows + '\'' +
                ", controlPath='" + controlPath + '\'' +
                ", expandMode='" + expandMode + '\'' +
                ", linkType='" + linkType + '\'' +
                ", isShowImage='" + isShowImage + '\'' +
                ", expandCols='" + expandCols + '\'' +
                ", showContent='" + showContent + '\'' +
                ", showContentType='" + showContentType + '\'' +
                ", showContentRelation='" + showContentRelation + '\'' +
                ", showContentTable='" + showContentTable + '\'' +
                ", navigatorType='" + navigatorType + '\'' +
                ", eventKey='" + eventKey + '\'' +
                ", eventValue='" + eventValue + '\'' +
                ", rootContent='" + rootContent + '\'' +
                ", UIParser='" + UIParser + '\'' +
                ", extAttr='" + extAttr + '\'' +
                ", queryTemplateName='" + queryTemplateName + '\'' +
                '}';
    }
}
