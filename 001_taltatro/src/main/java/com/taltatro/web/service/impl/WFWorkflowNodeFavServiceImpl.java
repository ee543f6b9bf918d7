/*
 * Stores named schemes of workflow-node assignees, each owned by a user and tied to a workflow
 * template oid and revision, with item rows linked by workflowNodeFavOid. Reads are paged grid
 * queries, key lookups and DO-to-VO conversion. Add, edit and delete are transactional and touch
 * the scheme row and its item rows through the two mappers. Add acts as an upsert keyed by name,
 * user, template and revision. Add and edit replace items by inserting the new rows first and then
 * deleting the rows read before the insert.
 */
package com.taltatro.web.service.impl;

import com.taltatro.starter.revision.service.RevisionModelUtil;
import com.taltatro.starter.web.annotation.bus.VciChangeDocument;
import com.taltatro.starter.web.enumpck.VciChangeDocumentTypeEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.model.BaseModel;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.util.BeanUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.dao.WFWorkflowNodeFavDaoI;
import com.taltatro.web.dao.WFWorkflowNodeFavItemDaoI;
import com.taltatro.web.dto.WFWorkflowNodeFavDTO;
import com.taltatro.web.model.WFWorkflowNodeFavDO;
import com.taltatro.web.model.WFWorkflowNodeFavItemDO;
import com.taltatro.web.pageModel.BatchCBO;
import com.taltatro.web.pageModel.WFWorkflowNodeFavItemVO;
import com.taltatro.web.pageModel.WFWorkflowNodeFavVO;
import com.taltatro.web.service.WFWorkflowNodeFavItemServiceI;
import com.taltatro.web.service.WFWorkflowNodeFavServiceI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * @Description 流程节点负责人收藏
 **/
@Service
@VciChangeDocument(btmType = "wfWorkflowNodeFav")
public class WFWorkflowNodeFavServiceImpl implements WFWorkflowNodeFavServiceI{

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Resource
    private WFWorkflowNodeFavDaoI wFWorkflowNodeFavMapper;//流程节点负责人收藏
    @Resource
    private WFWorkflowNodeFavItemDaoI nodeFavItemMapper;

    @Autowired
    private RevisionModelUtil revisionModelUtil;//版本模型操作类

    @Autowired
    private WFWorkflowNodeFavItemServiceI nodeFavItemService;

    @Override
    public DataGrid<WFWorkflowNodeFavVO> gridWFWorkflowNodeFav(Map<String, String> conditionMap, PageHelper pageHelper) throws VciBaseException{
        // A missing pager is replaced so addDefaultDesc and the query wrapper never receive null.
        if(pageHelper == null){
            pageHelper = new PageHelper(-1);
        }

        // Ordering by createTime descending is registered as the default sort for the query.
        pageHelper.addDefaultDesc("createTime");
        VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(conditionMap,WFWorkflowNodeFavDO.class,pageHelper);
        List<WFWorkflowNodeFavDO> doList = wFWorkflowNodeFavMapper.selectByWrapper(queryWrapper);

        DataGrid<WFWorkflowNodeFavVO> dataGrid = new DataGrid<>();

        if(!CollectionUtils.isEmpty(doList)){
            dataGrid.setData(wFWorkflowNodeFavDO2VOs(doList));
            // The page limit is removed before counting so the total covers every matching row,
            // not just this page; when the page is empty the total is never set.
            queryWrapper.clearPage();
            dataGrid.setTotal(wFWorkflowNodeFavMapper.countByWrapper(queryWrapper));
        }
        return dataGrid;
    }



    @Override
    public List<WFWorkflowNodeFavVO> wFWorkflowNodeFavDO2VOs(Collection<WFWorkflowNodeFavDO> wFWorkflowNodeFavDOs) throws VciBaseException {
        List<WFWorkflowNodeFavVO> voList = new ArrayList<>();

        // A null or empty input gives an empty list, never null.
        if(!CollectionUtils.isEmpty(wFWorkflowNodeFavDOs)){
            wFWorkflowNodeFavDOs.stream().forEach(s -> {
                WFWorkflowNodeFavVO vo = wFWorkflowNodeFavDO2VO(s);
                if(vo != null){
                    voList.add(vo);
                }
            });
        }
        return voList;
    }

