/*
 * Manages file-object records in the database and, on bulk delete, the stored files behind them
 * through a volume service. Every read goes through the DAO (data access object) and ends in
 * vciFileObjectDO2VOs, which copies each DO (data object) row into a view object (VO). Lookups by
 * collection are split into batches by switchCollectionForOracleIn, and each batch's results are
 * appended to one list. The release methods load rows by oid, set the released lifecycle status,
 * write the rows back and return them as view objects. Single-row edit and delete first load the
 * row through selectByOid, which throws when the oid matches nothing.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.volume.VolumeServicePrx;
import com.taltatro.file.dto.VciFileObjectDTO;
import com.taltatro.file.lcstatuspck.FileLCStatus;
import com.taltatro.file.pagemodel.VciFileObjectVO;
import com.taltatro.starter.revision.service.RevisionModelUtil;
import com.taltatro.starter.web.annotation.bus.VciChangeDocument;
import com.taltatro.starter.web.enumpck.VciChangeDocumentTypeEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseModelVO;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.util.BeanUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.dao.VciFileObjectDaoI;
import com.taltatro.web.model.VciFileObjectDO;
import com.taltatro.web.model.VciFileVolumeDO;
import com.taltatro.web.service.VciFileObjectServiceI;
import com.taltatro.web.service.VciFileVolumeServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 模块：通用基础 <br>
 * 部件：文件对象 <br>
 */
@Service
@VciChangeDocument(btmType = "fileObject")
public class VciFileObjectServiceImpl implements VciFileObjectServiceI {

    /**
     * Only deleteFiles writes to this logger, when the volume service fails to delete files from
     * storage.
     */
    private Logger logger = LoggerFactory.getLogger(getClass());
    private volatile Map<String, VciFileObjectDO> threadFileObjectMap = new ConcurrentHashMap<>();
    @Resource
    private VciFileObjectDaoI vciFileObjectMapper;
    @Resource
    private RevisionModelUtil revisionModelUtil;
    @Resource
    private VciFileVolumeServiceI vciFileVolumeServiceI;
    @Resource
    private PlatformClientUtil platformClientUtil;

    /**
     * Returns one page of matching rows, with the total match count set only when the page is not
     * empty.
     */
    @Override
    public DataGrid<VciFileObjectVO> gridVciFileObject(Map<String, String> conditionMap, PageHelper pageHelper) throws VciBaseException {
        // A null pageHelper is replaced by new PageHelper(-1), so the query wrapper always
        // receives a PageHelper.
        if (pageHelper == null) {
            pageHelper = new PageHelper(-1);
        }
        VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(conditionMap, VciFileObjectDO.class, pageHelper);
        List<VciFileObjectDO> doList = vciFileObjectMapper.selectByWrapper(queryWrapper);
        DataGrid<VciFileObjectVO> dataGrid = new DataGrid<>();
        if (!CollectionUtils.isEmpty(doList)) {
            dataGrid.setData(vciFileObjectDO2VOs(doList));
            // The paging settings are cleared before counting, so the total covers every match
            // rather than the current page. For example, page 2 of size 10 over 25 matches returns
            // 10 rows with a total of 25.
            queryWrapper.clearPage();
            dataGrid.setTotal(vciFileObjectMapper.countByWrapper(queryWrapper));
        }
        return dataGrid;
    }

