package com.taltatro.web.service;

import com.taltatro.dto.WFWorkflowNodeFavItemDTO;
import com.taltatro.model.WFWorkflowNodeFavItemDO;
import com.taltatro.pagemodel.WFWorkflowNodeFavItemVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 工作流节点接口
 */
public interface WFWorkflowNodeFavItemServiceI {

    /**
     * 列表查询
     *
     * @param requestMap 请求参数
     * @param page       分页参数
     */
    DataGrid<WFWorkflowNodeFavItemVO> gridWFWorkflowNodeFavItem(Map<String, String> requestMap, PageHelper page) throws VciBaseException;

    /**
     * 持久化对象转页面对象
     *
     * @param entity 持久化对象
     * @return
     */
    List<WFWorkflowNodeFavItemVO> wFWorkflowNodeFavItemDO2VOs(Collection<WFWorkflowNodeFavItemDO> entity) throws VciBaseException;

    /**
     * 持久化对象转页面对象
     *
     * @param entity 持久化对象
     * @return
     */
    WFWorkflowNodeFavItemVO wFWorkflowNodeFavItemDO2VO(WFWorkflowNodeFavItemDO entity) throws VciBaseException;

    /**
     * 增加保存
     *
     * @param formDTO 表单DTO
     */
    WFWorkflowNodeFavItemVO addSave(WFWorkflowNodeFavItemDTO formDTO) throws VciBaseException;

    /**
     * 编辑保存
     *
     * @param formDTO 表单DTO
     */
    WFWorkflowNodeFavItemVO editSave(WFWorkflowNodeFavItemDTO formDTO) throws VciBaseException;

    /**
     * 删除
     *
     * @param formDTO 表单DTO
     */
    BaseResult deleteWFWorkflowNodeFavItem(WFWorkflowNodeFavItemDTO formDTO) throws VciBaseException;

    /**
     * 查询通过oid
     *
     * @param objectOid
     * @return
     * @throws VciBaseException
     */
    WFWorkflowNodeFavItemVO getObjectByOid(String objectOid) throws VciBaseException;

    /**
     * 查询通过oids
     *
     * @param oids
     * @return
     * @throws VciBaseException
     */
    Collection<WFWorkflowNodeFavItemVO> listWFWorkflowNodeFavItemByOids(Collection<String> oids) throws VciBaseException;

    /**
     * 查询WFWorkflowNodeFavItem
     *
     * @param requestMap
     * @param page
     * @return
     * @throws VciBaseException
     */
    DataGrid<WFWorkflowNodeFavItemVO> refDataGridWFWorkflowNodeFavItem(Map<String, String> requestMap, PageHelper page) throws VciBaseException;
}
