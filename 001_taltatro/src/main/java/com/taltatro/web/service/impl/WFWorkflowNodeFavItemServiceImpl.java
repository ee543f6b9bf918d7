/*
 * Lists, converts, adds, edits, deletes and looks up workflow node favourite item records through
 * one mapper, turning DTOs into DOs for writes and DOs into VOs for reads. Every single-record
 * lookup goes through selectByOid, which throws when no row matches, so edit, delete and
 * getObjectByOid fail for an unknown key before doing anything else. Insert, update and delete
 * report their effect in a BatchCBO, whose created, updated or deleted list decides success. Grid
 * queries run a paged select and then a count of the same conditions with paging removed.
 */
package com.taltatro.web.service.impl;

import com.taltatro.starter.revision.service.RevisionModelUtil;
import com.taltatro.starter.web.annotation.bus.VciChangeDocument;
import com.taltatro.starter.web.enumpck.VciChangeDocumentTypeEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.util.BeanUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.dao.WFWorkflowNodeFavItemDaoI;
import com.taltatro.web.dto.WFWorkflowNodeFavItemDTO;
import com.taltatro.web.model.WFWorkflowNodeFavItemDO;
import com.taltatro.web.pageModel.BatchCBO;
import com.taltatro.web.pageModel.WFWorkflowNodeFavItemVO;
import com.taltatro.web.service.WFWorkflowNodeFavItemServiceI;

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
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 流程收藏节点明细的服务层实现
 *
 */
@Service
@VciChangeDocument(btmType = "wfWorkflowNodeItem")
public class WFWorkflowNodeFavItemServiceImpl implements WFWorkflowNodeFavItemServiceI {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Mapper behind every read and write here; its write methods return a BatchCBO that callers
     * inspect rather than a row count.
     */
    @Resource
    private WFWorkflowNodeFavItemDaoI wFWorkflowNodeFavItemMapper;

    /**
     * Applied to the DO just before insert and update, and used before delete to compare the
     * caller's ts with the stored one.
     */
    @Autowired
    private RevisionModelUtil revisionModelUtil;

    /**
     * A null page helper is replaced rather than rejected, and createTime descending is added as
     * default ordering; total is set only when the page has rows, so an empty result leaves total
     * at the DataGrid default.
     */
    @Override
    public DataGrid<WFWorkflowNodeFavItemVO> gridWFWorkflowNodeFavItem(Map<String, String> conditionMap, PageHelper pageHelper) throws VciBaseException {
        if(pageHelper == null){
            pageHelper = new PageHelper(-1);
        }
        pageHelper.addDefaultDesc("createTime");
        VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(conditionMap,WFWorkflowNodeFavItemDO.class,pageHelper);
        List<WFWorkflowNodeFavItemDO> doList = wFWorkflowNodeFavItemMapper.selectByWrapper(queryWrapper);
        DataGrid<WFWorkflowNodeFavItemVO> dataGrid = new DataGrid<WFWorkflowNodeFavItemVO>();
        if(!CollectionUtils.isEmpty(doList)){
            dataGrid.setData(wFWorkflowNodeFavItemDO2VOs(doList));
            // Paging is cleared before counting so the total covers every matching row, not just
            // the rows of the current page.
            queryWrapper.clearPage();
            dataGrid.setTotal(wFWorkflowNodeFavItemMapper.countByWrapper(queryWrapper));
        }
        return dataGrid;
    }

    /**
     * 流程收藏节点明细数据对象的集合转为值对象集合
     * @param wFWorkflowNodeFavItemDOs 流程收藏节点明细数据对象集合
     * @return  值对象的集合
     * @throws VciBaseException 业务异常
     */
    @Override
    public List<WFWorkflowNodeFavItemVO> wFWorkflowNodeFavItemDO2VOs(Collection<WFWorkflowNodeFavItemDO> wFWorkflowNodeFavItemDOs) throws VciBaseException {
        List<WFWorkflowNodeFavItemVO> voList = new ArrayList<WFWorkflowNodeFavItemVO>();
        if(!CollectionUtils.isEmpty(wFWorkflowNodeFavItemDOs)){
            // Elements are converted one by one in the collection's iteration order; an empty or
            // null collection gives an empty list.
            wFWorkflowNodeFavItemDOs.stream().forEach(s->{
                WFWorkflowNodeFavItemVO vo = this.wFWorkflowNodeFavItemDO2VO(s);
                // The converter below returns an empty VO for a null input instead of null, so
                // this check drops nothing and a null element becomes an empty VO.
                if(vo != null){
                    voList.add(vo);
                }
            });
        }
        return voList;
    }


