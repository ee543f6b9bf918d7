/*
 * Delete request that carries a list of BaseModelDTO records, three boolean options for link
 * checking and cascading, and two strings for the refusal message and its i18n key. It holds data
 * only; the rules for deleting live in the code that reads it.
 */
package com.taltatro.web.dto;

import java.io.Serializable;
import java.util.List;

public class DeleteDataDTO implements Serializable
{
	/**
	 * Null until setDataList is called; holds the records the request is about.
	 */
	private List<BaseModelDTO> dataList;
	private static final long serialVersionUID = -7983807253912311472L;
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
	 * 是否级联删除且无权限判断
	 * 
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

	/**
	 * checkLinkedFlag, cascade and adminCascade are all primitives initialised to false, so a
	 * request that leaves them out gets false for each.
	 */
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

	public boolean isAdminCascade() {
		return adminCascade;
	}

	public void setAdminCascade(boolean adminCascade) {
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

	public List<BaseModelDTO> getDataList()
	{
		return dataList;
	}

	public void setDataList(List<BaseModelDTO> dataList)
	{
		this.dataList = dataList;
	}

	/**
	 * Only Serializable is implemented, so no parent text is appended; each record in the list
	 * prints through its own toString.
	 */
	@Override
	public String toString()
	{
		return "DeleteDataDTO{" +
				"dataList=" + dataList +
				", checkLinkedFlag=" + checkLinkedFlag +
				", cascade=" + cascade +
				", adminCascade=" + adminCascade +
				", checkNotDelete='" + checkNotDelete + '\'' +
				", checkNotDeleteMsg='" + checkNotDeleteMsg + '\'' +
				'}';
	}
}
