/*
 * Reads and writes document-type records under the table name "fileDocClassify" by passing every
 * operation to the injected WebBoServiceI, which is the only state the class holds. Lookups by
 * primary key, wrapper queries and counts go straight to the service. Deletes and id lookups build
 * a condition map from field name to value. Batch operations split the key collection with
 * VciBaseUtil.switchCollectionForOracleIn and make one service call per group, so the caller still
 * sees a single result. Delete counts are computed from the keys passed in rather than read back
 * from the store.
 */
package com.taltatro.web.dao.impl;

import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.dao.VciFileDocClassifyDaoI;
import com.taltatro.web.model.VciFileDocClassifyDO;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.util.WebUtil;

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
public class VciFileDocClassifyDaoImpl implements VciFileDocClassifyDaoI {
    @Autowired
    private WebBoServiceI boService;

    @Override
    public int deleteByPrimaryKey(String oid) {
        VciBaseUtil.alertNotNull(oid,"文档类型的主键");
        boService.deleteByCondition("fileDocClassify", WebUtil.getOidQuery(oid));
        // Reports one deletion per comma-separated key, whether or not those rows existed: for
        // "a,b,c" there are 2 commas, giving 3.
        return StringUtils.countMatches(oid, ",") + 1;
    }

    @Override
    public int insert(VciFileDocClassifyDO record) {
        VciBaseUtil.alertNotNull(record, "要添加的内容");
        // A blank oid is replaced by a generated key before saving, so the caller's record holds
        // the new oid after the call returns.
        if (StringUtils.isBlank(record.getOid())) {
            record.setOid(VciBaseUtil.getPk());
        }
        boService.addSave(record);
        return 1;
    }

    @Override
    public VciFileDocClassifyDO selectByPrimaryKey(String oid) {
        return boService.selectByOid(oid, VciFileDocClassifyDO.class);
    }

    @Override
    public List<VciFileDocClassifyDO> selectByPrimaryKeys(String oids) {
        return boService.selectByOidCollection(VciBaseUtil.str2List(oids), VciFileDocClassifyDO.class);
    }

    @Override
    public List<VciFileDocClassifyDO> selectByPrimaryKeyCollection(Collection<String> oids) {
        return boService.selectByOidCollection(oids, VciFileDocClassifyDO.class);
    }

    @Override
    public List<VciFileDocClassifyDO> selectAll() {
        return boService.queryObject(VciFileDocClassifyDO.class,null);
    }

    @Override
    public int updateByPrimaryKey(VciFileDocClassifyDO record) {
        VciBaseUtil.alertNotNull(record, "要修改的内容", record.getOid(), "主键");
        boService.editSave(record);
        return 1;
    }

    @Override
    public List<VciFileDocClassifyDO> selectByWrapper(VciQueryWrapperForDO wrapper) {
        return boService.selectByQueryWrapper(wrapper, VciFileDocClassifyDO.class);
    }

    @Override
    public Long countByWrapper(VciQueryWrapperForDO wrapper) {
        return (long)boService.countByQueryWrapper(wrapper, VciFileDocClassifyDO.class);
    }

    @Override
    public String selectNameByOid(String oid) {
        VciFileDocClassifyDO fileObjectDO = selectByPrimaryKey(oid);
        // A missing record yields an empty string instead of null.
        return fileObjectDO!=null?fileObjectDO.getName():"";
    }

    @Override
    public long batchDeleteByOids(Collection<String> oids) {
        VciBaseUtil.switchCollectionForOracleIn(oids).forEach(oidList -> {
            Map<String, String> conditionMap = new HashMap<>();
            // Each group becomes one delete whose oid condition is an IN list that toInSql builds
            // from that group's keys.
            conditionMap.put("oid", "\\IN(" + VciBaseUtil.toInSql(oidList.toArray(new String[0])) + ")");
            boService.deleteByCondition("fileDocClassify", conditionMap);
        });
        // The result is the size of the input collection, so duplicate or unknown keys are still
        // counted.
        return oids.size();
    }

    @Override
    public List<VciFileDocClassifyDO> selectByIdCollection(Collection<String> ids) {
        VciBaseUtil.alertNotNull(ids,"文档类型的编号");
        List<VciFileDocClassifyDO> doList = new ArrayList<>();
        // Groups are queried one at a time and their matches are appended in group order. A group
        // with no match adds nothing, so an id with no record is simply absent from the result.
        VciBaseUtil.switchCollectionForOracleIn(ids).stream()
                .forEach(idList ->  {
                    Map<String, String> conditionMap = new HashMap<>();
                    conditionMap.put("id","\\IN("+VciBaseUtil.toInSql(idList.toArray(new String[0]))+")");
                    List<VciFileDocClassifyDO> tempDOs = boService.queryObject(VciFileDocClassifyDO.class, conditionMap);
                    if (!CollectionUtils.isEmpty(tempDOs)){
                        doList.addAll(tempDOs);
                    }
                });
        return doList;
    }

    @Override
    public VciFileDocClassifyDO selectById(String id) {
        VciBaseUtil.alertNotNull(id,"编号");
        Map<String, String> conditionMap = new HashMap<>();
        conditionMap.put("id", id);
        List<VciFileDocClassifyDO> classifyDOS = boService.queryObject(VciFileDocClassifyDO.class, conditionMap);
        if (!CollectionUtils.isEmpty(classifyDOS)){
            // When several records share the id, only the first one returned is used; with no
            // match the result is null.
            return classifyDOS.get(0);
        }else {
            return null;
        }
    }
}
