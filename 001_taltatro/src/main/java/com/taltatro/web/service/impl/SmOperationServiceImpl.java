/*
 * Works out which operation buttons the current user may use on a function found by its module
 * number. It reads the function's oid, ORs the right values of the user's roles for it, keeps each
 * linked operation whose number is a set bit, loads those operations and sorts them by that
 * number. Any step that finds nothing ends the call with an empty list.
 */
package com.taltatro.web.service.impl;

import com.taltatro.client.bof.ClientBusinessObject;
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


    @Override
    public List<SmOperationVO> listButtonByFunctionId(String functionId) {
        VciBaseUtil.alertNotNull(functionId, "功能菜单");
        // Both sides are lower-cased so the match ignores case; if several functions match, the
        // first row is used.
        String sql = "select f.ploid from plfunction f where  lower(f.plmoduleno) = :functionId";
        Map<String, String> conditionMap = new HashMap<>();
        conditionMap.put("functionId", functionId.toLowerCase(Locale.ROOT).trim());
        List<ClientBusinessObject> functionCbos = boService.queryBySql(sql, conditionMap);
        if (CollectionUtils.isEmpty(functionCbos)) {
            return new ArrayList<>();
        }
        String functionOid = functionCbos.get(0).getAttributeValue("ploid");

        // 用户权限
        conditionMap.clear();
        // The map is reused across queries; after the clear it holds only functionOid and useroid.
        conditionMap.put("functionOid", functionOid);
        sql = "select rf.plrightvalue from PLROLERIGHT rf left join pluserrole ur on rf.plroleoid = ur.plroleuid  where ur.pluseruid =:useroid and rf.plfuncoid = :functionOid";
        conditionMap.put("useroid", VciBaseUtil.getCurrentUserOid());
        List<ClientBusinessObject> cbos = boService.queryBySql(sql, conditionMap);
        if (CollectionUtils.isEmpty(cbos)) {
            return new ArrayList<>();
        }
        // The right values of all the user's roles are combined.
        long rightValue = cbos.stream().mapToLong(cbo -> VciBaseUtil.getLong(cbo.getAttributeValue("plrightvalue"))).reduce(0L, (a, b) -> a | b);

        // 界面定义的操作
        sql = "select o.ploperoid,o.plno from PLFUNCOPERATION o where o.plfuncoid = :functionOid ";
        // Drops useroid so the operation-link query binds only functionOid.
        conditionMap.remove("useroid");
        List<ClientBusinessObject> operationLinkCbos = boService.queryBySql(sql, conditionMap);
        if (CollectionUtils.isEmpty(operationLinkCbos)) {
            return new ArrayList<>();
        }

        List<String> hasRightOids = new ArrayList<>();
        Map<String, Integer> oidOrderMap = new HashMap<>();
        // plno serves twice: as the bit tested in rightValue and as the display order kept in
        // oidOrderMap.
        operationLinkCbos.stream().forEach(cbo -> {
            String operationOid = cbo.getAttributeValue("ploperoid");
            int orderNo = VciBaseUtil.getInt(cbo.getAttributeValue("plno"));
            if (hasRight(rightValue, orderNo)) {
                hasRightOids.add(operationOid);
                oidOrderMap.put(operationOid, orderNo);
            }
        });

        if (CollectionUtils.isEmpty(hasRightOids)) {
            return new ArrayList<>();
        }

        // The allowed oids are written into the SQL by toInSql rather than bound, so the query
        // gets an empty parameter map.
        sql = "select ploid as oid,plname,pluniqueflag,pldesc,plalias,plsequence from ploperation where ploid in ("
                + VciBaseUtil.toInSql(hasRightOids.toArray(new String[]{})) + ")";

        List<ClientBusinessObject> opertionCBOs = boService.queryBySql(sql, new HashMap<>());
        List<SmOperationVO> operationVOS = new ArrayList<>();
        Optional.ofNullable(opertionCBOs).orElseGet(() -> new ArrayList<>()).stream().forEach(cbo -> {
            SmOperationVO operationVO = new SmOperationVO();
            operationVO.setFunctionOid(functionOid);
            operationVO.setOid(cbo.getOid());
            operationVO.setUniqueFlag(cbo.getAttributeValue("pluniqueflag"));
            operationVO.setName(cbo.getAttributeValue("plname"));
            operationVO.setAlias(cbo.getAttributeValue("plalias"));
            // The order number comes from the link row with the same operation oid.
            operationVO.setOrderNo(String.valueOf(oidOrderMap.get(operationVO.getOid())));
            operationVO.setDescription(cbo.getAttributeValue("pldesc"));
            operationVO.setModuleNo(functionId);
            operationVOS.add(operationVO);
        });

        // Sorts ascending by order number.
        List<SmOperationVO> operationVOList = operationVOS.stream().sorted((o1, o2) -> {
            return Integer.compare(VciBaseUtil.getInt(o1.getOrderNo()), VciBaseUtil.getInt(o2.getOrderNo()));
        }).collect(Collectors.toList());

        return operationVOList;
    }

    /**
     * Tests bit operNum of rightValue: for rightValue 5 (binary 101), operNum 2 gives preValue 4
     * and 5 & 4 == 4, so true, while operNum 1 gives 2 and 5 & 2 == 0, so false. Only operNum 0 to
     * 62 maps to a single bit of a long.
     */
    private boolean hasRight(long rightValue, int operNum) {
        boolean res = false;
        long preValue = (long) Math.pow(2, operNum);
        if (preValue == (rightValue & preValue)) {
            res = true;
        }
        return res;
    }
}
