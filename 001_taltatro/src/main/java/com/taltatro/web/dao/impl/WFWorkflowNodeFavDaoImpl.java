/*
 * Manages saved workflow-node favourite records through the injected WebBoServiceI, and every
 * write returns the service's BatchCBO rather than a count. Single deletes and name lookups first
 * load the full record by oid. That load throws when nothing is found, so an unknown key fails
 * instead of yielding null or an empty name. Batch deletes load all matching records in one query
 * and hand them to the service's batch delete. selectByName finds a record by name and user,
 * narrowed further by id and template revision when these are given.
 */
package com.taltatro.web.dao.impl;

import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.dao.WFWorkflowNodeFavDaoI;
import com.taltatro.web.model.WFWorkflowNodeFavDO;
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
public class WFWorkflowNodeFavDaoImpl implements WFWorkflowNodeFavDaoI {
    @Autowired
    private WebBoServiceI boService;
    @Autowired
    private OsLifeCycleServiceI lifeCycleService;
    @Autowired
    private PlatformClientUtil platformClientUtil;
    @Override
    public BatchCBO deleteByPrimaryKey(String oid) {
        VciBaseUtil.alertNotNull(oid,"主键");
        // The record is loaded first because the service deletes by object. For an unknown oid,
        // selectByPrimaryKey throws dataOidNotExist, so nothing is deleted.
        WFWorkflowNodeFavDO wfWorkflowNodeFavDO = this.selectByPrimaryKey(oid);
        return boService.delete(wfWorkflowNodeFavDO);
    }

    @Override
    public BatchCBO insert(WFWorkflowNodeFavDO record) {
        VciBaseUtil.alertNotNull(record,"要添加的数据");
        return boService.addSave(record);
    }

    @Override
    public BatchCBO batchInsert(List<WFWorkflowNodeFavDO> records) {
        VciBaseUtil.alertNotNull(records,"要添加的数据");
        BatchCBO batchCBO = boService.batchAddSave(records);
        return batchCBO;

    }

    @Override
    public WFWorkflowNodeFavDO selectByPrimaryKey(String oid) {
        VciBaseUtil.alertNotNull(oid,"主键");
        WFWorkflowNodeFavDO record = boService.selectByOid(oid, WFWorkflowNodeFavDO.class);
        // A null result and a record with a blank oid are both treated as absent and raise
        // VciBaseException with the key dataOidNotExist.
        if (record==null || StringUtils.isBlank(record.getOid())){
           throw new VciBaseException("dataOidNotExist");
        }
        return record;
    }

    @Override
    public List<WFWorkflowNodeFavDO> selectByPrimaryKeys(String oids) {
        VciBaseUtil.alertNotNull(oids,"主键集合");
        return boService.selectByOidCollection(VciBaseUtil.str2List(oids),WFWorkflowNodeFavDO.class);
    }

    @Override
    public List<WFWorkflowNodeFavDO> selectByPrimaryKeyCollection(Collection<String> oids) {
        VciBaseUtil.alertNotNull(oids,"主键集合");
        return boService.selectByOidCollection(oids,WFWorkflowNodeFavDO.class);
    }

    @Override
    public List<WFWorkflowNodeFavDO> selectAll() {
        return boService.queryObject(WFWorkflowNodeFavDO.class,null);
    }

    @Override
    public BatchCBO updateByPrimaryKey(WFWorkflowNodeFavDO record) {
        VciBaseUtil.alertNotNull(record,"要修改的对象",record.getOid(),"主键");
        return boService.editSave(record);
    }

    @Override
    public BatchCBO batchUpdate(List<WFWorkflowNodeFavDO> records) {
        VciBaseUtil.alertNotNull(records,"要修改的对象");
        BatchCBO batchCBO= this.boService.batchEditSave(records);
        return batchCBO;
    }

    @Override
    public List<WFWorkflowNodeFavDO> selectByWrapper(VciQueryWrapperForDO wrapper) {
        return boService.selectByQueryWrapper(wrapper,WFWorkflowNodeFavDO.class);
    }

    @Override
    public Long countByWrapper(VciQueryWrapperForDO wrapper) {
        // The int count is turned into its decimal string and parsed back with VciBaseUtil.getLong
        // to give a Long.
        return VciBaseUtil.getLong(String.valueOf(boService.countByQueryWrapper(wrapper,WFWorkflowNodeFavDO.class)));
    }

    @Override
    public String selectNameByOid(String oid) {
        // An unknown oid makes selectByPrimaryKey throw here, instead of returning an empty name.
        return this.selectByPrimaryKey(oid).getName();
    }

    @Override
    public BatchCBO batchDeleteByOids(Collection<String> oids) {
        VciBaseUtil.alertNotNull(oids,"主键");
        // Only records that exist are loaded, so unknown oids drop out before the batch delete.
        List<WFWorkflowNodeFavDO> dos = boService.selectByOidCollection(oids,WFWorkflowNodeFavDO.class);
        BatchCBO batchCBO = this.boService.batchDelete(dos);
        return batchCBO;
    }

    @Override
    public WFWorkflowNodeFavDO selectByName(String name, String userId, String id,String templateRev) {
        VciBaseUtil.alertNotNull(name,"方案名称",userId,"用户名");
        Map<String,String> conditionMap = new HashMap<>();
        conditionMap.put("name",name);
        conditionMap.put("userid",userId);
        // The id and the template revision filter the query only when they are non-blank; with
        // both blank, the match is on name and user id alone.
        if (StringUtils.isNotBlank(id)){
            conditionMap.put("id",id);
        }
        if (StringUtils.isNotBlank(templateRev)){
            conditionMap.put("wfTemplateRev",templateRev);
        }
        List<WFWorkflowNodeFavDO> dos = boService.queryObject(WFWorkflowNodeFavDO.class,conditionMap);
        // With several matches the first one returned wins; with none, the result is null.
        if(dos.size() == 0){
            return null;
        }else {
            return dos.get(0);
        }
    }
}
