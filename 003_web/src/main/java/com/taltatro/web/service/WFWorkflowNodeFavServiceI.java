package com.taltatro.web.service;

import com.taltatro.dto.WFWorkflowNodeFavDTO;
import com.taltatro.model.WFWorkflowNodeFavDO;
import com.taltatro.pagemodel.WFWorkflowNodeFavItemVO;
import com.taltatro.pagemodel.WFWorkflowNodeFavVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 工作流节点收藏接口
 */
public interface WFWorkflowNodeFavServiceI {

    /**
     * 列表查询
     *
     * @param requestMap 请求参数
     * @param page       分页参数
     */
    DataGrid<WFWorkflowNodeFavVO> gridWFWorkflowNodeFav(Map<String, String> requestMap, PageHelper page) throws VciBaseException;

    /**
     * 持久化对象转页面对象
     *
     * @param entity 持久化对象
     * @return
     */
    List<WFWorkflowNodeFavVO> wFWorkflowNodeFavDO2VOs(Collection<WFWorkflowNodeFavDO> entity) throws VciBaseException;

    /**
     * 持久化对象转页面对象
     *
     * @param entity 持久化对象
     * @return
     */
    WFWorkflowNodeFavVO wFWorkflowNodeFavDO2VO(WFWorkflowNodeFavDO entity) throws VciBaseException;

    /**
     * 增加保存
     *
     * @param formDTO 表单DTO
     */
    WFWorkflowNodeFavVO addSave(WFWorkflowNodeFavDTO formDTO) throws VciBaseException;

    /**
     * 编辑保存
     *
     * @param formDTO 表单DTO
     */
    WFWorkflowNodeFavVO editSave(WFWorkflowNodeFavDTO formDTO) throws VciBaseException;

    /**
     * 删除
     *
     * @param formDTO 表单DTO
     */
    BaseResult deleteWFWorkflowNodeFav(WFWorkflowNodeFavDTO formDTO) throws VciBaseException;

    /**
     * 查询通过oid
     *
     * @param objectOid
     * @return
     * @throws VciBaseException
     */
    WFWorkflowNodeFavVO getObjectByOid(String objectOid) throws VciBaseException;

    /**
     * 查询通过oids
     *
     * @param oids
     * @return
     * @throws VciBaseException
     */
    Collection<WFWorkflowNodeFavVO> listWFWorkflowNodeFavByOids(Collection<String> oids) throws VciBaseException;

    /**
     * 查询WFWorkflowNodeFav
     *
     * @param requestMap
     * @param page
     * @return
     * @throws VciBaseException
     */
    DataGrid<WFWorkflowNodeFavVO> refDataGridWFWorkflowNodeFav(Map<String, String> requestMap, PageHelper page) throws VciBaseException;

    /**
     * 根据方案查询出方案下当前用户可用的收藏列表和项目
     *
     * @param schemaId
     * @return
     */
    List<WFWorkflowNodeFavItemVO> listNodeFavItemVOBySchema(String schemaId) throws VciBaseException;
}
