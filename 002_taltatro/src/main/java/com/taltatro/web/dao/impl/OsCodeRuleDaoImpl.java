/*
 * Reads and writes code-rule records by passing each call to the shared business-object service,
 * mostly as typed OsCodeRuleDO objects. Single-key lookups go through selectByPrimaryKey, which
 * throws when nothing matches, so delete and name lookup fail the same way on an unknown key.
 * Lifecycle changes instead load raw business objects of type oscoderule and pass them to the
 * lifecycle service. Lookups by code, or by business type and rule flag, build a field-to-value
 * condition map and return the first match or throw.
 */
package com.taltatro.web.dao.impl;

import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.dao.OsCodeRuleDaoI;
import com.taltatro.web.model.OsCodeRuleDO;
import com.taltatro.web.pageModel.BatchCBO;
import com.taltatro.web.service.OsLifeCycleServiceI;
import com.taltatro.web.service.WebBoServiceI;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.util.CollectionUtils;

@Repository
public class OsCodeRuleDaoImpl implements OsCodeRuleDaoI {
    @Autowired
    private WebBoServiceI boService;

    @Autowired
    private OsLifeCycleServiceI lifeCycleService;


    @Override
    public int deleteByPrimaryKey(String oid) {
        VciBaseUtil.alertNotNull(oid, "主键");
        // The record is loaded first, so an unknown key raises dataOidNotExist before any delete
        // is tried. The service is then given the loaded object, not the bare key.
        OsCodeRuleDO codeBreakCodeDO = selectByPrimaryKey(oid);
        boService.delete(codeBreakCodeDO);
        return 1;
    }

    @Override
    public int insert(OsCodeRuleDO record) {
        VciBaseUtil.alertNotNull(record, "要添加的数据");

        boService.addSave(record);
        return 1;
    }

    @Override
    public OsCodeRuleDO selectByPrimaryKey(String oid) {
        VciBaseUtil.alertNotNull(oid, "主键");

        OsCodeRuleDO record = boService.selectByOid(oid, OsCodeRuleDO.class);
        // A non-null result whose oid is blank counts as no result.
        if (record == null || StringUtils.isBlank(record.getOid())) {
            throw new VciBaseException("dataOidNotExist");
        }
        return record;
    }

    @Override
    public List<OsCodeRuleDO> selectByPrimaryKeys(String oids) {
        VciBaseUtil.alertNotNull(oids, "主键集合");

        // The keys arrive as one string, which str2List splits into a list before the collection
        // query.
        return boService.selectByOidCollection(VciBaseUtil.str2List(oids), OsCodeRuleDO.class);
    }

    @Override
    public List<OsCodeRuleDO> selectByPrimaryKeyCollection(Collection<String> oids) {
        VciBaseUtil.alertNotNull(oids, "主键集合");

        return boService.selectByOidCollection(oids, OsCodeRuleDO.class);
    }

    @Override
    public List<OsCodeRuleDO> selectAll() {
        // A null condition map sets no filter, so every stored code rule is read.
        return boService.queryObject(OsCodeRuleDO.class, null);
    }

    @Override
    public int updateByPrimaryKey(OsCodeRuleDO record) {
        VciBaseUtil.alertNotNull(record, "要修改的对象", record.getOid(), "主键");

        boService.editSave(record);
        return 1;
    }

    @Override
    public List<OsCodeRuleDO> selectByWrapper(Map<String, String> condition, PageHelper pageHelper) {
        return boService.queryObject(OsCodeRuleDO.class, condition, pageHelper);
    }

    @Override
    public String countByWrapper(Map<String, String> conditionMap) {
        // The service count is turned into text, parsed back as a long and appended to an empty
        // string. The caller gets a decimal string such as "12".
        return VciBaseUtil.getLong(String.valueOf(boService.queryCount(OsCodeRuleDO.class, conditionMap))) + "";
    }

    @Override
    public String selectNameByOid(String oid) {
        return this.selectByPrimaryKey(oid).getName();
    }

    @Override
    public long batchUpdateLcStatus(Collection<String> oids, String lcStatus) {
        // Raw business objects of type oscoderule are loaded because that is the form the
        // lifecycle service takes. An empty result stops before any transition, and otherwise the
        // count found is returned.
        List<BusinessObject> cbos = boService.selectCBOByOidCollection(oids, "oscoderule");
        if (CollectionUtils.isEmpty(cbos)) {
            return 0;
        }
        lifeCycleService.transCboStatus(cbos, lcStatus);
        return cbos.size();
    }

    @Override
    public int updateLcStatus(String oid, String lcStatus) {
        BusinessObject cbo = boService.selectCBOByOid(oid, "oscoderule");
        // Unlike selectByPrimaryKey, a missing rule here gives 0 instead of an exception.
        if (cbo == null || StringUtils.isBlank(cbo.oid)) {
            return 0;
        }
        lifeCycleService.transStatus(cbo, lcStatus);
        return 1;
    }

    @Override
    public long batchDeleteByOids(Collection<String> oids) {
        List<OsCodeRuleDO> dos = boService.selectByOidCollection(oids, OsCodeRuleDO.class);
        BatchCBO batchCBO = boService.batchDelete(dos);
        // The result counts the objects the batch delete reports, not the keys passed in, so keys
        // with no stored rule do not add to it.
        return batchCBO.getDeleteCbos().size();
    }

    @Override
    public OsCodeRuleDO selectById(String id) {
        VciBaseUtil.alertNotNull(id, "编号");
        Map<String, String> condition = new HashMap<>();
        condition.put("id", id);
        List<OsCodeRuleDO> codeRuleDOS = boService.queryObject(OsCodeRuleDO.class, condition);
        if (CollectionUtils.isEmpty(codeRuleDOS)) {
            throw new VciBaseException("编码[{0}]在系统中不存在", new String[]{id});
        }
        // When several rules share the code, only the first one the query returns is used.
        return codeRuleDOS.get(0);
    }

    @Override
    public OsCodeRuleDO selectByRuleFlag(String ownbizBtm, String useRuleFlag) {
        VciBaseUtil.alertNotNull(ownbizBtm, "业务类型", useRuleFlag, "规则标识");
        Map<String, String> conditionMap = new HashMap<>();
        // The rule keeps its business type in btmTypeId.
        conditionMap.put("btmtypeid", ownbizBtm);
        conditionMap.put("useruleflag", useRuleFlag);
        List<OsCodeRuleDO> codeRuleDOS = boService.queryObject(OsCodeRuleDO.class, conditionMap);
        if (CollectionUtils.isEmpty(codeRuleDOS)) {
            // Both btmtypeid and useruleflag must match. With several matches only the first is
            // returned.
            throw new VciBaseException("业务类型[{0}]下没有找到规则标识为[{1}]的编码规则", new String[]{ownbizBtm, useRuleFlag});
        }
        return codeRuleDOS.get(0);
    }

}
