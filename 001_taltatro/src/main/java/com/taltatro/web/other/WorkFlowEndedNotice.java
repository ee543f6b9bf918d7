/*
 * Puts code records back into the Editing lifecycle state when a flow notice arrives with outcome
 * "end". It takes the workflow oid from the last finish item and looks up the linked business type
 * name and oid in PLATFORMLT_INPUT. It then loads that business object and every codeAllCode
 * record whose createCodeOid equals the business object's oid. All of those records are then
 * written back together in one batch update.
 */
package com.taltatro.web.other;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.corba.common.VCIError;
import com.taltatro.web.annotation.FlowNotifyBefore;
import com.taltatro.web.annotation.FlowNotifyWeb;
import com.taltatro.web.bo.FlowNoticeInfo;
import com.taltatro.web.service.WebBoServiceI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import plm.bs.bom.clientobject.ClientBusinessObjectOperation;

@FlowNotifyWeb
public class WorkFlowEndedNotice {
    private Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private WebBoServiceI boService;

    @FlowNotifyBefore
    public void callBefore(FlowNoticeInfo noticeInfo) {
        try {
            // The constant comes first, so a null outcome simply returns. Any outcome other than
            // "end" leaves the code records untouched.
            if(!"end".equals(noticeInfo.getOutcome())) {
                return;
            }
            logger.info("当前是流程终止操作，开始恢复编码生命周期");
            List<Map> finishItemList = noticeInfo.getFinishItemList();
            // Only the last finish item is read. An empty list makes get(-1) throw, and that
            // exception leaves the method uncaught.
            String wfOid = String.valueOf(finishItemList.get(finishItemList.size() - 1).get("oid"));
            if (StringUtils.isBlank(wfOid)) {
                logger.info("没有找到流程主键");
                return;
            }
            // 单引号转义，避免拼接SQL被注入
            String sql = "SELECT T_OID,T_BTWNAME FROM PLATFORMLT_INPUT WHERE F_OID = '" + wfOid.replace("'", "''") + "'";
            ClientBusinessObjectOperation operation = new ClientBusinessObjectOperation();
            // Only the first returned row is used, and its columns are read by their lower-case
            // names.
            List<ClientBusinessObject> queryResult = boService.queryBySql(sql, new HashMap<>());
            if (queryResult.size() == 0) {
                logger.info("没有找到业务数据");
                return;
            }
            String btmName = queryResult.get(0).getAttributeValue("t_btwname");
            String oid = queryResult.get(0).getAttributeValue("t_oid");
            String querySql = "select cac.oid from PLATFORMBTM_CODEALLCODE cac\n"
                    + " left join PLATFORMBTM_"+btmName+" wp on cac.CREATECODEOID = wp.OID\n"
                    + " where wp.OID = '"+oid+"'";
            Map<String, String> conditionMap = new HashMap<>();
            conditionMap.put("oid",oid);
            // The business object is found by its type name and oid. The oid from the first result
            // becomes the createCodeOid filter for the code records.
            List<ClientBusinessObject> codeResult = boService.queryCBO(btmName,conditionMap);
            conditionMap.clear();
            conditionMap.put("createCodeOid",codeResult.get(0).getAttributeValue("oid"));
            List<ClientBusinessObject> allCodeList = boService.queryCBO("codeAllCode",conditionMap);
            if(allCodeList.size() != 0) {
                for (ClientBusinessObject codeAllCode : allCodeList) {
                    // Each record gets Editing both through the status setter and through the
                    // lcstatus attribute, before any of them is saved.
                    codeAllCode.setLcStatus("Editing");
                    codeAllCode.setAttributeValue("lcstatus","Editing");
                }
                // The records are converted to the plm ClientBusinessObject array type, so they
                // are all saved by a single batch call.
                operation.batchUpdateBuinessObject(allCodeList.toArray(new plm.bs.bom.clientobject.ClientBusinessObject[0]));
                logger.info("编码生命周期恢复完成");
            }else {
                logger.info("没有找到编码");
            }

        } catch (VCIError e) {
            // A VCIError is logged and rethrown unchecked, so the flow does not end with the
            // code records left in their old status. Any other exception also propagates.
            logger.error("恢复编码生命周期失败", e);
            throw new RuntimeException(e);
        }
    }
}
