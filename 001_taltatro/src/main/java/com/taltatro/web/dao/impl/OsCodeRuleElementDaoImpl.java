/*
 * Data access for OsCodeRuleElementDO records, which are tied to a code rule through the
 * pkcoderule condition key. Every operation is handed to WebBoServiceI. Single-key lookups throw
 * dataOidNotExist when nothing matches, and deleteByPrimaryKey and selectNameByOid reuse that
 * lookup. Besides plain CRUD, it offers queries by owning rule, by rule plus position, and by rule
 * sorted by ruleordernumber, plus a batch insert that normalises two fields before saving. Batch
 * methods return counts taken from the BatchCBO the service hands back.
 */
package com.taltatro.web.dao.impl;

import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.dao.OsCodeRuleElementDaoI;
import com.taltatro.web.model.OsCodeRuleElementDO;
import com.taltatro.web.pageModel.BatchCBO;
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
public class OsCodeRuleElementDaoImpl implements OsCodeRuleElementDaoI {

    @Autowired
    private WebBoServiceI boService;

    @Override
    public int deleteByPrimaryKey(String oid) {
        VciBaseUtil.alertNotNull(oid, "主键");
        // Loading first makes an unknown oid fail with dataOidNotExist before boService.delete is
        // reached.
        OsCodeRuleElementDO codeRuleElementDO = selectByPrimaryKey(oid);
        boService.delete(codeRuleElementDO);
        return 1;
    }

    @Override
    public int insert(OsCodeRuleElementDO record) {
        VciBaseUtil.alertNotNull(record, "要添加的数据");
        this.boService.addSave(record);
        return 1;
    }

    @Override
    public OsCodeRuleElementDO selectByPrimaryKey(String oid) {
        VciBaseUtil.alertNotNull(oid, "主键");
        OsCodeRuleElementDO record = this.boService.selectByOid(oid, OsCodeRuleElementDO.class);
        // A non-null result with a blank oid is treated as missing.
        if (record == null || StringUtils.isBlank(record.getOid())) {
            throw new VciBaseException("dataOidNotExist");
        }
        return record;
    }

    @Override
    public List<OsCodeRuleElementDO> selectByPrimaryKeys(String oids) {
        VciBaseUtil.alertNotNull(oids, "主键集合");
        return this.boService.selectByOidCollection(
                VciBaseUtil.str2List(oids), OsCodeRuleElementDO.class);
    }

    @Override
    public List<OsCodeRuleElementDO> selectByPrimaryKeyCollection(Collection<String> oids) {
        VciBaseUtil.alertNotNull(oids, "主键集合");
        return this.boService.selectByOidCollection(oids, OsCodeRuleElementDO.class);
    }

    @Override
    public List<OsCodeRuleElementDO> selectAll() {
        return this.boService.queryObject(OsCodeRuleElementDO.class, null);
    }

    @Override
    public int updateByPrimaryKey(OsCodeRuleElementDO record) {
        VciBaseUtil.alertNotNull(record, "要修改的对象", record.getOid(), "主键");
        this.boService.editSave(record);
        return 1;
    }

    @Override
    public List<OsCodeRuleElementDO> selectByWrapper(Map<String, String> condition, PageHelper pageHelper) {
        return this.boService.queryObject(OsCodeRuleElementDO.class, condition, pageHelper);
    }

    @Override
    public String countByWrapper(Map<String, String> condition) {
        return VciBaseUtil.getLong(String.valueOf(this.boService.queryCount(OsCodeRuleElementDO.class, condition))) + "";
    }

    @Override
    public String selectNameByOid(String oid) {
        return selectByPrimaryKey(oid).getName();
    }

    @Override
    public long batchDeleteByOids(Collection<String> oids) {
        List<OsCodeRuleElementDO> dos = this.boService.selectByOidCollection(oids, OsCodeRuleElementDO.class);
        BatchCBO batchCBO = this.boService.batchDelete(dos);
        return batchCBO.getDeleteCbos().size();
    }

    @Override
    public List<OsCodeRuleElementDO> selectByRuleOid(String ruleOid) {
        VciBaseUtil.alertNotNull(ruleOid, "规则主键");
        Map<String, String> conditionMap = new HashMap<String, String>();
        conditionMap.put("pkcoderule", ruleOid);
        List<OsCodeRuleElementDO> dos = this.boService.queryObject(OsCodeRuleElementDO.class, conditionMap);
        if (CollectionUtils.isEmpty(dos)) {
            return null;
        } else {
            return dos;
        }
    }

    @Override
    public int batchInsert(List<OsCodeRuleElementDO> elementDOS) {
        VciBaseUtil.alertNotNull(elementDOS, "要添加的数据");
        for (OsCodeRuleElementDO elementDO : elementDOS) {
            elementDO.setCodeDateFormat(elementDO.getCodeDateFormat() == null ? "" : elementDO.getCodeDateFormat());
            elementDO.setCodeElementType(elementDO.getCodeElementType() == null ? "" : elementDO.getCodeElementType());
        }
        BatchCBO batchCBO = this.boService.batchAddSave(elementDOS);
        return batchCBO.getCreateCbos().size();
    }

    @Override
    public List<OsCodeRuleElementDO> selectByRuleOidAndIndex(String pkCodeRule, int orderIndex) {
        Map<String, String> conditionMap = new HashMap<String, String>();
        conditionMap.put("pkCodeRule", pkCodeRule);
        conditionMap.put("ruleOrderNumber", orderIndex + "");
        return this.boService.queryObject(OsCodeRuleElementDO.class, conditionMap);
    }

    @Override
    public List<OsCodeRuleElementDO> selectByRuleOidOrderByRuleOrderNumber(String pkCodeRule) {
        Map<String, String> conditionMap = new HashMap<String, String>();
        conditionMap.put("pkCodeRule", pkCodeRule);
        // The PageHelper is built with -1 and given an ascending sort on ruleordernumber, so
        // elements come back in their rule order.
        PageHelper ph = new PageHelper(-1);
        ph.setSort("ruleordernumber");
        ph.setOrder("asc");
        return this.boService.queryObject(OsCodeRuleElementDO.class, conditionMap, ph);
    }
}
