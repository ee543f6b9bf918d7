/*
 * Manages document-classification records by turning incoming DTOs into DO rows, persisting them
 * through the mapper, and returning VO copies to callers. Single-row reads, edits and deletes all
 * look up the stored row by primary key first, so an unknown key ends the call with
 * "dataOidNotExist". Adds and edits pass through revisionModelUtil to fill revision fields before
 * the mapper writes. Bulk lookups by key or code split the input into groups, query each group,
 * and merge the results before converting them. The class-level and per-method VciChangeDocument
 * annotations tag add, edit and delete with the "fileDocClassify" type and a change kind.
 */
package com.taltatro.web.service.impl;

import com.taltatro.file.dto.VciFileDocClassifyDTO;
import com.taltatro.file.dto.VciFileDocClassifyDTOList;
import com.taltatro.file.pagemodel.VciFileDocClassifyVO;
import com.taltatro.starter.revision.service.RevisionModelUtil;
import com.taltatro.starter.web.annotation.bus.VciChangeDocument;
import com.taltatro.starter.web.enumpck.VciChangeDocumentTypeEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.web.pageModel.KeyValue;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.util.BeanUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.dao.VciFileDocClassifyDaoI;
import com.taltatro.web.model.VciFileDocClassifyDO;
import com.taltatro.web.service.VciFileDocClassifyServiceI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 文档类型服务
 */
@Service
@VciChangeDocument(btmType = "fileDocClassify")
public class VciFileDocClassifyServiceImpl implements VciFileDocClassifyServiceI {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Mapper used for every database read, insert, update, delete and count in this class.
     */
    @Resource
    private VciFileDocClassifyDaoI vciFileDocClassifyMapper;

    /**
     * Fills revision fields on new and edited DOs and compares timestamps before a delete.
     */
    @Autowired
    private RevisionModelUtil revisionModelUtil;

    /**
     * 根据查询条件和查询条件分页model，获取所有文档的类型
     *
     * @param conditionMap
     * @param pageHelper
     * @return
     * @throws VciBaseException
     */
    @Override
    public DataGrid<VciFileDocClassifyVO> gridVciFileDocClassify(Map<String, String> conditionMap, PageHelper pageHelper) throws VciBaseException {
        // A missing pageHelper is replaced with a default one so the query wrapper always receives
        // a paging object.
        if (pageHelper == null) {
            pageHelper = new PageHelper(-1);
        }
        VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(conditionMap, VciFileDocClassifyDO.class, pageHelper);
        List<VciFileDocClassifyDO> doList = this.vciFileDocClassifyMapper.selectByWrapper(queryWrapper);
        DataGrid<VciFileDocClassifyVO> dataGrid = new DataGrid<>();
        // The data and the total are set only when the page has rows, so an empty result returns a
        // DataGrid with neither field set.
        if (!CollectionUtils.isEmpty(doList)) {
            dataGrid.setData(this.vciFileDocClassifyDO2VOs(doList));

            // Paging is cleared on the same wrapper before counting, so the total uses the same
            // conditions but is not limited to the current page.
            queryWrapper.clearPage();
            dataGrid.setTotal(this.vciFileDocClassifyMapper.countByWrapper(queryWrapper));
        }
        return dataGrid;
    }

    /**
     * 将DO对象转换为VO对象的list
     *
     * @param vciFileDocClassifyDOs
     * @return
     * @throws VciBaseException
     */
    @Override
    public List<VciFileDocClassifyVO> vciFileDocClassifyDO2VOs(Collection<VciFileDocClassifyDO> vciFileDocClassifyDOs) throws VciBaseException {
        // Always returns a list, which is empty when the input is null or empty, so callers can
        // iterate it without a null check.
        List<VciFileDocClassifyVO> voList = new ArrayList<VciFileDocClassifyVO>();
        if (!CollectionUtils.isEmpty(vciFileDocClassifyDOs)) {
            vciFileDocClassifyDOs.stream().forEach(s -> {
                VciFileDocClassifyVO vo = this.vciFileDocClassifyDO2VO(s);
                if (vo != null) {
                    voList.add(vo);
                }
            });
        }
        return voList;
    }

