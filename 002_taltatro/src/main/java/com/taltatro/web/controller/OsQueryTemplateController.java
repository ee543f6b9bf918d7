/*
 * Maps HTTP requests for query templates and link templates onto OsQuereyTemplateServiceI:
 * listing, saving, updating and deleting templates, reading criteria, checking names, and
 * exporting and importing link templates. Most handlers return the service's BaseResult unchanged.
 * They turn a PLException into a BaseResult whose code is the exception's code parsed as an
 * integer and whose message is its message array in bracket form. getObjTypeQTs also maps XML
 * parse failures to code 500, impLinkTemplate rethrows any failure as VciBaseException, and
 * expLinkTemplate lets exceptions propagate while the service writes the file to the response.
 */
package com.taltatro.web.controller;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.qtm.QTD;
import com.taltatro.dto.QTInfoDTO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.service.OsQuereyTemplateServiceI;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.dom4j.DocumentException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 查询模板
 **/
@RequestMapping("/templateController")
@RestController
public class OsQueryTemplateController {
    /**
     * Field-injected by type; every endpoint in this controller delegates to it.
     */
    @Autowired
    private OsQuereyTemplateServiceI quereyTemplateServiceI;
    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * 查询指定对象类型关联的查询模板列表
     *
     * @param btmName  业务类型名称，用于筛选与之关联的查询模板。
     * @param linkFlag 链接标识，传给服务用于筛选模板。
     * @return 返回操作结果 {@link BaseResult}，包含查询模板的列表或错误信息。
     */
    @GetMapping("/queryTemplateList")
    public BaseResult queryTemplateList(String btmName, Boolean linkFlag) {
        // Stays null only if the service itself returns null, in which case the handler returns
        // null as well.
        BaseResult baseResult = null;
        try {
            // linkFlag is a boxed Boolean, so an absent query parameter reaches the service as
            // null rather than false; btmName is likewise null when omitted.
            baseResult = quereyTemplateServiceI.queryTemplateList(btmName, linkFlag);
        } catch (PLException e) {
            BaseResult objectBaseResult = new BaseResult();
            // Integer.parseInt needs e.code to be a decimal string such as "42"; a non-numeric or
            // null code throws NumberFormatException out of this handler instead of producing a
            // result.
            objectBaseResult.setCode(Integer.parseInt(e.code));
            // Arrays.toString puts all messages in brackets, so messages {"a", "b"} become "[a,
            // b]", and a null array becomes "null".
            objectBaseResult.setMsg(Arrays.toString(e.messages));
            return objectBaseResult;
        }
        return baseResult;
    }

    /**
     * 保存新的模板
     *
     * <p>
     * 根据提供的 QTD 数据创建新的模板，并将其保存到系统中。
     * </p>
     *
     * @param qtd 包含模板相关信息的 {@link QTD} 对象，用于构建模板。
     * @return 返回操作结果 {@link BaseResult}，表示模板的保存结果。
     */
    @PostMapping("/saveTemplate")
    public BaseResult saveTemplate(@RequestBody QTD qtd) {
        BaseResult baseResult = null;
        try {
            // The QTD is bound from the JSON body as is; any validation of it happens in the
            // service.
            baseResult = quereyTemplateServiceI.saveTemplate(qtd);
        } catch (PLException e) {
            BaseResult objectBaseResult = new BaseResult();
            objectBaseResult.setCode(Integer.parseInt(e.code));
            objectBaseResult.setMsg(Arrays.toString(e.messages));
            return objectBaseResult;
        }
        return baseResult;
    }

    /**
     * 更新模板
     *
     * <p>
     * 根据提供的 QTD 数据更新现有模板。
     * </p>
     *
     * @param qtd 包含模板更新信息的 {@link QTD} 对象。
     * @return 返回操作结果 {@link BaseResult}，表示更新的结果。
     */
    @PostMapping("/updateTemplate")
    public BaseResult updateTemplate(@RequestBody QTD qtd) {
        BaseResult baseResult = null;
        try {
            // The body is the only input, so whatever identifies the template to change must be
            // inside the QTD.
            baseResult = quereyTemplateServiceI.updateTemplate(qtd);
        } catch (PLException e) {
            BaseResult objectBaseResult = new BaseResult();
            objectBaseResult.setCode(Integer.parseInt(e.code));
            objectBaseResult.setMsg(Arrays.toString(e.messages));
            return objectBaseResult;
        }

        return baseResult;
    }

