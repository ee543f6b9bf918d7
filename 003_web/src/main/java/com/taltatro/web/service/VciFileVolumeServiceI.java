package com.taltatro.web.service;

import com.taltatro.dto.VciFileVolumeDTO;
import com.taltatro.model.VciFileVolumeDO;
import com.taltatro.pagemodel.VciFileVolumeVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 文件分卷服务接口
 */
public interface VciFileVolumeServiceI {

    /**
     * 列表查询
     *
     * @param requestMap 请求参数
     * @param page       分页参数
     */
    DataGrid<VciFileVolumeVO> gridVciFileVolume(Map<String, String> requestMap, PageHelper page) throws VciBaseException;

    /**
     * 持久化对象转页面对象
     *
     * @param entity 持久化对象
     * @return
     */
    List<VciFileVolumeVO> vciFileVolumeDO2VOs(Collection<VciFileVolumeDO> entity) throws VciBaseException;

    /**
     * 持久化对象转页面对象
     *
     * @param entity 持久化对象
     * @return
     */
    VciFileVolumeVO vciFileVolumeDO2VO(VciFileVolumeDO entity) throws VciBaseException;

    /**
     * 增加保存
     *
     * @param formDTO 表单DTO
     */
    VciFileVolumeVO addSave(VciFileVolumeDTO formDTO) throws VciBaseException;

    /**
     * 编辑保存
     *
     * @param formDTO 表单DTO
     */
    VciFileVolumeVO editSave(VciFileVolumeDTO formDTO) throws VciBaseException;

    /**
     * 删除
     *
     * @param formDTO 表单DTO
     */
    BaseResult deleteVciFileVolume(VciFileVolumeDTO formDTO) throws VciBaseException;

    /**
     * 查询通过oid
     *
     * @param objectOid
     * @return
     * @throws VciBaseException
     */
    VciFileVolumeVO getObjectByOid(String objectOid) throws VciBaseException;

    /**
     * 查询通过id
     *
     * @param objectId
     * @return
     * @throws VciBaseException
     */
    VciFileVolumeVO getObjectById(String objectId) throws VciBaseException;

    /**
     * 查询通过oids
     *
     * @param oids
     * @return
     * @throws VciBaseException
     */
    Collection<VciFileVolumeVO> listVciFileVolumeByOids(Collection<String> oids) throws VciBaseException;

    /**
     * 启用
     *
     * @param fileVolumeDTO
     * @return
     * @throws VciBaseException
     */
    BaseResult enableVciFileVolume(VciFileVolumeDTO fileVolumeDTO) throws VciBaseException;

    /**
     * 禁用
     *
     * @param fileVolumeDTO
     * @return
     * @throws VciBaseException
     */
    BaseResult disableVciFileVolume(VciFileVolumeDTO fileVolumeDTO) throws VciBaseException;

    /**
     * 查询VciFileVolume
     *
     * @param requestMap
     * @param page
     * @return
     * @throws VciBaseException
     */
    DataGrid<VciFileVolumeVO> refDataGridVciFileVolume(Map<String, String> requestMap, PageHelper page) throws VciBaseException;

    /**
     * 查询所有分卷
     *
     * @return
     * @throws VciBaseException
     */
    List<VciFileVolumeDO> selectAll() throws VciBaseException;

    /**
     * 更新已使用量
     *
     * @param volumeOid
     * @param size
     * @return
     */
    int updateUsedVolume(String volumeOid, long size);

    /**
     * 获取上传目标卷
     * @return
     */
    VciFileVolumeDO getUploadVolume();
}