    /**
     * 流程收藏节点明细的数据对象转为值对象
     * @param wFWorkflowNodeFavItemDO 流程收藏节点明细的数据对象
     * @return 值对象
     * @throws VciBaseException 业务异常
     */
    @Override
    public WFWorkflowNodeFavItemVO wFWorkflowNodeFavItemDO2VO(WFWorkflowNodeFavItemDO wFWorkflowNodeFavItemDO) throws VciBaseException {
        WFWorkflowNodeFavItemVO vo = new WFWorkflowNodeFavItemVO();
        // With a null DO the fresh, unfilled VO is returned.
        if(wFWorkflowNodeFavItemDO != null){
            BeanUtil.convert(wFWorkflowNodeFavItemDO,vo);
        }
        return vo;
    }

    /**
     * 添加流程收藏节点明细数据
     * @param wFWorkflowNodeFavItemDTO  流程收藏节点明细传输对象
     * @return  值对象
     * @throws VciBaseException 业务异常
     */
    @Override
    @Transactional
    @VciChangeDocument(changeType = VciChangeDocumentTypeEnum.ADD)
    public WFWorkflowNodeFavItemVO addSave(WFWorkflowNodeFavItemDTO wFWorkflowNodeFavItemDTO) throws VciBaseException {
        // The text is the label for the not-null check on the DTO.
        VciBaseUtil.alertNotNull(wFWorkflowNodeFavItemDTO,"需要添加的数据对象");

        WFWorkflowNodeFavItemDO wFWorkflowNodeFavItemDO = new WFWorkflowNodeFavItemDO();
        BeanUtil.convert(wFWorkflowNodeFavItemDTO, wFWorkflowNodeFavItemDO);
        // Runs after the DTO copy, so whatever it sets on the DO is not replaced by DTO values.
        revisionModelUtil.wrapperForAdd(wFWorkflowNodeFavItemDO);
        BatchCBO batchCBO = wFWorkflowNodeFavItemMapper.insert(wFWorkflowNodeFavItemDO);
        // Success is judged by the insert's created list: a non-empty list returns the VO built
        // from the DO as stamped, otherwise VciBaseException with key addFailInDB.
        if(batchCBO.getCreateCbos().size() > 0){
            return wFWorkflowNodeFavItemDO2VO(wFWorkflowNodeFavItemDO);
        }else {
            throw new VciBaseException("addFailInDB");
        }
    }

    /**
     * 编辑流程收藏明细节点
     * @param wFWorkflowNodeFavItemDTO  流程收藏明细节点传输对象
     * @return  值对象
     * @throws VciBaseException 业务异常
     */
    @Override
    @VciChangeDocument(changeType = VciChangeDocumentTypeEnum.EDIT)
    @Transactional
    public WFWorkflowNodeFavItemVO editSave(WFWorkflowNodeFavItemDTO wFWorkflowNodeFavItemDTO) throws VciBaseException {
        // Both the DTO and its oid are checked, each with its own label.
        VciBaseUtil.alertNotNull(wFWorkflowNodeFavItemDTO, "数据对象", wFWorkflowNodeFavItemDTO.getOid(), "流程收藏节点明细主键");
        // Loads the stored row first; an unknown oid throws dataOidNotExist here, before any copy
        // or update.
        WFWorkflowNodeFavItemDO wFWorkflowNodeFavItemDO = this.selectByOid(wFWorkflowNodeFavItemDTO.getOid());
        // DTO values are copied onto the loaded DO first and the edit stamp is applied afterwards,
        // so the stamp's values are the ones written.
        revisionModelUtil.copyFromDTO(wFWorkflowNodeFavItemDTO, wFWorkflowNodeFavItemDO);
        revisionModelUtil.wrapperForEdit(wFWorkflowNodeFavItemDO);
        BatchCBO batchCBO = wFWorkflowNodeFavItemMapper.updateByPrimaryKey(wFWorkflowNodeFavItemDO);
        // If the update reports no updated rows the edit is rejected with editFail instead of
        // returning a VO.
        int update = batchCBO.getUpdateCbos().size();
        if (update > 0) {
            return wFWorkflowNodeFavItemDO2VO(wFWorkflowNodeFavItemDO);
        } else {
            throw new VciBaseException("editFail");
        }
    }

