/*
 * Reads platform department records through WebBoServiceI and maps each OrgDeptForPlatform1 row to
 * an OrgDepartmentVO with deptDO2VO, which every query method funnels through. Lookups go by
 * department oid, by parent (one level, or the whole subtree through a hierarchical query), or by
 * user through subqueries on the PLUSERDEPT link table, with a flag choosing IN or NOT IN.
 * Collections of oids are cut into batches by WebUtil.switchCollectionForOracleIn, and each batch
 * is queried separately with its rows appended to one list. Results come back as lists, paged
 * DataGrids or Tree nodes built by RevisionModelUtil.
 */
package com.taltatro.frameworkcore.compatibility.impl;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.frameworkcore.compatibility.OrgDeptQueryServiceI;
import com.taltatro.frameworkcore.lcstatuspck.FrameworkDataLCStatus;
import com.taltatro.frameworkcore.model.OrgDeptForPlatform1;
import com.taltatro.frameworkcore.pagemodel.OrgDepartmentVO;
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

@Service
public class OrgDeptQueryServiceImpl implements OrgDeptQueryServiceI {
    /**
     * Runs every select, count and raw SQL query in this class.
     */
    @Autowired
    private WebBoServiceI boService;
    /**
     * Used only by refTreeDept to turn the flat department list into Tree nodes.
     */
    @Autowired
    private RevisionModelUtil revisionModelUtil;

    @Override
    public OrgDepartmentVO getDeptByDeptOid(String deptOid) throws VciBaseException {
        // A blank oid returns null without touching the database.
        if (StringUtils.isBlank(deptOid)){
            return null;
        }
        OrgDeptForPlatform1 deptForPlatform1 = boService.selectByOid(deptOid,OrgDeptForPlatform1.class);
        return deptDO2VO(deptForPlatform1);
    }

    /**
     * A null collection gives an empty list, and a null element still adds a VO because deptDO2VO
     * never returns null.
     */
    public List<OrgDepartmentVO> deptDO2VOs(Collection<OrgDeptForPlatform1> depts) {
        List<OrgDepartmentVO> departmentVOS = new ArrayList<>();
        Optional.ofNullable(depts).orElseGet(() -> new ArrayList<>()).stream().forEach(
                dept -> departmentVOS.add(deptDO2VO(dept))
        );
        return departmentVOS;
    }

