package com.taltatro.web.controller;

import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.web.pageModel.OsERVO;
import com.taltatro.web.pageModel.OsLifeCycleVO;
import com.taltatro.web.service.OsLifeCycleServiceI;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 生命周期管理
 */
@RequestMapping("/lifeCycleController")
@RestController
public class OsLifeCycleController {

    /**
     * Field injection. Both endpoints delegate to this service.
     */
    @Autowired
    private OsLifeCycleServiceI lifeCycleService;

    /**
     * 分表查询生命周期表数据
     * @param baseQueryObject 查询参数对象
     * @return 生命周期的数据表格
     */
    @GetMapping("/gridLifeCycle")
    public DataGrid<OsLifeCycleVO> gridLifeCycle(BaseQueryObject baseQueryObject){
        // The query object is passed through unchanged, with no null guard.
        return this.lifeCycleService.gridLifeCycle(baseQueryObject);
    }

    /**
     * 根据生命周期获取图片
     *
     * @param id 生命周期的编号
     * @return 连线图
     */
    @GetMapping("/listLinesPic")
    public BaseResult<OsERVO> listLinesPic(String id) {
        // id is the lifecycle number, passed unchecked. The result is wrapped as success even if
        // the service returns null.
        return BaseResult.success(this.lifeCycleService.listLinesPic(id));
    }
}
