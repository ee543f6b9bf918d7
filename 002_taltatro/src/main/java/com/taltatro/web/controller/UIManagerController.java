/*
 * Exposes HTTP endpoints that maintain UI contexts, the tab pages of their areas, page definitions
 * and tab button configurations, along with UI authorization, cloning, and file export and import.
 * Each handler makes one service call and wraps the outcome in a BaseResult. Boolean results
 * become fixed success or fail messages; results the service has already shaped are passed
 * through, or wrapped as a data grid or data list. Most failures are caught inside the handler,
 * printed, logged, and returned as a fail result whose message starts with a prefix for that
 * operation. Export instead streams a file into the servlet response, and import stages the upload
 * in a temp folder and rethrows errors as VciBaseException.
 */
package com.taltatro.web.controller;

import cn.hutool.core.io.FileUtil;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.dto.UIAuthorDTO;
import com.taltatro.pagemodel.PLDefinationVO;
import com.taltatro.pagemodel.PLTabButtonVO;
import com.taltatro.pagemodel.PLUILayoutCloneVO;
import com.taltatro.pagemodel.UICloneVO;
import com.taltatro.starter.web.annotation.log.VciBusinessLog;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.util.ControllerUtil;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.starter.web.util.LocalFileUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.service.OsBtmServiceI;
import com.taltatro.web.service.UIManagerServiceI;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * UI上下文-控制层
 */
@RestController
@RequestMapping("/uiManagerController")
public class UIManagerController {

    /**
     * The logger is created from getClass(), so log lines carry the runtime class name. It is used
     * only in the catch blocks to record the same message that goes back to the client.
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Only getBizTree uses this service. Every other endpoint goes through uiManagerService.
     */
    @Autowired
    private OsBtmServiceI btmService;

    /**
     * Every endpoint except getBizTree delegates to this service. The controller adds no logic of
     * its own around it beyond shaping the result and handling errors.
     */
    @Autowired
    private UIManagerServiceI uiManagerService;