    /**
     * 将DO对象转化为VO对象
     *
     * @param vciFileDocClassifyDO
     * @return
     * @throws VciBaseException
     */
    @Override
    public VciFileDocClassifyVO vciFileDocClassifyDO2VO(VciFileDocClassifyDO vciFileDocClassifyDO) throws VciBaseException {
        // A new VO is always returned, so a null DO gives an empty VO instead of null.
        VciFileDocClassifyVO vo = new VciFileDocClassifyVO();
        if (vciFileDocClassifyDO != null) {
            BeanUtil.convert(vciFileDocClassifyDO, vo);
        }
        return vo;
    }

    /**
     * 添加保存
     *
     * @param vciFileDocClassifyDTO
     * @return
     * @throws VciBaseException
     */
    @Override
    @VciChangeDocument(changeType = VciChangeDocumentTypeEnum.ADD)
    public VciFileDocClassifyVO addSave(VciFileDocClassifyDTO vciFileDocClassifyDTO) throws VciBaseException {
        // Only the DTO object is checked here; its fields are copied onto a fresh DO as they
        // arrive.
        VciBaseUtil.alertNotNull(vciFileDocClassifyDTO, "需要添加的数据对象");
        VciFileDocClassifyDO vciFileDocClassifyDO = new VciFileDocClassifyDO();
        BeanUtil.convert(vciFileDocClassifyDTO, vciFileDocClassifyDO);

        //封装修订字段属性
        revisionModelUtil.wrapperForAdd(vciFileDocClassifyDO);

        //DO插入DB
        int insert = this.vciFileDocClassifyMapper.insert(vciFileDocClassifyDO);
        // The insert count must be positive, otherwise the call ends with "addFailInDB" instead of
        // returning a VO.
        if (insert > 0) {
            return this.vciFileDocClassifyDO2VO(vciFileDocClassifyDO);
        }
        throw new VciBaseException("addFailInDB");
    }

    /**
     * 编辑保存
     *
     * @param vciFileDocClassifyDTO
     * @return
     * @throws VciBaseException
     */
    @Override
    @VciChangeDocument(changeType = VciChangeDocumentTypeEnum.EDIT)
    public VciFileDocClassifyVO editSave(VciFileDocClassifyDTO vciFileDocClassifyDTO) throws VciBaseException {
        // Requires both the DTO and its oid before the stored row is loaded.
        VciBaseUtil.alertNotNull(vciFileDocClassifyDTO, "数据对象", vciFileDocClassifyDTO.getOid(), "文档的类型主键");
        // Editing starts from the stored DO rather than a new one, so copyFromDTO changes the
        // loaded values and updateByPrimaryKey writes the merged row.
        VciFileDocClassifyDO vciFileDocClassifyDO = this.selectByOid(vciFileDocClassifyDTO.getOid());

        //编辑内容值赋值
        revisionModelUtil.copyFromDTO(vciFileDocClassifyDTO, vciFileDocClassifyDO);

        //对修改保存后的公共字段属性赋值
        revisionModelUtil.wrapperForEdit(vciFileDocClassifyDO);

        // An update count of zero ends the call with "editFail", so the returned VO always
        // reflects a row that was written.
        int update = this.vciFileDocClassifyMapper.updateByPrimaryKey(vciFileDocClassifyDO);
        if (update > 0) {
            return this.vciFileDocClassifyDO2VO(vciFileDocClassifyDO);
        }
        throw new VciBaseException("editFail");
    }

    /**
     * 校验是否可以删除数据
     *
     * @param vciFileDocClassifyDTO
     * @param vciFileDocClassifyDO
     * @return
     */
    private BaseResult checkIsCanDeleteForDO(VciFileDocClassifyDTO vciFileDocClassifyDTO, VciFileDocClassifyDO vciFileDocClassifyDO) {
        // Compares the ts sent by the caller with the ts of the stored row before the linked-data
        // check runs.
        revisionModelUtil.checkTs(vciFileDocClassifyDTO.getTs(), vciFileDocClassifyDO.getTs());
        if (!this.checkIsLinked(vciFileDocClassifyDO.getOid())) {
            return BaseResult.success();
        } else {
            // The failure message key gets a one-element argument array holding an empty string.
            return BaseResult.fail("dataLinkedNotDelete", new String[]{""});
        }
    }

