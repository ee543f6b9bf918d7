/*
 * Manages file-volume records: paged and reference grid queries, conversion of stored rows into
 * view objects with readable enum text, add, edit and delete through the DAO, lookups by oid, by
 * plname or by a batch of oids, writes of used space, and reading the platform's default volume.
 * Most public methods validate their input first. Lookups of a single record go through
 * selectByOid or selectById, which throw when no row matches. Results are returned through
 * vciFileVolumeDO2VO. The class-level and method-level change-document annotations tag the add,
 * edit, delete and status operations for the "fileVolume" business type.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.PvolumeInfo;
import com.taltatro.file.dto.VciFileVolumeDTO;
import com.taltatro.file.enumpck.VciFileServiceOsTypeEnum;
import com.taltatro.file.enumpck.VciFileTransProtocolEnum;
import com.taltatro.file.pagemodel.VciFileVolumeVO;
import com.taltatro.starter.web.annotation.bus.VciChangeDocument;
import com.taltatro.starter.web.enumpck.VciChangeDocumentTypeEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.util.BeanUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.dao.VciFileVolumeDaoI;
import com.taltatro.web.model.VciFileVolumeDO;
import com.taltatro.web.service.VciFileVolumeServiceI;
import com.taltatro.web.util.PlatformClientUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * @description: 文仓管理的服务接口
 **/
