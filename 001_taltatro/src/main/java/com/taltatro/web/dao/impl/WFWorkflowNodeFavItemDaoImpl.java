/*
 * Spring repository that reads and writes WFWorkflowNodeFavItemDO records by handing every call to
 * the injected WebBoServiceI; besides the injected beans it keeps no state of its own.
 * Single-record reads go through selectByPrimaryKey, which turns a missing record, or one with a
 * blank oid, into a VciBaseException. deleteByPrimaryKey and selectNameByOid reuse it, so both
 * fail the same way on an unknown oid. Batch methods pass their lists or collections straight
 * through, and selectBySchemaOid filters items by the oid of the scheme they belong to.
 */
package com.taltatro.web.dao.impl;

import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.dao.WFWorkflowNodeFavItemDaoI;
import com.taltatro.web.model.WFWorkflowNodeFavItemDO;
import com.taltatro.web.pageModel.BatchCBO;
import com.taltatro.web.service.OsLifeCycleServiceI;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.util.PlatformClientUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class WFWorkflowNodeFavItemDaoImpl implements WFWorkflowNodeFavItemDaoI
{
    @Autowired
    private WebBoServiceI boService;

    @Autowired
    private OsLifeCycleServiceI lifeCycleService;

    @Autowired
    private PlatformClientUtil platformClientUtil;

    @Override
    public BatchCBO deleteByPrimaryKey(String id){
        VciBaseUtil.alertNotNull(new Object[]{id, "主键"});
        WFWorkflowNodeFavItemDO wfWorkflowNodeFavItemDO = selectByPrimaryKey(id);
        return this.boService.delete(wfWorkflowNodeFavItemDO);
    }

    @Override
    public BatchCBO insert(WFWorkflowNodeFavItemDO record){
        VciBaseUtil.alertNotNull(new Object[]{record, "要添加的数据"});
        return this.boService.addSave(record);
    }

    @Override
    public BatchCBO batchInsert(List<WFWorkflowNodeFavItemDO> records){
        VciBaseUtil.alertNotNull(new Object[]{records, "要添加的数据"});
        BatchCBO batchCBO = this.boService.batchAddSave(records);
        return batchCBO;
    }

    @Override
    public WFWorkflowNodeFavItemDO selectByPrimaryKey(String id){
        VciBaseUtil.alertNotNull(new Object[]{id, "主键"});
        WFWorkflowNodeFavItemDO record = this.boService.selectByOid(id, WFWorkflowNodeFavItemDO.class);
        if(record == null || StringUtils.isBlank(record.getOid()))
        {
            throw new VciBaseException("dataOidNotExist");
        }
        return record;
    }

    @Override
    public List<WFWorkflowNodeFavItemDO> selectByPrimaryKeys(String ids){
        VciBaseUtil.alertNotNull(new Object[]{ids, "主键"});
        return this.boService.selectByOidCollection(VciBaseUtil.str2List(ids), WFWorkflowNodeFavItemDO.class);
    }

    @Override
    public List<WFWorkflowNodeFavItemDO> selectByPrimaryKeyCollection(Collection<String> oids){
        VciBaseUtil.alertNotNull(new Object[]{oids, "主键"});
        return this.boService.selectByOidCollection(oids, WFWorkflowNodeFavItemDO.class);
    }

    @Override
    public List<WFWorkflowNodeFavItemDO> selectAll(){
        return this.boService.queryObject(WFWorkflowNodeFavItemDO.class, null);
    }

    @Override
    public BatchCBO updateByPrimaryKey(WFWorkflowNodeFavItemDO record){
        VciBaseUtil.alertNotNull(new Object[]{record, "要修改的对象", record.getOid(), "主键"});
        return this.boService.editSave(record);
    }

    @Override
    public BatchCBO batchUpdate(List<WFWorkflowNodeFavItemDO> records){
        VciBaseUtil.alertNotNull(new Object[]{records, "要修改的对象"});
        BatchCBO batchCBO = this.boService.batchEditSave(records);
        return batchCBO;
    }

    @Override
    public List<WFWorkflowNodeFavItemDO> selectByWrapper(VciQueryWrapperForDO wrapper){
        return this.boService.selectByQueryWrapper(wrapper, WFWorkflowNodeFavItemDO.class);
    }

    @Override
    public Long countByWrapper(VciQueryWrapperForDO wrapper){
        return VciBaseUtil.getLong(String.valueOf(this.boService.countByQueryWrapper(wrapper, WFWorkflowNodeFavItemDO.class)));
    }

    @Override
    public String selectNameByOid(String oid){
        WFWorkflowNodeFavItemDO record = selectByPrimaryKey(oid);
        return record.getName();
    }

    @Override
    public BatchCBO batchDeleteByOids(Collection<String> ids){
        List<WFWorkflowNodeFavItemDO> dos = this.boService.selectByOidCollection(ids, WFWorkflowNodeFavItemDO.class);
        BatchCBO batchCBO = this.boService.batchDelete(dos);
        return batchCBO;
    }

    @Override
    public List<WFWorkflowNodeFavItemDO> selectBySchemaOid(String schemaId){
        VciBaseUtil.alertNotNull(new Object[]{schemaId, "方案主键"});
        Map<String, String> condition = new HashMap<>();
        condition.put("workflowNodeFavOid", schemaId);
        return this.boService.queryObject(WFWorkflowNodeFavItemDO.class, condition);
    }
}
