package com.taltatro.web.service;

import com.taltatro.file.pagemodel.VciFileObjectVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 文件查询接口
 * 用户文件查询接口接口
 */
public interface VciFileQueryServiceI {
	/**
	 * 和OID文件内容相同的OID获取文件对象信息
	 * 默认会锁定全部要获取OID的权限
	 * @param fileOid 文件对象OID
	 * @return
	 */
    VciFileObjectVO getFileObjectByOid(String fileOid)throws VciBaseException;

    /**
     * 和fileOidList的OID文件内容相同的OID获取文件对象列表信息
     * 默认会锁定全部要获取OID的权限
     * @param fileOidList
     * @return
     */
    List<VciFileObjectVO> listFileObjectByOids(Collection<String> fileOidList)throws VciBaseException;

    /**
     * 和fileOidList的OID文件内容相同的OID获取文件对象列表信息
     * @param fileOidList
     * @param isLockObject 是否锁定fileOidList的oId对象
     * @return
     */
    List<VciFileObjectVO> listFileObjectByOids(Collection<String> fileOidList,boolean isLockObject)throws VciBaseException;

    /**
     * 和fileOidList的OID文件内容相同的OID获取文件对象列表信息需要返回的字段信息
     * @param fileOidList
     * @param needFields 需要返回的字段列表
     * @return
     */
    List<VciFileObjectVO> listFileObjectByOids(Collection<String> fileOidList,Collection<String> needFields)throws VciBaseException;

    /**
     * 和fileOidList的OID文件内容相同的OID获取文件对象列表信息
     * @param fileOidList
     * @param isLockObject 是否锁定fileOidList的oId对象
     * @param needFields 需要返回的字段列表
     * @return
     */
    List<VciFileObjectVO> listFileObjectByOids(Collection<String> fileOidList,boolean isLockObject,Collection<String> needFields)throws VciBaseException;

    /**
     * 获取owntype Id的文件列表信息
     * @param ownerType 所有者类型
     * @param ownerId 所有者编号
     * @return
     */
    List<VciFileObjectVO> listFileObjectByOwnData(String ownerType,String ownerId)throws VciBaseException;

    /**
     * 获取owntype Id的文件列表信息
     * 默认会锁定所有的oId对象
     * @param ownerType 所有者类型
     * @param ownerId 所有者编号
     * @return
     */
    List<VciFileObjectVO> listFileObjectByOwnData(String ownerType,String ownerId,boolean isLockObject)throws VciBaseException;

    /**
     * 获取owntype Id的文件列表信息
     * @param ownerType 所有者类型
     * @param ownerId 所有者编号
     * @param isLockObject 是否锁定fileOidList的oId对象
     * @param needFields 需要返回的字段列表
     * @return
     */
    List<VciFileObjectVO> listFileObjectByOwnData(String ownerType,String ownerId,boolean isLockObject,Collection<String> needFields)throws VciBaseException;

    /**
     * 批量通过owntype Id的文件列表信息
     * 默认会锁定所有的oId对象
     * @param ownerTypeIdMap key:OneOwner, ：map中的类型 value:对象的OID
     * @return
     */
    Map<String, List<VciFileObjectVO>> batchListFileObjectByOwnData(Map<String, String> ownerTypeIdMap)throws VciBaseException;

    /**
     * 批量通过owntype Id的文件列表信息
     * @param ownerTypeIdMap key:OneOwner, ：map中的类型 value:对象的OID
     * @param isLockObject 是否锁定fileOidList的oId对象
     * @return
     */
    Map<String, List<VciFileObjectVO>> batchListFileObjectByOwnData(Map<String, String> ownerTypeIdMap,boolean isLockObject)throws VciBaseException;

    /**
     * 批量通过owntype Id的文件列表信息
     * @param ownerTypeIdMap key:OneOwner, ：map中的类型 value:对象的OID
     * @param isLockObject 是否锁定fileOidList的oId对象
     * @param needFields 需要返回的字段列表
     * @return
     */
    Map<String, List<VciFileObjectVO>> batchListFileObjectByOwnData(Map<String, String> ownerTypeIdMap,boolean isLockObject,Collection<String> needFields)throws VciBaseException;

    /**
     * 校验文件是否属于指定ownerType和ownerId的下的文件列表
     * @param ownerType 业务类型OwnerType
     * @param ownerId 业务实例oid
     * @param fileOids 要比较的文件OID数组
     * @return
     * @throws VciBaseException
     */
    boolean checkFilesExistInOwnBiz(String ownerType,String ownerId,Collection<String> fileOids) throws VciBaseException;

    /**
     * Paged query driven only by params and pageHelper. Unlike the list methods above, it takes no
     * lock flag and no field selection.
     */
    DataGrid<VciFileObjectVO> gridFileObject(Map<String, String> params, PageHelper pageHelper) throws VciBaseException;
}