    @Override
    public WFWorkflowNodeFavVO wFWorkflowNodeFavDO2VO(WFWorkflowNodeFavDO wFWorkflowNodeFavDO) throws VciBaseException{
        WFWorkflowNodeFavVO vo = new WFWorkflowNodeFavVO();

        // A null DO yields an empty VO rather than null.
        if (null != wFWorkflowNodeFavDO) {
            BeanUtil.convert(wFWorkflowNodeFavDO,vo);
        }
        return vo;
    }


    @Override
    @Transactional
    @VciChangeDocument(changeType = VciChangeDocumentTypeEnum.ADD)
    public WFWorkflowNodeFavVO addSave(WFWorkflowNodeFavDTO wFWorkflowNodeFavDTO) throws VciBaseException {

        VciBaseUtil.alertNotNull(wFWorkflowNodeFavDTO,"需要添加的数据对象",
                wFWorkflowNodeFavDTO.getName(),"方案的名称",
                wFWorkflowNodeFavDTO.getItems(),"方案的内容",
                wFWorkflowNodeFavDTO.getId(),"流程模板的主键",
                wFWorkflowNodeFavDTO.getWfTemplateRev(),"流程模板的版本");

        String userId = VciBaseUtil.getCurrentUserId();

        // Finding a scheme with the same name, user, template oid and revision turns this add into
        // an update of that scheme, so names stay unique within that scope.
        WFWorkflowNodeFavDO favDO = wFWorkflowNodeFavMapper.selectByName(wFWorkflowNodeFavDTO.getName(),userId,wFWorkflowNodeFavDTO.getId(),wFWorkflowNodeFavDTO.getWfTemplateRev());

        List<WFWorkflowNodeFavItemDO> newItems = new ArrayList<>();
        List<WFWorkflowNodeFavItemDO> itemDOS = null;
        // For an existing scheme only the edit stamp changes; the DTO's other fields are not
        // copied onto it, and its current items are captured before new ones are inserted.
        if(favDO != null && StringUtils.isNotBlank(favDO.getOid())){
            revisionModelUtil.wrapperForEdit(favDO);
            itemDOS = nodeFavItemMapper.selectBySchemaOid(favDO.getOid());
            wFWorkflowNodeFavMapper.updateByPrimaryKey(favDO);
        }else{
            // A new scheme takes its fields from the DTO, is owned by the current user and gets
            // add metadata before the insert.
            WFWorkflowNodeFavDO wFWorkflowNodeFavDO = new WFWorkflowNodeFavDO();
            BeanUtil.convert(wFWorkflowNodeFavDTO,wFWorkflowNodeFavDO);
            wFWorkflowNodeFavDO.setUserId(userId);
            revisionModelUtil.wrapperForAdd(wFWorkflowNodeFavDO);

            wFWorkflowNodeFavMapper.insert(wFWorkflowNodeFavDO);

            favDO = wFWorkflowNodeFavDO;
        }

        // Every new item is linked to the scheme's oid, whether that scheme was just inserted or
        // already existed.
        String schemaOid = favDO.getOid();
        wFWorkflowNodeFavDTO.getItems().stream().forEach(item->{
            WFWorkflowNodeFavItemDO itemDO = new WFWorkflowNodeFavItemDO();
            BeanUtil.convert(item,itemDO);
            itemDO.setWorkflowNodeFavOid(schemaOid);

            newItems.add(itemDO);
        });

        // Inserting before deleting means only the rows captured earlier are removed; for example,
        // stored items A and B with DTO item C leave only C.
        revisionModelUtil.wrapperForBatchAdd(newItems);
        nodeFavItemMapper.batchInsert(newItems);
        if(!CollectionUtils.isEmpty(itemDOS)){
            nodeFavItemMapper.batchDeleteByOids(itemDOS.stream().map(BaseModel::getOid).collect(Collectors.toList()));
        }

        return wFWorkflowNodeFavDO2VO(favDO);
    }

