/*
 * REST endpoints under /codeGenSchemaController for code-generation schemas, each of which hands
 * its request parameters to the injected service and wraps what comes back in a BaseResult or
 * DataGrid. Schemas are listed by query conditions and paging, created, edited and fetched by oid.
 * The same oid drives previewing, generating and downloading the code files. Generation turns the
 * service's checked PLException into a VciBaseException. Download streams the file path returned
 * by the service straight into the servlet response.
 */
package com.taltatro.web.controller;

import com.taltatro.corba.common.PLException;
import com.taltatro.web.dto.OsCodeGenSchemaDTO;
import com.taltatro.web.pageModel.OsCodeGenSchemaVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.util.ControllerUtil;
import com.taltatro.starter.web.util.LangBaseUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.service.OsCodeGenSchemaServiceI;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 代码生成方案Controller
 */
@RestController
@RequestMapping("/codeGenSchemaController")
public class WebCodeGenSchemaController {
	
	/**
	 * Spring injects the single service that every handler delegates to; the controller itself
	 * keeps no other state.
	 */
	@Autowired
	private OsCodeGenSchemaServiceI codeGenSchemaService ;
	
	/**
	 * 根据查询条件返回对应的方案数据
	 * @param baseQueryObject
	 * @return
	 */
	@GetMapping("/gridSchema")
	public DataGrid<OsCodeGenSchemaVO> gridSchema(BaseQueryObject baseQueryObject){
		// A missing query object is replaced by a new empty one, so the service always gets the
		// condition map and page helper of a real object.
		if(baseQueryObject == null)
			baseQueryObject = new BaseQueryObject();
		return codeGenSchemaService.gridSchema(baseQueryObject.getConditionMap(), baseQueryObject.getPageHelper());
	}
	
	/**
	 * 新建方案
	 * @param codeGenSchemaDTO
	 * @return
	 */
	@PostMapping("/addSchema")
	public BaseResult<OsCodeGenSchemaVO> addSchema (OsCodeGenSchemaDTO codeGenSchemaDTO) {
		// The created schema goes back as the result payload.
		OsCodeGenSchemaVO schemaVO = codeGenSchemaService.addSchema(codeGenSchemaDTO);
		return BaseResult.success(schemaVO);
	}
	
	/**
	 * 编辑方案
	 * @param codeGenSchemaDTO
	 * @return
	 */ 
	@PutMapping("/editSchema")
	public BaseResult<OsCodeGenSchemaVO> editSchema (OsCodeGenSchemaDTO codeGenSchemaDTO) {
		// The value the service returns is not used, so the response carries no schema; a caller
		// needing the edited data must fetch it again with getObjectByOid.
		codeGenSchemaService.editSchema(codeGenSchemaDTO);
		return BaseResult.success();
	}
	
	/**
	 * 生成代码文件
	 * @param oid
	 * @return
	 */
	@PostMapping("/productCodeFile")
	public BaseResult productCodeFile (String oid) {
		try {
			// The oid goes to the service unchecked.
			codeGenSchemaService.productCodeFile(oid);
			return BaseResult.success();
		} catch (PLException e) {
			e.printStackTrace();
			// Only the extracted message survives into the rethrown exception, after the stack
			// trace has been printed.
			String exceptionMessage = VciBaseUtil.getExceptionMessage(e);
			// Rethrowing as VciBaseException, which needs no throws clause, lets the framework's
			// error handling report the failure rather than this method returning a failed result.
			throw new VciBaseException(exceptionMessage);
		}
	}
	
	/**
	 * 预览方案对应的代码文件
	 * @param oid 方案oid
	 * @return
	 */
	@PostMapping("/previewCodeFile")
	public BaseResult previewCodeFile(String oid) {
		// Whatever the service builds for the preview is passed through unchanged as the payload.
		return BaseResult.success( codeGenSchemaService.previewCodeFile(oid) ) ;
	}
	
	/**
	 * 根据方案oid下载模型对应的代码包
	 * @param oid
	 * @param downloadUUID
	 * @param response
	 * @return
	 */
	@GetMapping("/downloadCodeFile")
	public BaseResult downloadCodeFile(String oid , String downloadUUID , HttpServletResponse response) {
		// The service answers with the path of the code package, which is then copied into the
		// response.
		String codeZipFile = codeGenSchemaService.downloadCodeFile(oid);
		try {
			ControllerUtil.writeFileToResponse( response , codeZipFile );
		} catch (IOException e) {
			// A write failure comes back as a failed result instead of being thrown.
			return BaseResult.fail( LangBaseUtil.getErrorMsg(e) );
		}
		// The file is the answer: a result written after it could not go into the same response.
		return null;
	}
	
	/**
	 * 根据id返回对应的方案数据
	 * @param oid
	 * @return
	 */
	@GetMapping("/getObjectByOid")
	public BaseResult getObjectByOid(String oid) {
		OsCodeGenSchemaVO codeGenSchemaVO = codeGenSchemaService.getObjectByOid(oid);
		// Building an empty success and then setting the object gives the same shape as
		// BaseResult.success(value).
		BaseResult baseResult = BaseResult.success();
		baseResult.setObj(codeGenSchemaVO);
		return baseResult;
	}
	
}
