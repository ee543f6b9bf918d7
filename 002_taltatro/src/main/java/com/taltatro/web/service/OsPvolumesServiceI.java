package com.taltatro.web.service;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.PvolumeInfo;
import com.taltatro.dto.OsPvolumeDTO;
import com.taltatro.starter.web.pagemodel.BaseResult;

import java.util.List;

/**
 * 
 * <p>
 * Title: OsPvolumesServiceI.java
 * </p>
 * <p>
 * Description: 分发策略行为类
 * </p>
 * 
 */
public interface OsPvolumesServiceI {

	/**
	 * 功能描述：分页获取分发策略
	 * 
	 * @param page 页号
	 * @param rows 每页记录数
	 * @return 分发策略列表
	 * 
	 */
	public BaseResult getPvolumesPage(short page, short rows) throws com.taltatro.corba.common.PLException;

	/**
	 * 功能描述：创建分发策略
	 * 
	 * @param pvolume 分发策略对象
	 * @return 操作是否成功
	 * 
	 */
	public BaseResult savePvolume(OsPvolumeDTO pvolume) throws com.taltatro.corba.common.PLException;

	/**
	 * 功能描述：修改分发策略
	 * 
	 * @param pvolume 分发策略对象
	 * @return 操作是否成功
	 * 
	 */
	public BaseResult updatePvolume(OsPvolumeDTO pvolume) throws com.taltatro.corba.common.PLException;

	/**
	 * 功能描述：删除分发策略
	 * 
	 * @param oid 分发策略OID或OID序列字符串，以逗号分隔
	 * @return 操作是否成功
	 * @throws PLException
	 */
	public BaseResult deletePvolume(String oid) throws com.taltatro.corba.common.PLException;

	/**
	 * 功能描述：导出指定OID分发策略数据
	 * 
	 * @param OIDs 分发策略OID或OID序列字符串，以逗号分隔
	 * @param language 语言
	 * @return 导出结果
	 * 
	 */
	public String exportPvolumes(String OIDs, String language) throws com.taltatro.corba.common.PLException;

	/**
	 * 功能描述：根据OID数组获取分发策略列表
	 * 
	 * @param fileIds 分发策略OID列表
	 * @return 分发策略列表
	 */
	List<PvolumeInfo> getPvolumeInfoByIds(List<String> fileIds) throws PLException;

	/**
	 * 功能描述：策略应用用户
	 * 
	 * @param pvolumeOid 策略Oid
	 * @param userList 将要被应用的用户
	 * @return 是否成功
	 */
	public boolean savePvolumeUser(String pvolumeOid, List<String> userList) throws PLException;

}
