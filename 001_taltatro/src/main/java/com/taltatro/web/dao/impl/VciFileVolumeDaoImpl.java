/*
 * Stores volume records under the table name "fileVolume" through the injected WebBoServiceI,
 * which holds all of the class's state. Lookups by key, by wrapper or of every record go straight
 * to the service. Inserts assign a generated key when none is set. Batch deletes split the key
 * collection into groups and issue one delete per group, and the counts that deletes return are
 * taken from the keys passed in.
 */
package com.taltatro.web.dao.impl;

import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.dao.VciFileVolumeDaoI;
import com.taltatro.web.model.VciFileVolumeDO;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.util.WebUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class VciFileVolumeDaoImpl implements VciFileVolumeDaoI {
    @Autowired
    private WebBoServiceI boService;

    @Override
    public int deleteByPrimaryKey(String oid) {
        VciBaseUtil.alertNotNull(oid,"文件的主键");
        boService.deleteByCondition("fileVolume", WebUtil.getOidQuery(oid));
        // One per comma-separated key, so "a,b" counts as 2 even if neither row exists.
        return StringUtils.countMatches(oid, ",") + 1;
    }

    @Override
    public int insert(VciFileVolumeDO record) {
        VciBaseUtil.alertNotNull(record, "要添加的内容");
        // A blank oid is filled with a generated key that stays on the caller's record.
        if (StringUtils.isBlank(record.getOid())) {
            record.setOid(VciBaseUtil.getPk());
        }
        boService.addSave(record);
        return 1;
    }

    @Override
    public VciFileVolumeDO selectByPrimaryKey(String oid) {
        return boService.selectByOid(oid, VciFileVolumeDO.class);
    }

    @Override
    public List<VciFileVolumeDO> selectByPrimaryKeys(String oids) {
        return boService.selectByOidCollection(VciBaseUtil.str2List(oids), VciFileVolumeDO.class);
    }

    @Override
    public List<VciFileVolumeDO> selectByPrimaryKeyCollection(Collection<String> oids) {
        return boService.selectByOidCollection(oids, VciFileVolumeDO.class);
    }

    @Override
    public List<VciFileVolumeDO> selectAll() {
        return boService.queryObject(VciFileVolumeDO.class,null);
    }

    @Override
    public int updateByPrimaryKey(VciFileVolumeDO record) {
        VciBaseUtil.alertNotNull(record, "要修改的内容", record.getOid(), "主键");
        boService.editSave(record);
        return 1;
    }

    @Override
    public List<VciFileVolumeDO> selectByWrapper(VciQueryWrapperForDO wrapper) {
        return boService.selectByQueryWrapper(wrapper, VciFileVolumeDO.class);
    }

    @Override
    public Long countByWrapper(VciQueryWrapperForDO wrapper) {
        return (long)boService.countByQueryWrapper(wrapper, VciFileVolumeDO.class);
    }

    @Override
    public String selectNameByOid(String oid) {
        VciFileVolumeDO fileObjectDO = selectByPrimaryKey(oid);
        // An unknown oid gives an empty string instead of null.
        return fileObjectDO!=null?fileObjectDO.getName():"";
    }

    @Override
    public long batchDeleteByOids(Collection<String> oids) {
        // Each group from switchCollectionForOracleIn becomes its own delete, with an IN list of
        // that group's oids.
        VciBaseUtil.switchCollectionForOracleIn(oids).forEach(oidList -> {
            Map<String, String> conditionMap = new HashMap<>();
            conditionMap.put("oid", "\\IN(" + VciBaseUtil.toInSql(oidList.toArray(new String[0])) + ")");
            boService.deleteByCondition("fileVolume", conditionMap);
        });
        // The count is the size of the input, not the number of rows removed.
        return oids.size();
    }

    @Override
    public int updateUsedVolume(String oid, String usedVolume) {
        return 0;
    }
}
