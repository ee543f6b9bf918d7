/*
 * Creates one audit-task business object per principal row, in a single batch. The comma-separated
 * principal ids are split, cut into groups sized for Oracle IN lists, and each group is looked up
 * in the user and department tables with raw SQL. Every returned row yields an object with the
 * request fields copied in, and the principal and department name are then replaced by the row's
 * values. All objects are written together only after every group has been queried, so a failed
 * query ends the request with a failure result.
 */
package com.taltatro.web.controller;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.query.data.KV;
import com.taltatro.dto.AuditTaskDTO;
import com.taltatro.omd.utils.ObjectTool;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 评审任务接口
 */
@RestController
@RequestMapping(value = "/auditTaskController")
public class AuditTaskController {
    @Autowired
    private PlatformClientUtil platformClientUtil;

    /**
     * @Description 根据评审人principal创建评审任务 每个评审人都创建一个评审任务 发起人为空时使用当前用户id 其他通过参数传递
     * @param auditTaskDTO 评审任务前端传递参数
     * @Return com.taltatro.starter.web.pagemodel.BaseResult
     */
    @PostMapping("/create")
    public BaseResult createByPrincipal(@RequestBody AuditTaskDTO auditTaskDTO) {
        // Both the review key and the principal are checked before any query runs.
        VciBaseUtil.alertNotNull(auditTaskDTO.getProcessreviewoid(), "工艺评审主键",
                auditTaskDTO.getPrincipal(), "负责人");
        List<BusinessObject> createList = new ArrayList<>();
        List<String> principalList = VciBaseUtil.str2List(auditTaskDTO.getPrincipal());
        // Each inner list becomes one IN clause; WebUtil decides the group size.
        List<List<String>> oracleIn = WebUtil.switchListForOracleIn(principalList);
        try {
            /*oracle数据库in操作有数量限制，主键已分组，逐组查询并创建对象*/
            oracleIn.forEach(list -> {
                try {
                    // Single quotes are doubled first. The array text [a, b] then becomes [a','
                    // b], loses its brackets and spaces to give a','b, and the wrapping below
                    // yields ('a','b').
                    String principalStr = Arrays.toString(list.stream().map(id -> id.replace("'", "''")).toArray())
                            .replaceAll(",", "','")
                            .replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(" ", "");
                    principalStr = "('" + principalStr + "')";
                    // 查询用户和部门信息
                    String sql = "select us.PLUSERNAME, dept.PLNAME\n" +
                            "from PLUSER us\n" +
                            "         left join PLUSERDEPT ud on us.PLUID = ud.PLUSERUID\n" +
                            "         left join PLDEPT dept on dept.PLUID = ud.PLDEPTUID\n" +
                            "where us.pluid in " + principalStr;
                    // Each row holds two KV pairs, user name and department name. Because of the
                    // left joins, a user in two departments yields two rows and so two tasks, and
                    // a user with no department still yields one row.
                    KV[][] kvs = platformClientUtil.getQueryService().queryBySql(sql);
                    for (int index = 0; index < kvs.length; index++) {
                        // A fresh object is made per row, and the request fields are copied first
                        // so that the row values set below overwrite them.
                        BusinessObject cbo = platformClientUtil.getBOFService().initBusinessObject("audittask");
                        copyAttribute(cbo, auditTaskDTO);
                        // 负责人
                        ObjectTool.setBOAttributeValue(cbo, "principal",
                                "PLUSERNAME".equals(kvs[index][0].key.toUpperCase(Locale.ROOT)) ?
                                        kvs[index][0].value : kvs[index][1].value);
                        // 部门名称
                        ObjectTool.setBOAttributeValue(cbo, "departmentname",
                                "PLNAME".equals(kvs[index][0].key.toUpperCase(Locale.ROOT)) ?
                                        kvs[index][0].value : kvs[index][1].value);
                        createList.add(cbo);
                    }
                } catch (PLException e) {
                    // PLException is checked and cannot leave the lambda, so it is wrapped here
                    // and caught below.
                    throw new IllegalStateException(e);
                }
            });
            // This runs once after all groups, so nothing is created if any group query failed.
            platformClientUtil.getBOFService().batchCreateBusinessObject(createList.toArray(new BusinessObject[0]),
                    false, false);
        } catch (PLException | IllegalStateException e) {
            e.printStackTrace();
            return BaseResult.fail("创建评审任务失败");
        }
        return BaseResult.success();
    }
    /**
     * @Description 复制数据
     * @param cbo BO
     * @param auditTaskDTO 评审任务对应DTO
     * @Return void
     */
    private void copyAttribute(BusinessObject cbo, AuditTaskDTO auditTaskDTO) {
        // 发起人
        setAttribute(cbo, "assigner", StringUtils.isBlank(auditTaskDTO.getAssigner()) ?
                WebUtil.getCurrentUserId() : auditTaskDTO.getAssigner());
        // 负责人
        setAttribute(cbo, "principal", auditTaskDTO.getPrincipal());
        // 部门名称
        setAttribute(cbo, "departmentName", auditTaskDTO.getDepartmentname());
        // 评审项内容
        setAttribute(cbo, "content", auditTaskDTO.getContent());
        // 类型
        setAttribute(cbo, "type", auditTaskDTO.getType());
        // 工艺评审
        setAttribute(cbo, "processReviewOid", auditTaskDTO.getProcessreviewoid());
        // 计划开始时间
        setAttribute(cbo, "planedStartDate", VciDateUtil.date2Str(auditTaskDTO.getPlanedstartdate(),
                "yyyy-MM-dd HH:mm:ss"));
        // 地点
        setAttribute(cbo, "place", auditTaskDTO.getPlace());
    }

    /**
     * @Description 设置数据
     * @param cbo BO
     * @param attributeName 属性名称
     * @param attributeValue 属性值
     * @Return void
     */
    private void setAttribute(BusinessObject cbo, String attributeName, String attributeValue) {
        // Blank values are skipped, which leaves the attribute unset. In copyAttribute the
        // assigner falls back to the current user id when blank, and the planned start date is
        // formatted as yyyy-MM-dd HH:mm:ss before it reaches here.
        if (StringUtils.isNotBlank(attributeValue)) {
            ObjectTool.setBOAttributeValue(cbo, attributeName, attributeValue);
        }
    }

}
