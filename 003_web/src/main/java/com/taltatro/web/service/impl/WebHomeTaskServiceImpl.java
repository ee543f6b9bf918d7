/*
 * Manages home-page quick-action entries stored as WebHomeTaskActionDO through the generic
 * business-object service. It lists the current user's permitted entries, adds, edits and deletes
 * entries, and pages through them. Reads turn each DO into a WebHomeTaskActionVO with
 * BeanUtilForVCI.convert, and writes check the required DTO fields before touching storage.
 * Listing depends on the session's function oids: an entry survives only when its id is one of
 * them.
 */
package com.taltatro.web.service.impl;

import com.taltatro.web.dto.WebHomeTaskActionDTO;
import com.taltatro.web.model.WebHomeTaskActionDO;
import com.taltatro.web.pageModel.WebHomeTaskActionVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.util.BeanUtilForVCI;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.service.WebHomeTaskServiceI;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 首页排版操作
 */

@Service
public class WebHomeTaskServiceImpl implements WebHomeTaskServiceI {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private WebBoServiceI boService;


    @Override
    public List<WebHomeTaskActionVO> listMyHomeTask() {
        List<WebHomeTaskActionVO> actionVOS = new ArrayList<>();

        // Every stored action is fetched with no condition map, and permission filtering then
        // happens in memory.
        List<WebHomeTaskActionDO> allActions = this.boService.queryObject(WebHomeTaskActionDO.class, null);
        if (!CollectionUtils.isEmpty(allActions)) {
            SessionInfo sessionInfo = WebUtil.getCurrentUserSessionInfo();
            // The login check is reached only when some actions exist, so an empty table yields an
            // empty list even without a session.
            if (sessionInfo == null) {
                throw new VciBaseException("没有登录");
            }
            List<String> myFunctionOids = sessionInfo.getFunctionOids();  //登录的功能菜单，去掉没有权限的
            // An entry's id is matched against the user's function oids, and a null or empty oid
            // list removes every entry. Example: functions [A, B] and actions with ids A and C
            // leave only A.
            allActions = allActions.stream().filter(s -> !CollectionUtils.isEmpty(myFunctionOids) && myFunctionOids.contains(s.getId())).collect(Collectors.toList());
        }

        //列表对象的BO拷贝为VO后返回
        if (!CollectionUtils.isEmpty(allActions)) {
            allActions.stream().forEach(action -> {
                WebHomeTaskActionVO taskActionVO = new WebHomeTaskActionVO();
                BeanUtilForVCI.convert(action, taskActionVO);
                actionVOS.add(taskActionVO);
            });
        }
        return actionVOS;
    }

    @Override
    public String getCurrentUserOid() {
        return WebUtil.getCurrentUserOid();
    }

    /**
     * 添加快捷操作功能
     *
     * @param action 要添加的快捷操作
     */
    @Override
    public void addAction(WebHomeTaskActionDTO action) {
        // Menu id, name and count URL must all be present, each paired with the label used in the
        // message when it is missing.
        WebUtil.alertNotNull(action, "要添加的信息为空",
                action.getId(), "菜单的主键",
                action.getName(), "菜单的名称",
                action.getCountUrl(), "调用的地址");
        WebHomeTaskActionDO actionDO = new WebHomeTaskActionDO();
        BeanUtilForVCI.convert(action, actionDO);
        // A fresh primary key is always generated, so any oid carried by the DTO is replaced.
        actionDO.setOid(VciBaseUtil.getPk());
        boService.addSave(actionDO);
    }

    /**
     * 修改快捷操作功能
     *
     * @param action 要修改的快捷操作
     */
    @Override
    public void editAction(WebHomeTaskActionDTO action) {
        WebUtil.alertNotNull(action, "要修改的信息为空",
                action.getOid(), "主键",
                action.getTs(), "时间戳");
        // The stored record is loaded and the DTO fields are copied over it, so the stored record
        // must exist before it is saved back.
        WebHomeTaskActionDO actionDO = boService.selectByOid(action.getOid(), WebHomeTaskActionDO.class);
        BeanUtilForVCI.convert(action, actionDO);
        boService.editSave(actionDO);
    }

    /**
     * 删除快捷操作功能
     *
     * @param action 要删除的快捷操作
     */
    @Override
    public void deleteAction(WebHomeTaskActionDTO action) throws VciBaseException {
        WebUtil.alertNotNull(action, "要删除的信息为空",
                action.getOid(), "主键",
                action.getTs(), "时间戳");
        // Deletion happens only when checkTs accepts the DTO; otherwise the method returns without
        // deleting and without an error.
        if (boService.checkTs(action)) {
            WebHomeTaskActionDO actionDO = boService.selectByOid(action.getOid(), WebHomeTaskActionDO.class);
            boService.delete(actionDO);
        }
    }

    /**
     * 翻页对象
     *
     * @param conditionMap ( 查询的条件和值 )
     * @param pageHelper 分页对象
     * @return 列表数据
     */
    @Override
    public DataGrid dataGrid(Map<String, String> conditionMap, PageHelper pageHelper) throws VciBaseException {
        if (pageHelper == null) {
            // A missing page helper is replaced by one built with -1, so the default sort can
            // still be attached.
            pageHelper = new PageHelper(-1);
        }
        // createTime descending is added as the default order for the grid query.
        pageHelper.addDefaultDesc("createTime");  //顺便按照时间反序排列
        DataGrid dataGrid = boService.queryGridClass(WebHomeTaskActionDO.class, conditionMap, pageHelper);
        // The grid's rows are swapped for VOs in place, and an empty or null data list is returned
        // untouched.
        if (!CollectionUtils.isEmpty(dataGrid.getData())) {
            List<WebHomeTaskActionVO> taskActionVOS = new ArrayList<>();
            dataGrid.getData().forEach(action -> {
                WebHomeTaskActionVO taskActionVO = new WebHomeTaskActionVO();
                BeanUtilForVCI.convert(action, taskActionVO);
                taskActionVOS.add(taskActionVO);
            });
            dataGrid.setData(taskActionVOS);
        }
        return dataGrid;
    }


}
