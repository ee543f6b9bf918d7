/*
 * Request object for one business record. It extends BaseModel with the submitted form values, a
 * sub-table type with its rows, before and after event names, file oids to release, a flag for
 * switching the major version on save, and two option lists. Every collection starts empty rather
 * than null, and getBtmName is the only accessor that does not return a field of this class.
 */
package com.taltatro.web.dto;

import com.taltatro.starter.web.model.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseModelDTO extends BaseModel {

    // 表单数据
    private Map<String, String> data = new HashMap<>();

    // 子表类型
    private String subBtmType;

    // 子表定义
    private List<Map<String, String>> subTableData = new ArrayList<>();

    // 前置事件类型
    private String preEvent;

    // 后置事件类型
    private String postEvent;

    // 需要发布云附件的文件oid集合
    private List<String> releaseFileOids = new ArrayList<>();

    // 保存时切换大版本
    private boolean upVersion = false;

    private List<Map<String,String>> sourceData = new ArrayList<>(); // 右边一致可选数据

    private List<Map<String,String>> selectData = new ArrayList<>(); // 右边一致已选数据

    /**
     * Starts as an empty list; the setter stores whatever it is given, null included, in place of
     * that default.
     */
    public List<Map<String, String>> getSourceData() {
        return sourceData;
    }

    public void setSourceData(List<Map<String, String>> sourceData) {
        this.sourceData = sourceData;
    }

    public List<Map<String, String>> getSelectData() {
        return selectData;
    }

    public void setSelectData(List<Map<String, String>> selectData) {
        this.selectData = selectData;
    }

    /**
     * A primitive field initialised to false, so it stays false unless a caller or the incoming
     * data sets it.
     */
    public boolean isUpVersion() {
        return upVersion;
    }

    public void setUpVersion(boolean upVersion) {
        this.upVersion = upVersion;
    }

    public String getPreEvent() {
        return preEvent;
    }

    /**
     * Same as getBtmname(): the business type of the data.
     */
    public String getBtmName() {
        // Delegates to the inherited getBtmname, so the two spellings always return the same
        // value; under JavaBeans naming they also show up as two separate properties, btmName and
        // btmname.
        return getBtmname();
    }

    public void setPreEvent(String preEvent) {
        this.preEvent = preEvent;
    }

    public String getPostEvent() {
        return postEvent;
    }

    public void setPostEvent(String postEvent) {
        this.postEvent = postEvent;
    }

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    public String getSubBtmType() {
        return subBtmType;
    }

    public void setSubBtmType(String subBtmType) {
        this.subBtmType = subBtmType;
    }

    public List<Map<String, String>> getSubTableData() {
        return subTableData;
    }

    public void setSubTableData(List<Map<String, String>> subTableData) {
        this.subTableData = subTableData;
    }

    public List<String> getReleaseFileOids() {
        return releaseFileOids;
    }

    public void setReleaseFileOids(List<String> releaseFileOids) {
        this.releaseFileOids = releaseFileOids;
    }

    /**
     * Prints each field of this class, the full form map and sub-table rows included, and then
     * appends the parent's toString.
     */
    @Override
    public String toString() {
        return "BaseModelDTO{" +
                "data=" + data +
                ", subBtmType='" + subBtmType + '\'' +
                ", subTableData=" + subTableData +
                ", preEvent='" + preEvent + '\'' +
                ", postEvent='" + postEvent + '\'' +
                ", releaseFileOids=" + releaseFileOids +
                ", upVersion=" + upVersion +
                ", sourceData=" + sourceData +
                ", selectData=" + selectData +
                "} " + super.toString();
    }
}
