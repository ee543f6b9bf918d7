/*
 * Delete request for link records (BaseLinkModelDTO). It carries the same link-check, cascade and
 * refusal-message options as DeleteDataDTO, plus two flags for the to end and the from end of each
 * link. The class only stores these values; what is removed is decided by the code that reads
 * them.
 */
package com.taltatro.web.dto;

import java.io.Serializable;
import java.util.List;

public class DeleteLinkDataDTO implements Serializable
{
	private static final long serialVersionUID = 8997465469088479686L;

	/**
	 * Null until setDataList is called; holds the link records the request covers.
	 */
	private List<BaseLinkModelDTO> dataList;

	/**
	 * 
	 * 是否需要检查关联（默认不检查，如果用户主动选择才检查）
	 * 
	 */
	private boolean checkLinkedFlag = false;

	/**
	 * 是否级联删除(如果是，则自动删除关联的所有数据，不提示。默认否)
	 * 
	 */
	private boolean cascade = false;

	/**
	 * 删除to端数据
	 * 
	 */
	private boolean deleteToData = true;
	/**
	 * 删除from端数据
	 * 
	 */
	private boolean deleteFromData = false;

	/**
	 * 是否级联删除(不提示)
	 */
	private boolean adminCascade = false;
	/**
	 * 不可删除时的提示消息
	 */
	private String checkNotDelete;

	/**
	 *  不可删除消息国际化标识
	 */
	private String checkNotDeleteMsg;

	public boolean isCheckLinkedFlag()
	{
		return checkLinkedFlag;
	}

	public void setCheckLinkedFlag(boolean checkLinkedFlag)
	{
		this.checkLinkedFlag = checkLinkedFlag;
	}

	public boolean isCascade()
	{
		return cascade;
	}

	public void setCascade(boolean cascade)
	{
		this.cascade = cascade;
	}

	/**
	 * Defaults to false like cascade and checkLinkedFlag, so a request that leaves it out gets
	 * false.
	 */
	public boolean isAdminCascade()
	{
		return adminCascade;
	}

	public void setAdminCascade(boolean adminCascade)
	{
		this.adminCascade = adminCascade;
	}

	public String getCheckNotDelete()
	{
		return checkNotDelete;
	}

	public void setCheckNotDelete(String checkNotDelete)
	{
		this.checkNotDelete = checkNotDelete;
	}

	public String getCheckNotDeleteMsg()
	{
		return checkNotDeleteMsg;
	}

	public void setCheckNotDeleteMsg(String checkNotDeleteMsg)
	{
		this.checkNotDeleteMsg = checkNotDeleteMsg;
	}

	public List<BaseLinkModelDTO> getDataList()
	{
		return dataList;
	}

	public void setDataList(List<BaseLinkModelDTO> dataList)
	{
		this.dataList = dataList;
	}

	/**
	 * deleteToData is the only flag in this class that starts as true, while deleteFromData starts
	 * as false, so a request that leaves both out keeps true for the to end and false for the from
	 * end.
	 */
	public boolean isDeleteToData()
	{
		return deleteToData;
	}

	public void setDeleteToData(boolean deleteToData)
	{
		this.deleteToData = deleteToData;
	}

	public boolean isDeleteFromData()
	{
		return deleteFromData;
	}

	public void setDeleteFromData(boolean deleteFromData)
	{
		this.deleteFromData = deleteFromData;
	}

	/**
	 * Prints every field, both end flags included; no parent text follows because the class
	 * extends only Object.
	 */
	@Override
	public String toString()
	{
		return "DeleteLinkDataDTO{" +
				"dataList=" + dataList +
				", checkLinkedFlag=" + checkLinkedFlag +
				", cascade=" + cascade +
				", deleteToData=" + deleteToData +
				", deleteFromData=" + deleteFromData +
				", adminCascade=" + adminCascade +
				", checkNotDelete='" + checkNotDelete + '\'' +
				", checkNotDeleteMsg='" + checkNotDeleteMsg + '\'' +
				'}';
	}
}
