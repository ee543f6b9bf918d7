/*
 * Manages workflow node favourite item records through the DAO, converting between DTO, DO and VO.
 * Saves copy the DTO into a DO and let RevisionModelUtil fill revision fields before the insert or
 * update, and the BatchCBO returned by the DAO decides success: an empty create, update or delete
 * list counts as failure. Edits and deletes first reload the row by oid, so a missing row fails
 * before any write, and delete also compares timestamps and checks links. Grid and oid lookups
 * read through a query wrapper or batched key lists and share the DO-to-VO conversion.
 */
package com.taltatro.web.service.impl;

import com.taltatro.dto.WFWorkflowNodeFavItemDTO;
import com.taltatro.model.WFWorkflowNodeFavItemDO;
import com.taltatro.pagemodel.BatchCBO;
import com.taltatro.pagemodel.WFWorkflowNodeFavItemVO;
import com.taltatro.starter.revision.service.RevisionModelUtil;
import com.taltatro.starter.web.annotation.bus.VciChangeDocument;
import com.taltatro.starter.web.enumpck.VciChangeDocumentTypeEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.util.BeanUtilForVCI;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.dao.WFWorkflowNodeFavItemDaoI;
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
 * 流程节点收藏对象对象管理的服务实现类
 */
@Service
@VciChangeDocument(btmType = "wfWorkflowNodeItem")
public class WFWorkflowNodeFavItemServiceImpl implements WFWorkflowNodeFavItemServiceI {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Resource
    private WFWorkflowNodeFavItemDaoI wFWorkflowNodeFavItemMapper;//流程节点收藏对象明细对象的Mapper

    @Autowired
    private RevisionModelUtil revisionModelUtil;//版本模型访问基础实现类


    @Override
    public DataGrid<WFWorkflowNodeFavItemVO> gridWFWorkflowNodeFavItem(Map<String, String> conditionMap, PageHelper pageHelper) throws VciBaseException {
        // A missing PageHelper becomes one built with -1, and createTime descending is added as
        // the default order, putting the newest items first.
        if(pageHelper == null){
            pageHelper = new PageHelper(-1);
        }
        pageHelper.addDefaultDesc("createTime");//默认按创建时间排序
        // The wrapper combines the condition map, the DO class and the paging into one query that
        // is used for both the page and the count.
        VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(conditionMap, WFWorkflowNodeFavItemDO.class, pageHelper);
        //dataGridList
        List<WFWorkflowNodeFavItemDO> doList = wFWorkflowNodeFavItemMapper.selectByWrapper(queryWrapper);
        //dataGridTotal
        DataGrid<WFWorkflowNodeFavItemVO> dataGrid = new DataGrid<>();
        // An empty page leaves data and total unset, and the count query is skipped.
        if(!CollectionUtils.isEmpty(doList)){
            dataGrid.setData(wFWorkflowNodeFavItemDO2VOs(doList));//转换成vo集合
            // Paging is cleared on the same wrapper before counting, so the total covers every
            // matching row, not only the current page.
            queryWrapper.clearPage();//清空分页信息
            //获取总页数
            dataGrid.setTotal(wFWorkflowNodeFavItemMapper.countByWrapper(queryWrapper));
        }
        return dataGrid;
    }

    @Override
    public List<WFWorkflowNodeFavItemVO> wFWorkflowNodeFavItemDO2VOs(Collection<WFWorkflowNodeFavItemDO> wFWorkflowNodeFavItemDOs) throws VciBaseException {
        // Null or empty input returns an empty list.
        List<WFWorkflowNodeFavItemVO> voList = new ArrayList<>();
        if(!CollectionUtils.isEmpty(wFWorkflowNodeFavItemDOs)) {
            wFWorkflowNodeFavItemDOs.stream().forEach(s -> {
                WFWorkflowNodeFavItemVO vo = wFWorkflowNodeFavItemDO2VO(s);
                if (vo != null) {
                    voList.add(vo);
                }
            });
        }
        return voList;
    }

    @Override
    public WFWorkflowNodeFavItemVO wFWorkflowNodeFavItemDO2VO(WFWorkflowNodeFavItemDO wFWorkflowNodeFavItemDO) throws VciBaseException {
        // A VO is always returned; a null DO gives an empty VO rather than null.
        WFWorkflowNodeFavItemVO vo = new WFWorkflowNodeFavItemVO();

        if(wFWorkflowNodeFavItemDO != null) {
            BeanUtilForVCI.convert(wFWorkflowNodeFavItemDO, vo);
        }
        return vo;
    }

