/*
 * Builds the list of buttons (operations) that the current user may use on one menu function,
 * using four SQL queries through boService: the function oid looked up by module number, the right
 * values of the user's roles on that function, the function's operation links with their order
 * numbers, and finally the operation rows. The role right values are ORed into one bit mask, and
 * an operation link is kept only when the bit at its plno position is set. Each step that finds
 * nothing returns an empty list at once, and the final list is sorted by order number.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.omd.utils.ObjectTool;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.pageModel.SmOperationVO;
import com.taltatro.web.service.SmOperationServiceI;
import com.taltatro.web.service.WebBoServiceI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class SmOperationServiceImpl implements SmOperationServiceI {

    @Autowired
    private WebBoServiceI boService;

    /**
     * 根据菜单Id查询按钮列表
     *
     * @param functionId 菜单Id
     * @return 菜单对应的按钮列表
     */
    @Override
    public List<SmOperationVO> listButtonByFunctionId(String functionId) {
        VciBaseUtil.alertNotNull(functionId, "功能菜单");
        //查询功能对象
        String sql = "select f.ploid from plfunction f where  lower(f.plmoduleno) = :functionId";
        Map<String, String> conditionMap = new HashMap<>();
        // Lower-cased with Locale.ROOT and trimmed so that it matches lower(plmoduleno) in the
        // query regardless of case or surrounding spaces.
        conditionMap.put("functionId", functionId.toLowerCase(Locale.ROOT).trim());
        List<BusinessObject> functionCbos = boService.queryBySql(sql, conditionMap);
        if (CollectionUtils.isEmpty(functionCbos)) {
            return new ArrayList<>();
        }

        // Only the first matching function row is used.
        String functionOid = ObjectTool.getBOAttributeValue(functionCbos.get(0), "ploid");
        //查询该用户的权限
        conditionMap.clear();
        conditionMap.put("functionOid", functionOid);
        sql = "select rf.plrightvalue from PLROLERIGHT rf left join pluserrole ur on rf.plroleoid = ur.plroleuid  where ur.pluseruid =:useroid and rf.plfuncoid = :functionOid";
        conditionMap.put("useroid", VciBaseUtil.getCurrentUserOid());
        List<BusinessObject> cbos = boService.queryBySql(sql, conditionMap);
        if (CollectionUtils.isEmpty(cbos)) {
            return new ArrayList<>();
        }
        // The right rows of all the user's roles on this function are combined.
        long combinedRight = 0L;
        for (BusinessObject rightCbo : cbos) {
            // Example: two roles with right values 5 (binary 101) and 2 (binary 010) combine to 7,
            // granting operation numbers 0, 1 and 2.
            combinedRight |= VciBaseUtil.getLong(ObjectTool.getBOAttributeValue(rightCbo, "plrightvalue"));
        }
        long rightValue = combinedRight;
        //查询该功能拥有的动作关系
        sql = "select o.ploperoid,o.plno from PLFUNCOPERATION o where o.plfuncoid = :functionOid ";
        // The link query binds only functionOid, so the user key is dropped first.
        conditionMap.remove("useroid");
        List<BusinessObject> operationLinkCbos = boService.queryBySql(sql, conditionMap);
        if (CollectionUtils.isEmpty(operationLinkCbos)) {
            return new ArrayList<>();
        }
        //根据用户权限，获得有权限的动作
        List<String> hasRightOids = new ArrayList<>();
        Map<String, Integer> oidOrderMap = new HashMap<>();
        operationLinkCbos.stream().forEach(cbo -> {
            String operationOid = ObjectTool.getBOAttributeValue(cbo, "ploperoid");
            int orderNo = VciBaseUtil.getInt(ObjectTool.getBOAttributeValue(cbo, "plno"));
            if (hasRight(rightValue, orderNo)) {
                hasRightOids.add(operationOid);
                // The order number of each permitted link is kept so that it can be copied onto
                // the operation VO later.
                oidOrderMap.put(operationOid, orderNo);
            }
        });
        if (CollectionUtils.isEmpty(hasRightOids)) {
            return new ArrayList<>();
        }
        //查询出有权限的动作
        sql = "select ploid as oid,plname,pluniqueflag,pldesc,plalias,plsequence from ploperation where ploid in ("
                + VciBaseUtil.toInSql(hasRightOids.toArray(new String[0]))
                + ")";
        // The oids are written into the SQL as an IN list by toInSql, so no parameters are bound
        // and an empty map is passed.
        List<BusinessObject> opertionCBOs = boService.queryBySql(sql, new HashMap<>());
        List<SmOperationVO> operationVOS = new ArrayList<>();
        Optional.ofNullable(opertionCBOs).orElseGet(() -> new ArrayList<>()).stream().forEach(cbo -> {
            SmOperationVO operationVO = new SmOperationVO();
            operationVO.setFunctionOid(functionOid);
            // The oid comes from the row itself, since the query selects ploid under the alias
            // oid.
            operationVO.setOid(cbo.oid);
            operationVO.setUniqueFlag(ObjectTool.getBOAttributeValue(cbo, "pluniqueflag"));
            operationVO.setName(ObjectTool.getBOAttributeValue(cbo, "plname"));
            operationVO.setAlias(ObjectTool.getBOAttributeValue(cbo, "plalias"));
            // The order number comes from the function-operation link rather than from the
            // operation row.
            operationVO.setOrderNo(String.valueOf(oidOrderMap.get(operationVO.getOid())));
            operationVO.setDescription(ObjectTool.getBOAttributeValue(cbo, "pldesc"));
            operationVO.setModuleNo(functionId);
            operationVOS.add(operationVO);
        });

        // Order numbers are compared as numbers.
        List<SmOperationVO> operationVOList = operationVOS.stream().sorted(((o1, o2) -> Integer.compare(VciBaseUtil.getInt(o1.getOrderNo()), VciBaseUtil.getInt(o2.getOrderNo())))).collect(Collectors.toList());


        return operationVOList;
    }

    /**
     * 查看权限值和操作指引是否有权限
     *
     * @param rightValue 权限值
     * @param operNum    权限编号（功能基类操作编号）
     * @return 是否有权限
     */
    private boolean hasRight(long rightValue, int operNum) {
        boolean res = false;
        // Example: operNum 3 gives preValue 8; with rightValue 13 (binary 1101) the AND is 8 and
        // the result is true, while with rightValue 5 (binary 0101) the AND is 0 and the result is
        // false.
        long preValue = (long) Math.pow(2, operNum);
        if (preValue == (rightValue & preValue)) {
            res = true;
        }
        return res;
    }

}
