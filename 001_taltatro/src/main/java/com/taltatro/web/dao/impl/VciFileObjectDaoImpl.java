/*
 * Persists file records under the table name "fileObject" through the injected WebBoServiceI,
 * which is the class's only state. Lookups by primary key, wrapper and key info pass a condition
 * or key set straight to the service. Deletes by many keys split the collection into groups and
 * delete each group separately. Batch insert and update copy the collection into a list for the
 * service and report the input size. Two helpers support checks on a file: one counts files with
 * the same name and extension under one owner, and one reads the secretgrade attribute of the
 * owning business object.
 */
package com.taltatro.web.dao.impl;

import com.taltatro.client.bof.ClientBusinessObject;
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

@Repository
public class VciFileObjectDaoImpl implements VciFileObjectDaoI {
    @Autowired
    private WebBoServiceI boService;

    @Override
    public int deleteByPrimaryKey(String oid) {
        VciBaseUtil.alertNotNull(oid,"文件的主键");
        boService.deleteByCondition("fileObject", WebUtil.getOidQuery(oid));
        // Counts the comma-separated keys in the input; for example, "x,y" has 1 comma, plus 1,
        // giving 2.
        return StringUtils.countMatches(oid, ",") + 1;
    }

    @Override
    public int insert(VciFileObjectDO record) {
        VciBaseUtil.alertNotNull(record, "要添加的内容");
        // A blank oid gets a generated key first, and the new key is written back into the
        // caller's record.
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
        return boService.queryObject(VciFileObjectDO.class,null);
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
        return (long)boService.countByQueryWrapper(wrapper, VciFileObjectDO.class);
    }

    @Override
    public String selectNameByOid(String oid) {
        VciFileObjectDO fileObjectDO = selectByPrimaryKey(oid);
        // An unknown oid gives an empty string, not null.
        return fileObjectDO!=null?fileObjectDO.getName():"";
    }

    @Override
    public long batchDeleteByOids(Collection<String> oids) {
        VciBaseUtil.switchCollectionForOracleIn(oids).forEach(oidList -> {
            Map<String, String> conditionMap = new HashMap<>();
            // One delete per group, with the oid matched against an IN list built from that
            // group's keys.
            conditionMap.put("oid", "\\IN(" + VciBaseUtil.toInSql(oidList.toArray(new String[0])) + ")");
            boService.deleteByCondition("fileObject", conditionMap);
        });
        return oids.size();
    }

    @Override
    public int batchInsert(Collection<VciFileObjectDO> resultList) {
        VciBaseUtil.alertNotNull(resultList,"批量插入的");
        // The service takes a List, so any Collection is copied into one. The returned count is
        // the input size, not a count read back from the store.
        boService.batchAddSave(resultList.stream().collect(Collectors.toList()));
        return resultList.size();
    }

    @Override
    public int batchUpdateByPrimaryKey(Collection<VciFileObjectDO> updateList) {
        VciBaseUtil.alertNotNull(updateList,"批量修改的");
        boService.batchEditSave(updateList.stream().collect(Collectors.toList()));
        return updateList.size();
    }

    @Override
    public List<VciFileObjectDO> selectByKeyInfo(String keyInfo) {
        Map<String,String> conditionMap = new HashMap<>();
        conditionMap.put("keyinfo",keyInfo);
        return boService.queryObject(VciFileObjectDO.class,conditionMap);
    }

    @Override
    public int countSameName(String fileNameNoExtension, String fileExtension, String ownbizOid,
                             boolean updateFileFlag, String oid) {

        Map<String,String> conditionMap = new HashMap<>();
        conditionMap.put("ownbizOid",ownbizOid);
        conditionMap.put("name",fileNameNoExtension);
        conditionMap.put("fileExtension",fileExtension);
        // On update, the file's own oid is excluded with a != condition so the file is not counted
        // as a duplicate of itself. For a new file, or when the oid is blank, every match counts.
        if (updateFileFlag && StringUtils.isNotBlank(oid)){
            conditionMap.put("oid","!="+oid);
        }
        // The count covers files that share the owner oid, the base name and the extension; a
        // non-zero result tells the caller such a file already exists.
        return boService.queryCount("fileObject",conditionMap);
    }

    @Override
    public String selectSecret(String ownbizOid,String ownbizBtm) {
        // Both the owner oid and its business type are needed to load the owner. If either is
        // blank, or no object with a non-blank oid comes back, the result is null.
        if (StringUtils.isNotBlank(ownbizOid) && StringUtils.isNotBlank(ownbizBtm)){
            ClientBusinessObject cbo = boService.selectCBOByOid(ownbizOid,ownbizBtm);
            if (cbo!=null && StringUtils.isNotBlank(cbo.getOid())){
                // The owner's secretgrade attribute is returned as a string, exactly as stored.
                String secretgradeStr = cbo.getAttributeValue("secretgrade");
                return secretgradeStr;
            }else{
                return null;
            }
        }else {
            return null;
        }
    }
}