    @Override
    @Transactional
    @VciChangeDocument(changeType = VciChangeDocumentTypeEnum.ADD)
    public WFWorkflowNodeFavItemVO addSave(WFWorkflowNodeFavItemDTO wFWorkflowNodeFavItemDTO) throws VciBaseException {
        // A null DTO is rejected before anything is copied.
        VciBaseUtil.alertNotNull(wFWorkflowNodeFavItemDTO,"需要添加的数据对象");
        WFWorkflowNodeFavItemDO wFWorkflowNodeFavItemDO = new WFWorkflowNodeFavItemDO();//创建一个空的DO对象
        BeanUtilForVCI.convert(wFWorkflowNodeFavItemDTO,wFWorkflowNodeFavItemDO);//将需要保存的信息拷贝到DO中
        // 版本模型数据修改
        this.revisionModelUtil.wrapperForAdd(wFWorkflowNodeFavItemDO);
        // The insert result is judged by its create list: at least one created record returns the
        // VO of the saved DO, and otherwise the message key addFailInDB is thrown.
        BatchCBO batchCBO =this.wFWorkflowNodeFavItemMapper.insert(wFWorkflowNodeFavItemDO);
        // 如果保存成功，返回新增加的DO对象，否则抛出异常失败信息。
        if (batchCBO.getCreateCbos().size() > 0) {
            return wFWorkflowNodeFavItemDO2VO(wFWorkflowNodeFavItemDO);
        } else {
            throw new VciBaseException("addFailInDB");
        }
    }

    @Override
    @VciChangeDocument(changeType = VciChangeDocumentTypeEnum.EDIT)
    @Transactional
    public WFWorkflowNodeFavItemVO editSave(WFWorkflowNodeFavItemDTO wFWorkflowNodeFavItemDTO) throws VciBaseException {
        // The DTO and its oid must both be given, and the existing row is loaded first, so an
        // unknown oid fails with dataOidNotExist before any update.
        VciBaseUtil.alertNotNull(wFWorkflowNodeFavItemDTO,"数据对象",
                wFWorkflowNodeFavItemDTO.getOid(),"流程收藏节点明细主键");
        WFWorkflowNodeFavItemDO wFWorkflowNodeFavItemDO =selectByOid(wFWorkflowNodeFavItemDTO.getOid());
        // 版本模型数据修改
        this.revisionModelUtil.copyFromDTO(wFWorkflowNodeFavItemDTO,wFWorkflowNodeFavItemDO);
        // The loaded DO first receives the DTO's values and is then stamped by wrapperForEdit, in
        // that order, before the update by primary key.
        this.revisionModelUtil.wrapperForEdit(wFWorkflowNodeFavItemDO);
        BatchCBO batchCBO =this.wFWorkflowNodeFavItemMapper.updateByPrimaryKey(wFWorkflowNodeFavItemDO);
        int update = batchCBO.getUpdateCbos().size();
        // Success means the update list is not empty; zero updated records throw editFail.
        if(update > 0){
            return wFWorkflowNodeFavItemDO2VO(wFWorkflowNodeFavItemDO);
        }else{
            throw new VciBaseException("editFail");
        }
    }

    /**
     * 检查当前数据是否能够删除/作废
     * @param wFWorkflowNodeFavItemDTO
     * @param wFWorkflowNodeFavItemDO
     * @return
     */
    private BaseResult checkIsCanDeleteForDO(WFWorkflowNodeFavItemDTO wFWorkflowNodeFavItemDTO, WFWorkflowNodeFavItemDO wFWorkflowNodeFavItemDO){
        //检查时间戳是否过期
        this.revisionModelUtil.checkTs(wFWorkflowNodeFavItemDTO.getTs(),wFWorkflowNodeFavItemDO.getTs());

        //如果被引用不能删除 后续看是否实现
        boolean isLinked = this.checkIsLinked(wFWorkflowNodeFavItemDO.getOid());
        // A linked record yields a failed result instead of an exception; a success result lets
        // the caller go on to delete.
        return isLinked ? BaseResult.fail("dataLinkedNotDelete",new String[]{""}) :
                BaseResult.success();
    }

    //检查是否被连接
    private boolean checkIsLinked(String oid) throws VciBaseException{

        return false;
    }

    /**
     * 简述：删除流程收藏节点明细信息
     * @param wFWorkflowNodeFavItemDTO
     */
    @Override
    @VciChangeDocument(changeType = VciChangeDocumentTypeEnum.DELETE)
    @Transactional
    public BaseResult deleteWFWorkflowNodeFavItem(WFWorkflowNodeFavItemDTO wFWorkflowNodeFavItemDTO) throws VciBaseException {
        VciBaseUtil.alertNotNull(wFWorkflowNodeFavItemDTO,"流程收藏节点明细数据对象",
                wFWorkflowNodeFavItemDTO.getOid(),"流程收藏节点明细的主键");
        WFWorkflowNodeFavItemDO wFWorkflowNodeFavItemDO =selectByOid(wFWorkflowNodeFavItemDTO.getOid());

        // The timestamp comparison and link check run against the freshly loaded row; only a
        // successful result reaches the delete, and any other result is returned unchanged.
        BaseResult baseResult = this.checkIsCanDeleteForDO(wFWorkflowNodeFavItemDTO,wFWorkflowNodeFavItemDO);

        if(baseResult.isSuccess()){
            BatchCBO batchCBO=this.wFWorkflowNodeFavItemMapper.deleteByPrimaryKey(wFWorkflowNodeFavItemDO.getOid());
            int delete = batchCBO.getDeleteCbos().size();
            // The delete count decides the outcome, reported as a result with deleteSuccess or
            // deleteFail rather than as an exception.
            return delete > 0? BaseResult.successMsg("deleteSuccess") : BaseResult.fail("deleteFail");
        }
        return baseResult;
    }

