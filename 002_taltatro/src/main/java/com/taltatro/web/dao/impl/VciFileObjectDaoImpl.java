/*
 * Stores and queries file-object records through the shared business-object service, passing typed
 * VciFileObjectDO objects for saves and reads. Deletes skip loading and run condition deletes on
 * the fileObject type directly, so their returned counts come from the input keys rather than from
 * the store. Key lookups return null, or an empty name, when nothing matches instead of throwing.
 * countSameName counts files of one owner with a given name and extension, and selectSecret reads
 * the secretgrade attribute of the owning business object.
 */
package com.taltatro.web.dao.impl;

import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.omd.utils.ObjectTool;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.dao.VciFileObjectDaoI;
import com.taltatro.web.model.VciFileObjectDO;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.util.WebUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 文件对象的数据操作
 */
@Repository
public class VciFileObjectDaoImpl implements VciFileObjectDaoI {
    @Autowired
    private WebBoServiceI boService;

    @Override
    public int deleteByPrimaryKey(String oid) {
        VciBaseUtil.alertNotNull(oid, "文件的主键");

        boService.deleteByCondition("fileObject", WebUtil.getOidQuery(oid));

        // The count assumes a comma-separated key list: "a,b,c" has two commas, which gives 3.
        return StringUtils.countMatches(oid, ",") + 1;
    }

    @Override
    public int insert(VciFileObjectDO record) {
        VciBaseUtil.alertNotNull(record, "要添加的内容");
        // A key is generated only when the caller left it blank, so a preset oid is kept.
        if (StringUtils.isBlank(record.getOid())) {
            record.setOid(VciBaseUtil.getPk());
        }
        boService.addSave(record);
        return 1;
    }

    @Override
    public VciFileObjectDO selectByPrimaryKey(String oid) {

        return boService.selectByOid(oid, VciFileObjectDO.class);
    }

    @Override
    public List<VciFileObjectDO> selectByPrimaryKeys(String oids) {
        return boService.selectByOidCollection(VciBaseUtil.str2List(oids), VciFileObjectDO.class);
    }

    @Override
    public List<VciFileObjectDO> selectByPrimaryKeyCollection(Collection<String> oids) {
        return boService.selectByOidCollection(oids, VciFileObjectDO.class);
    }

    @Override
    public List<VciFileObjectDO> selectAll() {
        return boService.queryObject(VciFileObjectDO.class, null);
    }

    @Override
    public int updateByPrimaryKey(VciFileObjectDO record) {
        VciBaseUtil.alertNotNull(record, "要修改的内容", record.getOid(), "主键");

        boService.editSave(record);
        return 1;
    }

    @Override
    public List<VciFileObjectDO> selectByWrapper(VciQueryWrapperForDO wrapper) {
        return boService.selectByQueryWrapper(wrapper, VciFileObjectDO.class);
    }

    @Override
    public Long countByWrapper(VciQueryWrapperForDO wrapper) {
        return (long) boService.countByQueryWrapper(wrapper, VciFileObjectDO.class);
    }

    @Override
    public String selectNameByOid(String oid) {
        VciFileObjectDO fileObjectDO = selectByPrimaryKey(oid);

        // An unknown key gives an empty name rather than null.
        return fileObjectDO != null ? fileObjectDO.getName() : "";
    }

    @Override
    public long batchDeleteByOids(Collection<String> oids) {
        // switchCollectionForOracleIn hands back the keys in groups, and each group is removed by
        // its own condition delete.
        VciBaseUtil.switchCollectionForOracleIn(oids).forEach(oidList -> {
            Map<String, String> conditionMap = new HashMap<>();
            // The value holds an IN list that toInSql builds from this group's keys. It sits under
            // the \IN prefix rather than as a plain equal-to value.
            conditionMap.put("oid", "\\IN(" + VciBaseUtil.toInSql(oidList.toArray(new String[0])) + ")");
            boService.deleteByCondition("fileObject", conditionMap);
        });
        // The returned number is the size of the input, counted whether or not each key existed.
        return oids.size();
    }

    @Override
    public int batchInsert(Collection<VciFileObjectDO> resultList) {
        VciBaseUtil.alertNotNull(resultList, "批量插入的");

        // The collection is copied into a List because the batch save takes a list.
        boService.batchAddSave(resultList.stream().collect(Collectors.toList()));

        return resultList.size();
    }

    @Override
    public int batchUpdateByPrimaryKey(Collection<VciFileObjectDO> updateList) {
        VciBaseUtil.alertNotNull(updateList, "批量修改的");

        boService.batchEditSave(updateList.stream().collect(Collectors.toList()));

        return updateList.size();
    }

    @Override
    public List<VciFileObjectDO> selectByKeyInfo(String keyInfo) {
        Map<String, String> conditionMap = new HashMap<>();
        conditionMap.put("keyinfo", keyInfo);
        return boService.queryObject(VciFileObjectDO.class, conditionMap);
    }

    @Override
    public int countSameName(String fileNameNoExtension, String fileExtension, String ownbizOid, boolean updateFileFlag, String oid) {
        Map<String, String> conditionMap = new HashMap<>();
        conditionMap.put("ownbizOid", ownbizOid);
        conditionMap.put("name", fileNameNoExtension);
        conditionMap.put("fileExtension", fileExtension);

        // 修改文件时查询需排除自身
        if (updateFileFlag && StringUtils.isNotBlank(oid)) {
            conditionMap.put("oid", "!=" + oid);
        }
        // A file is counted only when owner, name and extension all match.
        return boService.queryCount("fileObject", conditionMap);
    }

    @Override
    public String selectSecret(String ownbizOid, String ownbizBtm) {
        // Loading the owner needs both its key and its type. If either is blank, or no owner is
        // found, null is returned.
        if (StringUtils.isNotBlank(ownbizOid) && StringUtils.isNotBlank(ownbizBtm)) {
            BusinessObject cbo = boService.selectCBOByOid(ownbizOid, ownbizBtm);
            if (cbo != null && StringUtils.isNotBlank(cbo.oid)) {
                return ObjectTool.getBOAttributeValue(cbo, "secretgrade");
            }
        }
        return null;
    }
}
