/*
 * Carries the parameters for finding the root nodes of a tree: the btmType, a query template, a
 * root expression and a link flag. It also holds the field whose value identifies each record and
 * a field-and-value pair to filter on. It extends UIBaseQuery to carry sourceData and selectData.
 */
package com.taltatro.web.query;

/**
 * 根节点查询对象参数信息主要是接收根节点查询的对象信息
 */
public class UITreeRootQuery extends UIBaseQuery {
    /**
     * Fixed serialization version; UIBaseQuery implements Serializable, so this class is
     * serializable through it.
     */
    private static final long serialVersionUID = 3458887897345583879L;
    /**
     * 查询模板
     */
    private String queryTemplate;
    /**
     * 是否是查询一个对象连接另外一个对象
     */
    private boolean linkTypeFlag;
    /**
     * 查询的对象类型
     */
    private String btmType;
    /**
     * 查询的表达式
     */
    private String rootExpress;
    /**
     * 查询记录对应的取值字段
     */
    private String valueField = "oid";
    /**
     * 查询的条件值
     */
    private String rootQueryValue;
    /**
     * 查询的条件字段
     */
    private String rootQueryField;

    /**
     * Paired with rootQueryField, but the two are separate fields and nothing here requires both
     * to be set together.
     */
    public String getRootQueryValue() {
        return rootQueryValue;
    }

    public void setRootQueryValue(String rootQueryValue) {
        this.rootQueryValue = rootQueryValue;
    }

    public String getRootQueryField() {
        return rootQueryField;
    }

    public void setRootQueryField(String rootQueryField) {
        this.rootQueryField = rootQueryField;
    }

    public String getRootExpress() {
        return rootExpress;
    }

    public void setRootExpress(String rootExpress) {
        this.rootExpress = rootExpress;
    }

    /**
     * Returns oid unless the caller sets another field name; setting null replaces that default
     * with null.
     */
    public String getValueField() {
        return valueField;
    }

    public void setValueField(String valueField) {
        this.valueField = valueField;
    }

    public String getQueryTemplate() {
        return queryTemplate;
    }

    public void setQueryTemplate(String queryTemplate) {
        this.queryTemplate = queryTemplate;
    }

    public boolean isLinkTypeFlag() {
        return linkTypeFlag;
    }

    public void setLinkTypeFlag(boolean linkTypeFlag) {
        this.linkTypeFlag = linkTypeFlag;
    }

    public String getBtmType() {
        return btmType;
    }

    public void setBtmType(String btmType) {
        this.btmType = btmType;
    }

    /**
     * Lists only the fields declared in this class; unlike the sibling query classes, it does not
     * append UIBaseQuery's text.
     */
    @Override
    public String toString() {
        return "UITreeRootQuery{" +
                "queryTemplate='" + queryTemplate + '\'' +
                ", linkTypeFlag=" + linkTypeFlag +
                ", btmType='" + btmType + '\'' +
                ", rootExpress='" + rootExpress + '\'' +
                ", valueField='" + valueField + '\'' +
                ", rootQueryValue='" + rootQueryValue + '\'' +
                ", rootQueryField='" + rootQueryField + '\'' +
                '}';
    }

}