    /**
     * 校验数据是否有关联数据
     *
     * @param oid
     * @return
     */
    private boolean checkIsLinked(String oid) throws VciBaseException {
        return false;
    }

    /**
     * 删除对象
     *
     * @param vciFileDocClassifyDTO
     * @return
     * @throws VciBaseException
     */
    @Override
    @VciChangeDocument(changeType = VciChangeDocumentTypeEnum.DELETE)
    public BaseResult deleteVciFileDocClassify(VciFileDocClassifyDTO vciFileDocClassifyDTO) throws VciBaseException {
        // Requires the DTO and its oid before the row is loaded and checked for deletion.
        VciBaseUtil.alertNotNull(vciFileDocClassifyDTO, "文档的类型数据对象", vciFileDocClassifyDTO.getOid(), "文档的类型的主键");
        VciFileDocClassifyDO vciFileDocClassifyDO = this.selectByOid(vciFileDocClassifyDTO.getOid());
        BaseResult baseResult = this.checkIsCanDeleteForDO(vciFileDocClassifyDTO, vciFileDocClassifyDO);
        // The row is deleted only when the check succeeds; otherwise the check's own failure
        // result goes back unchanged.
        if (baseResult.isSuccess()) {
            // A positive delete count yields "deleteSuccess" and zero yields "deleteFail"; neither
            // case throws.
            return this.vciFileDocClassifyMapper.deleteByPrimaryKey(vciFileDocClassifyDO.getOid()) > 0 ? BaseResult.successMsg("deleteSuccess") : BaseResult.fail("deleteFail");
        } else {
            return baseResult;
        }
    }

    /**
     * 通过oid查询数据
     *
     * @param oid
     * @return
     * @throws VciBaseException
     */
    @Override
    public VciFileDocClassifyVO getObjectByOid(String oid) throws VciBaseException {
        // The VO is built from the row loaded by selectByOid, so an unknown oid ends in that
        // method's exception.
        return this.vciFileDocClassifyDO2VO(this.selectByOid(oid));
    }

    /**
     * 根据oid查询DO对象
     *
     * @param oid
     * @return
     */
    private VciFileDocClassifyDO selectByOid(String oid) throws VciBaseException {
        // The key is trimmed before lookup, so " abc " and "abc" find the same row.
        VciBaseUtil.alertNotNull(oid, "主键");
        VciFileDocClassifyDO vciFileDocClassifyDO = this.vciFileDocClassifyMapper.selectByPrimaryKey(oid.trim());
        // A row counts as found only if it exists and its oid is not blank; either failure throws
        // "dataOidNotExist".
        if (vciFileDocClassifyDO != null && !StringUtils.isBlank(vciFileDocClassifyDO.getOid())) {
            return vciFileDocClassifyDO;
        }
        throw new VciBaseException("dataOidNotExist");
    }

    /**
     * 查询所有符合条件的数据
     *
     * @param oidCollections
     * @return
     * @throws VciBaseException
     */
    @Override
    public Collection<VciFileDocClassifyVO> listVciFileDocClassifyByOids(Collection<String> oidCollections) throws VciBaseException {
        // The key collection is checked by alertCollectionNotNull before the grouped DO query
        // runs.
        VciBaseUtil.alertCollectionNotNull("数据对象主键集合", oidCollections);
        //调用集合查询DO方法
        List<VciFileDocClassifyDO> vciFileDocClassifyDOList = this.listVciFileDocClassifyDOByOidCollections(oidCollections);
        return this.vciFileDocClassifyDO2VOs(vciFileDocClassifyDOList);
    }

