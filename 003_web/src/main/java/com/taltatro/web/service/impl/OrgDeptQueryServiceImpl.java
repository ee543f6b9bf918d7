/*
 * Looks up and maintains organisation departments stored in the PLDEPT table and their user links
 * in PLUSERDEPT. Reads build a VciQueryWrapperForDO from a condition map, run it through
 * boService, and turn each row into an OrgDepartmentVO via deptDO2VO. Tree-shaped reads use Oracle
 * START WITH / CONNECT BY SQL. Writes convert a DTO into a DeptInfo with
 * changeOrgDeptDTOToDeptInfo and send it to the framework service from platformClientUtil, with
 * the operator taken from the thread's session. Large sets of keys are split by
 * WebUtil.switchCollectionForOracleIn, and the query runs once for each group.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.framework.data.DeptInfo;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.dto.OrgDepartmentDTO;
import com.taltatro.frameworkcore.lcstatuspck.FrameworkDataLCStatus;
import com.taltatro.model.OrgDeptForPlatform1;
import com.taltatro.omd.utils.ObjectTool;
import com.taltatro.frameworkcore.pagemodel.OrgDepartmentVO;
import com.taltatro.po.OrgDeptPO;
import com.taltatro.starter.poi.bo.ReadExcelOption;
import com.taltatro.starter.poi.bo.WriteExcelData;
import com.taltatro.starter.poi.bo.WriteExcelOption;
import com.taltatro.starter.poi.util.ExcelUtil;
import com.taltatro.starter.revision.bo.TreeWrapperOptions;
import com.taltatro.starter.revision.service.RevisionModelUtil;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseModelVO;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;
import com.taltatro.starter.web.util.BeanUtilForVCI;
import com.taltatro.starter.web.util.LangBaseUtil;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.starter.web.util.LocalFileUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.WebThreadLocalUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.service.OrgDeptQueryServiceI;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.util.HSSFColor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Stateless Spring service: the three injected collaborators are its only fields, and every method
 * builds its own maps and wrappers, so calls share no mutable state.
 */
@Service
public class OrgDeptQueryServiceImpl implements OrgDeptQueryServiceI {
    /**
     * Runs every read here: query wrappers, counts and raw SQL that returns BusinessObject rows
     * read by column name through ObjectTool.
     */
    @Autowired
    private WebBoServiceI boService;
    /**
     * Gives the framework service that carries out every write: user assignment, add, update,
     * delete and the import saves.
     */
    @Autowired
    private PlatformClientUtil platformClientUtil;
    /**
     * Used only by refTreeDept to turn a flat VO list into Tree nodes linked through each VO's
     * parent key.
     */
    @Autowired
    private RevisionModelUtil revisionModelUtil;

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * 部门对象通过对象id得到部门对象
     *
     * @param deptOid 部门对象主键
     * @return 部门对象
     * @throws VciBaseException
     */
    @Override
    public OrgDepartmentVO getDeptByDeptOid(String deptOid) throws VciBaseException {
        if (StringUtils.isBlank(deptOid)) {
            return null;
        }
        Map<String, String> conditionMap = new HashMap<>();
        conditionMap.put("pluid", deptOid);
        VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(conditionMap, OrgDeptForPlatform1.class);
        List<OrgDeptForPlatform1> deptForPlatform1s = boService.selectByQueryWrapper(queryWrapper, OrgDeptForPlatform1.class);
        if (Func.isEmpty(deptForPlatform1s)) {
            return null;
        }
        return deptDO2VO(deptForPlatform1s.get(0));
    }

    /**
     * 通过父部门主键和查询条件，查询子部门对象集合
     *
     * @param parentDeptOid 父部门主键
     * @param conditionMap  查询条件
     * @return 部门对象集合
     * @throws VciBaseException
     */
    @Override
    public List<OrgDepartmentVO> getDeptByDeptpOidAndCondition(String parentDeptOid, Map<String, String> conditionMap) throws VciBaseException {
        // Gives the wrapper a map to work with. A non-empty map from the caller is passed to the
        // wrapper unchanged.
        if (Func.isEmpty(conditionMap)) {
            conditionMap = new HashMap<>();
        }
        VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(conditionMap, OrgDeptForPlatform1.class);
        if (Func.isBlank(parentDeptOid)) {
            queryWrapper.isNull("plparentuid");
        } else {
            queryWrapper.eq("plparentuid", parentDeptOid);
        }
        List<OrgDeptForPlatform1> roleForPlatform1s = boService.selectByQueryWrapper(queryWrapper, OrgDeptForPlatform1.class);
        if (Func.isEmpty(roleForPlatform1s)) {
            return null;
        }
        return deptDO2VOs(roleForPlatform1s);
    }

