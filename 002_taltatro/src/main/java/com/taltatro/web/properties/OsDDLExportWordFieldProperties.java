package com.taltatro.web.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * The names the Word export of business and link types (WebBtmIOServiceImpl.exportBtmTypesToWord) gives its
 * table area, each type's entries and the columns of each type's attribute table, bound from the
 * {@code ddl-export-word-field} section of application.yml. A blank column index leaves the index column out.
 */
@Configuration
@ConfigurationProperties(prefix = "ddl-export-word-field")
public class OsDDLExportWordFieldProperties {

    /**
     * Name of the table area holding one entry per type.
     */
    private String tableName = "数据库表";

    /**
     * Title of a type's entry: its name and id.
     */
    private String title = "表名";

    /**
     * Description of a type: its enumerations, lifecycle statuses and link ends.
     */
    private String areaDesc = "说明";

    /**
     * The attribute table of a type.
     */
    private String columnTableName = "字段";

    /**
     * Column of the attribute's position.
     */
    private String columnIndex = "序号";

    /**
     * Column of the attribute's id.
     */
    private String columnId = "字段名";

    /**
     * Column of the attribute's name.
     */
    private String columnName = "中文名称";

    /**
     * Column of the attribute's type.
     */
    private String columnType = "类型";

    /**
     * Column of the attribute's range: length, enumeration or referred type, not null.
     */
    private String columnArea = "取值范围";

    /**
     * Column of the attribute's remark.
     */
    private String columnDesc = "备注";

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAreaDesc() {
        return areaDesc;
    }

    public void setAreaDesc(String areaDesc) {
        this.areaDesc = areaDesc;
    }

    public String getColumnTableName() {
        return columnTableName;
    }

    public void setColumnTableName(String columnTableName) {
        this.columnTableName = columnTableName;
    }

    public String getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(String columnIndex) {
        this.columnIndex = columnIndex;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public String getColumnArea() {
        return columnArea;
    }

    public void setColumnArea(String columnArea) {
        this.columnArea = columnArea;
    }

    public String getColumnDesc() {
        return columnDesc;
    }

    public void setColumnDesc(String columnDesc) {
        this.columnDesc = columnDesc;
    }
}
