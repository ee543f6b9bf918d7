/*
 * Reads department records through the business-object service and turns them into OrgDepartmentVO
 * objects for lists, paged grids and trees. Every query path builds a condition map or
 * VciQueryWrapperForDO, runs it through boService, and passes the rows to deptDO2VOs, which maps
 * each one with deptDO2VO. Lookups by user go through the PLUSERDEPT link table as a subselect on
 * pluid. The class holds no state of its own beyond the two injected services. Long lists of ids
 * are split by WebUtil.switchCollectionForOracleIn, with one query per group, and the results are
 * merged in memory.
 */
package com.taltatro.frameworkcore.compatibility.impl;

import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.frameworkcore.compatibility.OrgDeptQueryServiceI;
import com.taltatro.frameworkcore.lcstatuspck.FrameworkDataLCStatus;
import com.taltatro.frameworkcore.model.OrgDeptForPlatform1;
import com.taltatro.frameworkcore.pagemodel.OrgDepartmentVO;
import com.taltatro.omd.utils.ObjectTool;
import com.taltatro.starter.revision.bo.TreeWrapperOptions;
import com.taltatro.starter.revision.service.RevisionModelUtil;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;
import com.taltatro.starter.web.util.BeanUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 这个服务类用于查询部门
 */
@Service
public class OrgDeptQueryServiceImpl implements OrgDeptQueryServiceI {

    /**
     * Runs every database read in this class: wrapper queries, counts, lookup by oid and raw SQL.
     */
    @Autowired
    private WebBoServiceI boService;
    /**
     * Used only to turn the flat department list into trees in refTreeDept.
     */
    @Autowired
    private RevisionModelUtil revisionModelUtil;

    @Override
    public OrgDepartmentVO getDeptByDeptOid(String deptOid) throws VciBaseException {
        if (StringUtils.isBlank(deptOid)) return null;
        // If this lookup yields null, deptDO2VO still returns an empty VO rather than null.
        OrgDeptForPlatform1 deptForPlatform1 = boService.selectByOid(deptOid, OrgDeptForPlatform1.class);
        return deptDO2VO(deptForPlatform1);
    }

    public List<OrgDepartmentVO> deptDO2VOs(Collection<OrgDeptForPlatform1> depts) {
        List<OrgDepartmentVO> departmentVOS = new ArrayList<>();
        // A null collection is treated as empty, so callers always get a list back, never null.
        Optional.ofNullable(depts).orElseGet(() -> new ArrayList<>())
                .stream().forEach(dept -> departmentVOS.add(deptDO2VO(dept)));
        return departmentVOS;
    }

    /**
     * Copies the platform column values onto the VO fields. A null input gives a VO with every
     * field unset.
     */
    public OrgDepartmentVO deptDO2VO(OrgDeptForPlatform1 deptForPlatform1) {
        OrgDepartmentVO departmentVO = new OrgDepartmentVO();
        if (deptForPlatform1 != null) {
            departmentVO.setOid(deptForPlatform1.getPluid());
            departmentVO.setId(deptForPlatform1.getPlnum());
            departmentVO.setName(deptForPlatform1.getPlname());
            // Only status 0 maps to ENABLED; any other value, for example 1, maps to DISABLED.
            if (0 == deptForPlatform1.getPlstatus().shortValue()) {
                departmentVO.setLcStatus(FrameworkDataLCStatus.ENABLED.getValue());
            } else {
                departmentVO.setLcStatus(FrameworkDataLCStatus.DISABLED.getValue());
            }
            departmentVO.setPkFatherDepartment(deptForPlatform1.getPlparentuid());
            departmentVO.setDescription(deptForPlatform1.getPldesc());
            departmentVO.setCheckInTime(deptForPlatform1.getPlcreatetime());
            departmentVO.setCreator(deptForPlatform1.getPlcreateuser());
            departmentVO.setLastModifyTime(deptForPlatform1.getPlupdatetime());
            departmentVO.setLastModifier(deptForPlatform1.getPlupdateuser());
        }
        return departmentVO;
    }

