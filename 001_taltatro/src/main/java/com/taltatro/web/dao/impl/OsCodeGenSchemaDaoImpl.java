/*
 * Provides create, read, update, delete and query access to OsCodeGenSchemaDO records by handing
 * every operation to the injected WebBoServiceI. Lookups by primary key raise a "dataOidNotExist"
 * VciBaseException when nothing is found. Deletion reuses that lookup, so an unknown key fails
 * before any delete is issued. Insert, update and delete return a fixed 1 on completion rather
 * than a count reported by the service.
 */
package com.taltatro.web.dao.impl;

import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.dao.OsCodeGenSchemaDaoI;
import com.taltatro.web.model.OsCodeGenSchemaDO;
import com.taltatro.web.service.OsLinkTypeServiceI;
import com.taltatro.web.service.WebBoServiceI;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class OsCodeGenSchemaDaoImpl implements OsCodeGenSchemaDaoI {

    @Autowired
    private WebBoServiceI boService;

    @Autowired
    private OsLinkTypeServiceI lifeCycleService;

    @Override
    public int deleteByPrimaryKey(String oid) {
        VciBaseUtil.alertNotNull(oid, "主键");
        OsCodeGenSchemaDO osCodeGenSchemaDO = selectByPrimaryKey(oid);
        boService.delete(osCodeGenSchemaDO);
        return 1;
    }

    @Override
    public int insert(OsCodeGenSchemaDO record) {
        VciBaseUtil.alertNotNull(record, "要添加的数据");
        boService.addSave(record);
        return 1;
    }

    @Override
    public OsCodeGenSchemaDO selectByPrimaryKey(String oid) {
        VciBaseUtil.alertNotNull(oid, "主键");
        OsCodeGenSchemaDO schemaDO = this.boService.selectByOid(oid, OsCodeGenSchemaDO.class);
        // A returned object whose oid is blank counts as not found, the same as a null result.
        if (schemaDO == null || StringUtils.isBlank(schemaDO.getOid())) {
            throw new VciBaseException("dataOidNotExist");
        }
        return schemaDO;
    }

    @Override
    public List<OsCodeGenSchemaDO> selectAll() {
        return this.boService.queryObject(OsCodeGenSchemaDO.class, null);
    }

    @Override
    public int updateByPrimaryKey(OsCodeGenSchemaDO record) {
        VciBaseUtil.alertNotNull(record, "要修改的对象", record.getOid(), "主键");
        this.boService.editSave(record);
        return 1;
    }

    @Override
    public List<OsCodeGenSchemaDO> selectByWrapper(Map<String, String> conditionMap, PageHelper pageHelper) {
        // The conditionMap entries and the pageHelper's paging and sorting are passed unchanged to
        // queryObject.
        return this.boService.queryObject(OsCodeGenSchemaDO.class, conditionMap, pageHelper);
    }

    @Override
    public Integer countByWrapper(Map<String, String> conditionMap) {
        return this.boService.queryCount(OsCodeGenSchemaDO.class, conditionMap);
    }
}
