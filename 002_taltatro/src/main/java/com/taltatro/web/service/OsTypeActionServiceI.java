package com.taltatro.web.service;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.dto.PLTypeActionDTO;
import com.taltatro.starter.web.pagemodel.BaseResult;

import java.util.List;

/**
 * 
 * <p>
 * Title: OsTypeActionServiceI.java
 * </p>
 * <p>
 * Description: 操作行为接口
 * </p>
 * 
 */
public interface OsTypeActionServiceI {

	/**
	 * 功能描述：根据传进来的typeOid 获取该类型下的所有操作
	 * 
	 * @param typeOid 类型oid
	 * @return 获取所有的操作
	 * @exception PLException
	 * 
	 */
	List<PLAction> getTypeActionByType(String typeOid) throws PLException;

	/**
	 * 功能描述：保存类型操作信息
	 * 
	 * @param plTypeActionDTO typeAction对象
	 * @return 是否保存成功
	 * @exception PLException
	 * 
	 */
	BaseResult savePLTypeAction(PLTypeActionDTO plTypeActionDTO) throws PLException;

	/**
	 * 功能描述：删除类型操作的行
	 * 
	 * @param typeOid 类型oid
	 * @param actionOid 操作oid
	 * @return 是否删除
	 * @exception PLException
	 * 
	 */
	BaseResult delPLTypeActions(String typeOid, String actionOid) throws PLException;

}
