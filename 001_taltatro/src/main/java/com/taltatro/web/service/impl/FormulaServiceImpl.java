package com.taltatro.web.service.impl;

import net.objecthunter.exp4j.ExpressionBuilder;
import org.springframework.stereotype.Service;

/**
 * 公式计算的服务：计算四则运算的公式
 */
@Service
public class FormulaServiceImpl {

	/**
	 * 计算公式
	 * @param formula 公式，如 (4-1)/2
	 * @return 计算的结果；公式为空或不合法时抛出 IllegalArgumentException
	 */
	public double calculate(String formula) {
		return new ExpressionBuilder(formula).build().evaluate();
	}
}
