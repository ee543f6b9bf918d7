package com.taltatro.web.dto;

import com.taltatro.web.model.BaseLinkModel;

import java.util.List;

/********
 * 
 * 关系实例对象的集合
 *
 */
public class BaseLinkModelDTOList extends BaseLinkModel {

	/**
	 * The parent is com.taltatro.starter.web.model.BaseLinkModel, a different class from the
	 * com.taltatro.web.model.BaseLinkModel that BaseLinkModelDTO extends.
	 */
	private static final long serialVersionUID = -1691542978255896564L;
	
	/**
	 * This is null until set.
	 */
	private List<BaseLinkModelDTO> dataList;

	/**
	 * @return the dataList
	 */
	public List<BaseLinkModelDTO> getDataList() {
		return dataList;
	}

	/**
	 * @param dataList the dataList to set
	 */
	public void setDataList(List<BaseLinkModelDTO> dataList) {
		this.dataList = dataList;
	}

	@Override
	public String toString() {
		return "BaseLinkModelDTOList{" + "dataList=" + dataList + "} "+ super.toString();
	}
}
