/*
 * Flow-notify hook that runs before a workflow notification. When the outcome is "end" it finds
 * the business object bound to the workflow through PLATFORMLT_INPUT. It then loads the
 * codeAllCode records whose createCodeOid is that object's oid and sets all of them back to the
 * Editing lifecycle in one batch update. Any other outcome returns at once without touching data.
 */
package com.taltatro.web.other;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.omd.utils.ObjectTool;
import com.taltatro.web.annotation.FlowNotifyBefore;
import com.taltatro.web.annotation.FlowNotifyWeb;
import com.taltatro.web.bo.FlowNoticeInfo;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.util.PlatformClientUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @className: WorkFlowEndedNotice
 */
@FlowNotifyWeb
public class WorkFlowEndedNotice {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * The two collaborators are injected by Spring; the query service and the platform client
     * supply reads and the batch write.
     */
    @Autowired
    private WebBoServiceI boService;

    @Autowired
    private PlatformClientUtil platformClientUtil;

    @FlowNotifyBefore
    public void callBefore(FlowNoticeInfo noticeInfo) {
        try {
            // 如果只是普通的上一步下一步审批，不进行处理
            if (!"end".equals(noticeInfo.getOutcome())) {
                return;
            }
            logger.info("当前是流程终止操作，开始恢复编码生命周期");

            List<Map> finishItemList = noticeInfo.getFinishItemList();

            // The workflow oid comes from the last entry of the finished-item list.
            String wfOid = String.valueOf(finishItemList.get(finishItemList.size() - 1).get("oid"));

            if (StringUtils.isBlank(wfOid)) {
                logger.info("没有找到流程主键");
                return;
            }

            // Single quotes in the oid are doubled so it stays a valid SQL literal.
            String sql = "SELECT T_OID,T_BTWNAME FROM PLATFORMLT_INPUT WHERE F_OID = '" + wfOid.replace("'", "''") + "'";
            List<BusinessObject> queryResult = boService.queryBySql(sql, new HashMap<>());

            if (queryResult.size() == 0) {
                logger.info("没有找到业务数据");
                return;
            }

            // Only the first row is used: t_btwname names the business type and t_oid is the
            // object's oid.
            String btmName = ObjectTool.getBOAttributeValue(queryResult.get(0), "t_btwname");
            String oid = ObjectTool.getBOAttributeValue(queryResult.get(0), "t_oid");

            String querySql = "select cac.oid from PLATFORMBTM_CODEALLCODE cac\n" +
                    " left join PLATFORMBTM_" + btmName + " wp on cac.CREATECODEOID = wp.OID\n" +
                    " where wp.OID = '" + oid + "'";

            Map<String, String> conditionMap = new HashMap<>();

            conditionMap.put("oid", oid);
            boService.queryCBO(btmName, conditionMap);


            // 根据业务数据的oid查询其生成的编码
            conditionMap.clear();
            // The map is cleared first so the earlier oid condition does not also filter the code
            // query.
            conditionMap.put("createCodeOid", oid);
            List<BusinessObject> allCodeList = boService.queryCBO("codeAllCode", conditionMap);

            if (allCodeList.size() == 0) {
                logger.info("没有找到编码");
                return;
            }

            // Both the lcStatus field and the lcstatus attribute get the same value before the
            // objects are sent.
            for (BusinessObject businessObject : allCodeList) {
                //将所有的编码对象的生命周期修改为Editing
                businessObject.lcStatus = "Editing";
                ObjectTool.setBOAttributeValue(businessObject, "lcstatus", "Editing");
            }
            // All codes are written in one batch call, not one call per object.
            platformClientUtil.getBOFService().batchUpdateBusinessObject(allCodeList
                    .toArray(new BusinessObject[0]));

            logger.info("编码生命周期恢复完成");

        } catch (PLException e) {
            // Only PLException is caught; it is logged and rethrown, so the caller learns the codes were not restored.
            logger.error("恢复编码生命周期失败", e);
            // Wrapping the exception in RuntimeException lets callBefore keep a signature without
            // PLException.
            throw new RuntimeException(e);
        }
    }
}
