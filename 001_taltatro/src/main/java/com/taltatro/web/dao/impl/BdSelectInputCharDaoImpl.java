/*
 * Stores and queries select-input-char records by handing every operation to the WebBoServiceI
 * business-object service, passing BdSelectInputCharDO.class so results come back as that type.
 * Writes return the BatchCBO the service builds. Single-record reads go through
 * selectByPrimaryKey, and deleteByPrimaryKey and selectNameByOid reuse it, so an unknown oid
 * raises "dataOidNotExist" before any delete or name read happens.
 */
package com.taltatro.web.dao.impl;

import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.dao.BdSelectInputCharDaoI;
import com.taltatro.web.model.BdSelectInputCharDO;
import com.taltatro.web.pageModel.BatchCBO;
import com.taltatro.web.service.OsLifeCycleServiceI;
import com.taltatro.web.service.WebBoServiceI;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 可选输入字符的数据操作实现类
 *
 */
@Repository
public class BdSelectInputCharDaoImpl implements BdSelectInputCharDaoI {
    @Autowired
    private WebBoServiceI boService;
    @Autowired
    private OsLifeCycleServiceI lifeCycleService;

    @Override
    public BatchCBO deleteByPrimaryKey(String oid) {
        VciBaseUtil.alertNotNull(oid, "主键");
        // The record is loaded first so that delete receives a full DO. If the oid is unknown,
        // selectByPrimaryKey throws and the delete is never reached.
        BdSelectInputCharDO bdSelectInputCharDO = this.selectByPrimaryKey(oid);
        return boService.delete(bdSelectInputCharDO);
    }

    @Override
    public BatchCBO insert(BdSelectInputCharDO record) {
        VciBaseUtil.alertNotNull(record, "要添加的数据");
        return this.boService.addSave(record);
    }

    @Override
    public BatchCBO batchInsert(List<BdSelectInputCharDO> records) {
        VciBaseUtil.alertNotNull(records, "要添加的数据");
        BatchCBO batchCBO = boService.batchAddSave(records);
        return batchCBO;
    }

    @Override
    public BdSelectInputCharDO selectByPrimaryKey(String oid) {
        VciBaseUtil.alertNotNull(oid, "主键");
        BdSelectInputCharDO record = this.boService.selectByOid(oid, BdSelectInputCharDO.class);
        // A returned object with a blank oid is treated the same as null. Callers therefore only
        // ever receive a record that carries a real key.
        if (record != null && !StringUtils.isBlank(record.getOid())) {
            return record;
        } else {
            throw new VciBaseException("dataOidNotExist");
        }
    }

    @Override
    public List<BdSelectInputCharDO> selectByPrimaryKeys(String oids) {
        VciBaseUtil.alertNotNull(oids, "主键集合");
        // The keys arrive as a single string. str2List turns that string into a list before the
        // collection lookup.
        List<String> oidList = VciBaseUtil.str2List(oids);
        List<BdSelectInputCharDO> recordList = this.boService.selectByOidCollection(oidList,BdSelectInputCharDO.class);
        return recordList;
    }

    @Override
    public List<BdSelectInputCharDO> selectByPrimaryKeyCollection(Collection<String> oids) {
        VciBaseUtil.alertNotNull(oids, "主键集合");
        return this.boService.selectByOidCollection(oids, BdSelectInputCharDO.class);
    }

    @Override
    public List<BdSelectInputCharDO> selectAll() {
        // Passes null as the condition map and gives no paging argument, unlike selectByCondition.
        return this.boService.queryObject(BdSelectInputCharDO.class, null);
    }

    @Override
    public BatchCBO updateByPrimaryKey(BdSelectInputCharDO record) {
        VciBaseUtil.alertNotNull(record, "要修改的对象", record.getOid(), "主键");
        return this.boService.editSave(record);
    }

    @Override
    public BatchCBO batchUpdate(List<BdSelectInputCharDO> records) {
        VciBaseUtil.alertNotNull(records, "要修改的对象");
        BatchCBO batchCBO = this.boService.batchEditSave(records);
        return batchCBO;
    }

    @Override
    public List<BdSelectInputCharDO> selectByCondition(Map<String, String> condition, PageHelper pageHelper) {
        return this.boService.queryObject(BdSelectInputCharDO.class, condition, pageHelper);
    }

    @Override
    public Long countByCondition(Map<String, String> condition) {
        // Whatever numeric type queryCount returns goes through String.valueOf and then getLong,
        // so callers always get a Long.
        return VciBaseUtil.getLong(String.valueOf(this.boService.queryCount(BdSelectInputCharDO.class, condition)));
    }

    @Override
    public List<BdSelectInputCharDO> selectByWrapper(VciQueryWrapperForDO queryWrapper) {
        return this.boService.selectByQueryWrapper(queryWrapper, BdSelectInputCharDO.class);
    }

    @Override
    public Long countByWrapper(VciQueryWrapperForDO queryWrapper) {
        return VciBaseUtil.getLong(String.valueOf(this.boService.countByQueryWrapper(queryWrapper, BdSelectInputCharDO.class)));
    }

    @Override
    public String selectNameByOid(String oid) {
        return this.selectByPrimaryKey(oid).getName();
    }

    @Override
    public BatchCBO batchDeleteByOids(Collection<String> oids) {
        // No null check happens here. Only the records the lookup returns are passed on to
        // batchDelete.
        List<BdSelectInputCharDO> dos = this.boService.selectByOidCollection(oids, BdSelectInputCharDO.class);
        BatchCBO batchCBO = boService.batchDelete(dos);
        return batchCBO;
    }


}
