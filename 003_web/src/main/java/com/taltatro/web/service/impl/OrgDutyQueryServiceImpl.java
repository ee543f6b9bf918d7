package com.taltatro.web.service.impl;

import com.taltatro.frameworkcore.pagemodel.OrgDutyVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;
import com.taltatro.web.service.OrgDutyQueryServiceI;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 说明 职务查询类的查询接口，主要在字典里面支撑为树形，需要规划职务的保存方法和删除方法
 */
@Service
public class OrgDutyQueryServiceImpl implements OrgDutyQueryServiceI {


    @Override
    public OrgDutyVO getDutyByDutyOid(String dutyOid) throws VciBaseException {
        return null;
    }

    @Override
    public List<OrgDutyVO> listDutyByDutyOids(Collection<String> dutyOidCollections) throws VciBaseException {
        return null;
    }

    @Override
    public DataGrid<OrgDutyVO> gridDutys(Map<String, String> queryMap, PageHelper pageHelper) throws VciBaseException {
        return null;
    }

    @Override
    public String getDutyNameByDutyOid(String dutyOid) {
        return null;
    }

    @Override
    public OrgDutyVO listDutyByUserOid(String userOid, Map<String, String> queryMap) {
        return null;
    }

    @Override
    public List<OrgDutyVO> listDutyUnInUserOid(String userOid, Map<String, String> queryMap) {
        return null;
    }

    @Override
    public DataGrid<OrgDutyVO> gridDutyUninUserOid(String userOid, Map<String, String> queryMap, PageHelper pageHelper) {
        return null;
    }

    @Override
    public Map<String, List<OrgDutyVO>> batchListDutyByUserOids(Collection<String> userOidCollection, Map<String, String> queryMap) {
        return null;
    }

    @Override
    public DataGrid<OrgDutyVO> refGridDutys(Map<String, String> queryMap, PageHelper pageHelper) throws VciBaseException {
        return null;
    }

    @Override
    public List<Tree> refTreeDutys(TreeQueryObject treeQueryObject) throws VciBaseException {
        return null;
    }
}