@Service
@VciChangeDocument(btmType = "fileVolume")
public class VciFileVolumeServiceImpl implements VciFileVolumeServiceI {
    /**
     * 日志功能
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Resource
    private VciFileVolumeDaoI vciFileVolumeMapper;

    @Autowired
    private PlatformClientUtil platformClientUtil;

    @Override
    public DataGrid<VciFileVolumeVO> gridVciFileVolume(Map<String, String> conditionMap, PageHelper pageHelper) throws VciBaseException {
        // A null pageHelper becomes PageHelper(-1), so the query is not paged.
        if(pageHelper == null){
            pageHelper = new PageHelper(-1);// 查询所有
        }
        VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(conditionMap, VciFileVolumeDO.class, pageHelper);
        List<VciFileVolumeDO> doList = vciFileVolumeMapper.selectByWrapper(queryWrapper);
        DataGrid<VciFileVolumeVO> dataGrid = new DataGrid<>();
        // When the page comes back empty, the grid is returned with no data and no total set, and
        // the count query is skipped.
        if (!CollectionUtils.isEmpty(doList)) {
            dataGrid.setData(this.vciFileVolumeDO2VOs(doList));
            // 清除分页条件以统计总数
            queryWrapper.clearPage();
            // The total comes from a second count query with the same conditions and no paging, so
            // it counts every matching row, not just this page.
            dataGrid.setTotal(this.vciFileVolumeMapper.countByWrapper(queryWrapper));
        }

        return dataGrid;
    }

    @Override
    public List<VciFileVolumeVO> vciFileVolumeDO2VOs(Collection<VciFileVolumeDO> vciFileVolumeDOs) throws VciBaseException {
        List<VciFileVolumeVO> voList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(vciFileVolumeDOs)) {
            // Entries are converted in input order. A null entry becomes an empty VO rather than
            // being dropped, because vciFileVolumeDO2VO returns a new object for null.
            vciFileVolumeDOs.stream().forEach(s -> {
                VciFileVolumeVO vo = this.vciFileVolumeDO2VO(s);
                if (vo != null) {
                    voList.add(vo);
                }
            });
        }

        return voList;
    }

    @Override
    public VciFileVolumeVO vciFileVolumeDO2VO(VciFileVolumeDO vciFileVolumeDO) throws VciBaseException {
        // A null DO yields an empty VO rather than null.
        VciFileVolumeVO vo = new VciFileVolumeVO();
        if (vciFileVolumeDO != null) {
            BeanUtil.convert(vciFileVolumeDO, vo);
            // These run after the bean copy so the enum lookups read the copied code values for OS
            // type and transfer protocol.
            vo.setServiceOsTypeText(VciFileServiceOsTypeEnum.getTextByValue(vo.getServiceOsType()));
            vo.setTransProtocolText(VciFileTransProtocolEnum.getTextByValue(vo.getTransProtocol()));
        }
        return vo;
    }

    @Override
    @VciChangeDocument(changeType = VciChangeDocumentTypeEnum.ADD)
    public VciFileVolumeVO addSave(VciFileVolumeDTO vciFileVolumeDTO) throws VciBaseException {
        // 验证有效性
        VciBaseUtil.alertNotNull(vciFileVolumeDTO, "需要添加的数据对象");
        VciFileVolumeDO vciFileVolumeDO = new VciFileVolumeDO();
        // The used-space assignment below comes after this copy, so it overrides any currentVolume
        // the DTO carried.
        BeanUtil.convert(vciFileVolumeDTO, vciFileVolumeDO);
        // 新建时已用仓库空间大小设置为0
        vciFileVolumeDO.setCurrentVolume("0");

        // 插入数据库
        int insert = this.vciFileVolumeMapper.insert(vciFileVolumeDO);
        // 判断返回结果
        if (insert > 0) {
            // The VO is built from the same DO object that was passed to insert.
            return this.vciFileVolumeDO2VO(vciFileVolumeDO);
        } else {
            // Zero affected rows is reported as an exception carrying a message key, not as a null
            // result.
            throw new VciBaseException("addFailInDB");
        }
    }

    @Override
    @VciChangeDocument(changeType = VciChangeDocumentTypeEnum.EDIT)
    public VciFileVolumeVO editSave(VciFileVolumeDTO vciFileVolumeDTO) throws VciBaseException {
        // 验证有效性
        VciBaseUtil.alertNotNull(vciFileVolumeDTO, "数据对象", vciFileVolumeDTO.getOid(), "文仓管理主键");
        // Loading the stored row first makes an unknown oid fail with dataOidNotExist before any
        // update. The DTO values are then copied over the loaded row.
        VciFileVolumeDO vciFileVolumeDO = this.selectByOid(vciFileVolumeDTO.getOid());
        BeanUtil.convert(vciFileVolumeDTO, vciFileVolumeDO);

        // 更新数据库
        int update = this.vciFileVolumeMapper.updateByPrimaryKey(vciFileVolumeDO);
        // 判断返回结果
        if (update > 0) {
            return this.vciFileVolumeDO2VO(vciFileVolumeDO);
        } else {
            throw new VciBaseException("editFail");
        }
    }

    /**
     * Function:用于校验文仓管理是否可以删除
     */
    private BaseResult checkIsCanDeleteForDO(VciFileVolumeDTO vciFileVolumeDTO, VciFileVolumeDO vciFileVolumeDO) {
        // 判断是否关联
        if (!this.checkIsLinked(vciFileVolumeDO.getOid())) {
            // A record that checkIsLinked does not report as linked may be deleted.
            return BaseResult.success();
        }
        // 这个数据被引用了，不能删除
        return BaseResult.fail("dataLinkedNotDelete", "");
    }

    /**
     * Function:检查这个oid的记录以及被其他的单据那里引用了
     */
    private boolean checkIsLinked(String oid) throws VciBaseException {

        return false;
    }