    /**
     * @description UI上下文树查询，获取业务类型树
     */
    @GetMapping("/getBizTree")
    @VciBusinessLog(operateName = "业务类型列表(主要用于UI定义业务类型树查询使用)")
    public BaseResult getBizTree(String btmName) {
        // This is the error pattern most handlers here share. Any Exception is caught, its stack
        // trace printed, and a message built from a fixed prefix plus VciBaseUtil's text for the
        // exception is logged. That same message comes back as a fail result, so the request still
        // completes with a body.
        try {
            return BaseResult.success(btmService.getBizTree(btmName));
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "获取UI定义业务类型列表时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @description 根据类型 或 类型ID 获取ui上下文表格
     */
    @GetMapping("/gridUIContextData")
    @VciBusinessLog(operateName = "通过业务类型name查询出ui上下文")
    public BaseResult gridUIContextData(BaseQueryObject baseQueryObject) {
        try {
            // The service builds the grid from the query object, and BaseResult.dataGrid wraps it
            // unchanged. Paging and filtering are therefore decided entirely by the service.
            return BaseResult.dataGrid(uiManagerService.gridUIContextData(baseQueryObject));
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "通过业务类型name查询出ui上下文时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @description 新增ui上下文
     */
    @PostMapping("/saveUIContextData")
    public BaseResult saveUIContextData(@RequestBody PLUILayout pluiLayout) {
        try {
            // The service reports only true or false. False yields a generic failure text with no
            // reason; a thrown exception yields the prefixed message from the catch block.
            return uiManagerService.saveUIContextData(pluiLayout) ? BaseResult.success("UI上下文创建成功！") : BaseResult.fail("UI上下文创建失败！");
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "创建UI上下文时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @description 修改ui上下文
     */
    @PutMapping("/updateUIContextData")
    public BaseResult updateUIContextData(@RequestBody PLUILayout pluiLayout) {
        try {
            return uiManagerService.updateUIContextData(pluiLayout) ? BaseResult.success("UI上下文修改成功！") : BaseResult.fail("UI上下文修改失败！");
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "修改UI上下文时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @description 删除ui列表数据
     */
    @DeleteMapping("/delUIContextData")
    public BaseResult delUIContextData(String[] oids, String plRelatedType) {
        try {
            // The ids arrive as a request-parameter array, and plRelatedType is passed along with
            // them. Only PLException is caught here, so runtime exceptions from the service are
            // not turned into a fail result by this method.
            return uiManagerService.delUIContextData(oids, plRelatedType) ? BaseResult.success("UI上下文删除成功！") : BaseResult.fail("UI上下文删除失败！");
        } catch (PLException e) {
            e.printStackTrace();
            String exceptionMessage = "删除UI上下文时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @description 克隆ui上下文
     */
    @PostMapping("/cloneUIContextData")
    public BaseResult cloneUIContextData(@RequestBody PLUILayoutCloneVO pluiLayoutCloneVO) {
        try {
            // Like the delete handler, this catches only PLException. Any other exception leaves
            // the method instead of becoming a fail result.
            return uiManagerService.cloneUIContextData(pluiLayoutCloneVO) ? BaseResult.success("UI上下文克隆成功！") : BaseResult.fail("UI上下文克隆失败！");
        } catch (PLException e) {
            e.printStackTrace();
            String exceptionMessage = "UI上下文克隆时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @param expDatas 用户选中的导出节点
     * @description 查询要导出UI上下文树
     */
    @GetMapping("/getExpContextTree")
    @VciBusinessLog(operateName = "查询要导出UI上下文树")
    public BaseResult getExpContextTree(String[] expDatas) {
        try {
            // Arrays.asList gives a fixed-size list backed by the request array. If expDatas is
            // absent, the null array makes Arrays.asList throw NullPointerException, which the
            // catch turns into a fail result.
            return BaseResult.success(uiManagerService.getExpContextTree(Arrays.asList(expDatas)), "Success");
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "查询要导出UI上下文树时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @description 导出UI上下文
     */
    @PostMapping("/expUIContextData")
    public void expUIContextData(@RequestBody Map<String, String> expConditionMap, HttpServletResponse response) throws PLException, IOException {
        try {
            // The service writes the export and returns its path. The handler then copies that
            // file into the response body before deleting it.
            String excelPath = uiManagerService.expUIContextData(expConditionMap);
            ControllerUtil.writeFileToResponse(response, excelPath);
            // This removes only the exported file. It runs only after the file was written to the
            // response; if any earlier step throws, the file is left in place.
            FileUtil.del(excelPath);// 操作完后删除临时文件
        } catch (Exception e) {
            // On any failure the client gets a downloadable text file instead of a JSON error. The
            // exception is not rethrown, so the throws clause of this method is never exercised by
            // the code inside it.
            String msg = "导出UI上下文时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            try {
                e.printStackTrace();
                // The pattern yyyy-MM-dd HHmmss.SSS goes down to milliseconds, so two failures in
                // the same second still get different file names. getBytes() without a charset
                // encodes the message with the platform default.
                ControllerUtil.writeDataToResponse(response, "error_" + Func.format(new Date(), "yyyy-MM-dd HHmmss.SSS") + ".txt", StringUtils.isNotBlank(msg) ? msg.getBytes() : new byte[]{}, null);
            } catch (IOException ioException) {
                // If the error file itself cannot be written, the failure is only printed and
                // nothing else reaches the client.
                ioException.printStackTrace();
            }
        }
    }

    /**
     * @param isCovered 是否覆盖
     * @description excel导入UI上下文
     */
    @PostMapping("/impUIContextData")
    public BaseResult impUIContextData(MultipartFile file, boolean isCovered, String selectBtm
    ) {
        // file1 stays null unless a temp copy is actually created. The finally block relies on
        // that to decide whether there is anything to delete.
        File file1 = null;
        try {
            // 非覆盖状态时先把上传的文件存到临时目录
            if (!isCovered && file != null) {
                // The staged name is the default temp folder, plus a separator, plus the name
                // LocalFileUtil derives from the client-supplied original file name.
                String tempFolder = LocalFileUtil.getDefaultTempFolder();
                String excelFileName = tempFolder + File.separator + LocalFileUtil.getFileNameForIE(file.getOriginalFilename());
                // The staged file is written only if its resolved path lies inside the temp
                // folder. A name with ../ segments that resolves above that folder throws
                // IOException here, before anything touches the disk.
                if (!isInsideFolder(new File(tempFolder), new File(excelFileName))) {
                    throw new IOException("导入文件名不合法：" + file.getOriginalFilename());
                }
                // file1 is assigned before transferTo. If the transfer fails partway, the finally
                // block still tries to delete the partial file.
                file1 = new File(excelFileName);
                file.transferTo(new File(excelFileName));
            }
            // When isCovered is true, nothing is staged and file1 is still null at this point. The
            // service is then called with a null file and the covering flag set.
            if (file != null || isCovered) {
                return uiManagerService.impUIContextData(file1, isCovered, selectBtm);
            }
            // This branch is reached only when no file was uploaded and covering is off.
            return BaseResult.fail("importFail", new String[]{"无导入的文件"});
        } catch (Throwable e) {
            // Unlike the other handlers, import does not return a fail result on error. Any
            // Throwable, including Errors, is wrapped in VciBaseException with its message and
            // cause and propagates to the framework.
            throw new VciBaseException(VciBaseUtil.getExceptionMessage(e), new String[]{}, e);
        } finally {
            // This runs whether the service returned or threw, so the staged upload does not
            // outlive the request. The isCovered check matches the only case in which file1 can be
            // set.
            if (!isCovered && file1 != null) {
                file1.delete();
            }
        }
    }

    /**
     * Both paths are canonicalized, which resolves ".." and symbolic links before the check.
     * Path.startsWith then compares whole name elements, not characters: /tmp/up/a.xls is inside
     * /tmp/up, but /tmp/upload/a.xls is not, even though the strings share the prefix /tmp/up.
     */
    private static boolean isInsideFolder(File folder, File target) throws IOException {
        return target.getCanonicalFile().toPath().startsWith(folder.getCanonicalFile().toPath());
    }

    /**
     * @description 根据上下文ID和区域类型，按顺序获取当前区域的tab页
     */
    @GetMapping("/getTabByContextIdAndType")
    @VciBusinessLog(operateName = "根据上下文ID和区域类型，按顺序获取当前区域的tab页")
    public BaseResult<DataGrid> getTabByContextIdAndType(String contextId, int areaType) {
        try {
            // areaType is bound as a primitive int, so the framework must supply a value before
            // this call runs. The order of the tabs comes from the service.
            return BaseResult.dataGrid(uiManagerService.getTabByContextIdAndType(contextId, areaType));
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "根据上下文ID和区域类型，按顺序获取当前区域的tab时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @description 区域tab页添加
     */
    @PostMapping("/addTabData")
    public BaseResult addTabData(@RequestBody PLTabPage plTabPage) {
        try {
            // The tab page is passed straight through from the request body, and the boolean
            // outcome is mapped to fixed messages.
            return uiManagerService.addTabData(plTabPage) ? BaseResult.success("创建成功！") : BaseResult.fail("创建失败！");
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "创建时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @description 区域tab页修改
     */
    @PutMapping("/updateTabData")
    public BaseResult updateTabData(@RequestBody PLTabPage plTabPage) {
        try {
            // The update follows the same boolean-to-message mapping as add. Any exception becomes
            // a fail result with the update prefix.
            return uiManagerService.updateTabData(plTabPage) ? BaseResult.success("修改成功！") : BaseResult.fail("修改失败！");
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "修改时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @description tab页UI解析类正则表达式检查
     */
    @GetMapping("/checkTabPageExtAttrIsOk")
    public BaseResult checkTabPageExtAttrIsOk(String extAttr) {
        try {
            // The service returns a complete BaseResult, including its own success or failure for
            // the check. Only exceptions are turned into a fail result here.
            return uiManagerService.checkTabPageExtAttrIsOk(extAttr);
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "UI解析类正则检查时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @description 页签删除
     */
    @DeleteMapping("/deleteTabData")
    public BaseResult deleteTabData(String[] oids) {
        try {
            // Only PLException is caught, as in the other delete handlers. Other exceptions
            // propagate unchanged.
            return uiManagerService.deleteTabData(oids) ? BaseResult.success("删除成功！") : BaseResult.fail("删除失败！");
        } catch (PLException e) {
            e.printStackTrace();
            String exceptionMessage = "删除时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @description 查询页面设计定义
     */
    @GetMapping("/getPLPageDefinations")
    @VciBusinessLog(operateName = "查询页面设计定义")
    public BaseResult<DataGrid> getPLPageDefinations(String pageContextOId) {
        try {
            // The page definitions belong to the context identified by pageContextOId, and the
            // result is wrapped as a data grid.
            return BaseResult.dataGrid(uiManagerService.getPLPageDefinations(pageContextOId));
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "查询页面设计定义时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @description 添加页面定义
     */
    @PostMapping("/addPageDefination")
    public BaseResult addPageDefination(@RequestBody PLDefinationVO pdVO) {
        try {
            // This handler catches Throwable, so Errors raised during the add also come back as a
            // fail result instead of propagating.
            return uiManagerService.addPageDefination(pdVO) ? BaseResult.success("页面定义添加成功！") : BaseResult.fail("页面定义添加失败！");
        } catch (Throwable e) {
            e.printStackTrace();
            String exceptionMessage = "页面定义添加时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @description 修改页面定义
     */
    @PutMapping("/updatePageDefination")
    public BaseResult updatePageDefination(@RequestBody PLDefinationVO pdVO) {
        try {
            // The update mirrors add: a boolean maps to fixed messages, and any Throwable becomes
            // the prefixed fail message.
            return uiManagerService.updatePageDefination(pdVO) ? BaseResult.success("修改页面定义成功！") : BaseResult.fail("修改页面定义失败！");
        } catch (Throwable e) {
            e.printStackTrace();
            String exceptionMessage = "修改页面定义时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @description 删除页面定义数据
     */
    @DeleteMapping("/delPageDefination")
    public BaseResult delPageDefination(String[] oids) {
        try {
            // Only PLException is caught. A false return yields the generic delete-failure text.
            return uiManagerService.delPageDefination(oids) ? BaseResult.success("删除页面定义成功！") : BaseResult.fail("删除页面定义数据失败！");
        } catch (PLException e) {
            e.printStackTrace();
            String exceptionMessage = "删除页面定义数据时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @description 业务类型下拉查询
     */
    @GetMapping("/getBtmDatasByPage")
    @VciBusinessLog(operateName = "业务类型下拉查询")
    public BaseResult getBtmDatasByPage(BaseQueryObject baseQueryObject) {
        try {
            // This and the following dropdown queries all pass the query object to the service and
            // wrap the grid it returns. Any Throwable is caught.
            return BaseResult.dataGrid(uiManagerService.getBtmDatasByPage(baseQueryObject));
        } catch (Throwable e) {
            e.printStackTrace();
            String exceptionMessage = "业务类型下拉查询时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @description 链接类型下拉查询
     */
    @GetMapping("/getLinkDatasByPage")
    @VciBusinessLog(operateName = "链接类型下拉查询")
    public BaseResult getLinkDatasByPage(BaseQueryObject baseQueryObject) {
        try {
            // Same shape as the business-type dropdown, using the link-type query.
            return BaseResult.dataGrid(uiManagerService.getLinkDatasByPage(baseQueryObject));
        } catch (Throwable e) {
            e.printStackTrace();
            String exceptionMessage = "链接类型下拉查询时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @param baseQueryObject
     * @description UI定义下拉查询
     */
    @GetMapping("/getUILayoutDatasByPage")
    @VciBusinessLog(operateName = "UI定义下拉查询")
    public BaseResult getUILayoutDatasByPage(BaseQueryObject baseQueryObject) {
        try {
            // Returns the paged UI definitions for the dropdown. Errors are reported through the
            // shared fail pattern.
            return BaseResult.dataGrid(uiManagerService.getUILayoutDatasByPage(baseQueryObject));
        } catch (Throwable e) {
            e.printStackTrace();
            String exceptionMessage = "UI定义下拉查询时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @description 选择模板下拉查询
     */
    @GetMapping("/getPortalVIDatasByPage")
    @VciBusinessLog(operateName = "选择模板下拉查询")
    public BaseResult getPortalVIDatasByPage(BaseQueryObject baseQueryObject) {
        try {
            // Returns the paged template options, wrapped as a data grid.
            return BaseResult.dataGrid(uiManagerService.getPortalVIDatasByPage(baseQueryObject));
        } catch (Throwable e) {
            e.printStackTrace();
            String exceptionMessage = "选择模板下拉查询时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @description 查询模板下拉查询
     */
    @GetMapping("/getQTInfoDatasByPage")
    @VciBusinessLog(operateName = "查询模板下拉查询")
    public BaseResult getQTInfoDatasByPage(BaseQueryObject baseQueryObject) {
        try {
            // Returns the paged query-template options, wrapped as a data grid.
            return BaseResult.dataGrid(uiManagerService.getQTInfoDatasByPage(baseQueryObject));
        } catch (Throwable e) {
            e.printStackTrace();
            String exceptionMessage = "查询模板下拉查询时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @param pageDefinationOid 页面定义OID
     * @description 获取tab页区域按钮配置信息
     */
    @GetMapping("/getTabButtons")
    @VciBusinessLog(operateName = "获取页签区域按钮配置信息")
    public BaseResult getTabButtons(String pageDefinationOid) {
        try {
            // dataList wraps a plain list rather than a grid, so this response carries no paging
            // total.
            return BaseResult.dataList(uiManagerService.getTabButtons(pageDefinationOid));
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "获取页签区域按钮配置信息时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @param tabButtonVO 按钮配置信息
     * @description 添加按钮配置信息
     */
    @PostMapping("/addTabButton")
    public BaseResult addTabButton(@RequestBody PLTabButtonVO tabButtonVO) {
        try {
            // The service builds the BaseResult itself, so any validation failure it reports is
            // passed through unchanged.
            return uiManagerService.addTabButton(tabButtonVO);
        } catch (Throwable e) {
            e.printStackTrace();
            String exceptionMessage = "按钮配置信息添加时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @param tabButtonVO
     * @description 修改按钮配置信息
     */
    @PutMapping("/updateTabButton")
    public BaseResult updateTabButton(@RequestBody PLTabButtonVO tabButtonVO) {
        try {
            // Passes the service's own BaseResult through, as add does.
            return uiManagerService.updateTabButton(tabButtonVO);
        } catch (Throwable e) {
            e.printStackTrace();
            String exceptionMessage = "修改按钮配置信息时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @param tabButtonVO
     * @description 删除单个按钮配置
     */
    @DeleteMapping("/deleteTabButton")
    public BaseResult deleteTabButton(@RequestBody PLTabButtonVO tabButtonVO) {
        try {
            // The button to delete is read from the request body even though this is a DELETE
            // mapping. Only PLException is caught.
            return uiManagerService.deleteTabButton(tabButtonVO) ? BaseResult.success("删除单个按钮配置成功！") : BaseResult.fail("删除单个按钮配置失败！");
        } catch (PLException e) {
            e.printStackTrace();
            String exceptionMessage = "删除单个按钮配置时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @param tabButtonVO
     * @description 拖动按钮调整为下级按钮
     */
    @PutMapping("/joinBtn")
    public BaseResult joinBtn(@RequestBody PLTabButtonVO tabButtonVO) {
        try {
            // The service decides the new parent of the dragged button and returns the full
            // result.
            return uiManagerService.joinBtn(tabButtonVO);
        } catch (Throwable e) {
            e.printStackTrace();
            String exceptionMessage = "调整为下级按钮时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @param tabButtonVO
     * @description 拖动按钮调整为上级按钮
     */
    @PutMapping("/exitBtn")
    public BaseResult exitBtn(@RequestBody PLTabButtonVO tabButtonVO) {
        try {
            // This is the reverse of joinBtn. The service moves the button up a level and returns
            // its own result.
            return uiManagerService.exitBtn(tabButtonVO);
        } catch (Throwable e) {
            e.printStackTrace();
            String exceptionMessage = "调整为上级按钮时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @description UI授权
     */
    @GetMapping("/getUIAuthor")
    @VciBusinessLog(operateName = "UI授权（树形结构）")
    public BaseResult getUIAuthor(BaseQueryObject baseQueryObject) {
        try {
            // The tree is returned as a data list built by the service from the query object.
            return BaseResult.dataList(uiManagerService.getUIAuthor(baseQueryObject));
        } catch (Throwable e) {
            e.printStackTrace();
            String exceptionMessage = "UI授权加载出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @param uiAuthorDTO
     * @description 授权保存
     */
    @PostMapping("/authorizedUI")
    @VciBusinessLog(operateName = "UI授权")
    public BaseResult authorizedUI(@RequestBody UIAuthorDTO uiAuthorDTO) {
        try {
            // Saving the authorization yields only true or false. Any Throwable becomes a prefixed
            // fail message.
            return uiManagerService.authorizedUI(uiAuthorDTO) ? BaseResult.success("授权成功!") : BaseResult.fail("授权失败！");
        } catch (Throwable e) {
            e.printStackTrace();
            String exceptionMessage = "UI授权出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @description 按业务类型获取UI树
     */
    @GetMapping("/getAllLevelTreeByBtm")
    public BaseResult getAllLevelTreeByBtm(String btmName, String level) {
        try {
            // level is passed to the service as a string without being parsed here.
            return BaseResult.success(uiManagerService.getAllLevelTreeByBtm(btmName, level));
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "获取UI树时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @description 克隆页签
     */
    @PostMapping("/clonetabPage")
    public BaseResult clonetabPage(@RequestBody UICloneVO uiCloneVO) {
        try {
            // The clone request object carries everything the service needs, and its BaseResult is
            // returned as is.
            return uiManagerService.clonetabPage(uiCloneVO);
        } catch (Throwable e) {
            e.printStackTrace();
            String exceptionMessage = "克隆页签时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @description 克隆页面定义
     */
    @PostMapping("/clonePageDef")
    public BaseResult clonePageDef(@RequestBody UICloneVO uiCloneVO) {
        try {
            // Same pattern as tab cloning, applied to page definitions.
            return uiManagerService.clonePageDef(uiCloneVO);
        } catch (Throwable e) {
            e.printStackTrace();
            String exceptionMessage = "克隆页面定义时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    /**
     * @description 克隆按钮配置
     */
    @PostMapping("/cloneTabButton")
    public BaseResult cloneTabButton(@RequestBody UICloneVO uiCloneVO) {
        try {
            // Same pattern as the other clone endpoints. Any Throwable becomes a fail result.
            return uiManagerService.cloneTabButton(uiCloneVO);
        } catch (Throwable e) {
            e.printStackTrace();
            String exceptionMessage = "克隆按钮配置时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

}