    @Override
    public List<VciFileObjectVO> vciFileObjectDO2VOs(Collection<VciFileObjectDO> vciFileObjectDOs) throws VciBaseException {
        List<VciFileObjectVO> voList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(vciFileObjectDOs)) {
            vciFileObjectDOs.stream().forEach(s -> {
                VciFileObjectVO vo = vciFileObjectDO2VO(s);
                if (vo != null) {
                    voList.add(vo);
                }
            });
        }
        return voList;
    }

    @Override
    public VciFileObjectVO vciFileObjectDO2VO(VciFileObjectDO vciFileObjectDO) throws VciBaseException {
        VciFileObjectVO vo = new VciFileObjectVO();
        if (vciFileObjectDO != null) {
            BeanUtil.convert(vciFileObjectDO, vo);
        }
        return vo;
    }

    @Override
    @VciChangeDocument(changeType = VciChangeDocumentTypeEnum.ADD)
    public VciFileObjectVO addSave(VciFileObjectDTO vciFileObjectDTO) throws VciBaseException {
        VciBaseUtil.alertNotNull(vciFileObjectDTO, "需要添加的数据对象");
        VciFileObjectDO vciFileObjectDO = new VciFileObjectDO();
        BeanUtil.convert(vciFileObjectDTO, vciFileObjectDO);
        //新增基本字段填充
        revisionModelUtil.wrapperForAdd(vciFileObjectDO);
        int insert = vciFileObjectMapper.insert(vciFileObjectDO);
        if (insert > 0) {
            return vciFileObjectDO2VO(vciFileObjectDO);
        } else {
            throw new VciBaseException("addFailInDB");
        }
    }

    @Override
    @VciChangeDocument(changeType = VciChangeDocumentTypeEnum.EDIT)
    public VciFileObjectVO editSave(VciFileObjectDTO vciFileObjectDTO) throws VciBaseException {
        // The oid must be present, because the existing row is loaded and edited rather than
        // replaced from the DTO.
        VciBaseUtil.alertNotNull(vciFileObjectDTO, "数据对象", vciFileObjectDTO.getOid(), "文件对象主键");
        // Throws dataOidNotExist when no row has this oid, so an edit never inserts a new row.
        VciFileObjectDO vciFileObjectDO = selectByOid(vciFileObjectDTO.getOid());
        //更新基本字段填充
        revisionModelUtil.copyFromDTO(vciFileObjectDTO, vciFileObjectDO);
        //编辑基本字段填充
        revisionModelUtil.wrapperForEdit(vciFileObjectDO);
        // Writes the merged row; an update count of zero throws editFail.
        int update = vciFileObjectMapper.updateByPrimaryKey(vciFileObjectDO);
        if (update > 0) {
            return vciFileObjectDO2VO(vciFileObjectDO);
        } else {
            throw new VciBaseException("editFail");
        }
    }

    /**
     * Runs the version check on the ts value before the reference check, and returns a failed
     * BaseResult with key dataLinkedNotDelete when checkIsLinked reports the row as referenced.
     */
    private BaseResult checkIsCanDeleteForDO(VciFileObjectDTO vciFileObjectDTO, VciFileObjectDO vciFileObjectDO) {
        //修订版本检验
        revisionModelUtil.checkTs(vciFileObjectDTO.getTs(), vciFileObjectDO.getTs());
        //数据是否被引用
        if (!checkIsLinked(vciFileObjectDO.getOid())) {
            return BaseResult.success();
        } else {
            return BaseResult.fail("dataLinkedNotDelete", new String[]{""});
        }
    }

    private boolean checkIsLinked(String oid) throws VciBaseException {
        //TODO 根据被引用的检测，判断是否可以删除
        return false;
    }

    @Override
    @VciChangeDocument(changeType = VciChangeDocumentTypeEnum.DELETE)
    public BaseResult deleteVciFileObject(VciFileObjectDTO vciFileObjectDTO) throws VciBaseException {
        VciBaseUtil.alertNotNull(vciFileObjectDTO, "文件对象数据对象", vciFileObjectDTO.getOid(), "文件对象的主键");
        VciFileObjectDO vciFileObjectDO = selectByOid(vciFileObjectDTO.getOid());
        //检测是否能够删除
        BaseResult baseResult = checkIsCanDeleteForDO(vciFileObjectDTO, vciFileObjectDO);
        if (baseResult.isSuccess()) {
            return vciFileObjectMapper.deleteByPrimaryKey(vciFileObjectDO.getOid()) > 0 ? BaseResult.successMsg("deleteSuccess") : BaseResult.fail("deleteFail");
        } else {
            return baseResult;
        }
    }

    @Override
    public VciFileObjectVO getObjectByOid(String oid) throws VciBaseException {
        return vciFileObjectDO2VO(selectByOid(oid));
    }

    /**
     * The shared loader for single-row methods: the oid is trimmed before lookup, and a missing
     * row or a row with a blank oid throws dataOidNotExist.
     */
    private VciFileObjectDO selectByOid(String oid) throws VciBaseException {
        //检查参数
        VciBaseUtil.alertNotNull(oid, "主键");
        VciFileObjectDO vciFileObjectDO = vciFileObjectMapper.selectByPrimaryKey(oid.trim());
        if (vciFileObjectDO == null || StringUtils.isBlank(vciFileObjectDO.getOid())) {
            throw new VciBaseException("dataOidNotExist");
        }
        return vciFileObjectDO;
    }

    @Override
    public Collection<VciFileObjectVO> listVciFileObjectByOids(Collection<String> oidCollections) throws VciBaseException {
        VciBaseUtil.alertCollectionNotNull("数据对象主键集合", oidCollections);
        List<VciFileObjectDO> vciFileObjectDOList = listVciFileObjectDOByOidCollections(oidCollections);
        return vciFileObjectDO2VOs(vciFileObjectDOList);
    }

    //根据主键查询
    private List<VciFileObjectDO> listVciFileObjectDOByOidCollections(Collection<String> oidCollections) {
        List<VciFileObjectDO> vciFileObjectDOList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(oidCollections)) {
            //主键分批做IN查询
            Collection<Collection<String>> oidCollectionsList = VciBaseUtil.switchCollectionForOracleIn(oidCollections);
            oidCollectionsList.stream().forEach(oids -> {
                List<VciFileObjectDO> tempDOList = vciFileObjectMapper.selectByPrimaryKeyCollection(oids);
                if (!CollectionUtils.isEmpty(tempDOList)) {
                    vciFileObjectDOList.addAll(tempDOList);
                }
            });
        }
        return vciFileObjectDOList;
    }

    @Override
    public DataGrid<VciFileObjectVO> refDataGridVciFileObject(Map<String, String> conditionMap, PageHelper pageHelper) throws VciBaseException {
        if (conditionMap == null) {
            conditionMap = new HashMap<>();
        }
        return gridVciFileObject(conditionMap, pageHelper);
    }

    @Override
    public BaseResult releasedFile(Collection<String> fileOidCollection) throws VciBaseException {
        List<VciFileObjectDO> updateList = listVciFileObjectDOByOidCollections(fileOidCollection);
        if (!CollectionUtils.isEmpty(updateList)) {
            //遍历更改文件状态
            updateList.stream().forEach(fileDO -> {
                fileDO.setLcStatus(FileLCStatus.FILE_RELEASE.getValue());
                vciFileObjectMapper.updateByPrimaryKey(fileDO);
            });
        }
        BaseResult baseResult = new BaseResult();
        baseResult.setSuccess(true);
        // The VOs are built from the DOs changed above, so they already carry the released status.
        baseResult.setData(vciFileObjectDO2VOs(updateList));
        baseResult.setMsg("fileReleased");
        return baseResult;
    }

    @Override
    public BaseResult releasedFile(String btmName, String businessOid, Collection<String> fileOidCollection) throws VciBaseException {
        List<VciFileObjectDO> updateList = listVciFileObjectDOByOidCollections(fileOidCollection);
        if (!CollectionUtils.isEmpty(updateList)) {
            //遍历更改文件状态
            updateList.stream().forEach(fileDO -> {
                fileDO.setLcStatus(FileLCStatus.FILE_RELEASE.getValue());
                fileDO.setOwnBtmname(btmName);
                fileDO.setOwnbizOid(businessOid);
            });
            vciFileObjectMapper.batchUpdateByPrimaryKey(updateList);
        }
        BaseResult baseResult = new BaseResult();
        baseResult.setSuccess(true);
        baseResult.setData(vciFileObjectDO2VOs(updateList));
        baseResult.setMsg("fileReleased");
        return baseResult;
    }

    @Override
    public DataGrid<VciFileObjectVO> gridFilesByOwnbiz(Map<String, String> conditionMap, PageHelper pageHelper, String ownbizOid, String ownbizBtm) throws VciBaseException {
        return gridFilesByOwnbiz(conditionMap, pageHelper, ownbizOid, ownbizBtm, null);
    }

    @Override
    public DataGrid<VciFileObjectVO> gridFilesByOwnbiz(Map<String, String> conditionMap, PageHelper pageHelper, String ownbizOid, String ownbizBtm, String docClassifyId) throws VciBaseException {
        if (!StringUtils.isBlank(ownbizBtm) && !StringUtils.isBlank(ownbizOid)) {
            if (conditionMap == null) {
                conditionMap = new HashMap<>();
            }
            // These puts write into the caller's map when one was passed, so the caller sees the
            // added owner and filetype keys afterwards.
            conditionMap.put("ownbizOid", ownbizOid.trim());
            conditionMap.put("ownBtmname", ownbizBtm.trim());
            if (StringUtils.isNotBlank(docClassifyId)) {
                // Unlike listFilesByOwnbiz, docClassifyId is not trimmed here.
                conditionMap.put("filetype", docClassifyId);
            }
            return gridVciFileObject(conditionMap, pageHelper);
        } else {
            return new DataGrid<>("业务类型主键或者名称不能为空");
        }

    }

    @Override
    public List<VciFileObjectVO> listFilesByOwnbiz(String ownbizOid, String ownbizBtm, String docClassifyId) throws VciBaseException {
        VciBaseUtil.alertNotNull(ownbizOid, "业务数据的主键", ownbizBtm, "业务类型名称");
        VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(null, VciFileObjectDO.class);
        queryWrapperForDO.eq("ownbizOid", ownbizOid.trim());
        queryWrapperForDO.eq("ownBtmname", ownbizBtm.trim());
        if (StringUtils.isNotBlank(docClassifyId)) {
            queryWrapperForDO.eq("filetype", docClassifyId.trim());
        }
        return vciFileObjectDO2VOs(vciFileObjectMapper.selectByWrapper(queryWrapperForDO));
    }

    @Override
    public List<VciFileObjectVO> batchListFilesByOwnbizs(Collection<String> ownbizOidCollection, String ownbizBtm, String docClassifyId) throws VciBaseException {
        VciBaseUtil.alertNotNull(ownbizBtm, "业务类型名称");
        VciBaseUtil.alertCollectionNotNull("业务数据的主键", ownbizOidCollection);
        List<VciFileObjectDO> fileObjectDOList = new ArrayList<>();
        //分割
        Collection<Collection<String>> ownbizOidCollections = VciBaseUtil.switchCollectionForOracleIn(ownbizOidCollection);
        ownbizOidCollections.stream().forEach(ownbizOids -> {
            VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(null, VciFileObjectDO.class);
            // toInSql turns the batch array into the IN-list text that the wrapper's in condition
            // takes.
            queryWrapperForDO.in("ownbizOid", VciBaseUtil.toInSql(ownbizOids.toArray(new String[0])));
            queryWrapperForDO.eq("ownBtmname", ownbizBtm.trim());
            if (StringUtils.isNotBlank(docClassifyId)) {
                queryWrapperForDO.eq("filetype", docClassifyId.trim());
            }
            List<VciFileObjectDO> tempFileObjectDOs = vciFileObjectMapper.selectByWrapper(queryWrapperForDO);
            if (!CollectionUtils.isEmpty(tempFileObjectDOs)) {
                fileObjectDOList.addAll(tempFileObjectDOs);
            }
        });
        return vciFileObjectDO2VOs(fileObjectDOList);
    }

    @Override
    public BaseResult<VciFileObjectVO> listFileObjectByKeyInfo(Collection<String> keyInfoCollection, String docClassifyId) throws VciBaseException {
        VciBaseUtil.alertCollectionNotNull("关键信息", keyInfoCollection);
        BaseResult baseResult = new BaseResult();
        //分割
        Collection<Collection<String>> keyInfoCollections = VciBaseUtil.switchCollectionForOracleIn(keyInfoCollection);
        List<VciFileObjectDO> fileObjectDOList = new ArrayList<>();
        // One wrapper is reused for every batch, so its conditions are reset at the start of each
        // pass.
        VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(VciFileObjectDO.class);
        keyInfoCollections.stream().forEach(keyInfos -> {
            // Clears the conditions from the previous batch, so each query has only this batch's
            // IN list and filetype filter.
            queryWrapperForDO.setWhereSql("");
            queryWrapperForDO.in("keyInfos", VciBaseUtil.toInSql(keyInfos.toArray(new String[0])));
            if (StringUtils.isNotBlank(docClassifyId)) {
                queryWrapperForDO.eq("filetype", docClassifyId);
            }
            List<VciFileObjectDO> tempFileDOList = vciFileObjectMapper.selectByWrapper(queryWrapperForDO);
            if (!CollectionUtils.isEmpty(tempFileDOList)) {
                fileObjectDOList.addAll(tempFileDOList);
            }
        });
        baseResult.setData(vciFileObjectDO2VOs(fileObjectDOList));
        baseResult.setSuccess(true);
        return baseResult;
    }

    @Override
    public Long countByKeyInfo(Collection<String> keyInfoCollection, String docClassifyId) throws VciBaseException {
        if (CollectionUtils.isEmpty(keyInfoCollection)) {
            return 0L;
        } else {
            Collection<Collection<String>> keyInfoCollections = VciBaseUtil.switchCollectionForOracleIn(keyInfoCollection);
            VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(VciFileObjectDO.class);
            // A one-element array holds the running sum because the lambda cannot assign a local
            // variable. For example, batches counting 3 and 4 give 7.
            final Long[] total = {0L};
            keyInfoCollections.stream().forEach(keyInfos -> {
                queryWrapperForDO.setWhereSql("");
                queryWrapperForDO.in("keyInfos", VciBaseUtil.toInSql(keyInfos.toArray(new String[0])));
                if (StringUtils.isNotBlank(docClassifyId)) {
                    queryWrapperForDO.eq("filetype", docClassifyId);
                }
                Long thisTotal = vciFileObjectMapper.countByWrapper(queryWrapperForDO);
                // A null count from a batch is skipped rather than added.
                if (thisTotal != null) {
                    total[0] += thisTotal;
                }
            });
            return total[0];
        }
    }

    @Override
    public BaseResult deleteFiles(Collection<String> fileOids) throws VciBaseException {
        Collection<VciFileObjectVO> fileObjectVOS = listVciFileObjectByOids(fileOids);
        if (!CollectionUtils.isEmpty(fileObjectVOS)) {
            // The loaded VOs are split into batches, and each batch's oids are deleted together.
            VciBaseUtil.switchCollectionForOracleIn(fileObjectVOS).stream().forEach(fileObjectVOList -> {
                vciFileObjectMapper.batchDeleteByOids((fileObjectVOList.stream().map(BaseModelVO::getOid).collect(Collectors.toList())));
            });
            //删除仓库中的文件
            // 获取上传用的volume的corba service
            VciFileVolumeDO vciFileVolumeDO = vciFileVolumeServiceI.getUploadVolume();
            String volumeName = vciFileVolumeDO.getName();
            VolumeServicePrx volumnCorbaService = platformClientUtil.getVolumeService(volumeName);
            if (volumnCorbaService == null) {
                // A missing volume service throws here, after the rows have been deleted.
                throw new VciBaseException("没有获取到卷服务");
            }
            // A Set removes duplicate paths, so a file shared by several rows is deleted once.
            Set<String> filePathSet = fileObjectVOS.stream().map(VciFileObjectVO::getFilePath).collect(Collectors.toSet());
            String[] filePathArr = new String[filePathSet.size()];
            filePathSet.toArray(filePathArr);
            try {
                volumnCorbaService.deleteAllFiles(filePathArr);
            } catch (PLException e) {
                logger.error("卷服务删除仓库中的文件失败：", e);
                logger.error("卷服务删除失败的文件：" + WebUtil.getJSONStringWithDateFormat(filePathSet));
            }
        }
        return BaseResult.success();
    }

    @Override
    public List<VciFileObjectVO> listFileObjectByPath(Collection<String> filePathList, String docClassifyId) {
        if (CollectionUtils.isEmpty(filePathList)) {
            return new ArrayList<>();
        }
        Collection<Collection<String>> filePathCollections = VciBaseUtil.switchCollectionForOracleIn(filePathList);
        VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(VciFileObjectDO.class);
        List<VciFileObjectDO> fileObjectDOList = new ArrayList<>();
        filePathCollections.stream().forEach(filePath -> {
            // Resets the reused wrapper's conditions so one batch's IN list does not carry over
            // into the next.
            queryWrapperForDO.setWhereSql("");
            queryWrapperForDO.in("filePath", VciBaseUtil.toInSql(filePath.toArray(new String[0])));
            if (StringUtils.isNotBlank(docClassifyId)) {
                queryWrapperForDO.eq("filetype", docClassifyId);
            }
            List<VciFileObjectDO> fileObjectDOS = vciFileObjectMapper.selectByWrapper(queryWrapperForDO);
            if (!CollectionUtils.isEmpty(fileObjectDOS)) {
                fileObjectDOList.addAll(fileObjectDOS);
            }
        });

        return vciFileObjectDO2VOs(fileObjectDOList);
    }

}