    /**
     * 根据主键query数据
     *
     * @param oidCollections
     * @return
     */
    private List<VciFileDocClassifyDO> listVciFileDocClassifyDOByOidCollections(Collection<String> oidCollections) {
        List<VciFileDocClassifyDO> vciFileDocClassifyDOList = new ArrayList<VciFileDocClassifyDO>();
        if (!CollectionUtils.isEmpty(oidCollections)) {
            // The keys are split into a collection of groups, each sent as its own
            // selectByPrimaryKeyCollection call, and the rows from all groups are appended to one
            // list.
            Collection<Collection<String>> oidCollectionsList = VciBaseUtil.switchCollectionForOracleIn(oidCollections);
            oidCollectionsList.stream().forEach(oids -> {
                List<VciFileDocClassifyDO> tempDOList = vciFileDocClassifyMapper.selectByPrimaryKeyCollection(oids);
                if (!CollectionUtils.isEmpty(tempDOList)) {
                    vciFileDocClassifyDOList.addAll(tempDOList);
                }
            });
        }
        return vciFileDocClassifyDOList;
    }

    /**
     * 管理数据高级选择器查询得到文档的类型数据
     *
     * @param conditionMap
     * @param pageHelper
     * @return
     * @throws VciBaseException
     */
    @Override
    public DataGrid<VciFileDocClassifyVO> refDataGridVciFileDocClassify(Map<String, String> conditionMap, PageHelper pageHelper) throws VciBaseException {
        if (conditionMap == null) {
            conditionMap = new HashMap<>();
        }
        return this.gridVciFileDocClassify(conditionMap, pageHelper);
    }

    /**
     * 检查文档分类id是否存在
     *
     * @param idCollections
     * @return
     */
    @Override
    public BaseResult checkClassifyIdsExist(Collection<String> idCollections) {
        // Classification codes are checked in groups, and every code found in the database is
        // collected in a set.
        VciBaseUtil.alertCollectionNotNull("文档类型编号", idCollections);
        Collection<Collection<String>> idCollectionss = VciBaseUtil.switchCollectionForOracleIn(idCollections);
        Set<String> existIdsSet = new HashSet<>();
        idCollectionss.stream().forEach(ids -> {
            List<VciFileDocClassifyDO> fileDocClassifyDOS = this.vciFileDocClassifyMapper.selectByIdCollection(ids);
            if (!CollectionUtils.isEmpty(fileDocClassifyDOS)) {
                existIdsSet.addAll(fileDocClassifyDOS.stream().map(VciFileDocClassifyDO::getId).collect(Collectors.toSet()));
            }
        });
        // When no code matches at all, the failure carries the whole input collection rather than
        // a computed set of missing codes.
        if (existIdsSet.size() == 0) {
            BaseResult baseResult = BaseResult.fail("dataIdNotExist");
            baseResult.setData(idCollections);
            return baseResult;
        }
        // Otherwise only the missing codes are returned; for input {A, B, C} where A and C exist,
        // the result fails with data {B}. Duplicate input codes appear once because a set is used.
        Set<String> unExistIdSet = new HashSet<>();
        idCollections.stream().forEach(id -> {
            if (!existIdsSet.contains(id)) {
                unExistIdSet.add(id);
            }
        });
        if(!CollectionUtils.isEmpty(unExistIdSet)){
            BaseResult baseResult = BaseResult.fail("dataIdNotExist");
            baseResult.setData(unExistIdSet);
            return baseResult;
        }
        // Success is returned only when every input code was found.
        return BaseResult.success();
    }

