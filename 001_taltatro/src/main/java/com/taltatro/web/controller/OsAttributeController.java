package com.taltatro.web.controller;

import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.web.pageModel.OsAttributeVO;
import com.taltatro.web.service.OsAttributeServiceI;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 模型属性管理的接口
 */
@RequestMapping("/attributeController")
@RestController
public class OsAttributeController {

    /**
     * Field injection. The service does all querying.
     */
    @Autowired
    private OsAttributeServiceI attributeService;

    /**
     * 分表查询模型属性表数据
     * @param baseQueryObject 查询参数对象
     * @return 模型属性的数据表格
     */
    @GetMapping("/gridAttribute")
    public DataGrid<OsAttributeVO> gridAttribute(BaseQueryObject baseQueryObject){
        // The whole query object goes to the service rather than a split condition map and page
        // helper. There is no null guard here.
        return this.attributeService.gridAttribute(baseQueryObject);
    }

}
