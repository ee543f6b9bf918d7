/*
 * REST routes under /webEnumController serve enum data to the page: key-value dropdown lists for
 * an enum key or for a data's security levels, a paged enum list, and the items of one enum. Each
 * route passes its parameters to OsEnumServiceI. The class-level business log annotation names the
 * module, and each method's annotation sets its operation name and whether the log is stored.
 */
package com.taltatro.web.controller;

import com.taltatro.starter.web.annotation.controller.VciUnCheckRight;
import com.taltatro.starter.web.annotation.log.VciBusinessLog;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.web.pageModel.KeyValue;
import com.taltatro.web.pageModel.OsEnumItemVO;
import com.taltatro.web.pageModel.OsEnumVO;
import com.taltatro.web.service.OsEnumServiceI;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 枚举服务
 *
 */
@VciBusinessLog(modelName = "枚举服务")
@RestController
@RequestMapping("/webEnumController")
public class WebEnumController {

    @Autowired
    private OsEnumServiceI enumService;

    /**
     * 前端枚举下拉框，不存储日志
     */
    @VciBusinessLog(notStore = true,operateName = "获取枚举")
    @VciUnCheckRight
    @GetMapping("/getEnum")
    public BaseResult<List<KeyValue>> getEnum(String comboxKey) {
        // The only route here marked to skip the right check; comboxKey goes to the service
        // unchanged, and its list is wrapped as a success result.
        return BaseResult.success(enumService.getEnum(comboxKey));
    }

    /**
     * 前端数据密级下拉框，不存储日志
     */
    @VciBusinessLog(notStore = true,operateName = "获取数据的密级的下拉框")
    @GetMapping("/getDataEnum")
    public BaseResult<List<KeyValue>> getDataEnum(String oid , String btmname) {
        // The data's oid and business type name are passed together so the service can pick the
        // levels offered for that data.
        return BaseResult.success(enumService.getDataEnum(oid , btmname));
    }

    /**
     * 获取枚举列表
     *
     * @param baseQueryObject baseQueryObject
     * @return dataGrid
     */

    @GetMapping(value = "/gridEnum")
    @VciBusinessLog(operateName = "枚举列表")
    public DataGrid<OsEnumVO> gridEnum(BaseQueryObject baseQueryObject) {
        // Splits the query object into its condition map and its page helper, the two inputs the
        // service's paged query takes.
        return enumService.referDataGrid(baseQueryObject.getConditionMap(), baseQueryObject.getPageHelper());
    }


    /**
     * 根据枚举主键获取枚举项的列表
     *
     * @param pkEnum 枚举的主键
     */
    @GetMapping(value = "/gridEnumItemByOid")
    @VciBusinessLog(operateName = "获取枚举的明细")
    public DataGrid<OsEnumItemVO> gridEnumItemByOid(String pkEnum) {
        // Returns the service's DataGrid directly without a BaseResult wrapper, as gridEnum does,
        // so errors surface as exceptions rather than failure results.
        return enumService.gridEnumItemByOid(pkEnum);
    }
}