    /***
     * 简述：根据流程收藏节点明细信息主键获取流程收藏节点明细信息对象
     * @param oid 流程收藏节点明细对象主键
     * @return 流程收藏节点明细VO数据对象
     */
    @Override
    public WFWorkflowNodeFavItemVO getObjectByOid(String oid) throws VciBaseException {
        // An unknown oid throws from selectByOid rather than producing an empty VO.
        return this.wFWorkflowNodeFavItemDO2VO(this.selectByOid(oid));
    }

    /**
     * 描述：通过OID查询对象
     * oid 流程收藏节点明细信息的主键
     * @return 对应的流程收藏节点明细对象的数据
     * @throws VciBaseException
     */
    private WFWorkflowNodeFavItemDO selectByOid(String oid) throws VciBaseException{
        VciBaseUtil.alertNotNull(oid,"主键");
        // The oid is trimmed before the lookup, so surrounding spaces still match; a null row and
        // a row with a blank oid both count as not found.
        WFWorkflowNodeFavItemDO wFWorkflowNodeFavItemDO = this.wFWorkflowNodeFavItemMapper.selectByPrimaryKey(oid.trim());
        if(wFWorkflowNodeFavItemDO == null || StringUtils.isBlank(wFWorkflowNodeFavItemDO.getOid())){
            throw new VciBaseException("dataOidNotExist");
        }
        return wFWorkflowNodeFavItemDO;
    }

    /***
     * 简述：根据流程收藏节点明细信息主键集合查询对应的流程收藏节点明细信息集合
     * @param oidCollections 流程收藏节点明细对象主键集合
     * @return 流程收藏节点明细对象集合
     * @throws VciBaseException
     */
    @Override
    public Collection<WFWorkflowNodeFavItemVO> listWFWorkflowNodeFavItemByOids(Collection<String> oidCollections) throws VciBaseException {
        VciBaseUtil.alertNotNull(oidCollections,"数据对象主键集合");
        List<WFWorkflowNodeFavItemDO> wFWorkflowNodeFavItemDOList=this.listWFWorkflowNodeFavItemDOByOidCollections(oidCollections);
        return wFWorkflowNodeFavItemDO2VOs(wFWorkflowNodeFavItemDOList);
    }

    /***
     * 简述：根据oid集合查询流程收藏节点明细信息集合
     * @param oidCollections 主键集合
     * @return 流程收藏节点明细DO集合
     */
    private List<WFWorkflowNodeFavItemDO> listWFWorkflowNodeFavItemDOByOidCollections(Collection<String> oidCollections){
        List<WFWorkflowNodeFavItemDO> wFWorkflowNodeFavItemDOList = new ArrayList<>();
        if(!CollectionUtils.isEmpty(oidCollections)) {
            // The keys are split into groups by switchCollectionForOracleIn and queried group by
            // group, and the rows found are appended in group order.
            Collection<Collection<String>> oidCollectionsList = VciBaseUtil.switchCollectionForOracleIn(oidCollections);
            oidCollectionsList.stream().forEach(oids ->{
                List<WFWorkflowNodeFavItemDO> tempDOList = this.wFWorkflowNodeFavItemMapper.selectByPrimaryKeyCollection(oids);
                if(!CollectionUtils.isEmpty(tempDOList)){
                    wFWorkflowNodeFavItemDOList.addAll(tempDOList);
                }
            });
        }
        return wFWorkflowNodeFavItemDOList;
    }


    /***
     * 根据条件分页查询数据并转化为表格可用的数据对象
     * @param conditionMap 查询主条件
     * @param pageHelper 分页信息
     * @return 展示列表数据对象
     */
    @Override
    public DataGrid<WFWorkflowNodeFavItemVO> refDataGridWFWorkflowNodeFavItem(Map<String, String> conditionMap, PageHelper pageHelper) throws VciBaseException {
        // A null condition map is replaced by an empty one before delegating, so the reference
        // grid gets the same paging defaults, ordering and conversion as
        // gridWFWorkflowNodeFavItem.
        if(conditionMap==null){
            conditionMap=new HashMap<>();
        }
        return this.gridWFWorkflowNodeFavItem(conditionMap, pageHelper);
    }
}
