/*
 * Serves business-type modelling under /btmTypeController: paging and reference lists of business
 * types, listing a type's attributes by type id or by type key, fetching one type, exporting
 * chosen types to Word or Excel files written into the response, and building ER-diagram data. The
 * attribute endpoints fetch a type's full attribute list from OsBtmServiceI and filter it in
 * memory by the "name" and "label" conditions, so their grids hold every match and their total
 * equals the list size. Exports ask WebBtmIOServiceI to produce a file and then stream it through
 * ControllerUtil, writing the error message as the body when streaming fails. OsAttributeServiceI
 * is injected lazily and optionally and is used only when default attributes are requested.
 */
package com.taltatro.web.controller;

import com.taltatro.starter.web.annotation.log.VciBusinessLog;
import com.taltatro.starter.web.enumpck.BooleanEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.util.BeanUtil;
import com.taltatro.starter.web.util.ControllerUtil;
import com.taltatro.starter.web.util.LangBaseUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.pageModel.OsBtmTypeAttributeVO;
import com.taltatro.web.pageModel.OsBtmTypeVO;
import com.taltatro.web.pageModel.OsERVO;
import com.taltatro.web.service.OsAttributeServiceI;
import com.taltatro.web.service.OsBtmServiceI;
import com.taltatro.web.service.WebBtmIOServiceI;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 对象建模-【业务对象】
 *
 */
@RequestMapping("/btmTypeController")
@VciBusinessLog(modelName = "业务类型")
@RestController
public class WebBtmTypeController {

    /**
     * Supplies type lists, single types, attribute lists and ER data.
     */
    @Autowired
    private OsBtmServiceI btmService;

    /**
     * Produces the Word and Excel export files and returns their file names.
     */
    @Autowired
    private WebBtmIOServiceI btmIOService;

    /**
     * Lazy and not required; only gridAttributesByBtmId uses it, and only when hasDefaultAttr is
     * true.
     */
    @Lazy
    @Autowired(required = false)
    private OsAttributeServiceI attributeService;


    /**
     * 查看【业务对象】列表
     *
     * @param baseQueryObject
     * @return
     */
    @GetMapping("/gridBtmType")
    @VciBusinessLog(operateName = "业务类型列表")
    public DataGrid<OsBtmTypeVO> gridBtmType(BaseQueryObject baseQueryObject) {
        // Runs the same referDataGrid query as the reference endpoint, so the two lists differ
        // only in their log operate name.
        return this.btmService.referDataGrid(baseQueryObject.getConditionMap(), baseQueryObject.getPageHelper());
    }

    /**
     * 查看【业务对象】列表 ——参照
     *
     * @param baseQueryObject
     * @return
     */
    @GetMapping("/referDataGrid")
    @VciBusinessLog(operateName = "参照业务类型")
    public DataGrid<OsBtmTypeVO> referDataGrid(BaseQueryObject baseQueryObject) {
        return this.btmService.referDataGrid(baseQueryObject.getConditionMap(), baseQueryObject.getPageHelper());
    }

