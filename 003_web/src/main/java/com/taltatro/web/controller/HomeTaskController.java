/*
 * REST endpoints for the home-page to-do list. One returns the current user's pending task
 * actions; the others page through, add, edit and delete the action definitions. Every handler
 * passes its input to the home-task service with no checks of its own. The add, edit and delete
 * handlers return success once the service returns, and errors propagate. The permission
 * annotations give view, add, edit and delete the orders 1 to 4.
 */
package com.taltatro.web.controller;

import com.taltatro.web.dto.WebHomeTaskActionDTO;
import com.taltatro.web.pageModel.WebHomeTaskActionVO;
import com.taltatro.starter.web.annotation.controller.VciUnCheckRight;
import com.taltatro.starter.web.annotation.log.VciBusinessLog;
import com.taltatro.starter.web.annotation.permission.VciPermission;
import com.taltatro.starter.web.annotation.permission.VciUseReferMethod;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.web.service.WebHomeTaskServiceI;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <dl>
 * <dt><b>标题:</b></dt>
 * <dd>首页的待办事项后台交互控制类</dd>
 * </dl>
 *
 */
@RestController
@RequestMapping(value = "/homeTaskController")
@VciBusinessLog(modelName = "首页的待办事项")
@VciUnCheckRight
public class HomeTaskController {

    @Autowired
    private WebHomeTaskServiceI homeTaskService;

    /**
     * <b>功能描述：</b>获取当前登录客户端的待办任务列表<p> <br>
     */
    @GetMapping(value = "/listMyHomeTask")
    @VciBusinessLog(operateName = "查询当前用户的待办任务数量", notStore = true)
    public List<WebHomeTaskActionVO> listMyHomeTask() {
        // The service decides who the current user is; no parameter is taken here.
        return this.homeTaskService.listMyHomeTask();
    }

    /**
     * <b>功能描述：</b>根据条件分页获取待办任务的action<p> <br>
     * @param queryObject 查询条件
     */
    @GetMapping(value = "/dataGrid")
    @VciBusinessLog(operateName = "查看首页待办任务动作定义")
    @VciPermission(methodName = "查看", methodKey = "VIEW", methodAlias = "查看",methodOrder = 1)
    public DataGrid dataGrid(BaseQueryObject queryObject) {
        // The query object is split into its condition map and page helper before the service
        // call.
        return this.homeTaskService.dataGrid(queryObject.getConditionMap(), queryObject.getPageHelper());
    }

    /**
     * <b>功能描述：</b>添加待办任务动作定义<p> <br>
     * @param action 待办任务动作定义
     */
    @PostMapping(value = "/addSave")
    @VciBusinessLog(operateName = "添加首页待办任务动作定义")
    @VciPermission(methodName = "增加", methodKey = "ADD", methodAlias = "添加",methodOrder = 2)
    @VciUseReferMethod(useReferKey = "menu")
    public BaseResult addSave(WebHomeTaskActionDTO action) {
        // With no @RequestBody, the DTO fields are bound from request parameters rather than a
        // JSON body.
        this.homeTaskService.addAction(action);
        return BaseResult.success();
    }

    /**
     * <b>功能描述：</b>更新待办任务动作定义<p> <br>
     * @param action 待办任务动作定义
     */
    @PutMapping(value = "/editSave")
    @VciBusinessLog(operateName = "修改首页待办任务动作定义")
    @VciPermission(methodName = "修改", methodKey = "EDIT", methodAlias = "修改",methodOrder = 3)
    @VciUseReferMethod(useReferKey = "menu")
    public BaseResult editSave(WebHomeTaskActionDTO action) {
        // This uses the same parameter binding as addSave; the service decides which existing
        // definition is updated.
        this.homeTaskService.editAction(action);
        return BaseResult.success();
    }

    /**
     * <b>功能描述：</b>删除待办任务动作定义<p> <br>
     * @param action 待办任务动作定义
     */
    @DeleteMapping(value = "/delete")
    @VciBusinessLog(operateName = "删除首页待办任务动作定义")
    @VciPermission(methodName = "删除", methodKey = "DELETE", methodAlias = "删除",methodOrder = 4)
    public BaseResult delete(WebHomeTaskActionDTO action) {
        // The definition to delete is given by request parameters bound into the DTO, even on a
        // DELETE request.
        this.homeTaskService.deleteAction(action);
        return BaseResult.success();
    }

}