    /**
     * 获取所有的部门对象完整名
     *
     * @return 返回完整的部门
     */
    @Override
    public List<OrgDepartmentVO> getDeptAllFullName() throws VciBaseException {
        // Walks the whole tree from every root (null parent) downwards. sys_connect_by_path gives
        // "/A/B/C" and substr(...,2) drops the leading slash; level is 1 for roots. Example: root
        // "Sales" with child "East" gives FULL_NAME_PATH "Sales/East", level 2. A department whose
        // parent chain never reaches a root is not returned.
        String sql = "SELECT  PLUID, PLNAME, PLNUM, PLSTATUS, level, substr(sys_connect_by_path(PLNAME, '/'), 2) AS FULL_NAME_PATH FROM PLDEPT " +
                "START WITH PLPARENTUID IS NULL CONNECT BY PRIOR PLUID = PLPARENTUID";
        List<BusinessObject> cbos = boService.queryByOnlySql(sql);
        List<OrgDepartmentVO> departmentVOList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(cbos)) {
            cbos.stream().forEach(cbo -> {
                String deptOid = ObjectTool.getNewBOAttributeValue(cbo, "PLUID");
                String deptName = ObjectTool.getNewBOAttributeValue(cbo, "PLNAME");
                String deptNum = ObjectTool.getNewBOAttributeValue(cbo, "PLNUM");
                String deptLevel = ObjectTool.getNewBOAttributeValue(cbo, "level");
                String fullDeptNamePath = ObjectTool.getNewBOAttributeValue(cbo, "FULL_NAME_PATH");
                String deptStatus = ObjectTool.getNewBOAttributeValue(cbo, "PLSTATUS");
                // The status and level come back as strings and are parsed here; a null or
                // non-numeric value throws NumberFormatException out of this method.
                OrgDepartmentVO orgDepartmentVO = new OrgDepartmentVO(deptNum, deptName,
                        Short.valueOf(deptStatus), fullDeptNamePath, Integer.valueOf(deptLevel));
                orgDepartmentVO.setOid(deptOid);
                departmentVOList.add(orgDepartmentVO);
            });
        }
        return departmentVOList;
    }

    /**
     * DO对象转VO对象
     *
     * @param depts
     * @return
     */
    public List<OrgDepartmentVO> deptDO2VOs(Collection<OrgDeptForPlatform1> depts) {
        List<OrgDepartmentVO> departmentVOS = new ArrayList<>();
        Optional.ofNullable(depts).orElseGet(() -> new ArrayList<>()).stream().forEach(dept -> {
            departmentVOS.add(deptDO2VO(dept));
        });
        return departmentVOS;
    }

    /**
     * DO对象转VO对象
     *
     * @param deptForPlatform1
     * @return
     */
    public OrgDepartmentVO deptDO2VO(OrgDeptForPlatform1 deptForPlatform1) {
        OrgDepartmentVO departmentVO = new OrgDepartmentVO();
        if (deptForPlatform1 != null) {
            departmentVO.setOid(deptForPlatform1.getPluid());
            departmentVO.setId(deptForPlatform1.getPlnum());
            departmentVO.setName(deptForPlatform1.getPlname());
            departmentVO.setStatus(deptForPlatform1.getPlstatus());
            // Status 0 maps to the ENABLED text and any other value maps to DISABLED. addDept and
            // importDept both store 0, so new departments show as enabled.
            if (0 == deptForPlatform1.getPlstatus()) departmentVO.setStatusText(FrameworkDataLCStatus.ENABLED.getValue());
            else departmentVO.setStatusText(FrameworkDataLCStatus.DISABLED.getValue());
            departmentVO.setSpecialties(deptForPlatform1.getPlspecialties());
            departmentVO.setCode(deptForPlatform1.getPlcode());
            departmentVO.setPkFatherDepartment(deptForPlatform1.getPlparentuid());
            departmentVO.setDescription(deptForPlatform1.getPldesc());
            // The stored create and update times are treated as epoch milliseconds when wrapped in
            // Date.
            departmentVO.setCreateTime(new Date(deptForPlatform1.getPlcreatetime()));
            departmentVO.setCreator(deptForPlatform1.getPlcreateuser());
            departmentVO.setLastModifyTime(new Date(deptForPlatform1.getPlupdatetime()));
            departmentVO.setLastModifier(deptForPlatform1.getPlupdateuser());
        }
        return departmentVO;
    }

    /**
     * 通过部门集合得到部门对象集合
     *
     * @param deptOidCollections 部门主键集合
     * @return 部门集合
     * @throws VciBaseException
     */
    @Override
    public List<OrgDepartmentVO> listDeptByDeptOids(Collection<String> deptOidCollections) throws VciBaseException {
        if (CollectionUtils.isEmpty(deptOidCollections)) {
            return new ArrayList<>();
        }
        List<OrgDeptForPlatform1> depts = new ArrayList<>();
        WebUtil.switchCollectionForOracleIn(deptOidCollections).stream().forEach(roleOids -> {
            Map<String, String> conditionMap = new HashMap<>();
            // In Java source "\\IN" is the two-character marker \IN. It is followed by the quoted
            // value list from toInSql, and together they form the pluid condition for this group.
            conditionMap.put("pluid", "\\IN" + VciBaseUtil.toInSql(roleOids.toArray(new String[0])));
            VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(conditionMap, OrgDeptForPlatform1.class);
            List<OrgDeptForPlatform1> roleForPlatform1s = boService.selectByQueryWrapper(queryWrapper, OrgDeptForPlatform1.class);
            if (!CollectionUtils.isEmpty(roleForPlatform1s)) {
                depts.addAll(roleForPlatform1s);
            }
        });
        return deptDO2VOs(depts);
    }

    /**
     * 分页方式查询部门对象
     *
     * @param queryMap   查询条件
     * @param pageHelper 分页条件
     * @return 部门列表
     * @throws VciBaseException
     */
    @Override
    public DataGrid<OrgDepartmentVO> gridDepts(Map<String, String> queryMap, PageHelper pageHelper) throws VciBaseException {
        if (pageHelper == null) {
            pageHelper = new PageHelper(-1);
        }
        pageHelper.addDefaultAsc("plnum");
        VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(queryMap, OrgDeptForPlatform1.class, pageHelper);
        List<OrgDeptForPlatform1> deptForPlatform1s = boService.selectByQueryWrapper(queryWrapper, OrgDeptForPlatform1.class);
        DataGrid<OrgDepartmentVO> dataGrid = new DataGrid<OrgDepartmentVO>();
        if (!CollectionUtils.isEmpty(deptForPlatform1s)) {
            dataGrid.setData(deptDO2VOs(deptForPlatform1s));
            dataGrid.setTotal(boService.countByQueryWrapper(queryWrapper, OrgDeptForPlatform1.class));
        }
        return dataGrid;
    }

    /**
     * 通过部门主键得到部门名称
     *
     * @param deptOid 部门主键
     * @return 部门名称，部门不存在时返回null
     */
    @Override
    public String getDeptNameByDeptOid(String deptOid) {
        WebUtil.alertNotNull(deptOid, "部门的主键");
        OrgDepartmentVO departmentVO = getDeptByDeptOid(deptOid);
        return departmentVO == null ? null : departmentVO.getName();
    }

    /**
     * 通过用户主键得到对应的部门列表（可不可以跨部门查询）
     *
     * @param userOid  用户主键
     * @param queryMap 查询条件
     * @return 部门列表
     */
    private List<OrgDepartmentVO> listDeptByUserOid(String userOid, Map<String, String> queryMap, boolean notIn) {
        if (StringUtils.isBlank(userOid)) {
            return new ArrayList<>();
        }
        if (queryMap == null) {
            queryMap = new HashMap<>();
        }
        List<OrgDeptForPlatform1> deptForPlatform1s = new ArrayList<>();
        if (userOid.contains(",")) {
            // queryMap is reassigned above, so the lambda needs this effectively final copy.
            Map<String, String> finalQueryMap = queryMap;
            WebUtil.switchCollectionForOracleIn(WebUtil.str2List(userOid)).stream().forEach(userOids -> {
                // Each group gets a fresh copy of the caller's conditions. This keeps one group's
                // pluid subquery out of the next group and leaves the caller's map unchanged.
                Map<String, String> conditionMap = new HashMap<>();
                finalQueryMap.forEach((key, value) -> {
                    conditionMap.put(key, value);
                });
                // Example for users u1,u2 with notIn false: pluid becomes "\IN" followed by
                // "select pldeptuid from PLUSERDEPT where pluseruid in (" and the quoted keys and
                // ")".
                conditionMap.put("pluid", (notIn ? "\\NOTIN" : "\\IN") + "select pldeptuid from PLUSERDEPT where pluseruid in (" + WebUtil.toInSql(userOids.toArray(new String[0])) + ")");
                VciQueryWrapperForDO queryWrapper1 = new VciQueryWrapperForDO(conditionMap, OrgDeptForPlatform1.class);
                List<OrgDeptForPlatform1> roleForPlatform1s1 = boService.selectByQueryWrapper(queryWrapper1, OrgDeptForPlatform1.class);
                if (!CollectionUtils.isEmpty(roleForPlatform1s1)) {
                    deptForPlatform1s.addAll(roleForPlatform1s1);
                }
            });
        } else {
            // The single-user path writes pluid into the caller's map directly. Single quotes are
            // doubled so the key stays inside the SQL literal: o'k becomes 'o''k'.
            queryMap.put("pluid", (notIn ? "\\NOTIN" : "\\IN") + "select pldeptuid from PLUSERDEPT where pluseruid ='" + userOid.trim().replace("'", "''") + "'");
            VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(queryMap, OrgDeptForPlatform1.class);
            List<OrgDeptForPlatform1> roleForPlatform1s = boService.selectByQueryWrapper(queryWrapper, OrgDeptForPlatform1.class);
            if (!CollectionUtils.isEmpty(roleForPlatform1s)) {
                deptForPlatform1s.addAll(roleForPlatform1s);
            }
        }
        return deptDO2VOs(deptForPlatform1s);
    }

    /**
     * 通过用户主键得到对应的部门列表（可不可以跨部门查询）
     *
     * @param userOid  用户主键
     * @param queryMap 查询条件
     * @return 部门列表
     */
    @Override
    public List<OrgDepartmentVO> listDeptByUserOid(String userOid, Map<String, String> queryMap) {
        List<OrgDepartmentVO> departmentVOS = listDeptByUserOid(userOid, queryMap, false);
        if (CollectionUtils.isEmpty(departmentVOS)) {
            return new ArrayList<>();
        }
        return departmentVOS;
    }

    /**
     * 查询部门对象，与给定用户没有关联关系
     *
     * @param userOid  用户对象主键
     * @param queryMap 查询条件
     * @return 部门对象集合
     */
    @Override
    public List<OrgDepartmentVO> listDeptUnInUserOid(String userOid, Map<String, String> queryMap) {
        return listDeptByUserOid(userOid, queryMap, true);
    }

    /**
     * 分页方式查询部门对象，与给定用户没有关联关系
     *
     * @param userOid    用户对象主键
     * @param queryMap   查询条件
     * @param pageHelper 分页对象
     * @return 部门列表
     */
    @Override
    public DataGrid<OrgDepartmentVO> gridDeptUninUserOid(String userOid, Map<String, String> queryMap, PageHelper pageHelper) {
        return gridDeptByUserOid(userOid, queryMap, pageHelper, true);
    }

    /**
     * 通过用户主键分页得到对应的部门列表（可不可以跨部门查询）
     *
     * @param userOid    用户主键
     * @param queryMap   查询条件
     * @param pageHelper 分页条件
     * @return 部门列表
     */
    private DataGrid<OrgDepartmentVO> gridDeptByUserOid(String userOid, Map<String, String> queryMap, PageHelper pageHelper, boolean notIn) {
        if (queryMap == null) {
            queryMap = new HashMap<>();
        }
        if (StringUtils.isBlank(userOid)) {
            return new DataGrid<>();
        }
        if (userOid.contains(",")) {
            // The string is trimmed as a whole and split on commas; the parts are not trimmed one
            // by one, so "a, b" yields "a" and " b".
            String[] userOids = userOid.trim().split(",");
            // Oracle accepts at most 1000 expressions in one IN list. This path does not split the
            // keys into groups, so it rejects larger inputs up front.
            if (userOids.length > 1000) {
                throw new VciBaseException("这个方法不支持超过1000个用户的主键来查询");
            }

            queryMap.put("pluid", (notIn ? "\\NOTIN" : "\\IN") + "select pldeptuid from PLUSERDEPT where pluseruid in (" + WebUtil.toInSql(userOids) + ")");
        } else {
            queryMap.put("pluid", (notIn ? "\\NOTIN" : "\\IN") + "select pldeptuid from PLUSERDEPT where pluseruid ='" + userOid.trim().replace("'", "''") + "'");
        }
        return gridDepts(queryMap, pageHelper);
    }

    /**
     * 通过用户主键集合得到部门对象的Map
     *
     * @param userOidCollection 用户主键集合
     * @param queryMap          查询条件
     * @return 部门的Map
     */
    @Override
    public Map<String, List<OrgDepartmentVO>> batchListDeptByUserOids(Collection<String> userOidCollection, Map<String, String> queryMap) {
        if (CollectionUtils.isEmpty(userOidCollection)) {
            return new HashMap<>();
        }
        List<OrgDepartmentVO> deptVOList = new ArrayList<>();
        Map<String, List<String>> userDeptOidMap = new HashMap<>();
        WebUtil.switchCollectionForOracleIn(userOidCollection).stream().forEach(userOids -> {
            // The group is joined back into a comma string so the private lookup uses its
            // multi-user path. A group with a single key has no comma and uses the single-user
            // path instead.
            List<OrgDepartmentVO> deptVOs = this.listDeptByUserOid(userOids.stream().collect(Collectors.joining(",")), queryMap, false);
            if (!CollectionUtils.isEmpty(deptVOs)) {
                deptVOList.addAll(deptVOs);
                String sql = "select pluseruid,pldeptuid from pluserdept where pluseruid in ("
                        + WebUtil.toInSql(userOids.toArray(new String[0])) + ")";
                List<BusinessObject> cbos = boService.queryBySql(sql, null);
                if (!CollectionUtils.isEmpty(cbos)) {
                    cbos.stream().forEach(cbo -> {
                        String userOid = ObjectTool.getNewBOAttributeValue(cbo, "pluseruid");
                        // getOrDefault then put creates each user's list on first sight and
                        // appends to it later.
                        List<String> deptOids = userDeptOidMap.getOrDefault(userOid, new ArrayList<>());
                        deptOids.add(ObjectTool.getNewBOAttributeValue(cbo, "pldeptuid"));
                        userDeptOidMap.put(userOid, deptOids);
                    });
                }
            }
        });
        if (!CollectionUtils.isEmpty(deptVOList)) {
            // 转换为字典
            Map<String, OrgDepartmentVO> deptVOMap = deptVOList.stream().collect(Collectors.toMap(OrgDepartmentVO::getOid, Function.identity(), (existing, replacement) -> existing));
            // 将用户部门字典转换为用户部门对象字典
            Map<String, List<OrgDepartmentVO>> userDeptVOMap = new HashMap<>();
            userDeptOidMap.forEach((userOid, deptOids) -> {
                List<OrgDepartmentVO> deptVOS = new ArrayList<>();
                deptOids.forEach(deptOid -> {
                    if (deptVOMap.containsKey(deptOid)) {
                        deptVOS.add(deptVOMap.get(deptOid));
                    }
                });
                userDeptVOMap.put(userOid, deptVOS);
            });
            return userDeptVOMap;
        }
        return new HashMap<>();
    }

    /**
     * 获取用户部门对象主键名字典
     *
     * @param userOidCollection 用户对象主键列表
     * @return 用户部门对象主键名字典
     */
    @Override
    public Map<String, Map<String, String>> batchMapDeptNameByUserOids(Collection<String> userOidCollection, Map<String, String> queryMap) {
        if (CollectionUtils.isEmpty(userOidCollection)) {
            return new HashMap<>();
        }
        Map<String, Map<String, String>> deptOidNameMap = new HashMap<>();
        Map<String, Map<String, String>> userDeptOidMap = new HashMap<>();
        WebUtil.switchCollectionForOracleIn(userOidCollection).stream().forEach(userOids -> {
            String sql = "select pluseruid,pldeptuid from pluserdept where pluseruid in ("
                    + WebUtil.toInSql(userOids.toArray(new String[0])) + ")";
            List<BusinessObject> cbos = boService.queryBySql(sql, null);
            if (!CollectionUtils.isEmpty(cbos)) {
                cbos.stream().forEach(cbo -> {
                    String userOid = ObjectTool.getNewBOAttributeValue(cbo, "pluseruid");
                    String deptUid = ObjectTool.getNewBOAttributeValue(cbo, "pldeptuid");
                    if (deptOidNameMap.containsKey(deptUid)) {
                        // A department seen earlier reuses its cached one-entry map.
                        // computeIfAbsent creates the user's map on first use.
                        userDeptOidMap.computeIfAbsent(userOid, k -> new HashMap<>()).putAll(deptOidNameMap.get(deptUid));
                    } else if (Func.isNotEmpty(deptUid)) {
                        // Walks upward from the department to its root: each PRIOR plparentuid =
                        // pluid step moves to the parent, so rows come back with the department
                        // first and the root last.
                        String queryDeptSql = "select pluid,plname from pldept START with pluid = '" + deptUid +
                                "' connect by prior plparentuid = pluid";
                        List<BusinessObject> cboDepts = boService.queryBySql(queryDeptSql, null);
                        if (!CollectionUtils.isEmpty(cboDepts)) {
                            StringBuilder sb = new StringBuilder();
                            // The loop runs backwards to put the root first. Example: rows Team,
                            // East, Sales give "Sales/East/Team/" before the trailing slash is
                            // removed.
                            for (int i = cboDepts.size() - 1; i >= 0; i--) {
                                String deptName = ObjectTool.getNewBOAttributeValue(cboDepts.get(i), "plname");
                                sb.append(deptName);
                                sb.append("/");
                            }
                            // Safe to remove the last character because the list is non-empty and
                            // every name is followed by "/".
                            sb.deleteCharAt(sb.length() - 1);
                            Map<String, String> tempMap = new HashMap<>();
                            tempMap.put(deptUid, sb.toString());
                            deptOidNameMap.put(deptUid, tempMap);
                            userDeptOidMap.computeIfAbsent(userOid, k -> new HashMap<>()).putAll(tempMap);
                        }
                    }
                });
            }
        });
        return userDeptOidMap;
    }

    /**
     * 通过父部门主键字段名取得部门对象列表
     *
     * @param pkFatherDepartmment 父级部门主键
     * @param queryMap            条件
     * @return 部门列表
     * @throws VciBaseException
     */
    @Override
    public List<OrgDepartmentVO> listChildrenDeptByParentOid(String pkFatherDepartmment, Map<String, String> queryMap) {
        VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(queryMap, OrgDeptForPlatform1.class);
        if (StringUtils.isBlank(pkFatherDepartmment)) {
            queryWrapperForDO.isNull("plparentuid");
        } else {
            queryWrapperForDO.eq("plparentuid", pkFatherDepartmment.trim());
        }
        List<OrgDeptForPlatform1> depts = boService.selectByQueryWrapper(queryWrapperForDO, OrgDeptForPlatform1.class);
        return deptDO2VOs(depts);
    }

    /**
     * 通过上级部门查询所有子级部门
     *
     * @param pkFatherDepartmment
     * @param queryMap
     * @return
     */
    @Override
    public List<OrgDepartmentVO> listAllLevelChildrenDeptByParentOid(String pkFatherDepartmment, Map<String, String> queryMap) {
        VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(queryMap, OrgDeptForPlatform1.class);
        queryWrapperForDO.in("pluid", "select pluid from pldept start with " +
                (StringUtils.isBlank(pkFatherDepartmment) ? " (plparentuid is null or plparentuid = '') " : "plparentuid = '" + pkFatherDepartmment.trim().replace("'", "''") + "'")
                + "connect by PRIOR pluid=plparentuid");
        return deptDO2VOs(boService.selectByQueryWrapper(queryWrapperForDO, OrgDeptForPlatform1.class));
    }

    /**
     * 得到部门列表的树状显示
     *
     * @param treeQueryObject 树的参数
     * @return 树结构的部门列表
     */
    @Override
    public List<Tree> refTreeDept(TreeQueryObject treeQueryObject) {
        String pkFatherDepartmment = treeQueryObject.getParentOid();
        Map<String, String> conditionMap = treeQueryObject.getConditionMap();
        Map<String, String> extandParamsMap = treeQueryObject.getExtandParamsMap();
        if (conditionMap == null) {
            conditionMap = new HashMap();
        }
        List<OrgDepartmentVO> orgDepartmentVOList = new ArrayList<>();
        // 查询所有层级的子部门
        if (treeQueryObject.isQueryAllLevel()) {
            orgDepartmentVOList = this.listAllLevelChildrenDeptByParentOid(pkFatherDepartmment, conditionMap);
        } else {
            // 只查询直接子部门
            conditionMap.put("plparentuid", pkFatherDepartmment);
            VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(conditionMap, OrgDeptForPlatform1.class);
            orgDepartmentVOList = this.deptDO2VOs(boService.selectByQueryWrapper(queryWrapperForDO, OrgDeptForPlatform1.class));
        }
        TreeWrapperOptions treeWrapperOptions = new TreeWrapperOptions();
        BeanUtilForVCI.convert(treeQueryObject, treeWrapperOptions);
        treeWrapperOptions.setParentFieldName("pkFatherDepartment");
        // Node text is id, a space and name. Example: id D01, name Sales gives "D01 Sales", with
        // 【停用】 appended when the VO's lcStatus equals the DISABLED value.
        List<Tree> trees = revisionModelUtil.doList2Trees(orgDepartmentVOList, treeWrapperOptions, dept -> dept.getId() + " " + dept.getName()
                + (FrameworkDataLCStatus.DISABLED.getValue().equals(dept.getLcStatus()) ? "【停用】" : ""));
        if (Func.isBlank(pkFatherDepartmment)
                && Func.isNotEmpty(extandParamsMap)
                && Boolean.parseBoolean(extandParamsMap.getOrDefault("showAllDepartmentNode", "false"))) {// 如果是最上层的部门，就会显示一个全部
            List<Tree> treeList = new ArrayList<>();
            Tree tree = new Tree();
            tree.setLeaf(false);
            tree.setParentId(null);
            // The extra root gets a random key on every call, so it can never match a department
            // key; the ALLDept attribute marks it for the client.
            tree.setOid(UUID.randomUUID().toString());
            tree.setParentName(null);
            Map<String, String> map = new HashMap<>();
            map.put("name", "所有部门");
            map.put("ALLDept", "ALLDept");
            tree.setAttributes(map);
            tree.setChildren(trees);
            treeList.add(tree);
            return treeList;
        }
        return trees;
    }

    /**
     * 得到部门列表的树状显示
     *
     * @param treeQueryObject 树的参数
     * @return 树结构的部门列表
     */
    @Override
    public DataGrid refTreeGridDept(TreeQueryObject treeQueryObject) {
        String pkFatherDepartmment = treeQueryObject.getParentOid();
        Map<String, String> conditionMap = treeQueryObject.getConditionMap();
        if (conditionMap == null) {
            conditionMap = new HashMap();
        }
        List<OrgDepartmentVO> orgDepartmentVOList = new ArrayList<>();
        // 查询所有层级的子部门
        if (treeQueryObject.isQueryAllLevel()) {
            orgDepartmentVOList = this.listAllLevelChildrenDeptByParentOid(pkFatherDepartmment, conditionMap);
        } else {
            // 只查询直接子部门
            conditionMap.put("plparentuid", pkFatherDepartmment);
            VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(conditionMap, OrgDeptForPlatform1.class);
            orgDepartmentVOList = this.deptDO2VOs(boService.selectByQueryWrapper(queryWrapperForDO, OrgDeptForPlatform1.class));
        }
        DataGrid dataGrid = new DataGrid();
        dataGrid.setData(orgDepartmentVOList);
        if (!CollectionUtils.isEmpty(orgDepartmentVOList)) {
            dataGrid.setTotal(orgDepartmentVOList.size());
        }
        return dataGrid;
    }

    /**
     * 为用户分配部门
     *
     * @param userOIds 用户主键列表
     * @param deptId   部门主键
     * @return
     * @throws PLException
     */
    @Override
    public boolean saveUsersDept(String[] userOIds, String deptId) throws PLException {
        VciBaseUtil.alertNotNull(deptId, "部门主键");
        SessionInfo sessionInfo = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
        UserEntityInfo userEntityInfo = new UserEntityInfo(sessionInfo.getUserId(), null);
        boolean resBoolean = platformClientUtil.getFrameworkService().saveRighForDept(deptId, userOIds, userEntityInfo);
        return resBoolean;
    }

    /**
     * 添加部门
     *
     * @param orgDepartmentDTO 部门对象
     * @return
     * @throws PLException
     */
    @Override
    public boolean addDept(OrgDepartmentDTO orgDepartmentDTO) throws PLException {
        VciBaseUtil.alertNotNull(orgDepartmentDTO, "添加的部门对象",
                orgDepartmentDTO.getName(), "部门名");
        Map<String, String> conditionMap = new HashMap<>();
        // Both entries use the \OR prefix so that, as the duplicate message below says, a matching
        // name or a matching number counts as a clash. With no number only the name is checked.
        conditionMap.put("plname", "\\OR" + orgDepartmentDTO.getName());
        if (Func.isNotBlank(orgDepartmentDTO.getId())) {
            conditionMap.put("plnum", "\\OR" + orgDepartmentDTO.getId());
        }
        List<OrgDepartmentVO> departmentVOS = this.getDeptByDeptpOidAndCondition(orgDepartmentDTO.getPkFatherDepartment(), conditionMap);
        if (Func.isNotEmpty(departmentVOS)) {
            throw new VciBaseException("同一父节点下该部门名称或编号已经存在,请修改!");
        }
        SessionInfo loginUser = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
        String userId = loginUser.getUserId();
        orgDepartmentDTO.setCreateTime(new Date());
        orgDepartmentDTO.setCreator(userId);
        orgDepartmentDTO.setLastModifier(userId);
        orgDepartmentDTO.setStatus((short) 0);

        // orgDepartmentDTO转化为DeptInfo对象
        DeptInfo deptInfo = changeOrgDeptDTOToDeptInfo(orgDepartmentDTO);
        UserEntityInfo userEntityInfo = new UserEntityInfo(userId, "");
        String oid = platformClientUtil.getFrameworkService().saveDepartment(deptInfo, userEntityInfo);
        if (Func.isEmpty(oid)) {
            return false;
        }
        return true;
    }

    /**
     * 修改部门
     *
     * @param orgDepartmentDTO 部门对象
     * @return
     * @throws PLException
     */
    @Override
    public boolean updateDept(OrgDepartmentDTO orgDepartmentDTO) throws PLException {
        VciBaseUtil.alertNotNull(orgDepartmentDTO, "修改的部门对象",
                orgDepartmentDTO.getOid(), "用户主键",
                orgDepartmentDTO.getId(), "用户名");
        OrgDepartmentVO dbDepartmentVO = this.getDeptByDeptOid(orgDepartmentDTO.getOid());
        if (Func.isEmpty(dbDepartmentVO)) {
            throw new VciBaseException("修改的部门不存在！");
        }
        Map<String, String> conditionMap = new HashMap<>();
        conditionMap.put("plname", "\\OR" + orgDepartmentDTO.getName());
        if (Func.isNotBlank(orgDepartmentDTO.getId())) {
            conditionMap.put("plnum", "\\OR" + orgDepartmentDTO.getId());
        }
        List<OrgDepartmentVO> repeatDepartmentVOS = this.getDeptByDeptpOidAndCondition(orgDepartmentDTO.getPkFatherDepartment(), conditionMap);
        if (repeatDepartmentVOS == null) {
            repeatDepartmentVOS = new ArrayList<>();
        }
        // The query can return the department being edited, since it still has its own name. That
        // row is removed by comparing keys. Example: renaming A to B while sibling B exists leaves
        // sibling B in the list and throws. Saving A unchanged leaves an empty list and does not
        // throw.
        repeatDepartmentVOS = repeatDepartmentVOS.stream().filter(item -> {
            // 名称或编号重复，但不是当前部门
            if ((item.getName().equals(orgDepartmentDTO.getName()) || item.getId().equals(orgDepartmentDTO.getId()))
                    && !item.getOid().equals(orgDepartmentDTO.getOid())) {
                return true;
            }
            return false;
        }).collect(Collectors.toList());
        if (Func.isNotEmpty(repeatDepartmentVOS)) {
            throw new VciBaseException("同一父节点下该部门名称或编号已经存在,请修改!");
        }
        // 将VO对象转成DTO对象
        OrgDepartmentDTO departmentDTO = new OrgDepartmentDTO();
        BeanUtilForVCI.convert(dbDepartmentVO, departmentDTO);
        departmentDTO.setCode(orgDepartmentDTO.getCode());
        departmentDTO.setId(orgDepartmentDTO.getId());
        departmentDTO.setSpecialties(orgDepartmentDTO.getSpecialties());
        departmentDTO.setDescription(orgDepartmentDTO.getDescription());
        departmentDTO.setName(orgDepartmentDTO.getName());
        String loginUserId = WebThreadLocalUtil.getCurrentUserSessionInfoInThread().getUserId();
        departmentDTO.setLastModifier(loginUserId);
        // orgDepartmentDTO转化为DeptInfo对象
        DeptInfo deptInfo = changeOrgDeptDTOToDeptInfo(departmentDTO);
        boolean updateBoolean = platformClientUtil.getFrameworkService().updateDepartment(deptInfo, new UserEntityInfo(loginUserId, null));
        return updateBoolean;
    }

    /**
     * 转化orgDepartmentDTO对象为DeptInfo对象
     *
     * @param orgDepartmentDTO 部门DTO对象
     * @return 部门DeptInfo信息
     */
    public DeptInfo changeOrgDeptDTOToDeptInfo(OrgDepartmentDTO orgDepartmentDTO) {
        DeptInfo departmentInfo = new DeptInfo();
        departmentInfo.id = orgDepartmentDTO.getOid() == null ? "" : orgDepartmentDTO.getOid();
        departmentInfo.name = orgDepartmentDTO.getName() == null ? "" : orgDepartmentDTO.getName();
        departmentInfo.num = orgDepartmentDTO.getId() == null ? "" : orgDepartmentDTO.getId();
        departmentInfo.code = orgDepartmentDTO.getCode() == null ? "" : orgDepartmentDTO.getCode();
        departmentInfo.specialties = orgDepartmentDTO.getSpecialties() == null ? "" : orgDepartmentDTO.getSpecialties();
        departmentInfo.status = orgDepartmentDTO.getStatus() == 0 ? (short) 0 : orgDepartmentDTO.getStatus();
        departmentInfo.description = orgDepartmentDTO.getDescription() == null ? "" : orgDepartmentDTO.getDescription();
        departmentInfo.parentId = orgDepartmentDTO.getPkFatherDepartment() == null ? "" : orgDepartmentDTO.getPkFatherDepartment();
        departmentInfo.createUser = orgDepartmentDTO.getCreator() == null ? "" : orgDepartmentDTO.getCreator();
        departmentInfo.createTime = orgDepartmentDTO.getCreateTime().getTime();
        departmentInfo.updateTime = System.currentTimeMillis();
        departmentInfo.updateUser = orgDepartmentDTO.getLastModifier() == null ? "" : orgDepartmentDTO.getLastModifier();
        return departmentInfo;
    }

    /**
     * 删除部门
     *
     * @param ids
     * @return
     * @throws PLException
     */
    @Override
    public boolean deleteDept(String[] ids) throws PLException {
        VciBaseUtil.alertNotNull(ids, "要删除的部门主键");
        return platformClientUtil.getFrameworkService().deleteDepartment(ids, new UserEntityInfo(WebThreadLocalUtil.getCurrentUserSessionInfoInThread().getUserId(), null));
    }

    /**
     * 下载部门导入模板
     *
     * @param downloadFileName
     * @return
     */
    @Override
    public String downloadImportTemplate(String downloadFileName) {
        downloadFileName = Func.isBlank(downloadFileName) ? "部门导入模板_" + Func.format(new Date(), "yyyy-MM-dd HHmmss.SSS") : downloadFileName;
        // 表头名数组
        List<String> columns = new ArrayList<>(Arrays.asList("名称", "编号", "代号", "专业", "父部门名称全路径（/间隔）", "描述"));
        //需要标红的为0,1
        List<Integer> ColumnNameisRed = new ArrayList<>();
        ColumnNameisRed.add(0);
        ColumnNameisRed.add(1);
        String tempFolder = LocalFileUtil.getDefaultTempFolder();
        String excelPath = tempFolder + File.separator + downloadFileName + ".xls";
        try {
            File baseFolder = new File(tempFolder + File.separator).getCanonicalFile();
            File excelFile = new File(excelPath).getCanonicalFile();
            if (!excelFile.toPath().startsWith(baseFolder.toPath()) || excelFile.equals(baseFolder)) {
                throw new VciBaseException("下载的文件名不合法,{0}", new String[]{downloadFileName});
            }
            excelFile.createNewFile();
        } catch (Throwable e) {
            throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{excelPath}, e);
        }
        List<WriteExcelData> excelDataList = new ArrayList<>();
        for (int index = 0; index < columns.size(); index++) {
            if (ColumnNameisRed.contains(index)) {
                WriteExcelData excelData = new WriteExcelData(0, index, columns.get(index));
                // The font colour is passed as the string form of POI's predefined RED palette
                // index.
                excelData.setFontColor(String.valueOf(HSSFColor.HSSFColorPredefined.RED.getIndex()));
                excelDataList.add(excelData);
            } else {
                excelDataList.add(new WriteExcelData(0, index, columns.get(index)));
            }
        }
        WriteExcelOption excelOption = new WriteExcelOption(excelDataList);
        ExcelUtil.writeDataToFile(excelPath, excelOption);
        return excelPath;
    }

    /**
     * 批量导入部门
     *
     * @param file
     * @return
     * @throws Exception
     */
    @Override
    public BaseResult importDept(File file) throws Exception {
        VciBaseUtil.alertNotNull(file, "excel文件");
        if (!file.exists()) {
            throw new VciBaseException("导入的excel文件不存在,{0}", new String[]{file.getPath()});
        }
        try {
            ReadExcelOption excelOption = new ReadExcelOption();
            String loginUserId = WebThreadLocalUtil.getCurrentUserSessionInfoInThread().getUserId();
            UserEntityInfo userEntityInfo = new UserEntityInfo(loginUserId, null);
            // The per-cell callback is empty, so rows are read into OrgDeptPO with default options
            // and no extra processing.
            List<OrgDeptPO> poList = ExcelUtil.readDataObjectFromExcel(file, OrgDeptPO.class, excelOption, (value, po, field) -> {

            });
            if (CollectionUtils.isEmpty(poList)) {
                return BaseResult.fail("importContentNull", new String[]{});
            }
            List<DeptInfo> deptInfoList = new ArrayList<>();
            Map<String, String> repeatNameMap = new HashMap<>();
            Map<String, String> repeatNumMap = new HashMap<>();
            Map<String, String> indexMap = new HashMap<>();
            // 保存oid关系
            Map<String, String> oidMap = new HashMap<>();
            List<OrgDepartmentVO> dbOrgDepartmentVOList = this.getDeptAllFullName();
            // 获取全路径的部门名和oid字典
            Map<String, String> dbOrgDepartFullNameOidMap = dbOrgDepartmentVOList.stream().collect(Collectors.toMap(OrgDepartmentVO::getFullDeptNamePath, BaseModelVO::getOid));
            List<String> poNames = poList.stream().map(OrgDeptPO::getName).collect(Collectors.toList());
            poList.stream().forEach(po -> {
                String parentFullNamePath = Func.isBlank(po.getParentFullNamePath()) ? "" : po.getParentFullNamePath();
                if (Func.isBlank(po.getName())) {
                    throw new VciBaseException("第【" + po.getRowIndex() + "】行，depterror,Reason:Name cannot be empty");
                }
                // repeatNameMap holds, for each name, the parent path of the last row seen with
                // it. Example: a second row "QA" under "Sales" after an earlier "QA" under "Sales"
                // is rejected, while "QA" under "HR" passes.
                if (parentFullNamePath.equals(repeatNameMap.getOrDefault(po.getName(), null))) {
                    throw new VciBaseException("第【" + po.getRowIndex() + "】行，deptnameerror,Reason: Names under the same department cannot be duplicated");
                }
                if (Func.isNotBlank(po.getNum()) && parentFullNamePath.equals(repeatNumMap.getOrDefault(po.getNum(), null))) {
                    throw new VciBaseException("第【" + po.getRowIndex() + "】行，deptnumerror,Reason: The number cannot be duplicated");
                }
                // Compares with stored departments under the same parent. A top-level row is
                // checked against level-1 departments. A nested row is checked against stored
                // departments whose path is the parent path plus "/" plus their own name. Example:
                // row East with parent Sales matches a stored "Sales/East" by name, or a stored
                // "Sales/X" whose number equals the row's number.
                List<OrgDepartmentVO> repeatOrgDept = dbOrgDepartmentVOList.stream().filter(item -> {
                    // 名称或编号是否重复
                    boolean isNameOrNumRepeat = po.getName().equals(item.getName()) || (Func.isNotBlank(po.getNum()) && po.getNum().equals(item.getId()));
                    if ((
                            // 如果上级为空，层级为1，名称或编码一样。
                            (Func.isBlank(parentFullNamePath) && item.getTreelevel() == 1)
                                    // 上级不为空，部门全路径的上级路径一致就表示存在
                                    || (Func.isNotBlank(parentFullNamePath) && item.getFullDeptNamePath().equals(parentFullNamePath + "/" + item.getName())))
                            // 如果名称或编号重复
                            && isNameOrNumRepeat) {
                        return true;
                    }
                    return false;
                }).collect(Collectors.toList());
                if (Func.isNotEmpty(repeatOrgDept)) {
                    throw new VciBaseException("第【" + po.getRowIndex() + "】行，deptname or deptnum error,Reason: The name or number already exists in the system");
                }

                repeatNameMap.put(po.getName(), parentFullNamePath);
                if (Func.isNotBlank(po.getNum())) {
                    repeatNumMap.put(po.getNum(), parentFullNamePath);
                }
                indexMap.put(po.getName(), po.getRowIndex());

                OrgDepartmentDTO dto = new OrgDepartmentDTO();
                BeanUtilForVCI.convert(po, dto);
                dto.setOid(po.getId());
                dto.setId(po.getNum());
                dto.setDescription(po.getDesc());
                dto.setSpecialties(po.getSpecialties());
                dto.setCreateTime(new Date());
                dto.setCreator(loginUserId);
                dto.setLastModifier(loginUserId);
                dto.setStatus((short) 0);
                // 这里需要设置oid 同样在后面修改父主键的时候，也需要一个挂起的。
                String oid = VciBaseUtil.getPk().toUpperCase(Locale.ROOT);
                dto.setOid(oid);
                // 本地没有找到对应的全路径，上级设置为挂起状态
                String dbDeptoid = dbOrgDepartFullNameOidMap.getOrDefault(parentFullNamePath, null);
                // The parent path is not stored and not empty, so the parent has to come from this
                // file. The only check is that the last segment of the path is one of the imported
                // row names; the full path is matched later, in the second pass. Example: parent
                // "Sales/East" not stored, with a row named East, gets a Pending placeholder.
                if (!Func.isNotEmpty(dbDeptoid)
                        && !"".equals(parentFullNamePath)) {
                    // 最后一层父级部门名称
                    String lastParentFullName = parentFullNamePath.substring(parentFullNamePath.lastIndexOf("/") + 1);
                    // 如果该部门非最上级部门，数据库找不到，且该部门也不在导入的部门名中。
                    if (Func.isBlank(dbOrgDepartFullNameOidMap.getOrDefault(parentFullNamePath, null)) && !poNames.contains(lastParentFullName)) {
                        throw new VciBaseException("当前导入的部门数据中，第【" + indexMap.get(po.getName())
                                + "】行，父部门设置存在问题！");
                    }
                    dto.setPkFatherDepartment("Pending:" + parentFullNamePath);
                } else {
                    dto.setPkFatherDepartment(dbDeptoid);
                }
                // key 为部门全路径，值为部门主键
                String key = Func.isBlank(parentFullNamePath) ? po.getName() : parentFullNamePath + "/" + po.getName();
                oidMap.put(key, oid);
                // orgDepartmentDTO转化为DeptInfo对象
                DeptInfo deptInfo = changeOrgDeptDTOToDeptInfo(dto);
                deptInfoList.add(deptInfo);
            });
            deptInfoList.stream().forEach(info -> {
                try {
                    // 暂时使用的全路径作为挂起key
                    if (info.parentId.contains("Pending:")) {
                        String key = info.parentId.replace("Pending:", "");
                        // 找到对应挂起的id
                        String parentId = oidMap.get(key);
                        info.parentId = parentId;
                    }
                    platformClientUtil.getFrameworkService().saveDepartment(info, userEntityInfo);
                } catch (PLException e) {
                    e.printStackTrace();
                    throw new VciBaseException("保存时出现错误！，原因：" + VciBaseUtil.getExceptionMessage(e));
                }
            });
        } catch (Exception e) {
            if (logger.isErrorEnabled()) {
                logger.error("读取excel内容时或保存部门时出现了错误，具体原因：{}", e.getMessage());
            }
            e.printStackTrace();
            return BaseResult.fail(LangBaseUtil.getErrorMsg(e), new Object[]{new String[]{}, e});
        }
        return BaseResult.success("部门导入成功！");
    }


    @Override
    public Map<String, OrgDepartmentVO> getDeptAllTreeMap() {
        List<OrgDepartmentVO> orgDepartmentVOList = this.listAllLevelChildrenDeptByParentOid(null, null);
        // 转换为key 为全路径名，值为部门对象map
        Map<String, OrgDepartmentVO> stringOrgDepartmentVOMap = convertToMap(orgDepartmentVOList);
        return stringOrgDepartmentVOMap;
    }

    /**
     * 将部门对象转换为全部部门路径名称字典
     *
     * @param orgDepartmentVOList
     * @return Map<String, OrgDepartmentVO>
     */
    private Map<String, OrgDepartmentVO> convertToMap(List<OrgDepartmentVO> orgDepartmentVOList) {
        // Keys come from buildKey. Two departments with the same path share a key, and the later
        // one in the list replaces the earlier one.
        Map<String, OrgDepartmentVO> map = new HashMap<>();
        for (OrgDepartmentVO orgDepartmentVO : orgDepartmentVOList) {
            String key = buildKey(orgDepartmentVO, orgDepartmentVOList);
            map.put(key, orgDepartmentVO);
        }
        return map;
    }

    /**
     * Climbs from the department through its parents, putting "/" and the name in front at each
     * step. The climb stops when a parent key is not in the list. Example: QA under East under
     * Sales gives "/Sales/East/QA", and dropping the first character leaves "Sales/East/QA".
     */
    private String buildKey(OrgDepartmentVO orgDepartmentVO, List<OrgDepartmentVO> orgDepartmentVOList) {
        StringBuilder keyBuilder = new StringBuilder();
        OrgDepartmentVO current = orgDepartmentVO;

        while (current != null) {
            keyBuilder.insert(0, current.getName());
            keyBuilder.insert(0, "/");
            current = getParentDepartment(current.getPkFatherDepartment(), orgDepartmentVOList);
        }

        // 删除首个冗余"/"
        keyBuilder.deleteCharAt(0);

        return keyBuilder.toString();
    }

    /**
     * Linear scan of the list; a null parent key, or one not found in the list, returns null,
     * which ends the climb in buildKey.
     */
    private OrgDepartmentVO getParentDepartment(String pkFatherDepartment, List<OrgDepartmentVO> orgDepartmentVOList) {
        for (OrgDepartmentVO orgDepartmentVO : orgDepartmentVOList) {
            if (pkFatherDepartment != null && pkFatherDepartment.equals(orgDepartmentVO.getOid())) {
                return orgDepartmentVO;
            }
        }
        return null;
    }

}
