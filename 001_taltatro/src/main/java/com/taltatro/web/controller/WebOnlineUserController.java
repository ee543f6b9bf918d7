package com.taltatro.web.controller;

import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.DataGrid;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/webOnlineUserController") 
public class WebOnlineUserController {
	
	@RequestMapping("/dataGrid")
	@ResponseBody
	public DataGrid dataGrid(BaseQueryObject baseQueryObject){
		return new DataGrid();
		
	}
	
	

}
