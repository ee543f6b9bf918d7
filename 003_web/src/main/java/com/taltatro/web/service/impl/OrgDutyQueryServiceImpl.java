/*
 * Answers duty lookups for reference lists and reference trees. Both read business objects of the
 * ORG_DUTY business type through WebBoServiceI and map them field by field to OrgDutyVO in
 * dutyCBO2VOs. The list path wraps the page in a DataGrid and fills its total from a separate
 * count, while the tree path hands the whole converted list to RevisionModelUtil to build nodes.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.frameworkcore.constant.FrameWorkBtmTypeConstant;
import com.taltatro.frameworkcore.pagemodel.OrgDutyVO;
import com.taltatro.starter.revision.bo.TreeWrapperOptions;
import com.taltatro.starter.revision.service.RevisionModelUtil;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;
import com.taltatro.starter.web.util.BeanUtilForVCI;
import com.taltatro.web.service.OrgDutyQueryServiceI;
import com.taltatro.web.service.WebBoServiceI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 说明 职务查询类的查询接口，主要在字典里面支撑为树形，需要规划职务的保存方法和删除方法
 */
@Service
public class OrgDutyQueryServiceImpl implements OrgDutyQueryServiceI {
    /**
     * Queries business objects by type, condition map and optional paging, and counts them by type
     * and conditions.
     */
    @Autowired
    private WebBoServiceI boService;
    /**
     * Turns the flat duty list into tree nodes using the options copied from the query.
     */
    @Autowired
    private RevisionModelUtil revisionModelUtil;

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

    /**
     * 参照列表：分页方式查询职务对象
     *
     * @param queryMap   查询条件
     * @param pageHelper 分页条件
     * @return 职务列表
     * @throws VciBaseException
     */
    @Override
    public DataGrid<OrgDutyVO> refGridDutys(Map<String, String> queryMap, PageHelper pageHelper) throws VciBaseException {
        // A missing PageHelper becomes one built with -1, and id ascending is added as the default
        // order.
        if (pageHelper == null) {
            pageHelper = new PageHelper(-1);
        }
        pageHelper.addDefaultAsc("id");
        List<BusinessObject> cbos = boService.queryCBO(FrameWorkBtmTypeConstant.ORG_DUTY_BTM_TYPE, queryMap, pageHelper);
        DataGrid<OrgDutyVO> dataGrid = new DataGrid<OrgDutyVO>();
        // An empty result leaves the grid with neither data nor total, and the count query is
        // skipped.
        if (!CollectionUtils.isEmpty(cbos)) {
            dataGrid.setData(dutyCBO2VOs(cbos));
            // The total comes from a separate count with the same conditions but no paging, so it
            // reflects all matches rather than the current page.
            dataGrid.setTotal(boService.queryCount(FrameWorkBtmTypeConstant.ORG_DUTY_BTM_TYPE, queryMap));
        }
        return dataGrid;
    }

    /**
     * 参照树：职务列表的树状显示
     *
     * @param treeQueryObject 树的参数
     * @return 树结构的职务列表
     * @throws VciBaseException
     */
    @Override
    public List<Tree> refTreeDutys(TreeQueryObject treeQueryObject) throws VciBaseException {
        // The tree query is not paged: every duty matching the conditions is loaded and converted
        // before the tree is built.
        List<OrgDutyVO> dutyVOList = dutyCBO2VOs(boService.queryCBO(FrameWorkBtmTypeConstant.ORG_DUTY_BTM_TYPE, treeQueryObject.getConditionMap()));
        TreeWrapperOptions treeWrapperOptions = new TreeWrapperOptions();
        // Matching properties of the query object are copied onto the tree options that drive
        // doList2Trees.
        BeanUtilForVCI.convert(treeQueryObject, treeWrapperOptions);
        // Each node's text is the duty id and name joined by one space, so id D01 and name Manager
        // give "D01 Manager".
        return revisionModelUtil.doList2Trees(dutyVOList, treeWrapperOptions, duty -> duty.getId() + " " + duty.getName());
    }

    /**
     * 业务对象转VO对象
     *
     * @param cbos 职务业务对象
     * @return 职务列表
     */
    private List<OrgDutyVO> dutyCBO2VOs(List<BusinessObject> cbos) {
        // Null input yields an empty list rather than null.
        List<OrgDutyVO> dutyVOList = new ArrayList<>();
        if (cbos != null) {
            cbos.forEach(cbo -> {
                OrgDutyVO dutyVO = new OrgDutyVO();
                dutyVO.setOid(cbo.oid);
                dutyVO.setId(cbo.id);
                dutyVO.setName(cbo.name);
                dutyVO.setDescription(cbo.description);
                dutyVO.setCreator(cbo.creator);
                // createTime and modifyTime are wrapped in Date, which reads them as milliseconds
                // since the epoch.
                dutyVO.setCreateTime(new Date(cbo.createTime));
                dutyVO.setLastModifier(cbo.modifier);
                dutyVO.setLastModifyTime(new Date(cbo.modifyTime));
                dutyVOList.add(dutyVO);
            });
        }
        return dutyVOList;
    }
}
