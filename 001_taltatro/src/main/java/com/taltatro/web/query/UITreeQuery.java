/*
 * Carries the parameters for loading tree nodes: the btmname, the tree definition key, the source
 * componentOid, a root expression and a query template. It also holds a link flag with its target
 * toBtmType and whether to fetch the root. Because it extends TreeQueryObject rather than
 * UIBaseQuery, it declares its own sourceData and selectData, which start empty just like the ones
 * in UIBaseQuery.
 */
package com.taltatro.web.query;

import com.taltatro.starter.web.pagemodel.TreeQueryObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 树节点查询对象
 */
public class UITreeQuery extends TreeQueryObject {
    /**
     * 对象名称
     */
    private String btmname;
    /**
     * UITreeDefine对象的oid
     */
    private String uiDefineId;
    /**
     * 操作的源对象的oid信息
     */
    private String componentOid;
    /**
     * 根节点表达式
     */
    private String rootExpress;
    /**
     * 查询模板
     */
    private String queryTemplate;
    /**
     * 是否是连接关系
     */
    private boolean linkTypeFlag;
    /**
     * 关联对象的类型
     */
    private String toBtmType;
    /**
     * 是否查询根节点数据。
     */
    private boolean queryRoot;
    /**
     * 原始数据，即主表结构数据
     */
    private Map<String, String> sourceData = new HashMap<>();
    /**
     * 选择的数据，数组类型的结构数据
     */
    private List<Map<String, String>> selectData = new ArrayList<>();

    /**
     * Returns the live map, not a copy, so edits through it change this query.
     */
    public Map<String, String> getSourceData() {
        return sourceData;
    }

    /**
     * Stores the reference as given; null replaces the empty default, and later reads then get
     * null.
     */
    public void setSourceData(Map<String, String> sourceData) {
        this.sourceData = sourceData;
    }

    /**
     * Returns the live list of selected rows, each a field-to-value map.
     */
    public List<Map<String, String>> getSelectData() {
        return selectData;
    }

    /**
     * Replaces the list reference outright, with no copy or null check.
     */
    public void setSelectData(List<Map<String, String>> selectData) {
        this.selectData = selectData;
    }

    public String getBtmname() {
        return btmname;
    }

    public void setBtmname(String btmname) {
        this.btmname = btmname;
    }

    /** Same as getBtmname(). */
    public String getBtmName() {
        return btmname;
    }

    /** Same as setBtmname(String). */
    public void setBtmName(String btmName) {
        this.btmname = btmName;
    }

    public String getUiDefineId() {
        return uiDefineId;
    }

    public void setUiDefineId(String uiDefineId) {
        this.uiDefineId = uiDefineId;
    }

    public String getComponentOid() {
        return componentOid;
    }

    public void setComponentOid(String componentOid) {
        this.componentOid = componentOid;
    }

    public String getRootExpress() {
        return rootExpress;
    }

    public void setRootExpress(String rootExpress) {
        this.rootExpress = rootExpress;
    }

    public String getQueryTemplate() {
        return queryTemplate;
    }

    public void setQueryTemplate(String queryTemplate) {
        this.queryTemplate = queryTemplate;
    }

    /**
     * Primitive boolean, so it is false when never set.
     */
    public boolean isLinkTypeFlag() {
        return linkTypeFlag;
    }

    public void setLinkTypeFlag(boolean linkTypeFlag) {
        this.linkTypeFlag = linkTypeFlag;
    }

    /**
     * Null unless set; nothing here ties it to linkTypeFlag.
     */
    public String getToBtmType() {
        return toBtmType;
    }

    public void setToBtmType(String toBtmType) {
        this.toBtmType = toBtmType;
    }


    /**
     * False by default because the field is a primitive boolean.
     */
    public boolean isQueryRoot() {
        return queryRoot;
    }

    public void setQueryRoot(boolean queryRoot) {
        this.queryRoot = queryRoot;
    }

    /**
     * Prints this class's fields, then TreeQueryObject's toString after the closing brace.
     */
    @Override
    public String toString() {
        return "UITreeQuery{" +
                "btmname='" + btmname + '\'' +
                ", uiDefineId='" + uiDefineId + '\'' +
                ", componentOid='" + componentOid + '\'' +
                ", rootExpress='" + rootExpress + '\'' +
                ", queryTemplate='" + queryTemplate + '\'' +
                ", linkTypeFlag=" + linkTypeFlag +
                ", toBtmType='" + toBtmType + '\'' +
                ", queryRoot=" + queryRoot +
                ", sourceData=" + sourceData +
                ", selectData=" + selectData +
                "} " + super.toString();
    }
}
