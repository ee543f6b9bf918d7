/*
 * Creates audit-task business objects for a process review, one for each user and department row
 * found for the requested principals. The principal string is split into ids and grouped into
 * sub-lists, and each group becomes one SQL query that joins users to their departments. Each
 * returned row yields a new object that takes the request's common attributes plus that row's user
 * name and department name. Objects are created only after every query has succeeded, in a single
 * batch call, so a failed query creates no tasks.
 */
package com.taltatro.plugins.controller;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.query.data.KV;
import com.taltatro.omd.utils.ObjectTool;
import com.taltatro.plugins.dto.AuditTaskDTO;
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
 * 审核任务
 */
@RestController
@RequestMapping("/auditTaskController")
public class AuditTaskController {
    @Autowired
    private PlatformClientUtil platformClientUtil;

    @PostMapping("/create")
    public BaseResult createByPrincipal(@RequestBody AuditTaskDTO auditTaskDTO) {
        // Rejects the request before any query when the review key or the principal is missing.
        VciBaseUtil.alertNotNull(
                auditTaskDTO.getProcessreviewoid(), "工艺评审主键",
                auditTaskDTO.getPrincipal(), "负责人"
        );
        List<BusinessObject> createList = new ArrayList<>();
        List<String> principalList = VciBaseUtil.str2List(auditTaskDTO.getPrincipal());
        List<List<String>> oracleIn = WebUtil.switchListForOracleIn(principalList);
        // One-element array because the lambda can only capture effectively final locals.
        // PLException is caught inside the lambda because forEach's Consumer cannot throw checked
        // exceptions.
        final boolean[] queryFailed = {false};
        try {
            oracleIn.forEach(
                    list -> {
                        try {
                            // single quotes are doubled so the ids stay inside the SQL literals
                            String principalStr = Arrays.toString(list.stream().map(s -> s == null ? null : s.replace("'", "''")).toArray()).replaceAll(",", "','").replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(" ", "");
                            // For ids a and b, Arrays.toString gives [a, b]; after the
                            // replacements it becomes a','b, and here it becomes ('a','b'). Spaces
                            // inside an id are stripped too.
                            principalStr = "('" + principalStr + "')";
                            String sql = "select us.PLUSERNAME, dept.PLNAME\n" +
                                    "from PLUSER us\n" +
                                    "         left join PLUSERDEPT ud on us.PLUID = ud.PLUSERUID\n" +
                                    "         left join PLDEPT dept on dept.PLUID = ud.PLDEPTUID\n" +
                                    "where us.pluid in " + principalStr;
                            // Because of the left joins, a user in two departments returns two
                            // rows and gets two tasks. A user with no department row gets one task
                            // with a null department, and an id matching no user adds nothing.
                            KV[][] kvs = platformClientUtil.getQueryService().queryBySql(sql);
                            for (int index = 0; index < kvs.length; index++) {
                                BusinessObject cbo = platformClientUtil.getBOFService().initBusinessObject("audittask");
                                // copyAttribute also writes the raw principal string, which the
                                // next line overwrites with the row's user name.
                                copyAttribute(cbo, auditTaskDTO);
                                // Column order is not assumed: the first column's key is checked
                                // case-insensitively, and otherwise the second column is taken, so
                                // each row must have exactly these two columns.
                                ObjectTool.setBOAttributeValue(cbo, "principal", "PLUSERNAME".equals(kvs[index][0].key.toUpperCase(Locale.ROOT)) ? kvs[index][0].value : kvs[index][1].value);
                                ObjectTool.setBOAttributeValue(cbo, "departmentname", "PLNAME".equals(kvs[index][0].key.toUpperCase(Locale.ROOT)) ? kvs[index][0].value : kvs[index][1].value);
                                createList.add(cbo);
                            }
                        } catch (PLException vciError) {
                            vciError.printStackTrace();
                            queryFailed[0] = true;
                        }
                    }
            );
            // The flag is checked only after all groups have run, so a failure in any group
            // returns an error before the batch create.
            if (queryFailed[0]) {
                return BaseResult.fail("创建评审任务失败");
            }
            platformClientUtil.getBOFService().batchCreateBusinessObject(createList.toArray(new BusinessObject[0]), false, false);
        } catch (PLException vciError) {
            vciError.printStackTrace();
            return BaseResult.fail("创建评审任务失败");
        }
        return BaseResult.success();
    }

    private void copyAttribute(BusinessObject cbo, AuditTaskDTO auditTaskDTO) {
        // A blank assigner falls back to the current user's id.
        this.setAttribute(cbo, "assigner", StringUtils.isBlank(auditTaskDTO.getAssigner()) ? WebUtil.getCurrentUserId() : auditTaskDTO.getAssigner());
        this.setAttribute(cbo, "principal", auditTaskDTO.getPrincipal());
        this.setAttribute(cbo, "departmentName", auditTaskDTO.getDepartmentname());
        this.setAttribute(cbo, "content", auditTaskDTO.getContent());
        this.setAttribute(cbo, "type", auditTaskDTO.getType());
        this.setAttribute(cbo, "processReviewOid", auditTaskDTO.getProcessreviewoid());
        // The date is written as a formatted string, so the attribute receives text in yyyy-MM-dd
        // HH:mm:ss form.
        this.setAttribute(cbo, "planedStartDate", VciDateUtil.date2Str(auditTaskDTO.getPlanedstartdate(), "yyyy-MM-dd HH:mm:ss"));
        this.setAttribute(cbo, "place", auditTaskDTO.getPlace());
    }

    /**
     * Blank values are skipped, so the attribute keeps whatever value initBusinessObject gave it.
     */
    private void setAttribute(BusinessObject cbo, String attributeName, String attributeValue) {
        if (StringUtils.isNotBlank(attributeValue)) {
            ObjectTool.setBOAttributeValue(cbo, attributeName, attributeValue);
        }
    }
}
