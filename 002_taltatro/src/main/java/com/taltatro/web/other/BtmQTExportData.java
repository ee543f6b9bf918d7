/*
 * Serializable holder for export data. It keeps chosen business types and their chosen attribute
 * names, the query templates allowed for selection, and their query results, each keyed by a
 * string. Every map starts empty, so the getters return non-null until a setter passes null.
 */
package com.taltatro.web.other;

import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.qtm.QTD;
import com.taltatro.corba.omd.qtm.QTInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BtmQTExportData implements Serializable {
    private static final long serialVersionUID = 1L;
    private Map<String, BizType> selectedBtmItems = new HashMap<>();
    /**
     * Attribute names chosen for export, as an array per key.
     */
    private Map<String,String[]> selectedBtmAttrs= new HashMap<>();
    // 所有允许选择的QTs
    private Map<String, QTInfo> allSelectedQTs = new HashMap<>();
    // 查询结果
    private Map<String, QTD[]> allQTDs = new HashMap<>();;

    public Map<String, BizType> getSelectedBtmItems() {
        return selectedBtmItems;
    }

    public void setSelectedBtmItems(Map<String, BizType> selectedBtmItems) {
        this.selectedBtmItems = selectedBtmItems;
    }

    public Map<String, String[]> getSelectedBtmAttrs() {
        return selectedBtmAttrs;
    }

    public void setSelectedBtmAttrs(Map<String, String[]> selectedBtmAttrs) {
        this.selectedBtmAttrs = selectedBtmAttrs;
    }

    public Map<String, QTD[]> getAllQTDs() {
        return allQTDs;
    }

    public void setAllQTDs(Map<String, QTD[]> allQTDs) {
        this.allQTDs = allQTDs;
    }

    /**
     * Returns the allowed-template map itself; with no setter, callers fill it through this
     * reference.
     */
    public Map<String, QTInfo> getAllQTs() {
        return allSelectedQTs;
    }
}