    /**
     * 查看【业务对象】的属性信息明细
     *
     * @param baseQueryObject
     * @return
     */
    @GetMapping("/gridAttributesByBtmId")
    @VciBusinessLog(operateName = "查看业务类型的属性")
    public DataGrid<OsBtmTypeAttributeVO> gridAttributesByBtmId(BaseQueryObject baseQueryObject) {

        // The type id is read from the condition map, and without it an empty grid is returned
        // before any service call.
        String btmTypeId = baseQueryObject.getConditionMap().containsKey("btmTypeId") ? baseQueryObject.getConditionMap().get("btmTypeId") : "";
        if (StringUtils.isBlank(btmTypeId)) {
            return new DataGrid<>();
        }
        // hasDefaultAttr defaults to "false". Asterisks are stripped from the name and label
        // filters, so a wildcard such as "*code*" becomes the plain substring "code".
        String hasDefaultAttr = baseQueryObject.getConditionMap().getOrDefault("hasDefaultAttr", "false");
        String attrId = baseQueryObject.getConditionMap().containsKey("name") ? baseQueryObject.getConditionMap().get("name").replace("*", "") : "";
        String attrName = baseQueryObject.getConditionMap().containsKey("label") ? baseQueryObject.getConditionMap().get("label").replace("*", "") : "";
        List<OsBtmTypeAttributeVO> boAttrs = this.btmService.listAttributeByBtmId(btmTypeId);

        /** 为查询结果增加默认字段 **/
        if (boAttrs == null) {
            // A null list from the service is replaced with an empty one so that default
            // attributes can still be appended and the filter below can stream it.
            boAttrs = new ArrayList<>();
        }
        // The flag is compared case-insensitively with BooleanEnum.TRUE's value. Each default
        // attribute is copied into a new OsBtmTypeAttributeVO, and length, data type and
        // referenced type id and name are set by hand after BeanUtil.convert.
        if (BooleanEnum.TRUE.getValue().equalsIgnoreCase(hasDefaultAttr)) {
            // The lambda needs an effectively final reference; this one points to the same list
            // object, so its additions show up through boAttrs.
            List<OsBtmTypeAttributeVO> finalBoAttrs = boAttrs;
            this.attributeService.getDefaultAttributeVOs().stream().forEach(attr -> {
                OsBtmTypeAttributeVO attributeVO = new OsBtmTypeAttributeVO();
                BeanUtil.convert(attr, attributeVO);
                attributeVO.setAttributeLength(attr.getAttrLength());
                attributeVO.setAttrDataType(attr.getAttributeDataType());
                attributeVO.setReferBtmTypeId(attr.getBtmTypeId());
                attributeVO.setReferBtmTypeName(attr.getBtmTypeName());
                finalBoAttrs.add(attributeVO);
            });
            boAttrs = finalBoAttrs;
        }

        // An attribute is kept only if its id contains the name filter and its name contains the
        // label filter, and each check is skipped when its filter is blank. For example, a name
        // filter of "*len*" keeps ids "length" and "maxlen" but drops "width"; the match is
        // case-sensitive.
        List<OsBtmTypeAttributeVO> attrList = boAttrs.stream().filter(s -> {
            boolean usedFlag = true;
            if (StringUtils.isNotBlank(attrId) && !s.getId().contains(attrId.replace("*", ""))) {
                usedFlag = false;
            }
            if (StringUtils.isNotBlank(attrName) && !s.getName().contains(attrName.replace("*", ""))) {
                usedFlag = false;
            }
            return usedFlag;
        }).collect(Collectors.toList());

        // The total is the filtered count, and no paging is applied, so every match is returned in
        // one grid whatever the page helper says.
        DataGrid<OsBtmTypeAttributeVO> dataGrid = new DataGrid<>();
        dataGrid.setTotal(attrList.size());
        dataGrid.setData(attrList);

        return dataGrid;
    }