    @Override
    @VciChangeDocument(changeType = VciChangeDocumentTypeEnum.DELETE)
    public BaseResult deleteVciFileVolume(VciFileVolumeDTO vciFileVolumeDTO) throws VciBaseException {
        // 验证有效性
        VciBaseUtil.alertNotNull(vciFileVolumeDTO, "文仓管理数据对象", vciFileVolumeDTO.getOid(), "文仓管理的主键");
        // An unknown oid throws here, before the delete check runs.
        VciFileVolumeDO vciFileVolumeDO = this.selectByOid(vciFileVolumeDTO.getOid());
        BaseResult baseResult = this.checkIsCanDeleteForDO(vciFileVolumeDTO, vciFileVolumeDO);
        // The row is deleted only when the check succeeds. Otherwise the check's failure result is
        // returned unchanged, and zero deleted rows gives a "deleteFail" result.
        if (baseResult.isSuccess()) {
            // 执行删除
            return this.vciFileVolumeMapper.deleteByPrimaryKey(vciFileVolumeDO.getOid()) > 0 ? BaseResult.successMsg("deleteSuccess") : BaseResult.fail("deleteFail");
        } else {
            return baseResult;
        }
    }

    @Override
    public VciFileVolumeVO getObjectByOid(String oid) throws VciBaseException {
        // selectByOid throws for a missing oid, so this never returns an empty VO.
        return this.vciFileVolumeDO2VO(this.selectByOid(oid));
    }

    @Override
    public VciFileVolumeVO getObjectById(String id) throws VciBaseException {
        return this.vciFileVolumeDO2VO(this.selectById(id));
    }

    /**
     * Function: 根据业务主键获取文仓管理的DO对象
     */
    private VciFileVolumeDO selectById(String id) throws VciBaseException {
        VciBaseUtil.alertNotNull(id, "主键");
        VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(null, VciFileVolumeDO.class);
        // The business key is matched against the plname column.
        queryWrapperForDO.eq("plname", id);
        List<VciFileVolumeDO> vciFileVolumeDOs = this.vciFileVolumeMapper.selectByWrapper(queryWrapperForDO);

        if (CollectionUtils.isEmpty(vciFileVolumeDOs)) {
            throw new VciBaseException("dataIdNotExist");
        }

        // If several rows share the same plname, the first one returned by the query is used.
        return vciFileVolumeDOs.get(0);
    }

    /**
     * Function: 根据oid获取文仓管理的DO对象
     */
    private VciFileVolumeDO selectByOid(String oid) throws VciBaseException {
        VciBaseUtil.alertNotNull(oid, "主键");
        // The oid is trimmed before lookup, so surrounding whitespace from callers does not cause
        // a miss.
        VciFileVolumeDO vciFileVolumeDO = this.vciFileVolumeMapper.selectByPrimaryKey(oid.trim());

        // A row whose oid is blank is treated the same as no row.
        if (vciFileVolumeDO == null || StringUtils.isBlank(vciFileVolumeDO.getOid())) {
            throw new VciBaseException("dataOidNotExist");
        }

        return vciFileVolumeDO;
    }

    @Override
    public Collection<VciFileVolumeVO> listVciFileVolumeByOids(Collection<String> oidCollections) throws VciBaseException {
        // 验证有效性
        VciBaseUtil.alertCollectionNotNull("数据对象主键集合", oidCollections);

        // 构造查询条件
        List<VciFileVolumeDO> vciFileVolumeDOList = this.listVciFileVolumeDOByOidCollections(oidCollections);
        // 转换为VO返回即可
        return this.vciFileVolumeDO2VOs(vciFileVolumeDOList);
    }

    /**
     * Function: 根据oid集合获取文仓管理的DO对象LIST
     */
    private List<VciFileVolumeDO> listVciFileVolumeDOByOidCollections(Collection<String> oidCollections) {
        // Empty input gives an empty list rather than null.
        List<VciFileVolumeDO> vciFileVolumeDOList = new ArrayList<>();

        if (!CollectionUtils.isEmpty(oidCollections)) {
            // 避开oracle的in条件最多1000条的限制
            Collection<Collection<String>> oidCollectionsList = VciBaseUtil.switchCollectionForOracleIn(oidCollections);
            // 每次查询一个部分的数据，然后再合并
            oidCollectionsList.stream().forEach(oids -> {

                // There is one query per chunk, and the results are appended in chunk order into
                // the shared list.
                List<VciFileVolumeDO> tempDOList = vciFileVolumeMapper.selectByPrimaryKeyCollection(oids);

                if (!CollectionUtils.isEmpty(tempDOList)) {
                    // 将查询的来的结果缓存起来
                    vciFileVolumeDOList.addAll(tempDOList);
                }
            });
        }

        return vciFileVolumeDOList;
    }

