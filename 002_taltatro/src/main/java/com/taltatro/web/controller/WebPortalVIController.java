/*
 * Serves the web portal's form and table definitions: a paged grid of them, one save endpoint that
 * either edits or adds, and the option lists of UI item types and double-click behaviours. Grid
 * and save work goes to the injected portal service, while the two option lists are built from
 * ItemTypeEnum and ItemDblEnum without any service call.
 */
package com.taltatro.web.controller;

import com.taltatro.dto.PortalVIDTO;
import com.taltatro.web.pageModel.KeyValue;
import com.taltatro.pagemodel.PortalVIVO;
import com.taltatro.starter.web.annotation.log.VciBusinessLog;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.web.enumpck.ItemDblEnum;
import com.taltatro.web.enumpck.ItemTypeEnum;
import com.taltatro.web.service.OsPortalVIServiceI;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * web前端页面信息
 */
@RestController
@RequestMapping(value = "/portalVIController")
public class WebPortalVIController {

    @Autowired
    private OsPortalVIServiceI portalVIServiceI;

    /**
     * 获取表单/表格列表
     *
     * @param baseQueryObject
     * @return
     */
    @GetMapping("/referDataGrid")
    @VciBusinessLog(operateName = "表单/表格列表")
    public DataGrid<PortalVIVO> referDataGrid(BaseQueryObject baseQueryObject) {
        // Query fields such as paging are bound from request parameters into baseQueryObject and
        // passed on unchanged.
        return portalVIServiceI.gridPortalVIVOs(baseQueryObject);
    }

    /**
     * 保存OsPortalVI对象信息，有id时修改，否则添加
     *
     * @param portalVIDTO OsPortalVI DTO值
     * @return
     */
    @PostMapping("/savePortalVI")
    @VciBusinessLog(operateName = "添加表单/表格")
    public BaseResult savePortalVI(@RequestBody PortalVIDTO portalVIDTO) {
        // A null, empty or whitespace-only id counts as a new record and goes to add; any other id
        // goes to edit.
        if (StringUtils.isNotBlank(portalVIDTO.getId())) {
            return portalVIServiceI.edit(portalVIDTO);
        }
        return portalVIServiceI.add(portalVIDTO);
    }

    /**
     * 查询属性类型
     *
     * @return
     */
    @GetMapping(value = "/getItemTypeList")
    @VciBusinessLog(operateName = "属性字段类型")
    public BaseResult<List<KeyValue>> getItemTypeList() {
        // Each enum constant becomes a KeyValue with its code as the key and its display text as
        // the value, in declaration order.
        return BaseResult.dataList(ItemTypeEnum.getEnumAll());
    }


    /**
     * 查询双击方式
     *
     * @return
     */
    @GetMapping(value = "/getItemDblList")
    @VciBusinessLog(operateName = "属性字段类型")
    public BaseResult<List<KeyValue>> getItemDblList() {
        return BaseResult.dataList(ItemDblEnum.getEnumAll());
    }


}
