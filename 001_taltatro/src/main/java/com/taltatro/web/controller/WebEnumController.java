/*
 * Serves enumeration data under /webEnumController: key/value options for drop-downs, a
 * secrecy-level option list for one data object, a paged list of enumerations and the items of one
 * enumeration. Each endpoint is a single call into OsEnumServiceI, whose result is returned as it
 * is or wrapped in a success BaseResult. Each endpoint carries a VciBusinessLog operation name
 * under the module name set on the class; the two drop-down endpoints also set notStore=true.
 */
package com.taltatro.web.controller;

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
* 功能描述：处理与枚举相关的功能，包含枚举、枚举明细的查询
*/
@VciBusinessLog(modelName="枚举服务")
@RestController  
@RequestMapping("/webEnumController")
public class WebEnumController {  
    @Autowired
    private OsEnumServiceI enumService;  
     
    /**
     * 功能描述：获取枚举值
     * @param comboxKey 枚举的标识
     * @return 获取到的信息
     */
    @VciBusinessLog(notStore=true,operateName="获取枚举")
    @GetMapping("/getEnum")
    public BaseResult<List<KeyValue>> getEnum(String comboxKey){
    	
    	// The key goes to the service unchanged; this endpoint does no check for a blank or
    	// unknown key.
    	return BaseResult.success(enumService.getEnum(comboxKey));
    	
    }
     

    
    /**
     * 功能描述：获取数据的密级的下拉框
     * @param oid 数据的主键
     * @param btmname 数据的业务类型名称
     * @return 下拉框的选项
     */
    @VciBusinessLog(notStore=true,operateName="获取数据的密级的下拉框")
    @GetMapping("/getDataEnum")
    
    public BaseResult<List<KeyValue>> getDataEnum( String oid,String btmname){
    	return BaseResult.success(enumService.getDataEnum(oid, btmname));
    	
    }
     

    /**
	 * 功能描述：枚举列表
	 * @param baseQueryObject 查询条件和分页信息
	 * @return 枚举列表
	 */	
	@GetMapping("/gridEnum")
	@VciBusinessLog(operateName="枚举列表")
	public DataGrid<OsEnumVO> gridEnum(BaseQueryObject baseQueryObject){
		// The query object is used directly without a null fallback, and its condition map and
		// page helper decide which enumerations and which page the service returns.
		return  enumService.referDataGrid(baseQueryObject.getConditionMap(), baseQueryObject.getPageHelper());
	}
	


	/**
	 * 功能描述：获取枚举的明细
	 * @param  pkEnum 枚举的主键
	 * @return 枚举明细列表
	 */
	@GetMapping("/gridEnumItemByOid")
	@VciBusinessLog(operateName="获取枚举的明细")
	public DataGrid<OsEnumItemVO> gridEnumItemByOid(String pkEnum){ 
		// All items of the one enumeration come back in a single DataGrid; no paging information
		// is taken from the request.
		return enumService.gridEnumItemByOid(pkEnum);
	}


}
