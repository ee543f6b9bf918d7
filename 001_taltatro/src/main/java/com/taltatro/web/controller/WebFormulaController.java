/*
 * Evaluates a formula string posted by the client with FormulaServiceImpl and returns the outcome
 * as a success BaseResult.
 */
package com.taltatro.web.controller;

import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.web.service.impl.FormulaServiceImpl;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.HtmlUtils;

/**
 * 功能描述：公式计算的服务
 */
@RestController
@RequestMapping("/formulaController")
public class WebFormulaController {
	
	@Autowired
	private FormulaServiceImpl formulaService;
	
	@PostMapping("/doFormula")
	public  BaseResult doFormula(String formula){
		// HTML entities such as &lt; are turned back into < before evaluation, and null or blank
		// input becomes an empty string, so the service never receives null.
		formula = StringUtils.isBlank(formula)?"":HtmlUtils.htmlUnescape(formula);
	
		return BaseResult.success(formulaService.calculate(formula));
		
	}


}
