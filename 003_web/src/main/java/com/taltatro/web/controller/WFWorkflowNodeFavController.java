/*
 * Exposes HTTP endpoints under /wFWorkflowNodeFavController for workflow node favourite records.
 * It lists them per workflow template and current user and serves paged and reference grids, add,
 * edit and delete, single and batch lookup, and items by schema. Each handler forwards to
 * WFWorkflowNodeFavServiceI. Query handlers build a condition map and a PageHelper. Add and edit
 * take JSON bodies, while delete binds request parameters. Results come back as DataGrid or
 * BaseResult, except the schema lookup, which returns a plain list.
 */
package com.taltatro.web.controller;

import com.taltatro.dto.WFWorkflowNodeFavDTO;
import com.taltatro.pagemodel.WFWorkflowNodeFavItemVO;
import com.taltatro.pagemodel.WFWorkflowNodeFavVO;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.service.WFWorkflowNodeFavServiceI;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 *
 * WFWorkflowNodeFav 前端控制器
 *
 *
 */
@RestController
@RequestMapping("/wFWorkflowNodeFavController")
public class WFWorkflowNodeFavController {

    @Autowired
    private WFWorkflowNodeFavServiceI wFWorkflowNodeFavService;


    /**
     * 根据流程模板OID查询常用字段数据
     *
     * @return
     */
    @GetMapping("/listNodeFavByWorkflowTemplate")
    public DataGrid<WFWorkflowNodeFavVO> listNodeFavByWorkflowTemplate(String templateOid, String templateRevision) {

        // Both the template oid and the revision are needed; if either is blank, an empty grid is
        // returned without a query.
        if (StringUtils.isBlank(templateOid) || StringUtils.isBlank(templateRevision)) {
            return new DataGrid<>();
        }

        // The template oid goes under the key "id", the revision under "wfTemplateRev", and the
        // current user's ID is added under "userId" as a third condition.
        Map<String, String> conditionMap = new HashMap<>();
        conditionMap.put("id", templateOid);
        conditionMap.put("wfTemplateRev", templateRevision);
        conditionMap.put("userId", VciBaseUtil.getCurrentUserId());
        // Paging comes from new PageHelper(-1) rather than from the request, so callers cannot
        // page this list.
        return wFWorkflowNodeFavService.gridWFWorkflowNodeFav(conditionMap, new PageHelper(-1));
    }

    /**
     * 根据查询条件分页查询WFWorkflowNodeFav数据
     *
     * @param baseQueryObject
     * @return
     */
    @GetMapping("/gridWFWorkflowNodeFav")
    public DataGrid<WFWorkflowNodeFavVO> gridWFWorkflowNodeFav(BaseQueryObject baseQueryObject) {
        if (baseQueryObject == null) {
            // If there is no query object, an empty one is created so the condition map and page
            // helper can still be read.
            baseQueryObject = new BaseQueryObject();
        }
        return wFWorkflowNodeFavService.gridWFWorkflowNodeFav(baseQueryObject.getConditionMap(), baseQueryObject.getPageHelper());
    }

    /**
     * 新增WFWorkflowNodeFav数据
     *
     * @param wFWorkflowNodeFavDTO
     */
    @PostMapping("/addSave")
    public BaseResult<WFWorkflowNodeFavVO> addSave(@RequestBody WFWorkflowNodeFavDTO wFWorkflowNodeFavDTO) {
        // The service returns the saved record as a VO, which is wrapped in a success result.
        WFWorkflowNodeFavVO wFWorkflowNodeFavVO = wFWorkflowNodeFavService.addSave(wFWorkflowNodeFavDTO);
        return BaseResult.success(wFWorkflowNodeFavVO);
    }

    /**
     * 修改WFWorkflowNodeFav数据
     *
     * @param wFWorkflowNodeFavDTO
     */
    @PutMapping("/editSave")
    public BaseResult<WFWorkflowNodeFavVO> editSave(@RequestBody WFWorkflowNodeFavDTO wFWorkflowNodeFavDTO) {
        WFWorkflowNodeFavVO wFWorkflowNodeFavVO = wFWorkflowNodeFavService.editSave(wFWorkflowNodeFavDTO);
        return BaseResult.success(wFWorkflowNodeFavVO);
    }

    /**
     * 删除WFWorkflowNodeFav数据
     *
     * @param wFWorkflowNodeFavDTO
     */
    @DeleteMapping("/deleteData")
    public BaseResult delWFWorkflowNodeFav(WFWorkflowNodeFavDTO wFWorkflowNodeFavDTO) {
        // The DTO is bound from request parameters, not a body, and the service's own BaseResult
        // is returned as is.
        return wFWorkflowNodeFavService.deleteWFWorkflowNodeFav(wFWorkflowNodeFavDTO);
    }

    /**
     * 根据WFWorkflowNodeFav的主键查询WFWorkflowNodeFav数据
     *
     * @param oid
     */
    @GetMapping("/getObjectByOid")
    public BaseResult<WFWorkflowNodeFavVO> getObjectByOid(String oid) {
        WFWorkflowNodeFavVO wFWorkflowNodeFavVO = wFWorkflowNodeFavService.getObjectByOid(oid);
        return BaseResult.success(wFWorkflowNodeFavVO);
    }

    /**
     * 根据WFWorkflowNodeFav的主键集合查询WFWorkflowNodeFav数据
     *
     * @param oids
     */
    @PostMapping("/listDataByOids")
    public BaseResult<WFWorkflowNodeFavVO> listWFWorkflowNodeFavByOids(String oids) {
        // The comma-separated oids become a list, and the resulting collection is placed on the
        // result with setData.
        Collection<WFWorkflowNodeFavVO> voCollection = wFWorkflowNodeFavService.listWFWorkflowNodeFavByOids(VciBaseUtil.str2List(oids));
        BaseResult baseResult = BaseResult.success();
        baseResult.setData(voCollection);
        return baseResult;
    }

    /**
     * 根据查询条件分页查询查询WFWorkflowNodeFav数据
     *
     * @param baseQueryObject
     * @return
     */
    @GetMapping("/refDataGrid")
    public DataGrid<WFWorkflowNodeFavVO> refDataGridWFWorkflowNodeFav(BaseQueryObject baseQueryObject) {
        if (baseQueryObject == null) {
            baseQueryObject = new BaseQueryObject();
        }
        // Takes input the same way as gridWFWorkflowNodeFav but is answered by the service's
        // reference-grid query.
        return wFWorkflowNodeFavService.refDataGridWFWorkflowNodeFav(baseQueryObject.getConditionMap(), baseQueryObject.getPageHelper());
    }

    @GetMapping("/listNodeFavItemVOBySchema")
    public List<WFWorkflowNodeFavItemVO> listNodeFavItemVOBySchema(String schemaOid){
        // Returns the service's list directly, without a BaseResult wrapper.
        return wFWorkflowNodeFavService.listNodeFavItemVOBySchema(schemaOid);
    }
}
