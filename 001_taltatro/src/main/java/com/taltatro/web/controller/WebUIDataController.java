/*
 * Exposes the UI data service over HTTP under /uiDataController: grid, form and tree queries, add,
 * edit, revise and delete of business and link data, reference lookups, and a read of one record's
 * attributes. Each endpoint hands its bound input straight to the single injected UIDataServiceI
 * and returns its result, so any rule about the data lives in that service. The only logic of its
 * own is in getDataAttr, which turns an empty result into a failure. The query endpoints bind
 * request parameters into query objects, while the write endpoints read a JSON body through
 * @RequestBody.
 */
package com.taltatro.web.controller;

import com.taltatro.starter.web.annotation.controller.VciUnCheckRight;
import com.taltatro.starter.web.annotation.log.VciBusinessLog;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.web.dto.DeleteDataDTO;
import com.taltatro.web.dto.DeleteLinkDataDTO;
import com.taltatro.web.dto.FormDataDTO;
import com.taltatro.web.dto.FormLinkDataDTO;
import com.taltatro.web.pageModel.ReferConfigVO;
import com.taltatro.web.pageModel.UIFormDataVO;
import com.taltatro.web.query.UIDataGridQuery;
import com.taltatro.web.query.UIFormQuery;
import com.taltatro.web.query.UITreeQuery;
import com.taltatro.web.service.UIDataServiceI;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @功能描述: 数据的增删改查的控制类
 */
@RestController
@RequestMapping("/uiDataController")
@VciBusinessLog(modelName="UI上下文")
public class WebUIDataController {
    /**
     * Every endpoint delegates to this one service, so a change to the service interface changes
     * what every endpoint returns.
     */
    @Autowired
    private UIDataServiceI uiDataService;

    @PostMapping("/dataGridQuery")
    @VciUnCheckRight
    @VciBusinessLog(operateName = "列表数据的查询", description = "${param.btmname}里的${param.tableDefineId}")
    public DataGrid dataGrid(UIDataGridQuery dataGridQuery) {
        return uiDataService.getDataForGrid(dataGridQuery);
    }

    /**
     * Wraps the service's form data in BaseResult.success, so the result always reports success; a
     * failure here can only come from an exception thrown by the service.
     */
    @PostMapping("/dataFormQuery")
    @VciUnCheckRight
    @VciBusinessLog(operateName = "表单的查询", description = "${param.btmname}里的${param.formDefineId}")
    public BaseResult<UIFormDataVO> getDataForForm(UIFormQuery formQuery) {
        return BaseResult.success(uiDataService.getDataForForm(formQuery));
    }

    /**
     * Binds UITreeQuery from request parameters, not from a body, and returns the tree nodes as a
     * bare list.
     */
    @PostMapping("/getDataForTree")
    @VciUnCheckRight
    @VciBusinessLog(operateName = "树的查询", description = "${param.btmname}")
    public List<Tree> getDataForTree(UITreeQuery treeQuery){
        return uiDataService.getDataForTree(treeQuery);
    }

    /**
     * The log description names btmname, so the posted FormDataDTO is expected to carry it; the
     * service builds the whole BaseResult, including any failure.
     */
    @PostMapping("/addSave")
    @VciUnCheckRight
    @VciBusinessLog(operateName = "添加数据", description = "${param.btmname}")
    public BaseResult<Map<String, Object>> addSave(@RequestBody FormDataDTO formDataDTO) {
        return uiDataService.addSave(formDataDTO);
    }

    @PostMapping("/linkAddSave")
    @VciBusinessLog(operateName = "添加链接数据", description = "${param.linkType}")
    public BaseResult<String> linkAddSave(@RequestBody FormLinkDataDTO formLinkDataDTO){
        return uiDataService.linkAddSave(formLinkDataDTO);
    }

    /**
     * Same body type as addSave, but mapped to PUT, and the log description also names the
     * record's oid.
     */
    @PutMapping("/editSave")
    @VciBusinessLog(operateName = "修改数据", description = "${param.btmname}里的${param.oid}")
    public BaseResult<Map<String, Object>> editSave(@RequestBody FormDataDTO formDataDTO) {
        return uiDataService.editSave(formDataDTO);
    }

    /**
     * Returns a raw BaseResult, so the payload type is whatever the service puts in it.
     */
    @VciBusinessLog(operateName = "修改链接类型数据", description = "${param.linkType}里的${param.oid}")
    @PutMapping("/linkEditSave")
    public BaseResult linkEditSave(@RequestBody FormLinkDataDTO formLinkDataDTO){
        return uiDataService.linkEditSave(formLinkDataDTO);
    }

    /**
     * Takes a FormDataDTO like editSave; the log description reads copyFromVersion, naming the
     * version the new revision starts from.
     */
    @PutMapping("/upRevision")
    @VciBusinessLog(operateName = "数据升版", description = "${param.btmname}里的${param.copyFromVersion}")
    public BaseResult<Map<String, Object>> upRevision(@RequestBody FormDataDTO formDataDTO) {
        return uiDataService.upRevision(formDataDTO);
    }

    /**
     * A DELETE that reads a JSON body; the log template takes btmname from dataList entry 0 and
     * oids from the list, so dataList should not be empty.
     */
    @DeleteMapping("/deleteData")
    @VciBusinessLog(operateName = "删除数据", description = "${param.dataList.0.btmname}的${param.dataList.${join}.oid}")
    public BaseResult deleteData(@RequestBody DeleteDataDTO deleteDataDTO) {
        return uiDataService.batchDelete(deleteDataDTO);
    }

    /**
     * Mirrors deleteData for link records, with linkType taken from the first dataList entry.
     */
    @DeleteMapping("/linkDeleteData")
    @VciBusinessLog(operateName = "删除数据", description = "${param.dataList.0.linkType}的${param.dataList.${join}.oid}")
    public BaseResult linkDeleteData(@RequestBody DeleteLinkDataDTO deleteLinkDataDTO) {
        return uiDataService.batchLinkDelete(deleteLinkDataDTO);
    }

    /**
     * Both ReferConfigVO and PageHelper are bound from the same query string, so a parameter name
     * they share fills both objects.
     */
    @GetMapping("/defaultReferDataGrid")
    @VciBusinessLog(operateName="获取参照的列表数据", description = "")
    public DataGrid defaultReferDataGrid(ReferConfigVO referConfigVO, PageHelper pageHelper) {
        return uiDataService.referDataGrid(referConfigVO, pageHelper);
    }

    /**
     * Same reference configuration as the grid endpoint but with no paging object; the service
     * returns the whole tree.
     */
    @VciBusinessLog(operateName="获取参照的树形数据", description = "")
    @GetMapping("/defaultReferTree")
    public List<Tree> defaultReferTree(ReferConfigVO referConfigVO) {
        return uiDataService.referTree(referConfigVO);
    }

    /**
     * btmname and oid arrive as plain query parameters and go to the service without a null check
     * here.
     */
    @GetMapping("/getDataAttr")
    @VciBusinessLog(operateName = "获取当前业务数据的全部属性", description = "")
    public BaseResult getDataAttr(String btmname, String oid) {
        List<Map<String,String>> dataMapList = uiDataService.getDataAttr(btmname, oid);
        // CollectionUtils.isEmpty is true for both null and an empty list, so a missing record and
        // a service that returns null both give the failure result.
        if (CollectionUtils.isEmpty(dataMapList)) {
            return BaseResult.fail("查询数据为空");
        }
        // Builds an empty success and sets the list afterwards, because the list travels in the
        // data field of the result.
        BaseResult re = BaseResult.success();
        re.setData(dataMapList);
        return re;
    }
}