    /**
     * 使用【业务对象】主键查看属性信息明细
     *
     * @param btmTypeOid
     * @param baseQueryObject
     * @return
     */
    @GetMapping("/gridAttributeByBtmTypeOid")
    @VciBusinessLog(operateName = "使用业务类型主键查看包含的属性")
    public DataGrid<OsBtmTypeAttributeVO> gridAttributesByBtmTypeOid(String btmTypeOid, BaseQueryObject baseQueryObject) {
        // A blank key returns an empty grid without a lookup.
        if (StringUtils.isBlank(btmTypeOid)) {
            return new DataGrid<>();
        }
        String attrId = baseQueryObject.getConditionMap().containsKey("name") ? baseQueryObject.getConditionMap().get("name").replace("*", "") : "";
        String attrName = baseQueryObject.getConditionMap().containsKey("label") ? baseQueryObject.getConditionMap().get("label").replace("*", "") : "";

        // The key is resolved to the type first, because attributes are listed by type id; an
        // unknown key yields an empty grid.
        OsBtmTypeVO btmTypeVO = btmService.selectByOid(btmTypeOid);
        if (btmTypeVO == null) {
            return new DataGrid<>();
        }
        // Default attributes are not added on this path, and filtering uses the same substring
        // match as gridAttributesByBtmId.
        List<OsBtmTypeAttributeVO> boAttrs = this.btmService.listAttributeByBtmId(btmTypeVO.getId());
        List<OsBtmTypeAttributeVO> attrList = boAttrs.stream().filter(s -> {
            boolean usedFlag = true;
            if (StringUtils.isNotBlank(attrId) && !s.getId().contains(attrId)) {
                usedFlag = false;
            }
            if (StringUtils.isNotBlank(attrName) && !s.getName().contains(attrName)) {
                usedFlag = false;
            }
            return usedFlag;
        }).collect(Collectors.toList());

        DataGrid<OsBtmTypeAttributeVO> dataGrid = new DataGrid<>();
        dataGrid.setTotal(attrList.size());
        dataGrid.setData(attrList);

        return dataGrid;
    }

    @GetMapping("/getBtmTypeByOid")
    public BaseResult<OsBtmTypeVO> getBtmTypeByOid(String oid) {
        OsBtmTypeVO btmTypeVO = this.btmService.selectByOid(oid);
        if (btmTypeVO == null) {
            // An unknown key produces a failure result with the message key "dataOidNotExist"
            // instead of a success with empty data.
            return BaseResult.fail("dataOidNotExist");
        }
        return BaseResult.success(btmTypeVO);
    }

    @PostMapping("/exportBtmType2Word")
    @VciBusinessLog(operateName = "导出业务类型到word中")
    public void exportDataBaseToWord(String btmTypeIds, HttpServletResponse response) throws FileNotFoundException, VciBaseException {
        // The service returns the name of the generated Word file; when that name is blank,
        // nothing is written to the response.
        String exportWordFileName = btmIOService.exportBtmTypesToWord(VciBaseUtil.str2List(btmTypeIds));
        if (StringUtils.isNotBlank(exportWordFileName)) {
            try {
                // FileNotFoundException is caught before its superclass IOException. Both branches
                // write the error message to the response as UTF-8 bytes, and a failure while
                // writing that message is only printed.
                ControllerUtil.writeFileToResponse(response, exportWordFileName);
            } catch (FileNotFoundException e) {
                try {
                    ControllerUtil.writeDataToResponse(response, LangBaseUtil.getErrorMsg(e).getBytes(StandardCharsets.UTF_8), null);
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            } catch (IOException e) {
                try {
                    ControllerUtil.writeDataToResponse(response, LangBaseUtil.getErrorMsg(e).getBytes(StandardCharsets.UTF_8), null);
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }
    }

    @PostMapping("/exportBtmType2Excel")
    @VciBusinessLog(operateName = "导出业务类型到excel中")
    public void exportAllTableToExcel(String btmTypeIds, HttpServletResponse response) {
        // The Excel path streams the returned file name directly, without a blank check.
        String excelFileName = btmIOService.exportBtmTypesToExcel(VciBaseUtil.str2List(btmTypeIds));
        try {
            // Any IOException while streaming is answered by writing the error text as the body,
            // and a second failure is only printed.
            ControllerUtil.writeFileToResponse(response, excelFileName);
        } catch (IOException e) {
            try {
                ControllerUtil.writeDataToResponse(response, LangBaseUtil.getErrorMsg(e).getBytes(StandardCharsets.UTF_8), null);
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }
    }

    @GetMapping("/createERDiagram")
    public BaseResult createERDiagram(String id) {
        // Both ER endpoints take a type id and wrap the diagram data built by the service in a
        // success result.
        OsERVO osERVO = btmService.createERDiagram(id);
        return BaseResult.success(osERVO);
    }

    @GetMapping("/createERUsed")
    public BaseResult createERUsed(String id) {
        return BaseResult.success(btmService.createERUsed(id));
    }


}