    /**
     * 删除模板
     *
     * <p>
     * 根据模板名称删除指定的模板。
     * </p>
     *
     * @param name 模板名称，用于定位并删除模板。
     * @return 返回操作结果 {@link BaseResult}，表示删除操作的结果。
     */
    @DeleteMapping("/deleteTemplate")
    public BaseResult deleteTemplate(String name) {
        BaseResult baseResult = null;
        try {
            // name is read from the query string even though this is a DELETE request, and it
            // reaches the service as null when omitted.
            baseResult = quereyTemplateServiceI.deleteTemplate(name);
        } catch (PLException e) {
            BaseResult objectBaseResult = new BaseResult();
            objectBaseResult.setCode(Integer.parseInt(e.code));
            objectBaseResult.setMsg(Arrays.toString(e.messages));
            return objectBaseResult;
        }

        return baseResult;
    }

    /**
     * 获取模板的查询条件
     *
     * <p>
     * 根据提供的 QT 信息，获取模板的查询条件。
     * </p>
     *
     * @param qtInfoDTO 包含模板信息的 {@link QTInfoDTO} 对象。
     * @return 返回操作结果 {@link BaseResult}，包含查询条件或错误信息。
     */
    @PostMapping("/getCriteria")
    public BaseResult getCriteria(@RequestBody QTInfoDTO qtInfoDTO) {
        BaseResult baseResult = null;
        try {
            // A read that takes its input as a JSON body, so clients have to send it by POST.
            baseResult = quereyTemplateServiceI.getCriteria(qtInfoDTO);
        } catch (PLException e) {
            BaseResult objectBaseResult = new BaseResult();
            objectBaseResult.setCode(Integer.parseInt(e.code));
            objectBaseResult.setMsg(Arrays.toString(e.messages));
            return objectBaseResult;
        }
        return baseResult;
    }

    /**
     * 获取指定业务类型的查询模板
     *
     * <p>
     * 根据提供的业务类型名称，获取与其相关的查询模板。
     * </p>
     *
     * @param btName 业务类型名称，用于查询关联的模板。
     * @return 返回操作结果 {@link BaseResult}，包含查询模板的结果或错误信息。
     */
    @GetMapping("/getObjTypeQTs")
    public BaseResult getObjTypeQTs(String btName) {
        BaseResult baseResult = null;
        try {
            // Besides PLException the service can throw dom4j's DocumentException, raised when XML
            // cannot be read or parsed, so both are handled below.
            baseResult = quereyTemplateServiceI.getObjTypeQTs(btName);
        } catch (PLException e) {
            BaseResult objectBaseResult = new BaseResult();
            objectBaseResult.setCode(Integer.parseInt(e.code));
            objectBaseResult.setMsg(Arrays.toString(e.messages));
            return objectBaseResult;
        } catch (DocumentException e) {
            // The stack trace goes to standard error, unlike the PLException branch, which prints
            // nothing.
            e.printStackTrace();
            BaseResult objectBaseResult = new BaseResult();
            // DocumentException carries no numeric code, so a fixed 500 is set and the exception's
            // own message is returned.
            objectBaseResult.setCode(500);
            objectBaseResult.setMsg(e.getMessage());
            return objectBaseResult;
        }

        return baseResult;
    }

    /**
     * 判断模板是否存在
     *
     * @param name 模板名称，用于判断模板是否存在。
     * @return 返回操作结果 {@link BaseResult}，包含模板是否存在的信息。
     */
    @GetMapping("/isExistsQT")
    public BaseResult isExistsQT(String name) {
        BaseResult baseResult = null;
        try {
            // The answer comes back inside the BaseResult rather than as a bare boolean, so
            // clients read it from the result's fields.
            baseResult = quereyTemplateServiceI.isExistsQT(name);
        } catch (PLException e) {
            BaseResult objectBaseResult = new BaseResult();
            objectBaseResult.setCode(Integer.parseInt(e.code));
            objectBaseResult.setMsg(Arrays.toString(e.messages));
            return objectBaseResult;
        }

        return baseResult;
    }