    @Override
    public List<OrgDepartmentVO> listDeptByDeptOids(Collection<String> deptOidCollections) throws VciBaseException {
        if (CollectionUtils.isEmpty(deptOidCollections)) return new ArrayList<>();
        List<OrgDeptForPlatform1> depts = new ArrayList<>();
        // The ids are split into groups and each group becomes one IN query; rows from all groups
        // are appended to a single list.
        WebUtil.switchCollectionForOracleIn(deptOidCollections).stream()
                .forEach(roleOids -> {
                    Map<String, String> conditionMap = new HashMap<>();
                    // The \IN prefix followed by the quoted id list is the form the query wrapper
                    // takes for the pluid condition.
                    conditionMap.put("pluid", "\\IN" + VciBaseUtil.toInSql(roleOids.toArray(new String[]{})));
                    VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(conditionMap, OrgDeptForPlatform1.class);
                    List<OrgDeptForPlatform1> roleForPlatform1s = boService.selectByQueryWrapper(queryWrapper, OrgDeptForPlatform1.class);
                    if (!CollectionUtils.isEmpty(roleForPlatform1s)) {
                        depts.addAll(roleForPlatform1s);
                    }
                });
        return deptDO2VOs(depts);
    }

    @Override
    public DataGrid<OrgDepartmentVO> gridDepts(Map<String, String> queryMap, PageHelper pageHelper) throws VciBaseException {
        // A page size of -1 is what the existing comment calls a full query with no paging.
        if (pageHelper == null) {
            // 如果没有任何分页参数，就必须全查询
            pageHelper = new PageHelper(-1);
        }
        // Orders by department number unless the caller's pageHelper already sets an order.
        pageHelper.addDefaultAsc("plnum");
        VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(queryMap, OrgDeptForPlatform1.class, pageHelper);
        List<OrgDeptForPlatform1> deptForPlatform1s = boService.selectByQueryWrapper(queryWrapper, OrgDeptForPlatform1.class);
        DataGrid<OrgDepartmentVO> dataGrid = new DataGrid<>();
        if (!CollectionUtils.isEmpty(deptForPlatform1s)) {
            dataGrid.setData(deptDO2VOs(deptForPlatform1s));
            // The total comes from a separate count on the same wrapper, so it reflects all
            // matches, not just this page. When nothing is found, the grid has neither data nor
            // total.
            dataGrid.setTotal(boService.countByQueryWrapper(queryWrapper, OrgDeptForPlatform1.class));
        }
        return dataGrid;
    }

    @Override
    public String getDeptNameByDeptOid(String deptOid) {
        WebUtil.alertNotNull(deptOid, "部门的主键");
        // The id is checked for null first; the name comes from the VO returned by
        // getDeptByDeptOid.
        return getDeptByDeptOid(deptOid).getName();
    }

