/*
 * Creates one "audittask" business object for each user row that matches the principal IDs in the
 * request, and saves them all in one batch. The IDs are grouped by WebUtil.switchListForOracleIn,
 * and each group is queried with SQL that joins users to their departments. Each row gives an
 * object filled from the DTO, then overwritten with the row's user name and department name. Query
 * errors from every group are collected, and the first is rethrown before saving, so nothing is
 * saved if any group fails.
 */
package com.taltatro.plugins.controller;

import com.taltatro.corba.common.VCIError;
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

import plm.bs.bom.clientobject.ClientBusinessObject;
import plm.bs.bom.clientobject.ClientBusinessObjectOperation;
import plm.corba.qt.KV;

@RestController
@RequestMapping("/auditTaskController")
public class AuditTaskController {


    @Autowired
    private PlatformClientUtil platformClientUtil;

    @PostMapping("/create")
    public BaseResult createByPrincipal(@RequestBody AuditTaskDTO auditTaskDTO) {
        // Both the process review key and the principal must be present before any object is
        // built.
        VciBaseUtil.alertNotNull(auditTaskDTO.getProcessreviewoid(), "工艺评审主键", auditTaskDTO.getPrincipal(), "负责人");
        ClientBusinessObjectOperation operation = new ClientBusinessObjectOperation();
        List<ClientBusinessObject> createList = new ArrayList<>();
        // The principal value is read as a list of user IDs, not a single ID.
        List<String> principalList = VciBaseUtil.str2List(auditTaskDTO.getPrincipal());
        List<List<String>> switchList = WebUtil.switchListForOracleIn(principalList);
        // A checked VCIError cannot leave the forEach lambda, so errors are stored here and the
        // first is rethrown after the loop.
        List<VCIError> queryErrors = new ArrayList<>();
        try {
            //按负责人查询人员名称及所属部门，每人创建一条评审任务
            switchList.forEach(ints -> {
                try {
                    // Builds a quoted IN list: for IDs a and o'b, Arrays.toString gives "[a,
                    // o''b]", commas become "','", and brackets and spaces are stripped to
                    // "a','o''b". The next line wraps this as "('a','o''b')". Spaces inside an ID
                    // are stripped too.
                    String inPropertyVal = Arrays.toString(ints.stream().map(s -> s.replace("'", "''")).toArray())
                        .replaceAll(",", "','")
                        .replaceAll("\\[", "")
                        .replaceAll("\\]", "")
                        .replaceAll(" ", "");
                    inPropertyVal = "('" + inPropertyVal + "')";
                    String sql = "select us.PLUSERNAME, dept.PLNAME\n" +
                        "from PLUSER us\n" +
                        "         left join PLUSERDEPT ud on us.PLUID = ud.PLUSERUID\n" +
                        "         left join PLDEPT dept on dept.PLUID = ud.PLDEPTUID\n" +
                        "where us.pluid in " + inPropertyVal;
                    KV[][] kvs = platformClientUtil.getQueryService().queryBySql(sql);
                    // Because of the left joins, a user linked to several departments yields
                    // several rows and so several tasks, while an ID with no matching user yields
                    // none.
                    for (int i = 0; i < kvs.length; i++) {
                        ClientBusinessObject cbo = operation.initBusinessObject("audittask");
                        // copyAttribute sets principal to the raw request value first, and the two
                        // lines below replace it with the name from this row.
                        this.copyAttribute(cbo, auditTaskDTO);

                        // The column order in a row is not assumed: the key of the first entry is
                        // compared case-insensitively, and if it is not PLUSERNAME the second
                        // entry is used, and likewise for PLNAME below.
                        cbo.setAttributeValue
                            ("principal", "PLUSERNAME".equals(kvs[i][0].key.toUpperCase(Locale.ROOT)) ? kvs[i][0].value : kvs[i][1].value);
                        cbo.setAttributeValue("departmentname", "PLNAME".equals(kvs[i][0].key.toUpperCase(Locale.ROOT)) ? kvs[i][0].value : kvs[i][1].value);
                        createList.add(cbo);
                    }
                } catch (VCIError vciError1) {
                    vciError1.printStackTrace();
                    // The error is recorded and the loop goes on with the remaining groups.
                    queryErrors.add(vciError1);
                }
            });
            if (!queryErrors.isEmpty()) {
                throw queryErrors.get(0);
            }
            // Runs only after every group has been queried without error; if no rows matched, an
            // empty array is passed.
            operation.batchSaveCreateBuinessObject(createList.toArray(new ClientBusinessObject[0]));
        } catch (VCIError vciError) {
            vciError.printStackTrace();
            // The caller gets only a generic message; the error details are just printed.
            return BaseResult.fail("创建评审任务失败");
        }
        return BaseResult.success();
    }

    private void copyAttribute(ClientBusinessObject cbo, AuditTaskDTO auditTaskDTO) {
        // When the request gives no assigner, the current user's ID is used.
        this.setAttribute(cbo, "assigner", StringUtils.isBlank(auditTaskDTO.getAssigner()) ? WebUtil.getCurrentUserId() : auditTaskDTO.getAssigner());
        this.setAttribute(cbo, "principal", auditTaskDTO.getPrincipal());
        this.setAttribute(cbo, "departmentName", auditTaskDTO.getDepartmentname());
        this.setAttribute(cbo, "content", auditTaskDTO.getContent());
        this.setAttribute(cbo, "type", auditTaskDTO.getType());
        this.setAttribute(cbo, "processReviewOid", auditTaskDTO.getProcessreviewoid());
        // The planned start date is stored as text in the "yyyy-MM-dd HH:mm:ss" pattern.
        this.setAttribute(cbo, "planedStartDate", VciDateUtil.date2Str(auditTaskDTO.getPlanedstartdate(), "yyyy-MM-dd HH:mm:ss"));
        this.setAttribute(cbo, "place", auditTaskDTO.getPlace());
    }

    private void setAttribute(ClientBusinessObject cbo, String attributeName, String attributeValue) {
        try {
            // Blank values are skipped, so an attribute keeps whatever value initBusinessObject
            // gave it.
            if (StringUtils.isNotBlank(attributeValue)) {
                cbo.setAttributeValue(attributeName, attributeValue);
            }
        } catch (VCIError vciError) {
            // A failure on one attribute is only printed, and the object keeps the attributes set
            // before and after it.
            vciError.printStackTrace();
        }
    }
}
