/*
 * Maps HTTP requests for maintaining modules and their operations onto two injected services: a
 * query service that reads child menus, and a config service that makes changes and handles export
 * and import. The JSON endpoints wrap the service's return value in a BaseResult. On failure they
 * log the error and rethrow it as a VciBaseException whose message is a Chinese prefix plus the
 * cause's text. The export endpoints write a file to the response, or an error text file when they
 * fail. Import stages each upload in the temp folder, checks its path, passes the batch to the
 * service and deletes the files afterwards.
 */
package com.taltatro.web.controller;

import com.taltatro.web.service.ISmFunctionQueryService;
import com.taltatro.frameworkcore.compatibility.SmHMSysModConfigServiceI;
import com.taltatro.frameworkcore.pagemodel.MenuVO;
import com.taltatro.starter.web.annotation.controller.VciUnCheckRight;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.util.ControllerUtil;
import com.taltatro.starter.web.util.LocalFileUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.Lcm.Func;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 平台基本管理控制类
 **/
@RestController
@RequestMapping("/hmSysModConfigController")
@VciUnCheckRight
public class HMSysModConfigController {

	/**
	 * Injected by the container; only getSysModelTreeMenuByPID reads through it.
	 */
	@Resource
	private ISmFunctionQueryService functionQueryService;
	/**
	 * Injected config service that carries out every change, export and import in this controller.
	 */
	@Resource
	private SmHMSysModConfigServiceI hmSysModConfigService;
	/**
	 * Logger for the runtime class, used only by the JSON endpoints to record their error messages
	 * before rethrowing.
	 */
	private Logger logger = LoggerFactory.getLogger(getClass());

	@GetMapping("/getSysModelTreeMenuByPID")
	public BaseResult<List<MenuVO>> getSysModelTreeMenuByPID(String parentId, String modeType) {
		try {
			// parentId and modeType come from query parameters and are null when omitted; the
			// fixed true is passed to the query service unchanged, and the menu list it returns
			// becomes the result's data list.
			return BaseResult.dataList(functionQueryService.getSysModelTreeMenuByPID(parentId, modeType, true));
		} catch (Exception e) {
			e.printStackTrace();
			// The text returned by VciBaseUtil.getExceptionMessage is appended to the Chinese
			// prefix; every JSON handler in this controller builds its error message this way.
			String errorMsg = "查询子模块时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
			this.logger.error(errorMsg);
			// Rethrowing instead of returning a failed BaseResult leaves the error response to
			// whatever handles VciBaseException further up; the stack trace and the logged message
			// come first.
			throw new VciBaseException(errorMsg);
		}
	}

	@PostMapping("/addModel")
	public BaseResult addModel(@RequestBody MenuVO menuVO) {
		try {
			// The service's return value becomes the result data, paired with a fixed success
			// message that does not depend on what the service returned.
			return BaseResult.success(hmSysModConfigService.addModule(menuVO), "模块增加成功");
		} catch (Exception e) {
			e.printStackTrace();
			String errorMsg = "增加模块时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
			this.logger.error(errorMsg);
			throw new VciBaseException(errorMsg);
		}
	}

	@PutMapping("/updateModel")
	public BaseResult updateModel(@RequestBody MenuVO menuVO) {
		try {
			return BaseResult.success(hmSysModConfigService.updateModule(menuVO), "模块修改成功");
		} catch (Exception e) {
			e.printStackTrace();
			String errorMsg = "修改模块时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
			this.logger.error(errorMsg);
			throw new VciBaseException(errorMsg);
		}
	}

	@DeleteMapping("/delModule")
	public BaseResult delModule(@RequestBody MenuVO menuVO) {
		try {
			return BaseResult.success(hmSysModConfigService.delModule(menuVO), "模块删除成功");
		} catch (Exception e) {
			e.printStackTrace();
			String errorMsg = "删除模块时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
			this.logger.error(errorMsg);
			throw new VciBaseException(errorMsg);
		}
	}

	@PutMapping("/updateAlias")
	public BaseResult updateAlias(@RequestBody MenuVO menuVO) {
		try {
			return BaseResult.success(hmSysModConfigService.updateAlias(menuVO), "操作别名修改成功");
		} catch (Exception e) {
			e.printStackTrace();
			String errorMsg = "操作别名修改时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
			this.logger.error(errorMsg);
			throw new VciBaseException(errorMsg);
		}
	}

	@PostMapping("/addOperationType")
	public BaseResult addOperationType(@RequestBody List<MenuVO> menuVOList) {
		try {
			// The whole JSON array body goes to the service in one call rather than element by
			// element.
			return BaseResult.success(hmSysModConfigService.addOperationType(menuVOList), "操作类型添加成功");
		} catch (Exception e) {
			e.printStackTrace();
			String errorMsg = "删除模块时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
			this.logger.error(errorMsg);
			throw new VciBaseException(errorMsg);
		}
	}

	@DeleteMapping("/delNonsysModule")
	public BaseResult delNonsysModule() {
		try {
			// Takes no input: the service alone decides which modules it deletes.
			return BaseResult.success(hmSysModConfigService.delNonsysModule(), "删除非系统模块成功");
		} catch (Exception e) {
			e.printStackTrace();
			String errorMsg = "删除非系统模块时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
			this.logger.error(errorMsg);
			throw new VciBaseException(errorMsg);
		}
	}

