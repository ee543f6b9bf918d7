/*
 * Holds the id, name, position, size and icon of one drawn cell as plain strings, with getters,
 * setters and a toString that quotes every value.
 */
package com.taltatro.web.pageModel;

import java.io.Serializable;

public class OsLifeCycleLineBoundVO implements Serializable {

    private String id;
    /**
     * 名称
     */
    private String name;

    /**
     * 坐标
     */
    private String cellx;
    /**
     * 坐标
     */
    private String celly;
    /**
     * 宽度
     */
    private String cellw;
    /**
     * 高度
     */
    private String cellh;
    /**
     * 图标
     */
    private String cellicon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Coordinates and sizes are strings, so no numeric range is enforced; a value such as -5 or
     * abc is stored unchanged and the reader has to parse it.
     */
    public String getCellx() {
        return cellx;
    }

    public void setCellx(String cellx) {
        this.cellx = cellx;
    }

    public String getCelly() {
        return celly;
    }

    public void setCelly(String celly) {
        this.celly = celly;
    }

    public String getCellw() {
        return cellw;
    }

    public void setCellw(String cellw) {
        this.cellw = cellw;
    }

    public String getCellh() {
        return cellh;
    }

    public void setCellh(String cellh) {
        this.cellh = cellh;
    }

    /**
     * The icon reference is stored as the given text.
     */
    public String getCellicon() {
        return cellicon;
    }

    public void setCellicon(String cellicon) {
        this.cellicon = cellicon;
    }

    /**
     * Quotes every value, so a missing width prints as cellw='null'.
     */
    @Override
    public String toString() {
        return "OsLifeCycleLineBoundVO{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", cellx='" + cellx + '\'' +
                ", celly='" + celly + '\'' +
                ", cellw='" + cellw + '\'' +
                ", cellh='" + cellh + '\'' +
                ", cellicon='" + cellicon + '\'' +
                '}';
    }
}
