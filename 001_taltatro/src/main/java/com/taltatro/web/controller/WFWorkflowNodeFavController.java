/*
 * Manages favourite workflow nodes under /wFWorkflowNodeFavController: listing favourites for one
 * workflow template revision, generic and reference paging, adding, editing and deleting, fetching
 * by one or by several keys, and listing favourite items for a schema.
 * listNodeFavByWorkflowTemplate builds its own condition map and scopes it to the current user's
 * id, while the other list endpoints pass the client's conditions through. All work is done by the
 * injected WFWorkflowNodeFavServiceI, and responses are either its grid or list directly, or its
 * result wrapped in a BaseResult.
 */
package com.taltatro.web.controller;

import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.dto.WFWorkflowNodeFavDTO;
import com.taltatro.web.pageModel.WFWorkflowNodeFavItemVO;
import com.taltatro.web.pageModel.WFWorkflowNodeFavVO;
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

@RestController
@RequestMapping("/wFWorkflowNodeFavController")
public class WFWorkflowNodeFavController {

    @Autowired
    private WFWorkflowNodeFavServiceI wFWorkflowNodeFavService;

    @GetMapping("/listNodeFavByWorkflowTemplate")
    public DataGrid<WFWorkflowNodeFavVO> listNodeFavByWorkflowTemplate(String templateOid, String templateRevision) {
        // Both the template key and the revision are required; if either one is blank, an empty
        // grid is returned and the service is not called.
        if (StringUtils.isBlank(templateOid) || StringUtils.isBlank(templateRevision)) {
            return new DataGrid<>();
        }

        // The capacity of 3 matches the three conditions added below. The template key is stored
        // under "id", and the user id comes from VciBaseUtil's current user instead of from a
        // request parameter.
        Map<String, String> conditionMap = new HashMap<>(3);
        conditionMap.put("id", templateOid);
        conditionMap.put("wfTemplateRev", templateRevision);
        conditionMap.put("userId", VciBaseUtil.getCurrentUserId());
        return wFWorkflowNodeFavService.gridWFWorkflowNodeFav(conditionMap, new PageHelper(-1));
    }

    /**
     * 获取查询后的列表显示
     *
     * @param baseQueryObject
     * @return
     */
    @GetMapping("/gridWFWorkflowNodeFav")
    public DataGrid<WFWorkflowNodeFavVO> gridWFWorkflowNodeFav(BaseQueryObject baseQueryObject) {
        // A missing query object is replaced with an empty one so that its condition map and page
        // helper can be read.
        if (baseQueryObject == null) {
            baseQueryObject = new BaseQueryObject();
        }
        return wFWorkflowNodeFavService.gridWFWorkflowNodeFav(baseQueryObject.getConditionMap(), baseQueryObject.getPageHelper());
    }

    /**
     * 工作流节点收藏_添加保存对象
     *
     * @param wFWorkflowNodeFavDTO
     * @return
     */
    @PostMapping("/addSave")
    public BaseResult<WFWorkflowNodeFavVO> addSave(@RequestBody WFWorkflowNodeFavDTO wFWorkflowNodeFavDTO) {

        // The JSON body is handed to the service, and the saved favourite it returns becomes the
        // result's data.
        return BaseResult.success(wFWorkflowNodeFavService.addSave(wFWorkflowNodeFavDTO));
    }

    /**
     * 工作流节点收藏_修改保存
     *
     * @param wFWorkflowNodeFavDTO
     * @return
     */
    @PutMapping("/editSave")
    public BaseResult<WFWorkflowNodeFavVO> editSave(@RequestBody WFWorkflowNodeFavDTO wFWorkflowNodeFavDTO) {
        // The service returns the updated favourite, which is sent back as the result's data.
        WFWorkflowNodeFavVO wFWorkflowNodeFavVO = wFWorkflowNodeFavService.editSave(wFWorkflowNodeFavDTO);
        return BaseResult.success(wFWorkflowNodeFavVO);
    }


    /**
     * 删除数据
     *
     * @param wFWorkflowNodeFavDTO 删除的业务对象对象
     * @return 结果
     */
    @DeleteMapping("/deleteData")
    public BaseResult delWFWorkflowNodeFav(WFWorkflowNodeFavDTO wFWorkflowNodeFavDTO) {
        // The service builds the BaseResult itself, so the outcome of the delete is decided there
        // and returned unchanged.
        return wFWorkflowNodeFavService.deleteWFWorkflowNodeFav(wFWorkflowNodeFavDTO);
    }

    @GetMapping("/getObjectByOid")
    public BaseResult<WFWorkflowNodeFavVO> getObjectByOid(String oid) {
        WFWorkflowNodeFavVO wFWorkflowNodeFavVO = wFWorkflowNodeFavService.getObjectByOid(oid);
        return BaseResult.success(wFWorkflowNodeFavVO);
    }

    @PostMapping("/listDataByOids")
    public BaseResult<WFWorkflowNodeFavVO> listWFWorkflowNodeFavByOids(String oids) {
        // The oids string is turned into a list by VciBaseUtil.str2List before the service looks
        // up the favourites.
        Collection<WFWorkflowNodeFavVO> voCollection =
                wFWorkflowNodeFavService.listWFWorkflowNodeFavByOids(VciBaseUtil.str2List(oids));
        // A raw BaseResult is used so that a collection can be stored as data, even though the
        // method declares a single WFWorkflowNodeFavVO; clients receive the collection.
        BaseResult baseResult = BaseResult.success();
        baseResult.setData(voCollection);
        return baseResult;
    }

    /**
     * 查询节点收藏参照
     *
     * @param baseQueryObject 查询参数
     * @return 列表数据
     */
    @GetMapping("/refDataGrid")
    public DataGrid<WFWorkflowNodeFavVO> refDataGridWFWorkflowNodeFav(BaseQueryObject baseQueryObject) {
        // The same null guard as gridWFWorkflowNodeFav, applied before the reference query.
        if (baseQueryObject == null) {
            baseQueryObject = new BaseQueryObject();
        }
        return wFWorkflowNodeFavService.refDataGridWFWorkflowNodeFav(baseQueryObject.getConditionMap(), baseQueryObject.getPageHelper());
    }

    /**
     * 查询收藏的节点
     *
     * @param schemaOid 模板schemaOid
     * @return
     */
    @GetMapping("/listNodeFavItemVOBySchema")
    public List<WFWorkflowNodeFavItemVO> listNodeFavItemVOBySchema(String schemaOid) {
        // Returns the service's list directly without a BaseResult wrapper, and schemaOid is not
        // checked here.
        return wFWorkflowNodeFavService.listNodeFavItemVOBySchema(schemaOid);
    }

}