    /**
     * 批量保存
     *
     * @param fileDocClassifyDTOList
     * @return
     */
    @Override
    public BaseResult batchAddSave(VciFileDocClassifyDTOList fileDocClassifyDTOList) {
        VciBaseUtil.alertNotNull(fileDocClassifyDTOList, "文件类型的数据传输对象");
        List<VciFileDocClassifyDO> doList = new ArrayList<>();
        // The DTO list is read from the wrapper object and then checked on its own, apart from the
        // wrapper check.
        List<VciFileDocClassifyDTO> dtoList = fileDocClassifyDTOList.getDocClassifyDTOList();
        VciBaseUtil.alertCollectionNotNull("文件类型的数据传输对象", dtoList);
        // Every DTO is converted and its id and name are checked in this first pass, before
        // revision fields are filled and before any row is inserted.
        dtoList.stream().forEach(dto -> {
            VciFileDocClassifyDO classifyDO = new VciFileDocClassifyDO();

            BeanUtil.convert(dto, classifyDO);

            VciBaseUtil.alertNotNull(classifyDO.getId(), "文件类型编号",
                    classifyDO.getName(), "文件类型名称");
            doList.add(classifyDO);
        });
        //封装修订字段属性
        revisionModelUtil.wrapperForBatchAdd(doList);

        //DO插入DB
        doList.stream().forEach(classifyDO -> {
            // Rows are inserted one at a time, and each insert count is not examined.
            this.vciFileDocClassifyMapper.insert(classifyDO);
        });

        // The result is "addSuccess" once every insert call has been made.
        return BaseResult.success("addSuccess");
    }

    /**
     * 根据id获取数据
     *
     * @param id
     * @return
     */
    private VciFileDocClassifyDO selectById(String id) throws VciBaseException {
        // Like selectByOid, the code is trimmed before lookup and the found row must have a
        // non-blank oid.
        VciBaseUtil.alertNotNull(id, "文档类型编号");
        VciFileDocClassifyDO classifyDO = this.vciFileDocClassifyMapper.selectById(id.trim());
        if (classifyDO != null && !StringUtils.isBlank(classifyDO.getOid())) {
            return classifyDO;
        }
        // The missing code is passed as the message argument, so the error names the code that was
        // searched for.
        throw new VciBaseException("dataIdNotExist", new String[]{id});
    }

    /**
     * 通过id获取数据
     *
     * @param id
     * @return
     */
    @Override
    public VciFileDocClassifyVO getObjectById(String id) throws VciBaseException {
        // The VO comes from selectById, so an unknown code throws instead of returning an empty
        // VO.
        return this.vciFileDocClassifyDO2VO(this.selectById(id));
    }

    /**
     * 查询所有符合条件的数据
     *
     * @param idCollection
     * @return
     * @throws VciBaseException
     */
    @Override
    public List<VciFileDocClassifyVO> listVciFileDocClassifyByIds(Collection<String> idCollection) throws VciBaseException {
        List<VciFileDocClassifyDO> classifyDOList = new ArrayList<>();
        VciBaseUtil.alertCollectionNotNull("编号集合", idCollection);
        // The codes are split into groups and queried one group at a time; rows from all groups
        // are merged before conversion, so a code that does not exist just has no entry in the
        // result.
        Collection<Collection<String>> idCollections = VciBaseUtil.switchCollectionForOracleIn(idCollection);
        idCollections.stream().forEach(ids -> {
            List<VciFileDocClassifyDO> classifyDOs = this.vciFileDocClassifyMapper.selectByIdCollection(ids);
            if (!CollectionUtils.isEmpty(classifyDOs)) {
                classifyDOList.addAll(classifyDOs);
            }
        });
        return vciFileDocClassifyDO2VOs(classifyDOList);
    }

    /**
     * 文档类型-下拉框
     *
     * @return
     */
    @Override
    public List<KeyValue> comboFileDocClassify() {
        // Starts from an empty condition map, so the only filter is the creator condition added
        // below.
        VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(new HashMap(), VciFileDocClassifyDO.class);
        //过滤掉系统预设
        queryWrapper.neq("creator", "sysAdmin");
        // Every row whose creator is not "sysAdmin" becomes one option.
        List<VciFileDocClassifyDO> doList = this.vciFileDocClassifyMapper.selectByWrapper(queryWrapper);
        List<KeyValue> keyValues = new ArrayList<>();
        if(!CollectionUtils.isEmpty(doList)){
            doList.stream().forEach(doc ->{
                KeyValue keyValue = new KeyValue();
                // The classification code is the option key and its name is the displayed value.
                keyValue.setKey(doc.getId());
                keyValue.setValue(doc.getName());
                keyValues.add(keyValue);
            });
        }
        return keyValues;
    }
}
