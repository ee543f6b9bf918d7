/*
 * Stores and queries typed-or-picked entry values, each row keyed by its id together with a source
 * namespace and a source input flag, where a blank namespace or flag becomes "default". Reads go
 * through the mapper (condition grid, oid lookups, flag lists) and are turned into VOs by
 * bdSelectInputCharDO2VO. Writes either insert one row through addSave or batch-insert rows after
 * a per-value duplicate count. Each insert path saves the current WebUtil persistence flag, forces
 * it to true for the write and sets it back before returning normally. The three @Async save
 * methods receive the caller's SessionInfo and install it on the worker thread before writing.
 */
package com.taltatro.web.service.impl;

import com.taltatro.starter.revision.service.RevisionModelUtil;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.util.BeanUtilForVCI;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.dao.BdSelectInputCharDaoI;
import com.taltatro.web.dto.BdSelectInputCharDTO;
import com.taltatro.web.model.BdSelectInputCharDO;
import com.taltatro.web.pageModel.BatchCBO;
import com.taltatro.web.pageModel.BdSelectInputCharVO;
import com.taltatro.web.pageModel.KeyValue;
import com.taltatro.web.service.BdSelectInputCharServiceI;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.util.WebUtil;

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
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 可输可选内容服务
 */
@Service
public class BdSelectInputCharServiceImpl implements BdSelectInputCharServiceI {

    private Logger logger = LoggerFactory.getLogger(getClass());

    @Resource
    private BdSelectInputCharDaoI bdSelectInputCharMapper;

    @Autowired
    private WebBoServiceI boService;

    @Autowired
    private RevisionModelUtil revisionModelUtil;

    @Override
    public DataGrid<BdSelectInputCharVO> gridBdSelectInputChar(Map<String, String> conditionMap, PageHelper pageHelper) throws VciBaseException {
        // Without a pager, a PageHelper built with -1 is used; createTime descending is added as
        // the default order either way.
        if (pageHelper == null) {
            pageHelper = new PageHelper(-1);
        }
        pageHelper.addDefaultDesc("createTime");
        List<BdSelectInputCharDO> doList = this.bdSelectInputCharMapper.selectByCondition(conditionMap, pageHelper);
        DataGrid<BdSelectInputCharVO> dataGrid = new DataGrid<>();
        if (!CollectionUtils.isEmpty(doList)) {
            dataGrid.setData(this.bdSelectInputCharDO2VOs(doList));
            // The total is counted with the same conditions but no pager, and only when the page
            // has rows; an empty result returns a DataGrid with nothing set.
            dataGrid.setTotal(VciBaseUtil.getInt(String.valueOf(this.bdSelectInputCharMapper.countByCondition(conditionMap))));
        }
        return dataGrid;
    }

    @Override
    public List<BdSelectInputCharVO> bdSelectInputCharDO2VOs(Collection<BdSelectInputCharDO> bdSelectInputCharDOs) throws VciBaseException {
        List<BdSelectInputCharVO> voList = new ArrayList<BdSelectInputCharVO>();
        if (!CollectionUtils.isEmpty(bdSelectInputCharDOs)) {
            for (BdSelectInputCharDO s : bdSelectInputCharDOs) {
                // bdSelectInputCharDO2VO always returns a new object, so every element of the
                // input produces one VO here.
                BdSelectInputCharVO vo = this.bdSelectInputCharDO2VO(s);
                if (vo != null) {
                    voList.add(vo);
                }
            }
        }
        return voList;
    }

    @Override
    public BdSelectInputCharVO bdSelectInputCharDO2VO(BdSelectInputCharDO bdSelectInputCharDO) throws VciBaseException {
        // A null DO yields an empty VO rather than null.
        BdSelectInputCharVO vo = new BdSelectInputCharVO();
        if (bdSelectInputCharDO != null) {
            BeanUtilForVCI.copyPropertiesIgnoreCase(bdSelectInputCharDO, vo);
        }
        return vo;
    }


