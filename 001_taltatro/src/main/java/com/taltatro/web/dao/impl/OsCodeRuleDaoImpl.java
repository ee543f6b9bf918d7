/*
 * Data access for OsCodeRuleDO records, using WebBoServiceI for storage and OsLifeCycleServiceI
 * for lifecycle status changes. Single-record lookups throw VciBaseException when no match exists,
 * and deleteByPrimaryKey and selectNameByOid both go through selectByPrimaryKey, so they fail the
 * same way. The lifecycle methods work on ClientBusinessObject instances loaded by oid under the
 * "oscoderule" type name, while the other methods work on OsCodeRuleDO objects. Batch methods
 * report how many objects were actually loaded or deleted, which can be lower than the number of
 * oids given.
 */
package com.taltatro.web.dao.impl;

import com.taltatro.client.bof.ClientBusinessObject;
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

    /**
     * Used only by the two lifecycle-status methods, to move loaded objects to a new status.
     */
    @Autowired
    private OsLifeCycleServiceI lifeCycleService;

    @Override
    public int deleteByPrimaryKey(String oid) {
        VciBaseUtil.alertNotNull(oid, "主键");
        OsCodeRuleDO codeBreakCodeDO = selectByPrimaryKey(oid);
        boService.delete(codeBreakCodeDO);
        return 1;
    }

    @Override
    public int insert(OsCodeRuleDO record) {
        VciBaseUtil.alertNotNull(record, "要添加的数据");
        this.boService.addSave(record);
        return 1;
    }

    @Override
    public OsCodeRuleDO selectByPrimaryKey(String oid) {
        VciBaseUtil.alertNotNull(oid, "主键");
        OsCodeRuleDO record = this.boService.selectByOid(oid, OsCodeRuleDO.class);
        if (record == null || StringUtils.isBlank(record.getOid())) {
            throw new VciBaseException("dataOidNotExist");
        }
        return record;
    }

    @Override
    public List<OsCodeRuleDO> selectByPrimaryKeys(String oids) {
        VciBaseUtil.alertNotNull(oids, "主键集合");
        return this.boService.selectByOidCollection(
                VciBaseUtil.str2List(oids), OsCodeRuleDO.class);
    }

    @Override
    public List<OsCodeRuleDO> selectByPrimaryKeyCollection(Collection<String> oids) {
        VciBaseUtil.alertNotNull(oids, "主键集合");
        return this.boService.selectByOidCollection(oids, OsCodeRuleDO.class);
    }

    @Override
    public List<OsCodeRuleDO> selectAll() {
        return this.boService.queryObject(OsCodeRuleDO.class, null);
    }

    @Override
    public int updateByPrimaryKey(OsCodeRuleDO record) {
        VciBaseUtil.alertNotNull(record, "要修改的对象", record.getOid(), "主键");
        this.boService.editSave(record);
        return 1;
    }

    @Override
    public List<OsCodeRuleDO> selectByWrapper(Map<String, String> condition, PageHelper pageHelper) {
        return this.boService.queryObject(OsCodeRuleDO.class, condition, pageHelper);
    }

    @Override
    public String countByWrapper(Map<String, String> conditionMap) {
        return VciBaseUtil.getLong(String.valueOf(this.boService.queryCount(OsCodeRuleDO.class, conditionMap))) + "";
    }

    @Override
    public String selectNameByOid(String oid) {
        return selectByPrimaryKey(oid).getName();
    }

    @Override
    public long batchUpdateLcStatus(Collection<String> oids, String lcStatus) {
        List<ClientBusinessObject> cbos = this.boService.selectCBOByOidCollection(oids, "oscoderule");
        if (CollectionUtils.isEmpty(cbos)) {
            return 0;
        } else {
            this.lifeCycleService.transCboStatus(cbos, lcStatus);
            return cbos.size();
        }
    }

    @Override
    public int updateLcStatus(String oid, String lcStatus) {
        ClientBusinessObject cbo = this.boService.selectCBOByOid(oid, "oscoderule");
        if (cbo == null || StringUtils.isBlank(cbo.getOid())) {
            return 0;
        } else {
            this.lifeCycleService.transStatus(cbo.getBusinessObject(),lcStatus);
            return 1;
        }
    }

    @Override
    public long batchDeleteByOids(Collection<String> oids) {
        List<OsCodeRuleDO> dos = this.boService.selectByOidCollection(oids, OsCodeRuleDO.class);
        BatchCBO batchCBO = this.boService.batchDelete(dos);
        return batchCBO.getDeleteCbos().size();
    }

    @Override
    public OsCodeRuleDO selectById(String id) {
        VciBaseUtil.alertNotNull(id, "编号");
        Map<String, String> condition = new HashMap<String, String>();
        condition.put("id", id);
        List<OsCodeRuleDO> codeRuleDOS = this.boService.queryObject(OsCodeRuleDO.class, condition);
        if (CollectionUtils.isEmpty(codeRuleDOS)) {
            throw new VciBaseException("编码[{0}]在系统中不存在", new String[]{id});
        } else {
            return codeRuleDOS.get(0);
        }
    }

    @Override
    public OsCodeRuleDO selectByRuleFlag(String ownbizBtm, String useRuleFlag) {
        VciBaseUtil.alertNotNull(ownbizBtm, "业务类型", useRuleFlag, "规则标识");
        Map<String, String> conditionMap = new HashMap<String, String>();
        conditionMap.put("ownbizbtm", ownbizBtm);
        conditionMap.put("useruleflag", useRuleFlag);
        List<OsCodeRuleDO> codeRuleDOS = this.boService.queryObject( OsCodeRuleDO.class, conditionMap);
        if (CollectionUtils.isEmpty(codeRuleDOS)) {
            throw new VciBaseException("业务类型[{0}]下没有找到规则标识为[{1}]的编码规则", new String[]{ownbizBtm, useRuleFlag});
        } else {
            return codeRuleDOS.get(0);
        }
    }
}
