package com.taltatro.web.controller;

import com.taltatro.starter.web.annotation.controller.VciUnCheckRight;
import com.taltatro.starter.web.annotation.log.VciBusinessLog;
import com.taltatro.starter.web.annotation.permission.VciPermission;
import com.taltatro.starter.web.annotation.permission.VciUseReferMethod;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.web.dto.WebHomeTaskActionDTO;
import com.taltatro.web.pageModel.WebHomeTaskActionVO;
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
 * 首页待办管理
 */
@RestController
@RequestMapping("/homeTaskController")
@VciBusinessLog(modelName = "首页的待办事项")
@VciUnCheckRight
public class HomeTaskController {

    /**
     * Field injection. Every endpoint delegates to this service.
     */
    @Autowired
    private WebHomeTaskServiceI homeTaskService;

    /**
     * 查询当前用户的待办任务
     *
     * @return 待办的列表。
     */
    @GetMapping("/listMyHomeTask")
    @VciBusinessLog(operateName = "查询当前用户的待办任务数量",notStore = true)
    public List<WebHomeTaskActionVO> listMyHomeTask() {
        // This endpoint has no @VciPermission, unlike the others, and its log entry is marked
        // notStore.
        return this.homeTaskService.listMyHomeTask();
    }

    /**
     * 查询首页待办任务动作定义
     *
     * @param queryObject 查询参数对象
     * @return 数据表格
     */
    @GetMapping("/dataGrid")
    @VciBusinessLog(operateName = "查看首页待办任务动作定义")
    @VciPermission(
            methodName = "查看"
            , methodKey = "VIEW"
            , methodAlias = "查看"
            , methodOrder = 1
    )
    public DataGrid dataGrid(BaseQueryObject queryObject) {
        // No null guard here, unlike BdSelectInputCharController, so queryObject is dereferenced
        // directly.
        return this.homeTaskService.dataGrid(queryObject.getConditionMap(), queryObject.getPageHelper());
    }

    /**
     * 添加首页待办任务动作定义的数据
     *
     * @param action 动作定义
     * @return 执行结果
     */
    @PostMapping("/addSave")
    @VciBusinessLog(operateName = "添加首页待办任务动作定义")
    @VciPermission(
            methodName = "增加"
            , methodKey = "ADD"
            , methodAlias = "添加"
            , methodOrder = 2
    )
    @VciUseReferMethod(useReferKey = "menu")
    public BaseResult addSave(WebHomeTaskActionDTO action) {
        // The action binds from request parameters, not a JSON body. Success is reported whenever
        // addAction returns without throwing.
        this.homeTaskService.addAction(action);
        return BaseResult.success();
    }

    /**
     * 修改首页待办任务动作定义的数据
     *
     * @param action 动作定义
     * @return 执行结果
     */
    @PutMapping("/editSave")
    @VciBusinessLog(operateName = "修改首页待办任务动作定义")
    @VciPermission(
            methodName = "修改"
            , methodKey = "EDIT"
            , methodAlias = "修改"
            , methodOrder = 3
    )
    @VciUseReferMethod(useReferKey = "menu")
    public BaseResult editSave(WebHomeTaskActionDTO action) {
        // Same binding and success rule as addSave.
        this.homeTaskService.editAction(action);
        return BaseResult.success();
    }

    /**
     * 删除首页待办任务动作
     *
     * @param action 动作定义
     * @return 执行结果
     */
    @DeleteMapping("/delete")
    @VciBusinessLog(operateName = "删除首页待办任务动作定义")
    @VciPermission(
            methodName = "删除"
            , methodKey = "DELETE"
            , methodAlias = "删除"
            , methodOrder = 4
    )
    public BaseResult delete(WebHomeTaskActionDTO action) {
        // Delete carries no @VciUseReferMethod, unlike add and edit. Success is reported whenever
        // deleteAction returns.
        this.homeTaskService.deleteAction(action);
        return BaseResult.success();
    }
}
