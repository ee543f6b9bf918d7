/*
 * Carries the parameters for loading a data grid: the btmname being queried, the table and UI
 * definition keys, the parent componentOid, a link flag and a tree-table flag, on top of what
 * BaseQueryObject supplies. Because it extends BaseQueryObject rather than UIBaseQuery, it
 * declares its own sourceData and selectData. Both start empty, and both flags start false. The
 * getBtmname and getBtmName pairs read and write one field.
 */
package com.taltatro.web.query;

import com.taltatro.starter.web.pagemodel.BaseQueryObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UIDataGrid 组件数据查询参数对象
 */
public class UIDataGridQuery extends BaseQueryObject {
    /**
     * 查询的对象类型名称
     */
    private String btmname;
    /**
     * UITableDefine 中的oid 表项
     */
    private String tableDefineId;
    /**
     * UIDefine中的oid项
     */
    private String uiDefineId;
    /**
     * 上级对象的oid信息
     */
    private String componentOid;
    /**
     * 是否是连接关系
     */
    private boolean linkTypeFlag;
    /**
     * 原始数据，即主表结构数据
     */
    private Map<String, String> sourceData = new HashMap<>();
    /**
     * 选择的数据，数组类型的结构数据
     */
    private List<Map<String, String>> selectData = new ArrayList<>();
    /**
     * 是否查询树表格结构信息
     */
    private boolean treeTableFlag = false;

    /**
     * Returns the live map, not a copy, so changes made through it change this query.
     */
    public Map<String, String> getSourceData() {
        return sourceData;
    }

    /**
     * Stores the reference as given; null here replaces the empty default map, and later reads
     * then get null.
     */
    public void setSourceData(Map<String, String> sourceData) {
        this.sourceData = sourceData;
    }

    /**
     * Returns the live list; each element is one selected row as a field-to-value map.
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

    public String getTableDefineId() {
        return tableDefineId;
    }

    public void setTableDefineId(String tableDefineId) {
        this.tableDefineId = tableDefineId;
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

    /**
     * The field is a primitive boolean, so it reads false when the request never sets it.
     */
    public boolean isLinkTypeFlag() {
        return linkTypeFlag;
    }

    public void setLinkTypeFlag(boolean linkTypeFlag) {
        this.linkTypeFlag = linkTypeFlag;
    }

    /**
     * False unless set, because of the explicit initial value on the field.
     */
    public boolean isTreeTableFlag() {
        return treeTableFlag;
    }

    public void setTreeTableFlag(boolean treeTableFlag) {
        this.treeTableFlag = treeTableFlag;
    }

    /**
     * Appends the superclass text after the closing brace, so the output shows this class's fields
     * followed by BaseQueryObject's own toString.
     */
    @Override
    public String toString() {
        return "UIDataGridQuery{" +
                "btmname='" + btmname + '\'' +
                ", tableDefineId='" + tableDefineId + '\'' +
                ", uiDefineId='" + uiDefineId + '\'' +
                ", componentOid='" + componentOid + '\'' +
                ", linkTypeFlag=" + linkTypeFlag +
                ", sourceData=" + sourceData +
                ", selectData=" + selectData +
                ", treeTableFlag=" + treeTableFlag +
                "} " + super.toString();
    }
}