    /**
     * Returns the departments linked to the given users, or with notIn set, the departments not
     * linked to them. userOid may hold one id or several ids joined by commas.
     */
    private List<OrgDepartmentVO> listDeptByUserOid(String userOid, Map<String, String> queryMap, boolean notIn) {
        if (StringUtils.isBlank(userOid)) return new ArrayList<>();
        if (queryMap == null) {
            queryMap = new HashMap<>();
        }
        List<OrgDeptForPlatform1> roles = new ArrayList<>();
        if (userOid.contains(",")) {
            // 如果只含有一个人，直接in即可，如果含有多个人，那么必须用多个in来，尽量减少访问数据库的次数
            Map<String, String> finalQueryMap = queryMap;
            WebUtil.switchCollectionForOracleIn(WebUtil.str2List(userOid))
                    .stream()
                    .forEach(userOids -> {
                        Map<String, String> conditionMap = new HashMap<>();
                        finalQueryMap.forEach((key, value) -> conditionMap.put(key, value));
                        // For example, ids "u1,u2" in one group give the pluid condition \IN
                        // followed by select pldeptuid from PLUSERDEPT where pluseruid in the
                        // quoted u1 and u2.
                        conditionMap.put("pluid", (notIn ? "\\NOTIN" : "\\IN")
                                + "select pldeptuid from PLUSERDEPT where pluseruid in (" + WebUtil.toInSql(userOids.toArray(new String[]{})) + ")");
                        VciQueryWrapperForDO queryWrapper1 = new VciQueryWrapperForDO(conditionMap, OrgDeptForPlatform1.class);
                        List<OrgDeptForPlatform1> roleForPlatform1s1 = boService.selectByQueryWrapper(queryWrapper1, OrgDeptForPlatform1.class);
                        if (!CollectionUtils.isEmpty(roleForPlatform1s1)) {
                            roles.addAll(roleForPlatform1s1);
                        }
                    });
        } else {
            // With a single id, the condition goes straight into the caller's queryMap. The id is
            // trimmed and single quotes in it are doubled inside the literal.
            queryMap.put("pluid", (notIn ? "\\NOTIN" : "\\IN")
                    + "select pldeptuid from PLUSERDEPT where pluseruid ='" + userOid.trim().replace("'", "''") + "'");
            VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(queryMap, OrgDeptForPlatform1.class);
            List<OrgDeptForPlatform1> roleForPlatform1s = boService.selectByQueryWrapper(queryWrapper, OrgDeptForPlatform1.class);
            if (!CollectionUtils.isEmpty(roleForPlatform1s)) {
                roles.addAll(roleForPlatform1s);
            }
        }
        return deptDO2VOs(roles);
    }

    @Override
    public OrgDepartmentVO listDeptByUserOid(String userOid, Map<String, String> queryMap) {
        List<OrgDepartmentVO> departmentVOS = listDeptByUserOid(userOid, queryMap, false);
        // Several linked departments may match, but only the first row returned is given back;
        // null when there are none.
        return CollectionUtils.isEmpty(departmentVOS) ? null : departmentVOS.get(0);
    }

    @Override
    public List<OrgDepartmentVO> listDeptUnInUserOid(String userOid, Map<String, String> queryMap) {
        return listDeptByUserOid(userOid, queryMap, true);

    }

    @Override
    public DataGrid<OrgDepartmentVO> gridDeptUninUserOid(String userOid, Map<String, String> queryMap, PageHelper pageHelper) {
        return gridDeptByUserOid(userOid, queryMap, pageHelper, true);
    }

    /**
     * Builds the same PLUSERDEPT subselect as listDeptByUserOid, but as one condition that is then
     * paged by gridDepts, so more than 1000 ids are refused instead of being split into groups.
     */
    private DataGrid<OrgDepartmentVO> gridDeptByUserOid(String userOid, Map<String, String> queryMap, PageHelper pageHelper, boolean notIn) {
        if (queryMap == null) {
            queryMap = new HashMap<>();
        }
        if (StringUtils.isBlank(userOid)) {
            return new DataGrid();
        }
        if (userOid.contains(",")) {
            // Ids are split on commas after trimming the whole string only; single ids in this
            // branch are not trimmed one by one.
            String[] userOids = userOid.trim().split(",");
            if (userOids.length > 1000) {
                throw new VciBaseException("这个方法不支持超过1000个用户的主键来查询");
            } else {
                queryMap.put("pluid", (notIn ? "\\NOTIN" : "\\IN")
                        + "select pldeptuid from PLUSERDEPT where pluseruid in (" + WebUtil.toInSql(userOids) + ")");
            }
        } else {
            queryMap.put("pluid", (notIn ? "\\NOTIN" : "\\IN")
                    + "select pldeptuid from PLUSERDEPT where pluseruid ='" + userOid.trim().replace("'", "''") + "'");
        }
        return gridDepts(queryMap, pageHelper);
    }

