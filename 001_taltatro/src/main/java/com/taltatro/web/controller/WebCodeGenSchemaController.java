/*
 * Exposes REST endpoints under /codeGenSchemaController that pass code-generation schema requests
 * to the injected OsCodeGenSchemaServiceI and wrap what it returns in BaseResult or DataGrid. The
 * controller holds no state besides that service reference. Listing, adding, editing, generating,
 * previewing, downloading and fetching by primary key are each a single service call. Downloading
 * is the one step that touches the servlet response: the string the service returns for the schema
 * is handed to ControllerUtil.writeFileToResponse, which writes it into the response.
 */
package com.taltatro.web.controller;

import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.util.ControllerUtil;
import com.taltatro.starter.web.util.LangBaseUtil;
import com.taltatro.web.dto.OsCodeGenSchemaDTO;
import com.taltatro.web.pageModel.OsCodeGenSchemaVO;
import com.taltatro.web.service.OsCodeGenSchemaServiceI;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/codeGenSchemaController")

public class WebCodeGenSchemaController {
	@Autowired
	private OsCodeGenSchemaServiceI codeGenSchemaService;
	 
	 /**
     * 功能描述：查询代码生成点列表
     *
     * @param baseQueryObject  查询条件和分页信息
     * @return 代码生成点列表
     */
 
	@GetMapping("/gridSchema")
	public DataGrid<OsCodeGenSchemaVO> gridSchema(BaseQueryObject baseQueryObject) {
		// A missing query object is replaced by an empty BaseQueryObject, so the condition map and
		// page helper passed to the service are read from a default instance instead of a null
		// reference.
		if (baseQueryObject == null) {
			baseQueryObject = new BaseQueryObject();
		}
		return codeGenSchemaService.gridSchema(baseQueryObject.getConditionMap(),
                baseQueryObject.getPageHelper());
	}
	
	 /**
     * 功能描述：新增代码生成点
     *
     * @param codeGenSchemaDTO  代码生成点的数据
     * @return 新增后的代码生成点
     */
 
	@PostMapping("/addSchema")
	public BaseResult<OsCodeGenSchemaVO> addSchema(OsCodeGenSchemaDTO codeGenSchemaDTO) {
       OsCodeGenSchemaVO  schemaVO =codeGenSchemaService.addSchema(codeGenSchemaDTO);
       return BaseResult.success(schemaVO);
	}
	   /**
     * 功能描述：修改代码生成点
     *
     * @param codeGenSchemaDTO  代码生成点的数据
     * @return 执行结果
     */
 
	@PutMapping("/editSchema")
	public BaseResult<OsCodeGenSchemaVO> editSchema(OsCodeGenSchemaDTO codeGenSchemaDTO) {
		// The edited schema is not sent back; the result carries only success even though the
		// declared type is BaseResult<OsCodeGenSchemaVO>.
		codeGenSchemaService.editSchema(codeGenSchemaDTO);
       return BaseResult.success();
	}
	
	   /**
     * 功能描述：产生代码文件
     *
     * @param oid  代码生成点的主键
     * @return 执行结果
     */
 
	@PostMapping("/productCodeFile")
	public BaseResult productCodeFile(String oid) {
      codeGenSchemaService.productCodeFile(oid);
       return BaseResult.success();
	}
	
	   /**
     * 功能描述：预览代码文件
     *
     * @param oid  代码生成点的主键
     * @return 预览的内容
     */
 
	@PostMapping("/previewCodeFile")
	public BaseResult previewCodeFile(String oid) {
      return BaseResult.success(codeGenSchemaService.previewCodeFile(oid));
       
	}
	
	   /**
	* 功能描述：下载代码文件
	*
	* @param oid  代码生成点的主键
	* @return 执行结果
	*/
	@GetMapping("/downloadCodeFile")
	public BaseResult downloadCodeFile(String oid,String downloadUUID,HttpServletResponse response) {
		// Only an IOException from writing the response becomes a failure result, carrying the
		// message from LangBaseUtil.getErrorMsg; an exception from the service call itself is not
		// caught here and propagates.
		String codeZipFile = codeGenSchemaService.downloadCodeFile(oid);
		try {
			ControllerUtil.writeFileToResponse(response, codeZipFile);
		} catch (IOException e) {
			return BaseResult.fail(LangBaseUtil.getErrorMsg(e));
		}
		return BaseResult.success();
	}
	
	@GetMapping("/getObjectByOid")
	public BaseResult getObjectByOid(String oid) {
		// The lookup result is attached with setObj to a success result, so the response reports
		// success whatever the service returns.
		OsCodeGenSchemaVO codeGenSchemaVO = codeGenSchemaService.getObjectByOid(oid);
		BaseResult baseResult = BaseResult.success();
		baseResult.  setObj(codeGenSchemaVO);
		return baseResult;
	}
}