    @Override
    @VciChangeDocument(changeType = VciChangeDocumentTypeEnum.EDIT)
    @Transactional
    public WFWorkflowNodeFavVO editSave(WFWorkflowNodeFavDTO wFWorkflowNodeFavDTO)  throws VciBaseException{

        VciBaseUtil.alertNotNull(wFWorkflowNodeFavDTO,"数据对象",wFWorkflowNodeFavDTO.getOid(),"流程负责人收藏主键");

        // selectByOid throws when the key is unknown, so the lines below always have a stored row.
        WFWorkflowNodeFavDO wFWorkflowNodeFavDO = selectByOid(wFWorkflowNodeFavDTO.getOid());
        // Name is the only DTO field copied onto the stored row; the other fields keep their
        // stored values.
        wFWorkflowNodeFavDO.setName(wFWorkflowNodeFavDTO.getName());
        revisionModelUtil.wrapperForEdit(wFWorkflowNodeFavDO);

        String userId = VciBaseUtil.getCurrentUserId();
        // The uniqueness check uses the template oid and revision from the DTO, not those of the
        // stored row.
        WFWorkflowNodeFavDO favDO = wFWorkflowNodeFavMapper.selectByName(wFWorkflowNodeFavDTO.getName(),userId,wFWorkflowNodeFavDTO.getId(),wFWorkflowNodeFavDTO.getWfTemplateRev());

        // A scheme that shares the name but has a different oid blocks the rename; the oid match
        // ignores case, so the row being edited does not conflict with itself.
        if(favDO != null && !wFWorkflowNodeFavDO.getOid().equalsIgnoreCase(favDO.getOid())){
            throw new VciBaseException("收藏方案的名称与其他的方案重复");
        }

        // The size of the update list in the returned BatchCBO is used as the number of updated
        // rows; zero ends in the editFail exception.
        BatchCBO batchCBO = wFWorkflowNodeFavMapper.updateByPrimaryKey(wFWorkflowNodeFavDO);
        int update = batchCBO.getUpdateCbos().size();
        if(update > 0){

            // Items are replaced only when the DTO carries a non-empty list; a null or empty list
            // keeps the existing items.
            if(!CollectionUtils.isEmpty(wFWorkflowNodeFavDTO.getItems())){
                List<WFWorkflowNodeFavItemDO> itemDOS = nodeFavItemMapper.selectBySchemaOid(wFWorkflowNodeFavDO.getOid());

                List<WFWorkflowNodeFavItemDO> newItems = new ArrayList<>();
                wFWorkflowNodeFavDTO.getItems().stream().forEach(item->{
                    WFWorkflowNodeFavItemDO itemDO = new WFWorkflowNodeFavItemDO();
                    BeanUtil.convert(item,itemDO);
                    itemDO.setWorkflowNodeFavOid(wFWorkflowNodeFavDO.getOid());

                    newItems.add(itemDO);
                });

                revisionModelUtil.wrapperForBatchAdd(newItems);
                nodeFavItemMapper.batchInsert(newItems);
                if(!CollectionUtils.isEmpty(itemDOS)){
                    nodeFavItemMapper.batchDeleteByOids(itemDOS.stream().map(BaseModel::getOid).collect(Collectors.toList()));
                }
            }

            return wFWorkflowNodeFavDO2VO(wFWorkflowNodeFavDO);
        }else {
            throw new VciBaseException("editFail");
        }
    }

    private BaseResult checkIsCanDeleteForDO(WFWorkflowNodeFavDTO wFWorkflowNodeFavDTO,WFWorkflowNodeFavDO wFWorkflowNodeFavDO){
        // The timestamp sent by the caller is compared with the stored one before deletion is
        // allowed.
        revisionModelUtil.checkTs(wFWorkflowNodeFavDTO.getTs(),wFWorkflowNodeFavDO.getTs());
        //判断数据是否有关联引用,如果有无法删除
        if(!checkIsLinked(wFWorkflowNodeFavDO.getOid())){
            return BaseResult.success();
        }
        return BaseResult.fail("dataLinkedNotDelete", new String[]{""});
    }



    private boolean checkIsLinked(String oid) throws VciBaseException{

        //todo 关联的数据未知

        return false;
    }