    @Override
    public Map<String, List<OrgDepartmentVO>> batchListDeptByUserOids(Collection<String> userOidCollection, Map<String, String> queryMap) {
        if (CollectionUtils.isEmpty(userOidCollection)) return new HashMap<>();
        List<OrgDepartmentVO> deptVOList = new ArrayList<>();
        Map<String, List<String>> userDeptOidMap = new HashMap<>();
        WebUtil.switchCollectionForOracleIn(userOidCollection).stream()
                .forEach(userOids -> {
                    // Loads, for this group of users, the departments that pass queryMap.
                    List<OrgDepartmentVO> deptVOs = listDeptByUserOid(userOids.stream().collect(Collectors.joining(",")), queryMap, false);
                    if (!CollectionUtils.isEmpty(deptVOs)) {
                        deptVOList.addAll(deptVOs);
                        // A second, raw query reads the user-to-department link rows for the same
                        // group, so each department can be assigned back to its users. It is
                        // skipped when the group matched no department.
                        String sql = "select pluseruid,pldeptuid from pluserdept where pluseruid in ("
                                + WebUtil.toInSql(userOids.toArray(new String[]{})) + ")";
                        List<BusinessObject> cbos = boService.queryBySql(sql, null);
                        if (!CollectionUtils.isEmpty(cbos)) {
                            cbos.stream().forEach(cbo -> {
                                String userOid = ObjectTool.getBOAttributeValue(cbo, "pluseruid");
                                // Adds to an existing list or starts a new one. For example, rows
                                // (A,D1), (A,D2) and (B,D2) give A→[D1,D2] and B→[D2].
                                List<String> deptOids = userDeptOidMap.getOrDefault(userOid, new ArrayList<>());
                                deptOids.add(ObjectTool.getBOAttributeValue(cbo, "pldeptuid"));
                                userDeptOidMap.put(userOid, deptOids);
                            });
                        }
                    }
                });
        if (!CollectionUtils.isEmpty(deptVOList)) {
            // Keys departments by oid. The same department can come from more than one group, and
            // the merge keeps the first copy.
            Map<String, OrgDepartmentVO> deptVOMap = deptVOList.stream().collect(Collectors.toMap(s -> s.getOid(), t -> t, (t1, t2) -> t1));
            Map<String, List<OrgDepartmentVO>> userDeptVOMap = new HashMap<>();
            userDeptOidMap.forEach((userOid, deptOids) -> {
                List<OrgDepartmentVO> deptVOS = new ArrayList<>();
                deptOids.forEach(deptOid -> {
                    // Link rows whose department was filtered out by queryMap are dropped. Users
                    // with no link rows do not appear in the result at all.
                    if (deptVOMap.containsKey(deptOid)) {
                        deptVOS.add(deptVOMap.get(deptOid));
                    }
                });
                userDeptVOMap.put(userOid, deptVOS);
            });
            return userDeptVOMap;
        }
        // When no group matched any department, the result is an empty map even though users were
        // given.
        return new HashMap<>();
    }

    @Override
    public List<OrgDepartmentVO> listChildrenDeptByParentOid(String pkFatherDepartmment, Map<String, String> queryMap) {
        VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(queryMap, OrgDeptForPlatform1.class);
        // A blank parent selects top-level departments, those whose plparentuid is null. Otherwise
        // the trimmed parent oid must match exactly.
        if (StringUtils.isBlank(pkFatherDepartmment)) {
            queryWrapperForDO.isNull("plparentuid");
        } else {
            queryWrapperForDO.eq("plparentuid", pkFatherDepartmment.trim());
        }
        List<OrgDeptForPlatform1> depts = boService.selectByQueryWrapper(queryWrapperForDO, OrgDeptForPlatform1.class);
        return deptDO2VOs(depts);

    }

