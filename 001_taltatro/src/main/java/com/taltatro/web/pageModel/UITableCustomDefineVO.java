/*
 * Defines a table that is not tied to a business object: an oid, paging settings, the display
 * columns and the query columns, all as Lombok-accessed fields.
 */
package com.taltatro.web.pageModel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

/**
 * 与业务对象无关的列表之自定义
 *
 */
public class UITableCustomDefineVO implements Serializable {
    private static final long serialVersionUID = 431728683965836558L;
    @Getter
    @Setter
    private String oid;

    @Getter
    @Setter
    private UITablePageVO page;

    @Getter
    @Setter
    private List<UITableFieldVO> cols;

    @Getter
    @Setter
    private List<UITableFieldVO> queryColumns;

    /**
     * Prints all four fields, delegating to the page and column objects' own toString.
     */
    @Override
    public String toString() {
        return "UITableCustomDefineVO{" +
                "oid='" + oid + '\'' +
                ", page=" + page +
                ", cols=" + cols +
                ", queryColumns=" + queryColumns +
                '}';
    }
}
