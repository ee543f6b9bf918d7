/*
 * Serializable wrapper that carries a list of BaseModelDTO records in its dataList field.
 */
package com.taltatro.web.dto;

import java.io.Serializable;
import java.util.List;

/***********
 * 传入后台定义的一个对象集合
 *
 * **/
public class BaseModelDTOList implements Serializable
{

	private static final long serialVersionUID = 3972916997547535999L;
	
	/**
	 * Has no default list, so getDataList returns null until setDataList is called.
	 */
	private List<BaseModelDTO> dataList;

	public List<BaseModelDTO> getDataList() {
		return dataList;
	}

	public void setDataList(List<BaseModelDTO> dataList) {
		this.dataList = dataList;
	}

	@Override
	public String toString() {
		return "BaseModelDTOList{" +
				"dataList=" + dataList +
				'}';
	}
}
