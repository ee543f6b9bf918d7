package com.taltatro.web.service;

import com.taltatro.dto.VciFileObjectDTO;
import com.taltatro.model.VciFileObjectDO;
import com.taltatro.pagemodel.VciFileObjectVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 文件对象服务接口
 */
public interface VciFileObjectServiceI {

    /**
     * 列表查询
     *
     * @param requestMap 请求参数
     * @param page       分页参数
     */
    DataGrid<VciFileObjectVO> gridVciFileObject(Map<String, String> requestMap, PageHelper page) throws VciBaseException;

    /**
     * 持久化对象转页面对象
     *
     * @param entity 持久化对象
     * @return
     */
    List<VciFileObjectVO> vciFileObjectDO2VOs(Collection<VciFileObjectDO> entity) throws VciBaseException;

    /**
     * 持久化对象转页面对象
     *
     * @param entity 持久化对象
     * @return
     */
    VciFileObjectVO vciFileObjectDO2VO(VciFileObjectDO entity) throws VciBaseException;

    /**
     * 增加保存
     *
     * @param formDTO 表单DTO
     */
    VciFileObjectVO addSave(VciFileObjectDTO formDTO) throws VciBaseException;

    /**
     * 编辑保存
     *
     * @param formDTO 表单DTO
     */
    VciFileObjectVO editSave(VciFileObjectDTO formDTO) throws VciBaseException;

    /**
     * 删除
     *
     * @param formDTO 表单DTO
     */
    BaseResult deleteVciFileObject(VciFileObjectDTO formDTO) throws VciBaseException;

    /**
     * 查询通过oid
     *
     * @param objectOid
     * @return
     * @throws VciBaseException
     */
    VciFileObjectVO getObjectByOid(String objectOid) throws VciBaseException;

    /**
     * 查询通过oids
     *
     * @param oids
     * @return
     * @throws VciBaseException
     */
    Collection<VciFileObjectVO> listVciFileObjectByOids(Collection<String> oids) throws VciBaseException;

    /**
     * 查询VciFileObject
     *
     * @param requestMap
     * @param page
     * @return
     * @throws VciBaseException
     */
    DataGrid<VciFileObjectVO> refDataGridVciFileObject(Map<String, String> requestMap, PageHelper page) throws VciBaseException;

    /**
     * 释放引用文件接口
     *
     * @param fileObjectOids
     * @return
     */
    BaseResult releasedFile(Collection<String> fileObjectOids) throws VciBaseException;

    /**
     * 释放文件接口
     *
     * @param ownBizType
     * @param ownBizId
     * @param fileObjectOids
     * @return
     */
    BaseResult releasedFile(String ownBizType, String ownBizId, Collection<String> fileObjectOids) throws VciBaseException;

    /**
     * 根据所属业务查询文件分页
     *
     * @param requestMap  请求参数
     * @param page        分页参数
     * @param ownBizType
     * @param ownBizId
     */
    DataGrid<VciFileObjectVO> gridFilesByOwnbiz(Map<String, String> requestMap, PageHelper page, String ownBizType, String ownBizId) throws VciBaseException;

    /**
     * 根据所属业务和类型查询文件分页
     *
     * @param requestMap
     * @param page
     * @param ownBizType
     * @param ownBizId
     * @return
     * @throws VciBaseException
     */
    DataGrid<VciFileObjectVO> gridFilesByOwnbiz(Map<String, String> requestMap, PageHelper page, String ownBizType, String ownBizId, String type) throws VciBaseException;

    /**
     * 根据所有业务id和类型查询文件
     *
     * @param ownBizId
     * @param ownBizType
     * @return
     * @throws VciBaseException
     */
    List<VciFileObjectVO> listFilesByOwnbiz(String ownBizId, String ownBizType, String type) throws VciBaseException;

    /**
     * 批量查询文件
     *
     * @param ownBizIds
     * @param ownBizType
     * @return
     * @throws VciBaseException
     */
    List<VciFileObjectVO> batchListFilesByOwnbizs(Collection<String> ownBizIds, String ownBizType, String ownBizKey) throws VciBaseException;

    /**
     * 根据keyinfo查询所有文件对象
     *
     * @param keyInfos
     * @return
     */
    BaseResult<VciFileObjectVO> listFileObjectByKeyInfo(Collection<String> keyInfos, String boOid) throws VciBaseException;

    /**
     * 根据keyInfo查询文件对象数量
     *
     * @param keyInfos
     * @return
     * @throws VciBaseException
     */
    Long countByKeyInfo(Collection<String> keyInfos, String boOid) throws VciBaseException;

    /**
     * 删除文件
     *
     * @param fileObjectOids
     * @return
     */
    BaseResult deleteFiles(Collection<String> fileObjectOids) throws VciBaseException;

    /**
     * 按路径查询fileobject
     *
     * @param filePaths
     * @param ownBizType
     * @return
     */
    List<VciFileObjectVO> listFileObjectByPath(Collection<String> filePaths, String ownBizType);
}