    /**
     * 检查数据是否可以删除
     * @param wFWorkflowNodeFavItemDTO 传输对象
     * @param wFWorkflowNodeFavItemDO 数据对象
     * @return  wFWorkflowNodeFavItemDO检查结果
     */
    private BaseResult checkIsCanDeleteForDO(WFWorkflowNodeFavItemDTO wFWorkflowNodeFavItemDTO,
                                             WFWorkflowNodeFavItemDO wFWorkflowNodeFavItemDO){
        // The DTO's ts and the stored ts are handed to checkTs before the link check.
        revisionModelUtil.checkTs(wFWorkflowNodeFavItemDTO.getTs(),wFWorkflowNodeFavItemDO.getTs());
        // checkIsLinked below returns false for every oid, so once checkTs returns normally the
        // result is success.
        if(!checkIsLinked(wFWorkflowNodeFavItemDO.getOid())){
            return BaseResult.success();
        }else{
            // The failure carries the message key dataLinkedNotDelete with one argument.
            return BaseResult.fail("dataLinkedNotDelete",new String[]{""});
        }
    }

    /**
     * 判断元数据是否已经被使用
     * @param oid 元数据的oid
     * @return  true: 已经被使用,不允许删除，false: 未被使用, 允许删除
     * @throws VciBaseException 业务异常
     */
    private boolean checkIsLinked(String oid) throws VciBaseException {
         return false;
    }

    /**
     * 删除流程收藏节点明细
     * @param wFWorkflowNodeFavItemDTO 流程收藏节点明细值对象
     * @return  是否操作成功
     * @throws VciBaseException 业务异常
     */
    @Override
    @VciChangeDocument(changeType = VciChangeDocumentTypeEnum.DELETE)
    @Transactional
    public BaseResult deleteWFWorkflowNodeFavItem(WFWorkflowNodeFavItemDTO wFWorkflowNodeFavItemDTO) throws VciBaseException {
        // Delete needs both the DTO and its oid; the row must exist, or selectByOid throws
        // dataOidNotExist.
        VciBaseUtil.alertNotNull(wFWorkflowNodeFavItemDTO,"流程收藏节点明细数据对象",wFWorkflowNodeFavItemDTO.getOid(),"流程收藏节点明细的主键");
        WFWorkflowNodeFavItemDO wFWorkflowNodeFavItemDO = this.selectByOid(wFWorkflowNodeFavItemDTO.getOid());
        BaseResult baseResult = this.checkIsCanDeleteForDO(wFWorkflowNodeFavItemDTO,wFWorkflowNodeFavItemDO);
        // A failed check result is returned as is and nothing is deleted.
        if(baseResult.isSuccess()) {
            BatchCBO batchCBO = wFWorkflowNodeFavItemMapper.deleteByPrimaryKey(wFWorkflowNodeFavItemDO.getOid());
            int delete = batchCBO.getDeleteCbos().size();
            // Unlike add and edit, a delete that removes nothing is reported as a fail result
            // instead of an exception.
            return delete > 0 ? BaseResult.successMsg("deleteSuccess") : BaseResult.fail("deleteFail");
        }else {
            return baseResult;
        }
    }

