/*
 * Serves the status pool under /statusController: paging statuses, finding the life cycles that
 * use a status, adding, editing and deleting statuses, and fetching one status by key. Status work
 * goes to OsStatusServiceI, while the usage lookup goes to OsLifeCycleServiceI, so the controller
 * depends on two injected services.
 */
package com.taltatro.web.controller;

import com.taltatro.starter.web.annotation.log.VciBusinessLog;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.web.dto.OsStatusDTO;
import com.taltatro.web.pageModel.OsLifeCycleVO;
import com.taltatro.web.pageModel.OsStatusVO;
import com.taltatro.web.service.OsLifeCycleServiceI;
import com.taltatro.web.service.OsStatusServiceI;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 对象建模-【状态池】
 *
 */
@RestController
@RequestMapping("/statusController")
@VciBusinessLog(modelName = "对象建模-状态池")
public class VciOsStatusController {

    /**
     * Handles every status operation except the usage lookup.
     */
    @Autowired
    private  OsStatusServiceI statusService;

    /**
     * Consulted only by listUsed to find the life cycles that reference a given status.
     */
    @Autowired
    private  OsLifeCycleServiceI lifeCycleService;

    /**
     * 查看【状态】列表
     * @param queryObject
     * @return
     */
    @GetMapping("/gridStatus")
    @VciBusinessLog(operateName = "查看状态列表")
    public DataGrid<OsStatusVO> gridStatus(BaseQueryObject queryObject){
        // The condition map and page helper are taken from the bound query object and passed to
        // the service as they are.
        return this.statusService.gridStatus(queryObject.getConditionMap(), queryObject.getPageHelper());
    }

    /**
     * 查询使用了此【状态】的生命周期
     * @param oid 状态主键
     * @return
     */
    @GetMapping("/listUsed")
    public DataGrid<OsLifeCycleVO> listUsed(String oid){
        // Returns the life-cycle service's grid directly, without wrapping it in a BaseResult.
        return this.lifeCycleService.listStatusUsed(oid);
    }

    /**
     * 添加【状态】
     * @param statusDTO
     * @return
     */
    @PostMapping("/addSave")
    public  BaseResult addSave(OsStatusDTO statusDTO){
        // Add and edit bind the DTO from form parameters; the response is an empty success unless
        // the service throws.
        this.statusService.addSave(statusDTO);
        return BaseResult.success();
    }

    /**
     * 修改保存【状态】
     * @param statusDTO
     * @return
     */
    @PutMapping("/editSave")
    public  BaseResult editSave(OsStatusDTO statusDTO){
        this.statusService.editSave(statusDTO);
        return BaseResult.success();
    }

    /**
     * 删除【状态】
     * @param oids
     * @return
     */
    @DeleteMapping("/delete")
    public  BaseResult delete(String oids){
        // oids arrives as one string, and splitting it into individual keys is left to the
        // service.
        this.statusService.delete(oids);
        return BaseResult.success();
    }

    /**
     * 通过主键查看【状态】
     * @param oid
     * @return
     */
    @GetMapping("/getObjectByOid")
    public BaseResult<OsStatusVO> getObjectByOid(String oid){
        // The service's object is wrapped as data with no not-found check here, unlike
        // getBtmTypeByOid.
        return BaseResult.success(this.statusService.getObjectByOid(oid));
    }


}