    @Override
    public BdSelectInputCharVO addSave(BdSelectInputCharDTO bdSelectInputCharDTO) throws VciBaseException {
        VciBaseUtil.alertNotNull(bdSelectInputCharDTO, "需要添加的数据对象");
        // A blank id returns null before anything is written and before the persistence flag is
        // read, so callers must treat null as "not saved".
        if (StringUtils.isBlank(bdSelectInputCharDTO.getId())){
            return null;
        }
        boolean persistence = WebUtil.isPersistence();
        WebUtil.setPersistence(true);
        BdSelectInputCharDO bdSelectInputCharDO = new BdSelectInputCharDO();
        BeanUtilForVCI.copyPropertiesIgnoreCase(bdSelectInputCharDTO, bdSelectInputCharDO);
        // Blank namespace and flag are defaulted before the duplicate check, so the check and the
        // stored row use the same values; e.g. id "A" with no namespace or flag is checked and
        // stored as (A, default, default).
        if (StringUtils.isBlank(bdSelectInputCharDO.getSourceNameSpace())){
            bdSelectInputCharDO.setSourceNameSpace("default");
        }
        if (StringUtils.isBlank(bdSelectInputCharDO.getSourceInputFlag())){
            bdSelectInputCharDO.setSourceInputFlag("default");
        }
        Map<String,String> conditionMap = new HashMap<>();
        conditionMap.put("id",bdSelectInputCharDO.getId());
        conditionMap.put("sourcenamespace",bdSelectInputCharDO.getSourceNameSpace());
        conditionMap.put("sourceinputflag",bdSelectInputCharDO.getSourceInputFlag());
        // The row is inserted only when no stored row has the same id, namespace and flag; a
        // duplicate returns null. Both branches restore the saved persistence flag.
        if (this.bdSelectInputCharMapper.countByCondition(conditionMap) == 0){
            this.bdSelectInputCharMapper.insert(bdSelectInputCharDO);
            WebUtil.setPersistence(persistence);
            return this.bdSelectInputCharDO2VO(bdSelectInputCharDO);
        }else{
            WebUtil.setPersistence(persistence);
            return null;
        }
    }

    @Override
    public BdSelectInputCharVO editSave(BdSelectInputCharDTO bdSelectInputCharDTO) throws VciBaseException {
        VciBaseUtil.alertNotNull(bdSelectInputCharDTO, "数据对象", bdSelectInputCharDTO.getOid(), "可输可选内容主键");

        // Loading the stored row first makes a missing oid throw dataOidNotExist before any
        // update; the DTO's fields are then copied over that row and the whole row is written back
        // by primary key.
        BdSelectInputCharDO bdSelectInputCharDO = selectByOid(bdSelectInputCharDTO.getOid());
        this.revisionModelUtil.copyFromDTOIgnore(bdSelectInputCharDTO, bdSelectInputCharDO);
        this.bdSelectInputCharMapper.updateByPrimaryKey(bdSelectInputCharDO);
        return this.bdSelectInputCharDO2VO(bdSelectInputCharDO);
    }

    /**
     * 判断当前可输可选内容数据是否可以被删除
     *
     * @param bdSelectInputCharDTO 需要删除的数据
     * @param bdSelectInputCharDO  从数据库中获取的当前数据
     * @return 校验结果
     */
    private BaseResult checkIsCanDeleteForDO(BdSelectInputCharDTO bdSelectInputCharDTO, BdSelectInputCharDO bdSelectInputCharDO) {
        BdSelectInputCharDO tsDO = new BdSelectInputCharDO();
        BeanUtilForVCI.copyPropertiesIgnoreCase(bdSelectInputCharDTO, tsDO);
        boService.checkTs(tsDO);
        // The oid for the link check comes from the stored row, not from the DTO.
        if (!this.checkIsLinked(bdSelectInputCharDO.getOid())) {
            return BaseResult.success();
        } else {
            return BaseResult.fail("dataLinkedNotDelete", new String[]{""});
        }

    }

    /**
     * 检查数据是否被引用
     *
     * @param oid 数据id
     * @return 是否被引用
     */
    private boolean checkIsLinked(String oid) throws VciBaseException {
        return false;
    }

    @Override
    public BaseResult deleteBdSelectInputChar(BdSelectInputCharDTO bdSelectInputCharDTO) throws VciBaseException {
        VciBaseUtil.alertNotNull(bdSelectInputCharDTO, "可输可选内容数据对象", bdSelectInputCharDTO.getOid(), "可输可选内容的主键");

        BdSelectInputCharDO bdSelectInputCharDO = this.selectByOid(bdSelectInputCharDTO.getOid());
        BaseResult baseResult = this.checkIsCanDeleteForDO(bdSelectInputCharDTO, bdSelectInputCharDO);
        // Deletion runs only when the check succeeds; otherwise its failure result is returned
        // unchanged.
        if (baseResult.isSuccess()) {
            BatchCBO batchCBO = this.bdSelectInputCharMapper.deleteByPrimaryKey(bdSelectInputCharDO.getOid());

            // The delete counts as done only when the mapper reports at least one deleted entry; a
            // null result or an empty delete list becomes deleteFail.
            if (batchCBO == null || batchCBO.getDeleteCbos() == null || batchCBO.getDeleteCbos().size() <= 0) {
                return BaseResult.fail("deleteFail");
            } else {
                return BaseResult.successMsg("deleteSuccess");
            }
        } else {
            return baseResult;
        }
    }

