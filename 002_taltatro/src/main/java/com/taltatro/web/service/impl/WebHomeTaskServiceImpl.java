/*
 * Serves home-page task actions stored as WebHomeTaskActionDO through WebBoServiceI. Listing loads
 * all actions and keeps only those whose id appears in the current session's function oids, then
 * copies each into a VO. Add, edit and delete go through the same BO service, with edit and delete
 * locating the row by oid. The grid query returns raw rows from the BO service and swaps them for
 * VOs before returning.
 */
package com.taltatro.web.service.impl;

import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.util.BeanUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.dto.WebHomeTaskActionDTO;
import com.taltatro.web.model.WebHomeTaskActionDO;
import com.taltatro.web.pageModel.WebHomeTaskActionVO;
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
 * @description: 首页待做事项
 **/
@Service
public class WebHomeTaskServiceImpl implements WebHomeTaskServiceI {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private WebBoServiceI boService;

    @Override
    public List<WebHomeTaskActionVO> listMyHomeTask() {
        List<WebHomeTaskActionVO> actionVOS = new ArrayList<>();

        // Every stored action is loaded with no query condition; filtering happens in memory
        // below.
        List<WebHomeTaskActionDO> allActions = this.boService.queryObject(WebHomeTaskActionDO.class, null);
        if (!CollectionUtils.isEmpty(allActions)) {
            // The session is needed only when actions exist, so an empty store returns an empty
            // list even without a login.
            SessionInfo sessionInfo = WebUtil.getCurrentUserSessionInfo();
            if(sessionInfo == null){
                throw new VciBaseException("没有登录");
            }
            List<String> myFunctionOids = sessionInfo.getFunctionOids();
            // 把自己没有的功能过滤掉
            allActions = allActions.stream().filter(s-> !CollectionUtils.isEmpty(myFunctionOids) && myFunctionOids.contains(s.getId())).collect(Collectors.toList());
        }
        if (!CollectionUtils.isEmpty(allActions)) {
            allActions.stream().forEach(action -> {
                WebHomeTaskActionVO taskActionVO = new WebHomeTaskActionVO();
                BeanUtil.convert(action, taskActionVO);
                actionVOS.add(taskActionVO);
            });
        }
        return actionVOS;
    }

    @Override
    public String getCurrentUserOid() {
        return WebUtil.getCurrentUserOid();
    }

    @Override
    public void addAction(WebHomeTaskActionDTO action) {
        // The DTO itself, plus id, name and countUrl, must all be present.
        WebUtil.alertNotNull(action, "要添加的信息为空", action.getId(), "菜单的主键", action.getName(), "菜单的名称", action.getCountUrl(), "调用的地址");
        WebHomeTaskActionDO actionDO = new WebHomeTaskActionDO();
        BeanUtil.convert(action, actionDO);
        // A fresh primary key is generated, replacing any oid copied from the DTO.
        actionDO.setOid(VciBaseUtil.getPk());
        this.boService.addSave(actionDO);
    }

    @Override
    public void editAction(WebHomeTaskActionDTO action) {
        WebUtil.alertNotNull(action, "要修改的信息为空", action.getOid(), "主键", action.getTs(), "时间戳");
        // The stored row is loaded and the DTO values are copied over it before saving.
        WebHomeTaskActionDO actionDO = this.boService.selectByOid(action.getOid(), WebHomeTaskActionDO.class);
        BeanUtil.convert(action,actionDO);
        this.boService.editSave(actionDO);
    }

    @Override
    public void deleteAction(WebHomeTaskActionDTO action) throws VciBaseException {
        WebUtil.alertNotNull(action, "要删除的信息为空", action.getOid(), "主键", action.getTs(), "时间戳");
        // The row is deleted only when checkTs accepts the DTO. Otherwise the method returns
        // without deleting and without reporting anything.
        if(this.boService.checkTs(action)){
            WebHomeTaskActionDO actionDO = this.boService.selectByOid(action.getOid(), WebHomeTaskActionDO.class);
            this.boService.delete(actionDO);
        }
    }

    @Override
    public DataGrid dataGrid(Map<String, String> conditionMap, PageHelper pageHelper) throws VciBaseException {
        if (pageHelper == null) {
            // A null pageHelper becomes PageHelper(-1) so all rows are returned.
            pageHelper = new PageHelper(-1);// 查询所有
        }
        // 添加默认排序
        pageHelper.addDefaultDesc("createTime");

        DataGrid dataGrid = this.boService.queryGridClass(WebHomeTaskActionDO.class, conditionMap, pageHelper);
        if(!CollectionUtils.isEmpty(dataGrid.getData())){
            List<WebHomeTaskActionVO> taskActionVOS = new ArrayList<>();
            dataGrid.getData().forEach(action->{
                WebHomeTaskActionVO taskActionVO = new WebHomeTaskActionVO();
                // Grid rows are untyped and are cast to WebHomeTaskActionDO, since the query was
                // made for that class.
                BeanUtil.convert((WebHomeTaskActionDO) action,taskActionVO);
                taskActionVOS.add(taskActionVO);
            });

            // Only the data is replaced with VOs; the total from the query is kept.
            dataGrid.setData(taskActionVOS);
        }
        return dataGrid;
    }
}