    @Override
    public List<OrgDepartmentVO> listAllLevelChildrenDeptByParentOid(String pkFatherDepartmment, Map<String, String> queryMap) {
        VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(queryMap, OrgDeptForPlatform1.class);
        // Oracle's START WITH ... CONNECT BY PRIOR pluid=plparentuid walks down the tree from the
        // direct children of the parent to every deeper level. A blank parent starts from the
        // roots, with a null or empty parent, so every department under them is included.
        queryWrapperForDO.in("pluid",
                "select pluid from pldept"
                        + " start with "
                        + (StringUtils.isBlank(pkFatherDepartmment)
                        ? " (plparentuid is null or plparentuid = '') "
                        : "plparentuid = '" + pkFatherDepartmment.trim().replace("'", "''") + "'")
                        + "connect by PRIOR pluid=plparentuid"
        );
        return deptDO2VOs(boService.selectByQueryWrapper(queryWrapperForDO, OrgDeptForPlatform1.class));
    }

    @Override
    public List<Tree> refTreeDept(TreeQueryObject treeQueryObject) {
        // The tree is built from the department list, linked through the pkFatherDepartment field.
        String pkFatherDepartmment = treeQueryObject.getParentOid();
        Map<String, String> conditionMap = treeQueryObject.getConditionMap();
        if (conditionMap == null) {
            conditionMap = new HashMap<>();
        }
        List<OrgDepartmentVO> orgDepartmentVOList = new ArrayList<>();
        if (treeQueryObject.isQueryAllLevel()) {
            // 如果查询全部层级，那么就直接返回列表结果
            orgDepartmentVOList = listAllLevelChildrenDeptByParentOid(pkFatherDepartmment, conditionMap);
        } else {
            // One level only: the direct children of the parent. A null parent is put into the map
            // as it stands.
            conditionMap.put("plparentuid", pkFatherDepartmment);
            VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(conditionMap, OrgDeptForPlatform1.class);
            orgDepartmentVOList = deptDO2VOs(boService.selectByQueryWrapper(queryWrapperForDO, OrgDeptForPlatform1.class));
        }
        // The options are built with pkFatherDepartment as the parent field and then filled from
        // treeQueryObject by BeanUtil.convert.
        TreeWrapperOptions treeWrapperOptions = new TreeWrapperOptions("pkFatherDepartment");
        BeanUtil.convert(treeQueryObject, treeWrapperOptions);
        return revisionModelUtil.doList2Trees(orgDepartmentVOList, treeWrapperOptions, dept -> {
            // The node text is the number, a space and the name, with 【停用】 added for disabled
            // departments; for example, id D01 and name Sales, disabled, give "D01 Sales【停用】".
            return dept.getId() + " " + dept.getName() + (
                    FrameworkDataLCStatus.DISABLED.getValue().equals(dept.getLcStatus()) ? "【停用】" : ""
            );
        });

    }

    @Override
    public DataGrid refTreeGridDept(TreeQueryObject treeQueryObject) {
        // Uses the same two query paths as refTreeDept but returns a flat grid with no paging.
        String pkFatherDepartmment = treeQueryObject.getParentOid();
        Map<String, String> conditionMap = treeQueryObject.getConditionMap();
        if (conditionMap == null) conditionMap = new HashMap<>();
        List<OrgDepartmentVO> orgDepartmentVOList = new ArrayList<>();
        if (treeQueryObject.isQueryAllLevel()) {
            // 如果查询全部层级，那么就直接返回列表结果
            orgDepartmentVOList = listAllLevelChildrenDeptByParentOid(pkFatherDepartmment, conditionMap);
        } else {
            conditionMap.put("plparentuid", pkFatherDepartmment);
            VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(conditionMap, OrgDeptForPlatform1.class);
            orgDepartmentVOList = deptDO2VOs(boService.selectByQueryWrapper(queryWrapperForDO, OrgDeptForPlatform1.class));
        }
        DataGrid dataGrid = new DataGrid();
        dataGrid.setData(orgDepartmentVOList);
        if (!CollectionUtils.isEmpty(orgDepartmentVOList)) {
            // The total is the size of the list; an empty result leaves the total unset.
            dataGrid.setTotal(orgDepartmentVOList.size());
        }
        return dataGrid;
    }
}
