/*
 * Exposes one POST route that lists the buttons tied to a menu by passing the function id straight
 * to the operation service.
 */
package com.taltatro.web.controller;

import com.taltatro.web.pageModel.SmOperationVO;
import com.taltatro.web.service.SmOperationServiceI;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 加载对应按钮
 *
 */
@RestController
@RequestMapping("/webMenuController")
public class SmOperationController  {

	@Autowired
    private SmOperationServiceI operationService;
	/**
	 * 根据菜单查询对应的按钮
	 */
	@PostMapping("/getButtonsByFunctionId")
	public List<SmOperationVO> listButtonByFunctionId(String functionId){
		// functionId is bound from a request parameter with no checks here, so a missing parameter
		// reaches the service as null.
		return operationService.listButtonByFunctionId(functionId);
	}

}
