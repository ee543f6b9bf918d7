package com.taltatro.web.service;

import com.taltatro.pagemodel.VciFileObjectVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 文件查询服务接口
 *
 */
public interface VciFileQueryServiceI {

    /**
     * 根据OID查询文件对象信息接口
     *
     * @param fileObjectId
     * @return
     */
    VciFileObjectVO getFileObjectByOid(String fileObjectId) throws VciBaseException;

    /**
     * 根据OID查询文件对象信息接口
     *
     * @param fileObjectIds
     * @return
     */
    List<VciFileObjectVO> listFileObjectByOids(Collection<String> fileObjectIds) throws VciBaseException;

    /**
     * 根据多个业务id以及类型查询对应的file对象
     *
     * @param fileObjectIds，查找file的个数
     * @param mergeCheck，检查文件实体是否存在
     * @return
     */
    List<VciFileObjectVO> listFileObjectByOids(Collection<String> fileObjectIds, boolean mergeCheck) throws VciBaseException;

    /**
     * 查询业务文件对象接口
     *
     * @param fileObjectIds
     * @param ownbizs
     * @return
     */
    List<VciFileObjectVO> listFileObjectByOids(Collection<String> fileObjectIds, Collection<String> ownbizs) throws VciBaseException;

    /**
     * 根据多个业务id以及类型查询对应的file对象
     *
     * @param fileObjectIds
     * @param mergeCheck
     * @param ownbizs
     * @return
     */
    List<VciFileObjectVO> listFileObjectByOids(Collection<String> fileObjectIds, boolean mergeCheck, Collection<String> ownbizs) throws VciBaseException;

    /**
     * 查询所属业务文件接口
     *
     * @param ownbizId
     * @param ownbizType
     * @return
     */
    List<VciFileObjectVO> listFileObjectByOwnData(String ownbizId, String ownbizType) throws VciBaseException;

    /**
     * 根据多个业务id以及类型查询对应的file对象
     *
     * @param ownbizid
     * @param ownbizType
     * @param mergeCheck
     * @return
     */
    List<VciFileObjectVO> listFileObjectByOwnData(String ownbizid, String ownbizType, boolean mergeCheck) throws VciBaseException;

    /**
     * 根据多个业务id以及类型查询对应的file对象
     *
     * @param ownbizid
     * @param ownbizType
     * @param mergeCheck
     * @param type
     * @return
     */
    List<VciFileObjectVO> listFileObjectByOwnData(String ownbizid, String ownbizType, boolean mergeCheck, Collection<String> type) throws VciBaseException;

    /**
     * 根据多个业务id以及类型查询对应的file对象
     *
     * @param ownbizs
     * @return
     */
    Map<String, List<VciFileObjectVO>> batchListFileObjectByOwnData(Map<String, String> ownbizs) throws VciBaseException;

    /**
     * 根据多个业务id以及类型查询对应的file对象
     *
     * @param ownbizs
     * @param mergeCheck
     * @return
     */
    Map<String, List<VciFileObjectVO>> batchListFileObjectByOwnData(Map<String, String> ownbizs, boolean mergeCheck) throws VciBaseException;

    /**
     * 根据多个业务id以及类型查询对应的file对象
     *
     * @param ownbizs
     * @param mergeCheck
     * @return
     */
    Map<String, List<VciFileObjectVO>> batchListFileObjectByOwnData(Map<String, String> ownbizs, boolean mergeCheck, Collection<String> type) throws VciBaseException;

    /**
     * 检查指定OID集合的文件是否从属于参数指定的业务对象
     *
     * @param ownbiz
     * @param ownbizId
     * @param fileObjectIds
     * @return
     */
    boolean checkFilesExistInOwnBiz(String ownbiz, String ownbizId, Collection<String> fileObjectIds) throws VciBaseException;

    /**
     * 根据Grid模式请求参数查询文件记录
     *
     * @param paramMap
     * @param pageHelper
     * @return
     */
    DataGrid<VciFileObjectVO> gridFileObject(Map<String, String> paramMap, PageHelper pageHelper) throws VciBaseException;

}