	@PostMapping("/delBusinessModule")
	public BaseResult delBusinessModule() {
		try {
			// Also takes no parameters, so the set of modules removed is chosen entirely by the
			// service.
			return BaseResult.success(hmSysModConfigService.delBusinessModule(), "删除业务模块");
		} catch (Exception e) {
			e.printStackTrace();
			String errorMsg = "删除业务模块时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
			this.logger.error(errorMsg);
			throw new VciBaseException(errorMsg);
		}
	}

	@GetMapping("/exportFunctionSql")
	public void exportFunctionSql(HttpServletResponse response, String exportPath, boolean isFunction) {
		try {
			// The service gets the response, the export path and the flag, and returns the file
			// that is then written to the client.
			File file = hmSysModConfigService.exportFunctionSql(response, exportPath, isFunction);
			ControllerUtil.writeFileToResponse(response, file, true);
		} catch (Exception e) {
			String msg = "导出sql时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
			try {
				e.printStackTrace();
				// Errors are not rethrown; the client instead downloads a text file holding the
				// message, named error_ plus a timestamp in pattern yyyy-MM-dd HHmmss.SSS, so
				// names differ from one millisecond to the next.
				ControllerUtil.writeDataToResponse(response, "error_" + Func.format(new Date(), "yyyy-MM-dd HHmmss.SSS") + ".txt",
					StringUtils.isNotBlank(msg) ? msg.getBytes() : new byte[0], null);
			} catch (IOException ioException) {
				// If writing the error file fails as well, that IOException is only printed and
				// nothing is rethrown.
				ioException.printStackTrace();
			}
		}
	}

	@GetMapping("/exportModule")
	public void exportModule(HttpServletResponse response) {
		try {
			// Unlike the SQL export, the service returns a path string, and writeFileToResponse
			// reads the file from that path.
			String excelPath = hmSysModConfigService.exportModule(response);
			ControllerUtil.writeFileToResponse(response, excelPath);
		} catch (Exception e) {
			// Same fallback as the SQL export: the failure message is sent as an error text file
			// instead of being rethrown.
			String msg = "导出模块时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
			try {
				e.printStackTrace();
				ControllerUtil.writeDataToResponse(response, "error_" + Func.format(new Date(), "yyyy-MM-dd HHmmss.SSS") + ".txt",
					StringUtils.isNotBlank(msg) ? msg.getBytes() : new byte[0], null);
			} catch (IOException ioException) {
				ioException.printStackTrace();
			}
		}
	}

	// An upload: a browser sends no body with GET, so the files come by POST.
	@PostMapping("/importModule")
	public BaseResult importModule(@RequestParam("files") List<MultipartFile> files) {
		// Holds the staged temp files so the finally block can delete each one that was written,
		// whether the import succeeds or throws.
		LinkedList<File> fileList = new LinkedList<>();
		try {
			for (MultipartFile file : files) {
				String tempFolder = LocalFileUtil.getDefaultTempFolder();
				// Each upload lands directly in the temp folder under its original name as
				// returned by getFileNameForIE.
				String excelFileName = tempFolder + File.separator + LocalFileUtil.getFileNameForIE(file.getOriginalFilename());
				File tempFile = new File(excelFileName);
				// Rejects any name whose canonical path leaves the temp folder, for example one
				// that still contains ../ after getFileNameForIE. The check runs before
				// transferTo, so nothing is written for a rejected name, and the exception aborts
				// the whole batch.
				if (!isInsideFolder(tempFile, tempFolder)) {
					throw new VciBaseException("文件名不合法：" + file.getOriginalFilename());
				}
				file.transferTo(tempFile);
				// Two uploads with the same name map to the same temp path, so the later one
				// overwrites the earlier while the list holds that path twice.
				fileList.add(tempFile);
			}
			// An empty files list leaves fileList empty, which gives a failed result built from
			// importFail and a no-files message instead of a service call.
			if (!Func.isEmpty(fileList)) {
				return hmSysModConfigService.importModule(fileList);
			} else {
				return BaseResult.fail("importFail",
					new String[] {"无导入的文件"});
			}
		} catch (Throwable e) {
			// Catching Throwable also wraps Errors and the VciBaseException raised above into a
			// new VciBaseException, keeping the original as its cause and passing an empty
			// parameter array.
			throw new VciBaseException(VciBaseUtil.getExceptionMessage(e), new String[0], e);
		} finally {
			// Runs after the service returns as well, so the service must finish reading the files
			// within importModule; the results of delete are ignored.
			fileList.stream().forEach(file -> file.delete());
		}
	}

	private static boolean isInsideFolder(File file, String folder) throws IOException {
		// A null folder becomes the empty path, whose canonical form is the working directory;
		// canonicalisation resolves .. and any symbolic links before the comparison.
		String base = new File(folder == null ? "" : folder).getCanonicalPath();
		// The trailing separator stops a sibling from matching: with base /tmp the prefix is
		// /tmp/, so /tmp2/a does not start with it and is rejected.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		// Throws IOException if either path cannot be canonicalised, and importModule's catch
		// turns that into a VciBaseException.
		return file.getCanonicalPath().startsWith(prefix);
	}
}