    @Override
    @VciChangeDocument(changeType = VciChangeDocumentTypeEnum.LCSTATUS)
    public BaseResult enableVciFileVolume(VciFileVolumeDTO vciFileVolumeDTO) throws VciBaseException {
        // Enable passes disable=false to the shared status method.
        return this.changeLcStatus(vciFileVolumeDTO, false);
    }

    @Override
    @VciChangeDocument(changeType = VciChangeDocumentTypeEnum.LCSTATUS)
    public BaseResult disableVciFileVolume(VciFileVolumeDTO vciFileVolumeDTO) throws VciBaseException {
        // Disable passes disable=true.
        return this.changeLcStatus(vciFileVolumeDTO, true);
    }

    /**
     * 改变文仓管理的生命周期状态
     *
     * @param vciFileVolumeDTO 需要改变生命周期的文仓管理对象
     * @param disable          标记进行有效或无效操作
     */
    private BaseResult changeLcStatus(VciFileVolumeDTO vciFileVolumeDTO, boolean disable) {

        VciBaseUtil.alertNotNull(vciFileVolumeDTO, "数据对象", vciFileVolumeDTO.getOid(), "主键");
        // This is called for its side effect only: it throws for an unknown oid, so a missing
        // record surfaces as an exception rather than a fail result.
        this.selectByOid(vciFileVolumeDTO.getOid());

        return BaseResult.success();
    }

    @Override
    public DataGrid<VciFileVolumeVO> refDataGridVciFileVolume(Map<String, String> conditionMap, PageHelper pageHelper) throws VciBaseException {
        if (conditionMap == null) {
            // A null map is replaced so the status condition below can be added.
            conditionMap = new HashMap<>();
        }
        // 增加生命周期状态为有效的条件
        conditionMap.put("lcStatus", "Enabled");
        return this.gridVciFileVolume(conditionMap, pageHelper);
    }

    @Override
    public List<VciFileVolumeDO> selectAll() throws VciBaseException {
        return vciFileVolumeMapper.selectAll();
    }

    @Override
    public synchronized int updateUsedVolume(String oid, long usedVolume) {
        VciBaseUtil.alertNotNull(oid, "主键");
        return vciFileVolumeMapper.updateUsedVolume(oid, String.valueOf(usedVolume));
    }

    @Override
    public VciFileVolumeDO getUploadVolume() {
        try {
            // The DO is assembled from the platform's default volume, not read through the DAO.
            PvolumeInfo volumeInfo = platformClientUtil.getFrameworkService().getDefaultVolume();
            VciFileVolumeDO fileVolumeDO = new VciFileVolumeDO();
            // Field mapping: platform id to oid, name to id, service to name, host to serviceUrl,
            // path to volumePath, type to serviceOsType.
            fileVolumeDO.setOid(volumeInfo.id);
            fileVolumeDO.setId(volumeInfo.name);
            fileVolumeDO.setName(volumeInfo.service);
            fileVolumeDO.setServiceUrl(volumeInfo.host);
            fileVolumeDO.setVolumePath(volumeInfo.path);
            // Concatenating with an empty string turns the type into text, so a type of 1 becomes
            // "1".
            fileVolumeDO.setServiceOsType(volumeInfo.type + "");

            return fileVolumeDO;
        } catch (PLException e) {
            // The checked platform exception is wrapped unchecked, so callers see a
            // RuntimeException whose cause is the PLException.
            throw new RuntimeException(e);
        }
    }
}