    /**
     * 根据主键查询数据对象
     * @param oid 流程收藏节点明细的主键
     * @return  流程收藏节点明细的值对象
     * @throws VciBaseException 业务异常
     */
    @Override
    public WFWorkflowNodeFavItemVO getObjectByOid(String oid) throws VciBaseException {
        // An unknown oid throws from selectByOid rather than yielding an empty VO.
        return this.wFWorkflowNodeFavItemDO2VO(this.selectByOid(oid));
    }

    /**
     * 根据主键查询数据对象
     * @param oid  流程收藏节点明细的主键
     * @return      流程收藏节点明细的数据对象
     * @throws VciBaseException 业务异常
     */
    private WFWorkflowNodeFavItemDO selectByOid(String oid) throws VciBaseException {
        VciBaseUtil.alertNotNull(oid, "主键");
        // The key is trimmed, so an oid with surrounding spaces still matches.
        WFWorkflowNodeFavItemDO wFWorkflowNodeFavItemDO = wFWorkflowNodeFavItemMapper.selectByPrimaryKey(oid.trim());
        // A returned row whose oid is blank is treated the same as no row.
        if(wFWorkflowNodeFavItemDO != null && !StringUtils.isBlank(wFWorkflowNodeFavItemDO.getOid())){
            return wFWorkflowNodeFavItemDO;
        }else {
            throw new VciBaseException("dataOidNotExist");
        }
    }

    /**
     * 根据主键集合查询数据对象集合
     * @param oidCollections 流程收藏节点明细的主键集合
     * @return  流程收藏节点明细的值对象
     * @throws VciBaseException 业务异常
     */
    @Override
    public Collection<WFWorkflowNodeFavItemVO> listWFWorkflowNodeFavItemByOids(Collection<String> oidCollections) throws VciBaseException {
        // An empty collection passes the null check and gives an empty list, since the helper
        // skips the query.
        VciBaseUtil.alertNotNull(oidCollections, "数据对象主键集合");
        List<WFWorkflowNodeFavItemDO> wFWorkflowNodeFavItemDOList = this.listWFWorkflowNodeFavItemDOByOidCollections(oidCollections);
        return this.wFWorkflowNodeFavItemDO2VOs(wFWorkflowNodeFavItemDOList);
    }

    /**
     * 根据主键集合查询数据对象集合
     * @param oidCollections 流程收藏节点明细的主键集合
     * @return 流程收藏节点明细的数据对象集合
     */
    private List<WFWorkflowNodeFavItemDO> listWFWorkflowNodeFavItemDOByOidCollections(Collection<String> oidCollections){
        List<WFWorkflowNodeFavItemDO> wFWorkflowNodeFavItemDOList = new ArrayList<WFWorkflowNodeFavItemDO>();
        if(!CollectionUtils.isEmpty(oidCollections)){
            // Keys are split into sub-collections, each queried with its own mapper call; results
            // are appended in group order, and keys with no row add nothing.
            Collection<Collection<String>> oidCollectionsList = VciBaseUtil.switchCollectionForOracleIn(oidCollections);
            oidCollectionsList.stream().forEach(oids->{
                List<WFWorkflowNodeFavItemDO> tempDOList = wFWorkflowNodeFavItemMapper.selectByPrimaryKeyCollection(oids);
                if(!CollectionUtils.isEmpty(tempDOList)){
                    wFWorkflowNodeFavItemDOList.addAll(tempDOList);
                }
            });
        }
        return wFWorkflowNodeFavItemDOList;
    }

    /**
     * Same query as the main grid, except a null condition map becomes an empty map before
     * delegating.
     */
    @Override
    public DataGrid<WFWorkflowNodeFavItemVO> refDataGridWFWorkflowNodeFavItem(Map<String, String> conditionMap, PageHelper pageHelper) throws VciBaseException {
        if(conditionMap == null){
            conditionMap = new HashMap<String,String>();
        }
        return this.gridWFWorkflowNodeFavItem(conditionMap,pageHelper);
    }
}
