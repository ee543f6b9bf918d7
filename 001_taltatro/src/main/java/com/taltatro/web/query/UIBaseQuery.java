/*
 * Shared query payload that UIFormQuery, UILinkTypeDataQuery and UITreeRootQuery extend: the main
 * record as a field-to-value map and the selected rows as a list of such maps, both starting empty
 * rather than null.
 */
package com.taltatro.web.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用组件查询参数信息
 */
public class UIBaseQuery implements Serializable {
    /**
     * 原始数据，即主表结构数据
     */
    private Map<String, String> sourceData = new HashMap<>();
    /**
     * 选择的数据，数组类型的结构数据
     */
    private List<Map<String, String>> selectData = new ArrayList<>();

    public Map<String, String> getSourceData() {
        return sourceData;
    }

    /**
     * Stores the reference as given; passing null replaces the empty default.
     */
    public void setSourceData(Map<String, String> sourceData) {
        this.sourceData = sourceData;
    }

    public List<Map<String, String>> getSelectData() {
        return selectData;
    }

    public void setSelectData(List<Map<String, String>> selectData) {
        this.selectData = selectData;
    }

    @Override
    public String toString() {
        return "UIBaseQuery{" +
                "sourceData=" + sourceData +
                ", selectData=" + selectData +
                '}';
    }
}
