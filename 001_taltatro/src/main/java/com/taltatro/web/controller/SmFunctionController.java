/*
 * Serves menu trees and UI content by delegating to the framework's function query service. Every
 * service call here passes ResourceControlTypeEnum.BS, so results are scoped to that resource
 * control type. Two of the methods return MenuVO or UIContentVO objects; the full menu listing
 * returns generic Tree nodes.
 */
package com.taltatro.web.controller;

import com.taltatro.corba.common.VCIError;
import com.taltatro.frameworkcore.compatibility.ISmFunctionQueryService;
import com.taltatro.frameworkcore.enumpck.ResourceControlTypeEnum;
import com.taltatro.frameworkcore.pagemodel.MenuVO;
import com.taltatro.frameworkcore.pagemodel.SmFunctionVO;
import com.taltatro.starter.web.annotation.controller.VciUnCheckRight;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;
import com.taltatro.web.pageModel.UIContentVO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/smFunctionController")
public class SmFunctionController {

	@Autowired
	private    ISmFunctionQueryService  functionQueryService;



	@VciUnCheckRight
	@GetMapping("/treeMyMenu")
	public List<MenuVO> treeMyMenu(TreeQueryObject treeQueryObject) throws VCIError{

		// Builds the current user's menu tree. A VCIError thrown by the service propagates to the
		// caller.
		return functionQueryService.treeCurrentUserMenu(treeQueryObject, ResourceControlTypeEnum.BS);
	}

	@VciUnCheckRight
	@GetMapping("/getUIContentByBtmTypeAndId")
	public UIContentVO getUIContentByBtmTypeAndId(TreeQueryObject treeQueryObject) throws VCIError {
		// Resolves UI content from the business type and id carried inside the tree query object.
		return functionQueryService.getUIContentByBtmTypeAndId(treeQueryObject,ResourceControlTypeEnum.BS);
	}

	/**
	 * 获取所有的菜单树
	 * @param treeQueryObject
	 * @return
	 */
	@GetMapping("/treeAllMenu")
	public List<Tree> treeAllMenu(TreeQueryObject treeQueryObject){
		// Unlike treeMyMenu, this returns the whole menu tree as generic Tree nodes rather than
		// MenuVO objects.
		return functionQueryService.treeAllMenu(treeQueryObject,ResourceControlTypeEnum.BS);
	}


	@GetMapping("/treeFunctionByParent")
	public List<Tree> treeFunctionByParent(TreeQueryObject treeQueryObject){
		return new ArrayList<>();
	}

	@GetMapping("/treeMyFunctionByParent")
	public List<Tree> treeMyFunctionByParent(TreeQueryObject treeQueryObject){
		return new ArrayList<>();
	}

	@GetMapping("/dataGrid")
	public DataGrid<SmFunctionVO> dataGrid(BaseQueryObject queryObject){
		return new DataGrid<>();
	}



}