    /**
     * A null record yields an empty VO rather than null, so callers must check getOid to tell a
     * missing row from a real one.
     */
    public OrgDepartmentVO deptDO2VO(OrgDeptForPlatform1 deptForPlatform1) {
        OrgDepartmentVO departmentVO = new OrgDepartmentVO();
        if (deptForPlatform1 != null){
            departmentVO.setOid(deptForPlatform1.getPluid());
            departmentVO.setId(deptForPlatform1.getPlnum());
            departmentVO.setName(deptForPlatform1.getPlname());
            // Status 0 maps to ENABLED and any other value to DISABLED, so a plstatus of 2 becomes
            // DISABLED.
            if (0 == deptForPlatform1.getPlstatus().shortValue()){
                departmentVO.setLcStatus(FrameworkDataLCStatus.ENABLED.getValue());
            }else {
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
        // Null or empty input returns a new empty list with no query.
        if (CollectionUtils.isEmpty(deptOidCollections)){
            return new ArrayList<>();
        }
        final List<OrgDeptForPlatform1> depts = new ArrayList<>();
        // Oracle limits IN lists, so the oids are queried in batches
        WebUtil.switchCollectionForOracleIn(deptOidCollections).stream().forEach(roleOids -> {
            Map<String,String> conditionMap = new HashMap<>();
            // Each batch becomes one pluid condition whose value is the \IN marker followed by the
            // list text from VciBaseUtil.toInSql.
            conditionMap.put("pluid","\\IN"+ VciBaseUtil.toInSql(roleOids.toArray(new String[0])));
            VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(conditionMap, OrgDeptForPlatform1.class);
            List<OrgDeptForPlatform1> roleForPlatform1s = boService.selectByQueryWrapper(queryWrapper, OrgDeptForPlatform1.class);
            // Empty batches add nothing, and the merged rows keep batch order.
            if (!CollectionUtils.isEmpty(roleForPlatform1s)){
                depts.addAll(roleForPlatform1s);
            }
        });
        return deptDO2VOs(depts);
    }

    @Override
    public DataGrid<OrgDepartmentVO> gridDepts(Map<String, String> queryMap, PageHelper pageHelper) throws VciBaseException {
        // Without a pageHelper a default one is built, so the same query path is taken.
        if (pageHelper == null){
            pageHelper = new PageHelper(-1);
        }
        // Adds ascending plnum as the default sort.
        pageHelper.addDefaultAsc("plnum");
        VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(queryMap, OrgDeptForPlatform1.class, pageHelper);
        List<OrgDeptForPlatform1> deptForPlatform1s = boService.selectByQueryWrapper(queryWrapper,OrgDeptForPlatform1.class);
        DataGrid<OrgDepartmentVO> dataGrid = new DataGrid<>();
        // The total is counted with the same wrapper only when the page holds rows, so an empty
        // result keeps the grid's defaults.
        if (!CollectionUtils.isEmpty(deptForPlatform1s)){
            dataGrid.setData(deptDO2VOs(deptForPlatform1s));
            dataGrid.setTotal(boService.countByQueryWrapper(queryWrapper,OrgDeptForPlatform1.class));
        }
        return dataGrid;
    }

    @Override
    public String getDeptNameByDeptOid(String deptOid) {
        // Rejects a null oid, labelled as the department key, before the lookup.
        WebUtil.alertNotNull(deptOid,"部门的主键");
        return getDeptByDeptOid(deptOid).getName();
    }

    /**
     * Shared by the IN and NOT IN variants: with notIn false it finds departments linked to the
     * user in PLUSERDEPT, and with notIn true those not linked. A comma in userOid switches to the
     * batched multi-user path.
     */
    private List<OrgDepartmentVO> listDeptByUserOid(String userOid, Map<String, String> queryMap, boolean notIn) {
        if (StringUtils.isBlank(userOid)){
            return new ArrayList<>();
        }
        if (queryMap == null){
            queryMap = new HashMap<>();
        }
        final List<OrgDeptForPlatform1> roles = new ArrayList<>();
        if (userOid.contains(",")){
            // The lambda needs an effectively final reference to the map, which may have been
            // replaced above.
            final Map<String, String> finalQueryMap = queryMap;
            WebUtil.switchCollectionForOracleIn(WebUtil.str2List(userOid)).stream().forEach(userOids -> {
                Map<String,String> conditionMap = new HashMap<>();
                // Each batch copies the caller's conditions into its own map, so one batch's pluid
                // subquery never leaks into the next and the caller's map is left unchanged.
                finalQueryMap.forEach((key,value) -> conditionMap.put(key,value));
                conditionMap.put("pluid", (notIn ? "\\NOTIN" : "\\IN") +
                        "select pldeptuid from PLUSERDEPT where pluseruid in (" +
                        WebUtil.toInSql(userOids.toArray(new String[0])) + ")");
                VciQueryWrapperForDO queryWrapper1 = new VciQueryWrapperForDO(conditionMap, OrgDeptForPlatform1.class);
                List<OrgDeptForPlatform1> roleForPlatform1s1 = boService.selectByQueryWrapper(queryWrapper1, OrgDeptForPlatform1.class);
                if (!CollectionUtils.isEmpty(roleForPlatform1s1)){
                    roles.addAll(roleForPlatform1s1);
                }
            });
        }else {
            // The single-user path writes pluid into queryMap itself, so a map passed in gains
            // this entry. Quotes in the oid are doubled to keep the literal intact, so a'b becomes
            // a''b.
            queryMap.put("pluid", (notIn ? "\\NOTIN" : "\\IN") + "select pldeptuid from PLUSERDEPT where pluseruid ='" + userOid.trim().replace("'", "''") + "'");
            VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(queryMap, OrgDeptForPlatform1.class);
            List<OrgDeptForPlatform1> roleForPlatform1s = boService.selectByQueryWrapper(queryWrapper, OrgDeptForPlatform1.class);
            if (!CollectionUtils.isEmpty(roleForPlatform1s)){
                roles.addAll(roleForPlatform1s);
            }
        }
        // A department matched in two batches appears once for each batch.
        return deptDO2VOs(roles);
    }

    @Override
    public OrgDepartmentVO listDeptByUserOid(String userOid, Map<String, String> queryMap) {
        // Returns only the first department of the match list, or null when the user has none.
        List<OrgDepartmentVO> departmentVOS = listDeptByUserOid(userOid, queryMap, false);
        if (CollectionUtils.isEmpty(departmentVOS)){
            return null;
        }
        return departmentVOS.get(0);
    }

    @Override
    public List<OrgDepartmentVO> listDeptUnInUserOid(String userOid, Map<String, String> queryMap) {
        // Returns every department the user is not linked to that also passes queryMap.
        return listDeptByUserOid(userOid, queryMap, true);
    }

    @Override
    public DataGrid<OrgDepartmentVO> gridDeptUninUserOid(String userOid, Map<String, String> queryMap, PageHelper pageHelper) {
        // Paged form of the NOT IN query.
        return gridDeptByUserOid(userOid, queryMap, pageHelper, true);
    }

    /**
     * Unlike the list variant, this builds one subquery for all users, so the number of users is
     * capped instead of batched.
     */
    private DataGrid<OrgDepartmentVO> gridDeptByUserOid(String userOid, Map<String, String> queryMap, PageHelper pageHelper, boolean notIn) {
        if (queryMap == null){
            queryMap = new HashMap<>();
        }
        if (StringUtils.isBlank(userOid)){
            return new DataGrid<>();
        }
        if (userOid.contains(",")){
            // Only the whole string is trimmed, so spaces after inner commas stay part of each
            // oid: "u1, u2" yields "u1" and " u2".
            String [] userOids = userOid.trim().split(",");
            // More than 1000 oids throws VciBaseException instead of being split into batches.
            if(userOids.length > 1000){
                throw new VciBaseException("这个方法不支持超过1000个用户的主键来查询");
            }
            queryMap.put("pluid",(notIn ? "\\NOTIN" : "\\IN")+
                    "select pldeptuid from PLUSERDEPT where pluseruid in (" +
                    WebUtil.toInSql(userOids)+")");
        }else {
            queryMap.put("pluid",(notIn ? "\\NOTIN" : "\\IN") +
                    "select pldeptuid from PLUSERDEPT where pluseruid ='"+userOid.trim().replace("'", "''")+"'");
        }
        // gridDepts merges the pluid subquery with the caller's conditions and paging.
        return gridDepts(queryMap,pageHelper);
    }

    @Override
    public Map<String, List<OrgDepartmentVO>> batchListDeptByUserOids(Collection<String> userOidCollection, Map<String, String> queryMap) {
        // Null or empty input returns an empty map with no query.
        if (CollectionUtils.isEmpty(userOidCollection)){
            return new HashMap<>();
        }
        final List<OrgDepartmentVO> deptVOList = new ArrayList<>();
        // Collects, for each user, the department oids read from the link table, in row order.
        final Map<String,List<String>> userDeptOidMap = new HashMap<>();
        WebUtil.switchCollectionForOracleIn(userOidCollection).stream().forEach(userOids -> {
            // Rejoins the batch into a comma list so the helper takes its multi-user path.
            // queryMap filters the departments here but not the link rows read below.
            List<OrgDepartmentVO> deptVOs = listDeptByUserOid(userOids.stream().collect(Collectors.joining(",")), queryMap, false);
            if (!CollectionUtils.isEmpty(deptVOs)){
                deptVOList.addAll(deptVOs);
                // The link rows are read only when the batch matched at least one department.
                String sql = "select pluseruid,pldeptuid from pluserdept where pluseruid in ("+WebUtil.toInSql(userOids.toArray(new String[0]))+")";
                List<ClientBusinessObject> cbos = boService.queryBySql(sql, null);
                if (!CollectionUtils.isEmpty(cbos)){
                    cbos.stream().forEach(cbo -> {
                        String userOid = cbo.getAttributeValue("pluseruid");
                        // getOrDefault returns a fresh list for a user's first row, and the put
                        // stores it so later rows append to it.
                        List<String> deptOids = userDeptOidMap.getOrDefault(userOid, new ArrayList<>());
                        deptOids.add(cbo.getAttributeValue("pldeptuid"));
                        userDeptOidMap.put(userOid,deptOids);
                    });
                }
            }
        });
        if (!CollectionUtils.isEmpty(deptVOList)){
            // Indexes departments by oid and keeps the first when the same department came from
            // several batches.
            Map<String, OrgDepartmentVO> deptVOMap = deptVOList.stream().collect(Collectors.toMap(s -> s.getOid(), t -> t, (t1, t2) -> t1));
            Map<String,List<OrgDepartmentVO>> userDeptVOMap = new HashMap<>();
            userDeptOidMap.forEach((userOid,deptOids) -> {
                List<OrgDepartmentVO> deptVOS = new ArrayList<>();
                deptOids.forEach(deptOid -> {
                    // Link entries whose department was filtered out are dropped: if u1 is linked
                    // to d1 and d2 and only d1 passes queryMap, the result is u1 -> [d1]. A user
                    // whose departments were all filtered keeps an empty list.
                    if (deptVOMap.containsKey(deptOid)){
                        deptVOS.add(deptVOMap.get(deptOid));
                    }
                });
                userDeptVOMap.put(userOid,deptVOS);
            });
            return userDeptVOMap;
        }
        return new HashMap<>();
    }

    @Override
    public List<OrgDepartmentVO> listChildrenDeptByParentOid(String pkFatherDepartmment, Map<String, String> queryMap) {
        VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(queryMap, OrgDeptForPlatform1.class);
        // A blank parent selects top-level departments whose plparentuid is null. Any other value
        // is trimmed and matched exactly.
        if (StringUtils.isBlank(pkFatherDepartmment)){
            queryWrapperForDO.isNull("plparentuid");
        }else {
            queryWrapperForDO.eq("plparentuid",pkFatherDepartmment.trim());
        }
        List<OrgDeptForPlatform1> depts = boService.selectByQueryWrapper(queryWrapperForDO, OrgDeptForPlatform1.class);
        return deptDO2VOs(depts);
    }

    @Override
    public List<OrgDepartmentVO> listAllLevelChildrenDeptByParentOid(String pkFatherDepartmment, Map<String, String> queryMap) {
        // The START WITH rows are the parent's direct children and CONNECT BY adds their
        // descendants, so the parent itself is left out. A blank parent starts from rows whose
        // plparentuid is null or empty, which gives every tree.
        VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(queryMap, OrgDeptForPlatform1.class);
        // hierarchical query over the department tree starting below the given parent
        queryWrapperForDO.in("pluid","select pluid from pldept start with "+
                (StringUtils.isBlank(pkFatherDepartmment) ? " (plparentuid is null or plparentuid = '') " :
                        "plparentuid = '"+pkFatherDepartmment.trim().replace("'", "''")+"'")+"connect by PRIOR pluid=plparentuid");
        // The caller's queryMap conditions still filter the subtree rows.
        return deptDO2VOs(boService.selectByQueryWrapper(queryWrapperForDO, OrgDeptForPlatform1.class));
    }

    @Override
    public List<Tree> refTreeDept(TreeQueryObject treeQueryObject) {
        String pkFatherDepartmment = treeQueryObject.getParentOid();
        Map<String, String> conditionMap = treeQueryObject.getConditionMap();
        if (conditionMap == null){
            conditionMap = new HashMap<>();
        }
        List<OrgDepartmentVO> orgDepartmentVOList = new ArrayList<>();
        // Queries for all levels go through the hierarchical subquery.
        if (treeQueryObject.isQueryAllLevel()){
            orgDepartmentVOList = listAllLevelChildrenDeptByParentOid(pkFatherDepartmment, conditionMap);
        }else {
            // The parent oid is written into the condition map, which is the map held by
            // treeQueryObject whenever it supplied one.
            conditionMap.put("plparentuid", pkFatherDepartmment);
            VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(conditionMap, OrgDeptForPlatform1.class);
            orgDepartmentVOList = deptDO2VOs(boService.selectByQueryWrapper(queryWrapperForDO, OrgDeptForPlatform1.class));
        }
        // Nodes are linked through each VO's pkFatherDepartment.
        TreeWrapperOptions treeWrapperOptions = new TreeWrapperOptions("pkFatherDepartment");
        // Carries the tree settings of treeQueryObject into the options.
        BeanUtil.convert(treeQueryObject, treeWrapperOptions);
        return revisionModelUtil.doList2Trees(orgDepartmentVOList, treeWrapperOptions, dept -> {
            // Node text is the id, a space and the name, with a disabled marker added for DISABLED
            // departments: id D01, name Sales, disabled gives "D01 Sales【停用】".
            return dept.getId() + " " + dept.getName() + (FrameworkDataLCStatus.DISABLED.getValue().equals(dept.getLcStatus()) ? "【停用】" : "");
        });
    }

    @Override
    public DataGrid refTreeGridDept(TreeQueryObject treeQueryObject) {
        String pkFatherDepartmment = treeQueryObject.getParentOid();
        Map<String, String> conditionMap = treeQueryObject.getConditionMap();
        if (conditionMap == null){
            conditionMap = new HashMap<>();
        }
        List<OrgDepartmentVO> orgDepartmentVOList = new ArrayList<>();
        if (treeQueryObject.isQueryAllLevel()){
            orgDepartmentVOList = listAllLevelChildrenDeptByParentOid(pkFatherDepartmment, conditionMap);
        }else {
            conditionMap.put("plparentuid", pkFatherDepartmment);
            VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(conditionMap, OrgDeptForPlatform1.class);
            orgDepartmentVOList = deptDO2VOs(boService.selectByQueryWrapper(queryWrapperForDO, OrgDeptForPlatform1.class));
        }
        DataGrid dataGrid = new DataGrid();
        dataGrid.setData(orgDepartmentVOList);
        if (!CollectionUtils.isEmpty(orgDepartmentVOList)) {
            dataGrid.setTotal(orgDepartmentVOList.size());
        }
        return dataGrid;
    }
}