    @Override
    public BdSelectInputCharVO getObjectByOid(String oid) throws VciBaseException {

        return this.bdSelectInputCharDO2VO(this.selectByOid(oid));
    }

    private BdSelectInputCharDO selectByOid(String oid) throws VciBaseException {
        VciBaseUtil.alertNotNull(oid, "主键");
        // The oid is trimmed before lookup; a missing row or one with a blank oid throws
        // dataOidNotExist, so callers never receive null.
        BdSelectInputCharDO bdSelectInputCharDO = this.bdSelectInputCharMapper.selectByPrimaryKey(oid.trim());
        if (bdSelectInputCharDO == null || StringUtils.isBlank(bdSelectInputCharDO.getOid())) {
            // 没有找到当前的数据
            throw new VciBaseException("dataOidNotExist");
        }
        return bdSelectInputCharDO;
    }


    @Override
    public Collection<BdSelectInputCharVO> listBdSelectInputCharByOids(Collection<String> oidCollections) throws VciBaseException {
        VciBaseUtil.alertNotNull(oidCollections, "数据对象主键集合");
        List<BdSelectInputCharDO> bdSelectInputCharDOList = this.listBdSelectInputCharDOByOidCollections(oidCollections);
        return this.bdSelectInputCharDO2VOs(bdSelectInputCharDOList);
    }

    private List<BdSelectInputCharDO> listBdSelectInputCharDOByOidCollections(Collection<String> oidCollections) {
        List<BdSelectInputCharDO> bdSelectInputCharDOList = new ArrayList<BdSelectInputCharDO>();

        if (!CollectionUtils.isEmpty(oidCollections)) {
            // The keys are split into groups and each group is queried on its own, with results
            // appended in group order; an empty collection returns an empty list without any
            // query.
            Collection<Collection<String>> oidCollectionsList = VciBaseUtil.switchCollectionForOracleIn(oidCollections);
            for (Collection<String> oids : oidCollectionsList) {
                List<BdSelectInputCharDO> tempDOList = this.bdSelectInputCharMapper.selectByPrimaryKeyCollection(oids);
                if (!CollectionUtils.isEmpty(tempDOList)) {
                    bdSelectInputCharDOList.addAll(tempDOList);
                }
            }
        }
        return bdSelectInputCharDOList;
    }

    @Override
    public DataGrid<BdSelectInputCharVO> refDataGridBdSelectInputChar(Map<String, String> conditionMap, PageHelper pageHelper) throws VciBaseException {
        // A null condition map is replaced with an empty one so the grid query runs without
        // filters.
        if (conditionMap == null) {
            conditionMap = new HashMap<>();
        }
        return this.gridBdSelectInputChar(conditionMap, pageHelper);
    }

    @Override
    public List<KeyValue> listByFlag(String namespace, String flag) {
        // Blank namespace and flag default to "default", the same values addSave stores, so
        // lookups match rows saved without them.
        if (StringUtils.isBlank(namespace)){
            namespace = "default";
        }
        if (StringUtils.isBlank(flag)){
            flag = "default";
        }
        Map<String,String> conditionMap = new HashMap<>();
        conditionMap.put("sourceinputflag",flag);
        conditionMap.put("sourceNameSpace",namespace);
        PageHelper pageHelper = new PageHelper(-1);
        pageHelper.addDefaultDesc("createTime");
        // All matching rows are read at once, newest createTime first.
        List<BdSelectInputCharDO> charDOS = bdSelectInputCharMapper.selectByCondition(conditionMap,pageHelper);
        if (CollectionUtils.isEmpty(charDOS)){
            return new ArrayList<>();
        }
        List<KeyValue> keyValueList = new ArrayList<>();
        charDOS.stream().forEach(charDO -> {
            KeyValue keyValue = new KeyValue();
            keyValue.setKey(charDO.getId());
            // The key is the id and the label is id plus name, e.g. id "A01" with name "Steel"
            // gives "A01 Steel", while a blank name gives just "A01".
            keyValue.setValue(StringUtils.isBlank(charDO.getName())?charDO.getId():charDO.getId()+" "+charDO.getName());
            keyValueList.add(keyValue);
        });
        return keyValueList;
    }

