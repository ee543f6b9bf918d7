/*
 * Stores and queries code-enum records through WebBoServiceI, with the same pattern as the other
 * code DAOs: fixed 1 for single writes, batch results counted from the BatchCBO, and
 * "dataOidNotExist" for unknown keys. Enums can also be looked up by their rule element, by
 * element plus value, or by owning rule. The lookup by owning rule first runs SQL that returns
 * only enum oids and then loads full DOs for those oids.
 */
package com.taltatro.web.dao.impl;

import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.dao.OsCodeEnumDaoI;
import com.taltatro.web.model.OsCodeEnumDO;
import com.taltatro.web.pageModel.BatchCBO;
import com.taltatro.web.service.WebBoServiceI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.util.CollectionUtils;

@Repository
public class OsCodeEnumDaoImpl implements OsCodeEnumDaoI {

    @Autowired
    private WebBoServiceI boService;
    @Override
    public int deleteByPrimaryKey(String oid) {
        VciBaseUtil.alertNotNull(oid,"主键");
        OsCodeEnumDO osCodeEnumDO = this.selectByPrimaryKey(oid);
        // The result of delete is not inspected. The 1 returned below reflects only that no
        // exception was thrown.
        this.boService.delete(osCodeEnumDO);
        return 1;
    }

    @Override
    public int insert(OsCodeEnumDO record) {
        VciBaseUtil.alertNotNull(record, "要添加的数据");
        this.boService.addSave(record);
        return 1;
    }

    @Override
    public OsCodeEnumDO selectByPrimaryKey(String oid) {
        VciBaseUtil.alertNotNull(oid,"主键");
        OsCodeEnumDO record=this.boService.selectByOid(oid,OsCodeEnumDO.class);
        // A null result and a result with a blank oid both count as missing.
        if (record==null||StringUtils.isBlank(record.getOid())){
            throw new VciBaseException("dataOidNotExist");
        }else {
            return record;
        }
    }

    @Override
    public List<OsCodeEnumDO> selectByPrimaryKeys(String oids) {
        VciBaseUtil.alertNotNull(oids,"主键集合");
        List<String> oidList=VciBaseUtil.str2List(oids);
        List<OsCodeEnumDO> recordList=this.boService.selectByOidCollection(oidList,OsCodeEnumDO.class);
        return recordList;
    }

    @Override
    public List<OsCodeEnumDO> selectByPrimaryKeyCollection(Collection<String> oids) {
        VciBaseUtil.alertNotNull(oids,"主键集合");
        return this.boService.selectByOidCollection(oids,OsCodeEnumDO.class);
    }

    @Override
    public List<OsCodeEnumDO> selectAll() {
        return this.boService.queryObject(OsCodeEnumDO.class,null);
    }

    @Override
    public int updateByPrimaryKey(OsCodeEnumDO record) {
        VciBaseUtil.alertNotNull(record,"要修改的对象",record.getOid(),"主键");
        this.boService.editSave(record);
        return 1;
    }

    @Override
    public List<OsCodeEnumDO> selectByWrapper(Map<String, String> condition, PageHelper pageHelper) {
        return this.boService.queryObject(OsCodeEnumDO.class,condition,pageHelper);
    }

    @Override
    public Long countByWrapper(Map<String, String> condition) {
        return VciBaseUtil.getLong(String.valueOf(this.boService.queryCount(OsCodeEnumDO.class,condition)));
    }

    @Override
    public String selectNameByOid(String oid) {
        return this.selectByPrimaryKey(oid).getName();
    }

    @Override
    public long batchDeleteByOids(Collection<String> oids) {
        //通过oid查出具体的对象后进行删除
        List<OsCodeEnumDO> dos = this.boService.selectByOidCollection(oids, OsCodeEnumDO.class);
        BatchCBO batchCBO = this.boService.batchDelete(dos);
        // The count is the size of the BatchCBO's delete list, so it can differ from the number of
        // oids requested.
        return batchCBO.getDeleteCbos().size();
    }

    @Override
    public String selectMapValueByRuleOidAndValue(String ruleElementOid, String enumValue) {
        VciBaseUtil.alertNotNull(ruleElementOid,"规则元素主键",enumValue,"枚举的值");
        Map<String,String> conditionMap=new HashMap<>();
        // Both filters apply together: the enum must belong to this rule element and carry this
        // enum item value.
        conditionMap.put("pkCodeRuleElement",ruleElementOid);
        conditionMap.put("enumitemvalue",enumValue);
        List<OsCodeEnumDO> codeEnumDOS=this.boService.queryObject(OsCodeEnumDO.class,conditionMap);
        if (CollectionUtils.isEmpty(codeEnumDOS)){
            throw new VciBaseException("编码规则明细下没有找到编号为{0}的枚举值",new String[]{enumValue});
        }else {
            // If several enums match, only the first one's code map value is returned.
            return codeEnumDOS.get(0).getCodeMapValue();
        }
    }

    @Override
    public int batchInsert(List<OsCodeEnumDO> enumDOs) {
        VciBaseUtil.alertNotNull(enumDOs, "要添加的数据");
        BatchCBO batchCBO= this.boService.batchAddSave(enumDOs);
        // The returned count is the number of objects the service created, read from the BatchCBO.
        return batchCBO.getCreateCbos().size();
    }

    @Override
    public List<OsCodeEnumDO> selectByRuleOid(String ruleOid) {
        VciBaseUtil.alertNotNull(ruleOid,"规则的主键");
        Map<String,String> conditionMap = new HashMap<>();
        conditionMap.put("ruleOid",ruleOid);
        // The query joins enum records to their rule element so enums can be found by the rule
        // that owns the element. Table names come from VciBaseUtil, and :ruleOid is bound from the
        // conditionMap entry of the same name. The WHERE on b.pkCodeRule drops enums with no
        // matching element, so the left join behaves as an inner join.
        String sql = " select a.oid as oid from "+VciBaseUtil.getTableName("osCodeEnum")+" a left join  "+ VciBaseUtil.getTableName("osCodeRuleElement")+" b on a.pkCodeRuleElement = b.oid where b.pkCodeRule = :ruleOid";
        // The SQL selects only the oid column, so each returned BusinessObject is used for its oid
        // alone.
        List<BusinessObject> enumCbos =this.boService.queryBySql(sql,conditionMap);
        if (CollectionUtils.isEmpty(enumCbos)) {
            // An empty SQL result returns a new empty list, so selectByOidCollection is never
            // called with no oids.
            return new ArrayList<>();
        }
        List<String> oidList = new ArrayList<>();
        for (BusinessObject cbo : enumCbos) {
            oidList.add(cbo.oid);
        }
        // The second lookup loads the full DO for every oid the SQL found.
        return this.boService.selectByOidCollection(oidList, OsCodeEnumDO.class);
    }

    @Override
    public List<OsCodeEnumDO> selectByElementOidCollection(Collection<String> oidList) {
        VciBaseUtil.alertNotNull(oidList,"明细的主键集合");
        Map<String, String> conditionMap=new HashMap<>();
        // The Java literal yields the text \IN( as a prefix, the same form OsCodeBreakCodeDaoImpl
        // uses for its oid filter. toInSql supplies the list of element oids between the
        // parentheses.
        conditionMap.put("pkCodeRuleElement","\\IN("+VciBaseUtil.toInSql(oidList.toArray(new String[0]))+")");
        return this.boService.queryObject(OsCodeEnumDO.class,conditionMap);
    }
}
