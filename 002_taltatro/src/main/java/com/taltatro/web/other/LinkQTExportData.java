/*
 * Carries the selections made during export or import: chosen link types, chosen attribute names,
 * and quick query templates with their item arrays. Each is held in a map keyed by string.
 */
package com.taltatro.web.other;

import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.qtm.QTD;
import com.taltatro.corba.omd.qtm.QTInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 *  导出或导入 逻辑/物理模型和快速查询模板关系 中间 类
 */
public class LinkQTExportData implements Serializable{
    private static final long serialVersionUID = 1L;
	/* 导入导出过程中所选中的逻辑/实体模型*/
	private Map<String,LinkType> selectedBtmItems  = new HashMap<String,LinkType>();
	/* 导入导出过程中所选中的逻辑实体属性 */
	private Map<String,String[]> selectedBtmAttrs = new HashMap<String,String[]>();
	/*有效快速查询模板*/
	private Map<String,QTInfo> allSelectedQTs = new HashMap<String,QTInfo>();
	/*有效快速查询模板(Items)*/
	private Map<String,QTD[]> allQTDs = new HashMap<String,QTD[]>();
	
	/**
	 * 有效既定的逻辑实体类型
	 * @return
	 */
	public Map<String, LinkType> getSelectedBtmItems() {
		return selectedBtmItems;
	}
	/**
	 * @param selectedBtmItems the selectedBtmItems to set
	 */
	public void setSelectedBtmItems(Map<String, LinkType> selectedBtmItems) {
		// Setters replace the map reference itself, so later changes the caller makes to that map
		// show through here.
		this.selectedBtmItems = selectedBtmItems;
	}
	/**
	 * @return the selectedBtmAttrs
	 */
	public Map<String, String[]> getSelectedBtmAttrs() {
		return selectedBtmAttrs;
	}
	/**
	 * @param selectedBtmAttrs the selectedBtmAttrs to set
	 */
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
	 * There is no setter for this map, so callers fill it by adding to the returned map.
	 */
	public Map<String, QTInfo> getAllQTs() {
		return allSelectedQTs;
	}
}