    @Override
    @Async
    public void save(String namespace, String flag, String value, SessionInfo sessionInfo) {
        // The session passed in is set on the async worker thread before addSave runs; addSave's
        // defaults, duplicate check and null returns all apply, and its result is discarded.
        VciBaseUtil.setCurrentUserSessionInfo(sessionInfo);
        BdSelectInputCharDTO sic = new BdSelectInputCharDTO();
        sic.setSourcenamespace(namespace);
        sic.setSourceinputflag(flag);
        sic.setId(value);
        this.addSave(sic);
    }

    @Override
    @Async
    public void saveBySameNamespace(String namespace, Map<String, String> flagValueMap, SessionInfo sessionInfo) {
        VciBaseUtil.alertNotNull(flagValueMap,"需要添加的数据对象");
        VciBaseUtil.setCurrentUserSessionInfo(sessionInfo);
        // The persistence flag is saved, forced on for the whole batch and restored after the
        // insert.
        boolean persistence = WebUtil.isPersistence();
        WebUtil.setPersistence(true);
        List<BdSelectInputCharDO> charDOList = new ArrayList<>();
        if(StringUtils.isBlank(namespace)){
            namespace = "default";
        }
        String finalNamespace = namespace;
        // Each map entry becomes one row with the key as source input flag and the value as id; it
        // is queued only if no stored row matches its id, namespace and flag. Only the namespace
        // is defaulted here; flags are used as given.
        flagValueMap.forEach((flag,value)->{
            BdSelectInputCharDO sic = new BdSelectInputCharDO();
            sic.setId(value);
            sic.setSourceInputFlag(flag);
            sic.setSourceNameSpace(finalNamespace);
            Map<String,String> conditionMap = new HashMap<>();
            conditionMap.put("id",sic.getId());
            conditionMap.put("sourcenamespace",sic.getSourceNameSpace());
            conditionMap.put("sourceinputflag",sic.getSourceInputFlag());
            if (this.bdSelectInputCharMapper.countByCondition(conditionMap) == 0){
                charDOList.add(sic);
            }
        });
        if (!CollectionUtils.isEmpty(charDOList)){
            // All queued rows go in one batchInsert call; when every entry already exists nothing
            // is inserted.
            this.bdSelectInputCharMapper.batchInsert(charDOList);
        }
        WebUtil.setPersistence(persistence);
    }

    @Override
    @Async
    public void saveBySameNamespaceAndFlag(String namespace, String flag, Collection<String> values, SessionInfo sessionInfo) {
        // Like the other async saves, this method sets the caller's session on the worker thread.
        VciBaseUtil.alertNotNull(values,"需要添加的数据对象");
        VciBaseUtil.setCurrentUserSessionInfo(sessionInfo);
        boolean persistence = WebUtil.isPersistence();
        WebUtil.setPersistence(true);
        List<BdSelectInputCharDO> charDOList = new ArrayList<>();
        if(StringUtils.isBlank(namespace)){
            namespace = "default";
        }
        // Both blank namespace and blank flag become "default", matching addSave, before the
        // per-value duplicate check.
        if (StringUtils.isBlank(flag)){
            flag = "default";
        }
        String finalNamespace = namespace;
        String finalFlag = flag;
        // Each value becomes a row id under the shared namespace and flag and is queued only when
        // the count for that triple is zero.
        values.stream().forEach(value->{
            BdSelectInputCharDO sic = new BdSelectInputCharDO();
            sic.setId(value);
            sic.setSourceInputFlag(finalFlag);
            sic.setSourceNameSpace(finalNamespace);
            Map<String,String> conditionMap = new HashMap<>();
            conditionMap.put("id",sic.getId());
            conditionMap.put("sourcenamespace",sic.getSourceNameSpace());
            conditionMap.put("sourceinputflag",sic.getSourceInputFlag());
            if (this.bdSelectInputCharMapper.countByCondition(conditionMap) == 0){
                charDOList.add(sic);
            }
        });
        if (!CollectionUtils.isEmpty(charDOList)){
            this.bdSelectInputCharMapper.batchInsert(charDOList);
        }
        WebUtil.setPersistence(persistence);
    }
}
