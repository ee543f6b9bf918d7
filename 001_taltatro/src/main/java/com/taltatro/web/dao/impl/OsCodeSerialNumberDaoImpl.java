/*
 * Data access for OsCodeSerialNumberDO records, which are tied to a code rule through pkcoderule
 * and further keyed by serialunit. All storage goes through WebBoServiceI. Primary-key lookups
 * throw dataOidNotExist for unknown oids, and deleteByPrimaryKey and selectNameByOid go through
 * that lookup. The two rule-based queries behave differently when nothing is found:
 * selectByAccordingAndRuleOid returns null, while countByRuleOid counts the loaded list.
 */
package com.taltatro.web.dao.impl;

import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.dao.OsCodeSerialNumberDaoI;
import com.taltatro.web.model.OsCodeSerialNumberDO;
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
public class OsCodeSerialNumberDaoImpl implements OsCodeSerialNumberDaoI {

    @Autowired
    private WebBoServiceI boService;

    @Override
    public int deleteByPrimaryKey(String oid) {
        VciBaseUtil.alertNotNull(oid, "主键");
        // Loading first means a missing oid fails before boService.delete is called; the returned
        // 1 is fixed.
        OsCodeSerialNumberDO osCodeSerialNumberDO = selectByPrimaryKey(oid);
        boService.delete(osCodeSerialNumberDO);
        return 1;
    }

    @Override
    public int insert(OsCodeSerialNumberDO record) {
        VciBaseUtil.alertNotNull(record, "要添加的数据");
        this.boService.addSave(record);
        return 1;
    }

    @Override
    public OsCodeSerialNumberDO selectByPrimaryKey(String oid) {
        VciBaseUtil.alertNotNull(oid, "主键");
        OsCodeSerialNumberDO record = this.boService.selectByOid(oid, OsCodeSerialNumberDO.class);
        // A result with a blank oid is rejected the same way as a null result.
        if (record == null || StringUtils.isBlank(record.getOid())) {
            throw new VciBaseException("dataOidNotExist");
        }
        return record;
    }

    @Override
    public List<OsCodeSerialNumberDO> selectByPrimaryKeys(String oids) {
        VciBaseUtil.alertNotNull(oids, "主键集合");
        // VciBaseUtil.str2List turns the one oids string into the list of keys to load.
        return this.boService.selectByOidCollection(
                VciBaseUtil.str2List(oids), OsCodeSerialNumberDO.class);
    }

    @Override
    public List<OsCodeSerialNumberDO> selectByPrimaryKeyCollection(Collection<String> oids) {
        VciBaseUtil.alertNotNull(oids, "主键集合");
        return this.boService.selectByOidCollection(oids, OsCodeSerialNumberDO.class);
    }

    @Override
    public List<OsCodeSerialNumberDO> selectAll() {
        return this.boService.queryObject(OsCodeSerialNumberDO.class, null);
    }

    @Override
    public int updateByPrimaryKey(OsCodeSerialNumberDO record) {
        VciBaseUtil.alertNotNull(record, "要修改的对象", record.getOid(), "主键");
        this.boService.editSave(record);
        return 1;
    }

    @Override
    public List<OsCodeSerialNumberDO> selectByWrapper(Map<String, String> condition, PageHelper pageHelper) {
        return this.boService.queryObject(OsCodeSerialNumberDO.class, condition, pageHelper);
    }

    @Override
    public Long countByWrapper(Map<String, String> condition) {
        return VciBaseUtil.getLong(String.valueOf(this.boService.queryCount(OsCodeSerialNumberDO.class, condition)));
    }

    @Override
    public String selectNameByOid(String oid) {
        return selectByPrimaryKey(oid).getName();
    }

    @Override
    public long batchDeleteByOids(Collection<String> oids) {
        List<OsCodeSerialNumberDO> dos = this.boService.selectByOidCollection(oids, OsCodeSerialNumberDO.class);
        BatchCBO batchCBO = this.boService.batchDelete(dos);
        return batchCBO.getDeleteCbos().size();
    }

    @Override
    public OsCodeSerialNumberDO selectByAccordingAndRuleOid(String ruleOid, String serialAccord) {
        VciBaseUtil.alertNotNull(ruleOid, "规则主键", serialAccord, "流水依据");
        Map<String, String> conditionMap = new HashMap<String, String>();
        conditionMap.put("pkcoderule", ruleOid);
        conditionMap.put("serialunit", serialAccord);

        List<OsCodeSerialNumberDO> dos = this.boService.queryObject(OsCodeSerialNumberDO.class, conditionMap);
        if (CollectionUtils.isEmpty(dos)) {
            return null;
        } else {
            return dos.get(0);
        }
    }

    @Override
    public long countByRuleOid(String ruleOid) {
        VciBaseUtil.alertNotNull(ruleOid, "规则主键");
        Map<String, String> conditionMap = new HashMap<String, String>();
        conditionMap.put("pkcoderule", ruleOid);
        List<OsCodeSerialNumberDO> dos = this.boService.queryObject(OsCodeSerialNumberDO.class, conditionMap);
        return dos.size();
    }
}
