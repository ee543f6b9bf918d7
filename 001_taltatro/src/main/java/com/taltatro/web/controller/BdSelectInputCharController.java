package com.taltatro.web.controller;

import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.dto.BdSelectInputCharDTO;
import com.taltatro.web.pageModel.BdSelectInputCharVO;
import com.taltatro.web.pageModel.KeyValue;
import com.taltatro.web.service.BdSelectInputCharServiceI;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Create, read, update and delete endpoints for select input characters. Each one delegates to the
 * service.
 */
@RestController
@RequestMapping("/bdSelectInputController")
public class BdSelectInputCharController {

    /**
     * Field injection. The service is only set once Spring builds the controller.
     */
    @Autowired
    private BdSelectInputCharServiceI bdSelectInputCharService;

    /**
     * 分表查询下拉输入的字符信息表
     *
     * @param baseQueryObject 查询参数对象
     * @return 数据表格集合
     */
    @GetMapping("/gridBdSelectInputChar")
    public DataGrid<BdSelectInputCharVO> gridBdSelectInputChar(BaseQueryObject baseQueryObject) {
        // Falls back to an empty query object so the service still receives a condition map and
        // page helper call instead of a null reference.
        if (baseQueryObject == null) {
            baseQueryObject = new BaseQueryObject();
        }
        return this.bdSelectInputCharService.gridBdSelectInputChar(baseQueryObject.getConditionMap(), baseQueryObject.getPageHelper());
    }

    /**
     * 新增下拉字符输入信息
     *
     * @param bdSelectInputCharDTO 下拉输入的字符信息值对象
     * @return BaseResult
     */
    @PostMapping("/addSave")
    public BaseResult<BdSelectInputCharVO> addSave(@RequestBody  BdSelectInputCharDTO bdSelectInputCharDTO) {
        // Add and edit take a JSON body through @RequestBody. Delete binds the same DTO from
        // request parameters.
        BdSelectInputCharVO bdSelectInputCharVO = this.bdSelectInputCharService.addSave(bdSelectInputCharDTO);
        return BaseResult.success(bdSelectInputCharVO);
    }

    /**
     * 修改保存下拉输入的字符信息值对象
     *
     * @param bdSelectInputCharDTO 下拉输入的字符信息值对象
     * @return BaseResult
     */
    @PutMapping("/editSave")
    public BaseResult<BdSelectInputCharVO> editSave(@RequestBody  BdSelectInputCharDTO bdSelectInputCharDTO) {
        BdSelectInputCharVO bdSelectInputCharVO = this.bdSelectInputCharService.editSave(bdSelectInputCharDTO);
        return BaseResult.success(bdSelectInputCharVO);
    }

    /**
     * 逻辑删除下拉输入的字符信息对象
     *
     * @param bdSelectInputCharDTO 下拉输入的字符信息值对象
     * @return BaseResult
     */
    @DeleteMapping("/deleteData")
    public BaseResult delBdSelectInputChar(BdSelectInputCharDTO bdSelectInputCharDTO) {
        // The service result is returned as is, not wrapped in BaseResult.success like the other
        // endpoints.
        return this.bdSelectInputCharService.deleteBdSelectInputChar(bdSelectInputCharDTO);
    }

    /**
     * 根据对象id获取对象
     *
     * @param oid 对象id
     * @return BdSelectInputCharVO
     */
    @GetMapping("/getObjectByOid")
    public BaseResult<BdSelectInputCharVO> getObjectByOid(String oid) {
        // A null result from the service is still wrapped as success, so callers must check the
        // data.
        BdSelectInputCharVO bdSelectInputCharVO = bdSelectInputCharService.getObjectByOid(oid);
        return BaseResult.success(bdSelectInputCharVO);
    }

    /**
     * 根据对象oid的集合获取对象vo的集合
     * @param oids 对象oid的集合
     * @return 对象vo的集合
     */
    @GetMapping("/listDataByOids")
    public BaseResult<BdSelectInputCharVO> listBdSelectInputCharByOids(String oids) {
        // oids arrives as one string and is turned into a list by VciBaseUtil.str2List before the
        // lookup.
        Collection<BdSelectInputCharVO> voCollection = bdSelectInputCharService.listBdSelectInputCharByOids(VciBaseUtil.str2List(oids));
        // A raw BaseResult is used because the data is a collection while the declared type
        // argument is a single VO.
        BaseResult baseResult = BaseResult.success();
        baseResult.setData(voCollection);
        return baseResult;
    }

    /**
     * 参照查询下拉输入的字符信息
     *
     * @param baseQueryObject 查询参数对象
     * @return 数据表格集合
     */
    @GetMapping("/refDataGrid")
    public DataGrid<BdSelectInputCharVO> refDataGridBdSelectInputChar(BaseQueryObject baseQueryObject) {
        // Same empty query fallback as gridBdSelectInputChar.
        if (baseQueryObject == null) {
            baseQueryObject = new BaseQueryObject();
        }
        return this.bdSelectInputCharService.refDataGridBdSelectInputChar(baseQueryObject.getConditionMap(), baseQueryObject.getPageHelper());
    }

    /**
     * 根据namespace列出集合字符串控制信息
     *
     * @param namespace 业务类型命名空间
     * @param flag      标识
     * @return BaseResult
     */
    @GetMapping("/listByFlag")
    public BaseResult<List<KeyValue>> listByFlag(String namespace, String flag) {
        // namespace and flag are passed through unchecked. Either is null when the request omits
        // it.
        return BaseResult.success(bdSelectInputCharService.listByFlag(namespace, flag));
    }

}
