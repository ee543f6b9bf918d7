/*
 * Exposes HTTP endpoints under /codeRuleController to produce codes from a code rule, singly or in
 * batches. It also pages and edits rules and their elements and moves elements up or down. Each
 * handler forwards to OsCodeRuleServiceI and wraps the returned value in BaseResult or DataGrid,
 * or returns a plain success when the service returns nothing. @VciBusinessLog annotations on the
 * class and on some methods name the module and operation.
 */
package com.taltatro.web.controller;

import com.taltatro.web.dto.OsCodeRuleDTO;
import com.taltatro.web.dto.OsCodeRuleProduceDTO;
import com.taltatro.web.pageModel.OsCodeResultVO;
import com.taltatro.web.pageModel.OsCodeRuleElementVO;
import com.taltatro.web.pageModel.OsCodeRuleVO;
import com.taltatro.starter.web.annotation.log.VciBusinessLog;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.web.service.OsCodeRuleServiceI;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@VciBusinessLog(modelName = "工装序列号")
@RequestMapping("/codeRuleController")
public class VciOsCodeRuleController {

    @Autowired
    private OsCodeRuleServiceI codeRuleService;

    @PostMapping("/produceCode")
    @VciBusinessLog(operateName = "生成编码")
    public BaseResult<String> produceCode(OsCodeRuleProduceDTO codeRuleProduceDTO){
        // The generated code string is wrapped in a success result; any failure surfaces as an
        // exception from the service.
        return BaseResult.success(codeRuleService.produceCode(codeRuleProduceDTO));
    }
    @PostMapping("/batchProduceCode")
    @VciBusinessLog(operateName = "批量生成编码")
    public BaseResult<List<OsCodeResultVO>> batchProduceCode(OsCodeRuleProduceDTO codeRuleProduceDTO, Integer needAddQuantity){
        // needAddQuantity is an Integer and may be null; it is passed on unchanged, so the service
        // decides what a missing quantity produces.
        return BaseResult.success(codeRuleService.batchProduceCode(codeRuleProduceDTO, needAddQuantity));
    }
    //region 编码规则基本信息
    @GetMapping("/dataGrid")
    @VciBusinessLog(operateName = "编码规则列表")
    public DataGrid<OsCodeRuleVO> dataGrid(BaseQueryObject queryObject){
        if (queryObject == null){
            queryObject = new BaseQueryObject();
        }
        return codeRuleService.dataGrid(queryObject.getConditionMap(), queryObject.getPageHelper());
    }

    @GetMapping("/dataGridElement")
    @VciBusinessLog(operateName = "编码规则明细列表")
    public DataGrid<OsCodeRuleElementVO> dataGridElement(String pkRule, BaseQueryObject queryObject){
        if (queryObject == null){
            queryObject = new BaseQueryObject();
        }
        // Without a rule key no query is made, and an empty grid is returned.
        if (StringUtils.isBlank(pkRule)){
            return new DataGrid();
        }
        return codeRuleService.dataGridElement(pkRule, queryObject.getConditionMap(), queryObject.getPageHelper());
    }

    @PostMapping("/addRule")
    @VciBusinessLog(operateName = "添加编码规则")
    public BaseResult addRule(@RequestBody OsCodeRuleDTO ruleDTO){
        // addRule and editRule read a JSON body, while deleteRule, disableRule and enableRule bind
        // the DTO from request parameters.
        return BaseResult.success(codeRuleService.addRule(ruleDTO));
    }

    @VciBusinessLog(operateName = "添加编码规则")
    @PostMapping("/editRule")
    public BaseResult editRule(@RequestBody OsCodeRuleDTO ruleDTO){
        return BaseResult.success(codeRuleService.editRule(ruleDTO));
    }
    @DeleteMapping("/deleteRule")
    public BaseResult deleteRule(OsCodeRuleDTO ruleDTO){
        // The service returns nothing here, so success is reported whenever the call finishes
        // without throwing.
        codeRuleService.deleteRule(ruleDTO);
        return BaseResult.success();
    }

    @PostMapping("/disableRule")
    public BaseResult disableRule(OsCodeRuleDTO ruleDTO){
        codeRuleService.disableRule(ruleDTO);
        return BaseResult.success();
    }

    @PostMapping("/enableRule")
    public BaseResult enableRule(OsCodeRuleDTO ruleDTO){
        codeRuleService.enableRule(ruleDTO);
        return BaseResult.success();
    }
    //endregion
    //region 编码规则明细操作
    @PostMapping("/upIndex")
    public BaseResult upIndex(String codeRuleElementOid){
        // Only the element oid is sent; how far it moves, and what happens at the first or last
        // position, is up to the service.
        codeRuleService.upIndex(codeRuleElementOid);
        return BaseResult.success();
    }

    @PostMapping("/downIndex")
    public BaseResult downIndex(String codeRuleElementOid){
        codeRuleService.downIndex(codeRuleElementOid);
        return BaseResult.success();
    }
    //endregion
}