    /**
     * 保存关联查询模板
     *
     * @param qtInfoDTO 包含关联查询模板信息的 {@link QTInfoDTO} 对象。
     * @return 返回操作结果 {@link BaseResult}，表示保存的结果。
     */
    @PostMapping("/linkSave")
    public BaseResult linkSave(@RequestBody QTInfoDTO qtInfoDTO) {
        BaseResult baseResult = null;
        try {
            // What gets linked is described entirely by the QTInfoDTO body; the failure conversion
            // matches the other handlers.
            baseResult = quereyTemplateServiceI.linkSave(qtInfoDTO);
        } catch (PLException e) {
            BaseResult objectBaseResult = new BaseResult();
            objectBaseResult.setCode(Integer.parseInt(e.code));
            objectBaseResult.setMsg(Arrays.toString(e.messages));
            return objectBaseResult;
        }
        return baseResult;
    }

    /**
     * 获取查询条件树
     *
     * @return 返回操作结果 {@link BaseResult}，包含查询条件树结构的信息。
     */
    @GetMapping("/getLinkTree")
    public BaseResult getLinkTree() {
        BaseResult baseResult = null;
        try {
            // Takes no parameters; the service builds the whole tree.
            baseResult = quereyTemplateServiceI.getLinkTree();
        } catch (PLException e) {
            BaseResult objectBaseResult = new BaseResult();
            objectBaseResult.setCode(Integer.parseInt(e.code));
            objectBaseResult.setMsg(Arrays.toString(e.messages));
            return objectBaseResult;
        }
        return baseResult;
    }

    /**
     * 导出链接模板
     *
     * <p>
     * 根据提供的链接模板名称，导出相应的查询模板数据。
     * </p>
     *
     * @param names    需要导出的链接模板名称列表。
     * @param response 用于将导出文件写入客户端的 {@link HttpServletResponse} 对象。
     * @throws PLException  当发生与查询模板相关的异常时抛出此异常。
     * @throws IOException  当发生文件读写错误时抛出此异常。
     */
    @PostMapping("/expLinkTemplate")
    public void expLinkTemplate(@RequestBody List<String> names, HttpServletResponse response) throws PLException, IOException {
        // There is no catch here: a PLException or IOException propagates to the framework, and
        // the service writes the export directly to the response.
        quereyTemplateServiceI.expLinkTemplate(names, response);
    }

    /**
     * 导入链接模板文件
     *
     * @param file 要导入的链接模板文件，包含链接模板的数据。
     * @return 返回操作结果 {@link BaseResult}，包含导入是否成功及结果数据或错误信息。
     */
    @PostMapping("/impLinkTemplate")
    public BaseResult impLinkTemplate(MultipartFile file) {
        try {
            // file has no annotation, so the multipart part has to be named file to bind, and a
            // missing part reaches the service as null.
            return quereyTemplateServiceI.impLinkTemplate(file);
        } catch (Throwable e) {
            // Catching Throwable wraps even Errors; the original is kept as the cause, the message
            // comes from getExceptionMessage, and the parameter array is empty.
            throw new VciBaseException(VciBaseUtil.getExceptionMessage(e), new String[0], e);
        }
    }

    /**
     * 删除链接模板
     *
     * <p>
     * 根据提供名称列表删除链接模板。
     * </p>
     *
     * @param templateNames 需要删除的链接模板名称的列表，包含所有要删除的模板名称。
     * @return 返回一个 {@link BaseResult} 对象，表示删除操作的结果，包括成功或失败的信息。
     */
    @DeleteMapping("/deleteLinkTemplate")
    public BaseResult deleteLinkTemplate(@RequestBody List<String> templateNames) {
        BaseResult baseResult = null;
        try {
            // The names arrive as a JSON array in the body of a DELETE request, and the whole list
            // goes to the service in one call.
            baseResult = quereyTemplateServiceI.deleteLinkTemplate(templateNames);
        } catch (PLException e) {
            BaseResult objectBaseResult = new BaseResult();
            objectBaseResult.setCode(Integer.parseInt(e.code));
            objectBaseResult.setMsg(Arrays.toString(e.messages));
            return objectBaseResult;
        }
        return baseResult;
    }
}
