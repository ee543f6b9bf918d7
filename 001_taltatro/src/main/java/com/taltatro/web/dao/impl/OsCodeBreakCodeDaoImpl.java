/*
 * Stores and queries code-break-code records through WebBoServiceI. Single-record writes report a
 * fixed 1, batch delete reports how many objects the service marked for deletion, and lookups by
 * key throw "dataOidNotExist" when nothing is found. selectByAccordingAndRuleOid runs two queries:
 * it first collects every codebreakcode object under a rule, then searches only those oids for the
 * requested serial unit.
 */
package com.taltatro.web.dao.impl;

import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.dao.OsCodeBreakCodeDaoI;
import com.taltatro.web.model.OsCodeBreakCodeDO;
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
public class OsCodeBreakCodeDaoImpl implements OsCodeBreakCodeDaoI {

    @Autowired
    private WebBoServiceI boService;

    @Override
    public int deleteByPrimaryKey(String oid) {
        VciBaseUtil.alertNotNull(oid,"主键");
        OsCodeBreakCodeDO codeBreakCodeDO = selectByPrimaryKey(oid);
        this.boService.delete(codeBreakCodeDO);
        // The BatchCBO from delete is discarded, so this returns 1 whenever selectByPrimaryKey and
        // delete return without throwing.
        return 1;
    }

    @Override
    public int insert(OsCodeBreakCodeDO record) {
        VciBaseUtil.alertNotNull(record, "要添加的数据");
        this.boService.addSave(record);
        return 1;
    }

    @Override
    public OsCodeBreakCodeDO selectByPrimaryKey(String oid) {
        VciBaseUtil.alertNotNull(oid,"主键");
        OsCodeBreakCodeDO record= this.boService.selectByOid(oid, OsCodeBreakCodeDO.class);
        // A null result and a result with a blank oid both count as missing.
        if (record==null|| StringUtils.isBlank(record.getOid())){
            throw new VciBaseException("dataOidNotExist");
        }else {
            return record;
        }
    }

    @Override
    public List<OsCodeBreakCodeDO> selectByPrimaryKeys(String oids) {
        VciBaseUtil.alertNotNull(oids,"主键集合");
        List<String> oidList=VciBaseUtil.str2List(oids);
        List<OsCodeBreakCodeDO> recordList=this.boService.selectByOidCollection(oidList, OsCodeBreakCodeDO.class);
        return recordList;
    }

    @Override
    public List<OsCodeBreakCodeDO> selectByPrimaryKeyCollection(Collection<String> oids) {
        VciBaseUtil.alertNotNull(oids,"主键集合");
        return this.boService.selectByOidCollection(oids, OsCodeBreakCodeDO.class);
    }

    @Override
    public List<OsCodeBreakCodeDO> selectAll() {
        return this.boService.queryObject(OsCodeBreakCodeDO.class,null);
    }

    @Override
    public int updateByPrimaryKey(OsCodeBreakCodeDO record) {
        VciBaseUtil.alertNotNull(record,"要修改的对象",record.getOid(),"主键");
        this.boService.editSave(record);
        return 1;
    }

    @Override
    public List<OsCodeBreakCodeDO> selectByCondition(Map<String, String> condition, PageHelper pageHelper) {
        return this.boService.queryObject(OsCodeBreakCodeDO.class,condition,pageHelper);
    }

    @Override
    public Long countByCondition(Map<String, String> condition) {
        return VciBaseUtil.getLong(String.valueOf(this.boService.queryCount(OsCodeBreakCodeDO.class,condition)));
    }

    @Override
    public String selectNameByOid(String oid) {
        return this.selectByPrimaryKey(oid).getName();
    }

    @Override
    public long batchDeleteByOids(Collection<String> oids) {
        //通过oid查出具体的对象后进行删除
        List<OsCodeBreakCodeDO> dos = this.boService.selectByOidCollection(oids, OsCodeBreakCodeDO.class);
        BatchCBO batchCBO = this.boService.batchDelete(dos);
        // The count is the size of the BatchCBO's delete list, not the number of oids passed in.
        return batchCBO.getDeleteCbos().size();
    }

    @Override
    public OsCodeBreakCodeDO selectByAccordingAndRuleOid(String ruleOid, String serialAccord) {
        VciBaseUtil.alertNotNull(ruleOid,"规则分类",serialAccord,"流水依据");
        Map<String,String> conditionMap=new HashMap<>();
        conditionMap.put("pkcoderule",ruleOid);
        // Step one finds every codebreakcode object whose pkcoderule equals the rule oid. If there
        // are none, the method fails here before any serial-unit search.
        List<BusinessObject> queryList = this.boService.queryCBO("codebreakcode", conditionMap);
        if (CollectionUtils.isEmpty(queryList)){
            throw new VciBaseException("规则分类[{0}]在系统中不存在",new String[]{ruleOid});
        }
        // The same map is reused for step two, so it is cleared first to keep the pkcoderule
        // filter out of the second query.
        conditionMap.clear();
        String oid="";
        for (BusinessObject object:queryList){
            oid+=object.oid+",";
        }
        // Each oid is appended with a trailing comma, and the last comma is then cut off. For oids
        // A and B, "A,B," becomes "(A,B)". queryList is non-empty at this point, so the string
        // always has at least one comma to remove.
        oid="("+oid.substring(0,oid.length()-1)+")";
        //只在该规则下的流水依据中查找
        conditionMap.put("oid","\\IN"+oid);
        // The serial unit must equal serialAccord exactly, within the oid set from step one.
        conditionMap.put("serialunit",serialAccord);
        // The rownum entry asks the query for a single row, and the method returns the first
        // element of the result.
        conditionMap.put("rownum","1");
        List<OsCodeBreakCodeDO> codeDOList= this.boService.queryObject(OsCodeBreakCodeDO.class,conditionMap);
        if (CollectionUtils.isEmpty(codeDOList)){
            throw new VciBaseException("规则分类[{0}]下没有找到编号为{1}的流水依据",new String[]{ruleOid,serialAccord});
        }
        return codeDOList.get(0);
    }
}
