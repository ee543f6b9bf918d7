/*
 * Exposes code-rule operations under /codeRuleController: producing one code or a batch of codes
 * from a rule, paging rules and the elements of one rule, adding, editing, deleting, disabling and
 * enabling rules, and moving a rule element up or down. Handlers pass their bound parameters to
 * the injected OsCodeRuleServiceI and either wrap its outcome in a BaseResult or return its
 * DataGrid unchanged. No state is kept between requests apart from the injected service, and the
 * list handlers substitute an empty query object when none is bound.
 */
package com.taltatro.web.controller;

import com.taltatro.starter.web.annotation.log.VciBusinessLog;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.web.dto.OsCodeRuleDTO;
import com.taltatro.web.dto.OsCodeRuleProduceDTO;
import com.taltatro.web.pageModel.OsCodeResultVO;
import com.taltatro.web.pageModel.OsCodeRuleElementVO;
import com.taltatro.web.pageModel.OsCodeRuleVO;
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

/**
 * 编码规则管理
 */
@RestController
@VciBusinessLog(modelName = "工装序列号")
@RequestMapping("/codeRuleController")
public class VciOsCodeRuleController {

    /**
     * Performs all rule storage and code generation; this controller adds only null and blank
     * guards around it.
     */
    @Autowired
    private OsCodeRuleServiceI codeRuleService;

    /**
     * Produces one code from the rule and context carried in the form-bound DTO and returns the
     * produced string as the result's data.
     */
    @PostMapping("/produceCode")
    @VciBusinessLog(operateName = "生成编码")
    public BaseResult<String> produceCode(OsCodeRuleProduceDTO codeRuleProduceDTO) {
        return BaseResult.success(this.codeRuleService.produceCode(codeRuleProduceDTO));
    }

    /**
     * needAddQuantity is passed through without a check, so null or non-positive counts are
     * handled by the service; its list of OsCodeResultVO becomes the result's data.
     */
    @PostMapping("/batchProduceCode")
    @VciBusinessLog(operateName = "批量生成编码")
    public BaseResult<List<OsCodeResultVO>> batchProduceCode(OsCodeRuleProduceDTO codeRuleProduceDTO, Integer needAddQuantity) {
        return BaseResult.success(this.codeRuleService.batchProduceCode(codeRuleProduceDTO, needAddQuantity));
    }

    @GetMapping("/dataGrid")
    @VciBusinessLog(operateName = "编码规则列表")
    public DataGrid<OsCodeRuleVO> dataGrid(BaseQueryObject queryObject) {
        // A missing query object is replaced with an empty one so that getConditionMap and
        // getPageHelper can be called safely, and the service then receives whatever defaults
        // BaseQueryObject supplies.
        if (queryObject == null) {
            queryObject = new BaseQueryObject();
        }
        return this.codeRuleService.dataGrid(queryObject.getConditionMap(), queryObject.getPageHelper());
    }

    @GetMapping("/dataGridElement")
    @VciBusinessLog(operateName = "编码规则明细列表")
    public DataGrid<OsCodeRuleElementVO> dataGridElement(String pkRule, BaseQueryObject queryObject) {
        if (queryObject == null) {
            queryObject = new BaseQueryObject();
        }
        // Elements are listed per rule, so without a rule key an empty grid is returned and the
        // service is not called.
        if (StringUtils.isBlank(pkRule)) {
            return new DataGrid<>();
        }
        return this.codeRuleService.dataGridElement(pkRule, queryObject.getConditionMap(), queryObject.getPageHelper());
    }

    @PostMapping("/addRule")
    @VciBusinessLog(operateName = "添加编码规则")
    public BaseResult addRule(@RequestBody OsCodeRuleDTO ruleDTO) {
        return BaseResult.success(this.codeRuleService.addRule(ruleDTO));
    }

    /**
     * Takes the rule as a JSON body, like addRule, and returns the service's result as data.
     */
    @VciBusinessLog(operateName = "添加编码规则")
    @PostMapping("/editRule")
    public BaseResult editRule(@RequestBody OsCodeRuleDTO ruleDTO) {
        return BaseResult.success(this.codeRuleService.editRule(ruleDTO));
    }

    /**
     * Delete, disable and enable bind the DTO from request parameters rather than from a JSON body
     * and have no operateName of their own; each returns an empty success result unless the
     * service throws.
     */
    @DeleteMapping("/deleteRule")
    public BaseResult deleteRule(OsCodeRuleDTO ruleDTO) {
        this.codeRuleService.deleteRule(ruleDTO);
        return BaseResult.success();
    }

    @PostMapping("/disableRule")
    public BaseResult disableRule(OsCodeRuleDTO ruleDTO) {
        this.codeRuleService.disableRule(ruleDTO);
        return BaseResult.success();
    }

    @PostMapping("/enableRule")
    public BaseResult enableRule(OsCodeRuleDTO ruleDTO) {
        this.codeRuleService.enableRule(ruleDTO);
        return BaseResult.success();
    }


    /**
     * upIndex and downIndex take a single rule element key and leave the actual change of position
     * to the service.
     */
    @PostMapping("/upIndex")
    public BaseResult upIndex(String codeRuleElementOid) {
        this.codeRuleService.upIndex(codeRuleElementOid);
        return BaseResult.success();
    }

    @PostMapping("/downIndex")
    public BaseResult downIndex(String codeRuleElementOid) {
        this.codeRuleService.downIndex(codeRuleElementOid);
        return BaseResult.success();
    }


}