    @Override
    @VciChangeDocument(changeType = VciChangeDocumentTypeEnum.DELETE)
    @Transactional
    public BaseResult deleteWFWorkflowNodeFav(WFWorkflowNodeFavDTO wFWorkflowNodeFavDTO)  throws VciBaseException{
        //检查数据是否存在
        VciBaseUtil.alertNotNull(wFWorkflowNodeFavDTO,"流程负责人收藏数据对象",wFWorkflowNodeFavDTO.getOid(),"流程负责人收藏的主键");
        // Throws dataOidNotExist when no scheme has this key.
        WFWorkflowNodeFavDO wFWorkflowNodeFavDO = selectByOid(wFWorkflowNodeFavDTO.getOid());

        BaseResult baseResult = checkIsCanDeleteForDO(wFWorkflowNodeFavDTO,wFWorkflowNodeFavDO);
        if (baseResult.isSuccess()) {
            // The scheme row and then its item rows are deleted inside the same transaction.
            wFWorkflowNodeFavMapper.deleteByPrimaryKey(wFWorkflowNodeFavDO.getOid());

            List<WFWorkflowNodeFavItemDO> itemDOS = nodeFavItemMapper.selectBySchemaOid(wFWorkflowNodeFavDO.getOid());
            if(!CollectionUtils.isEmpty(itemDOS)){
                nodeFavItemMapper.batchDeleteByOids(itemDOS.stream().map(BaseModel::getOid).collect(Collectors.toList()));
            }

            return BaseResult.successMsg("deleteSuccess");
        }
        // A failed check is returned unchanged and nothing is deleted.
        return baseResult;
    }

    @Override
    public WFWorkflowNodeFavVO getObjectByOid(String oid) throws VciBaseException {
        return wFWorkflowNodeFavDO2VO(selectByOid(oid));
    }

    private WFWorkflowNodeFavDO selectByOid(String oid) throws VciBaseException {
        VciBaseUtil.alertNotNull(oid,"主键");
        // The key is trimmed before the lookup, and a row whose oid is blank is treated as
        // missing.
        WFWorkflowNodeFavDO wFWorkflowNodeFavDO = wFWorkflowNodeFavMapper.selectByPrimaryKey(oid.trim());
        if (null != wFWorkflowNodeFavDO && !StringUtils.isBlank(wFWorkflowNodeFavDO.getOid())) {
            return wFWorkflowNodeFavDO;
        }
        throw new VciBaseException("dataOidNotExist");
    }
    @Override
    public Collection<WFWorkflowNodeFavVO> listWFWorkflowNodeFavByOids(Collection<String> oidCollections) throws VciBaseException{

        VciBaseUtil.alertNotNull(oidCollections,"数据对象主键集合");

        List<WFWorkflowNodeFavDO> wFWorkflowNodeFavDOList = listWFWorkflowNodeFavDOByOidCollections(oidCollections);
        return wFWorkflowNodeFavDO2VOs(wFWorkflowNodeFavDOList);
    }

    private List<WFWorkflowNodeFavDO> listWFWorkflowNodeFavDOByOidCollections(Collection<String> oidCollections){

        List<WFWorkflowNodeFavDO> wFWorkflowNodeFavDOList = new ArrayList<>();
        if(!CollectionUtils.isEmpty(oidCollections)){
            // The keys are split into groups, one query runs per group, and the results are
            // appended in group order; unknown keys are simply absent from the result.
            Collection<Collection<String>> oidCollectionsList = VciBaseUtil.switchCollectionForOracleIn(oidCollections);
            oidCollectionsList.stream().forEach(oids->{
                List<WFWorkflowNodeFavDO> tempDOList = wFWorkflowNodeFavMapper.selectByPrimaryKeyCollection(oids);
                if(!CollectionUtils.isEmpty(tempDOList)){
                    wFWorkflowNodeFavDOList.addAll(tempDOList);
                }
            });
        }
        return wFWorkflowNodeFavDOList;
    }

    @Override
    public DataGrid<WFWorkflowNodeFavVO> refDataGridWFWorkflowNodeFav(Map<String, String> conditionMap, PageHelper pageHelper) throws VciBaseException {
        // A null condition map becomes empty, which gives an unfiltered grid; a null pager is
        // handled by gridWFWorkflowNodeFav.
        if (conditionMap == null) {
            conditionMap = new HashMap<>();

        }

        return gridWFWorkflowNodeFav(conditionMap, pageHelper);
    }

    @Override
    public List<WFWorkflowNodeFavItemVO> listNodeFavItemVOBySchema(String schemaOid) throws VciBaseException {
        // A blank scheme key returns an empty list without querying.
        if(StringUtils.isBlank(schemaOid)){
            return new ArrayList<>();
        }

        List<WFWorkflowNodeFavItemDO> itemDOS = nodeFavItemMapper.selectBySchemaOid(schemaOid);

        // Conversion of item rows is delegated to the item service.
        return nodeFavItemService.wFWorkflowNodeFavItemDO2VOs(itemDOS);
    }
}
