/*
 * Extends the table definition with tree-table settings: the column that renders the tree, the id
 * and parent-id fields, and a load type, which default to "oid", an empty string and "all".
 */
package com.taltatro.web.pageModel;

import lombok.Getter;
import lombok.Setter;

/**
 * 主要用于支持树表格
 *
 */
public class UITreeTableDefineVO extends UITableDefineVO {
    private static final long serialVersionUID = -4334171123988489424L;
    /**
     * 哪一列展示的是树
     */
    @Getter
    @Setter
    private String treeFieldName;
    /**
     * 树表格的ID字段
     */
    @Getter
    @Setter
    private String treeCurrentField = "oid";
    /**
     * 父ID
     */
    @Getter
    @Setter
    private String treeParentField = "";

    /**
     * 加载类型(all 一次全部加载、current当前、now 分页加载,gradual 逐级加载)
     */
    @Getter
    @Setter
    private String loadType = "all";

    /**
     * Output joins both levels, e.g. UITreeTableDefineVO{...} UITableDefineVO{...}, since the
     * parent's text follows after a space.
     */
    @Override
    public String toString() {
        return "UITreeTableDefineVO{" +
                "treeFieldName='" + treeFieldName + '\'' +
                ", treeCurrentField='" + treeCurrentField + '\'' +
                ", treeParentField='" + treeParentField + '\'' +
                ", loadType='" + loadType + '\'' +
                "} " + super.toString();
    }
}
