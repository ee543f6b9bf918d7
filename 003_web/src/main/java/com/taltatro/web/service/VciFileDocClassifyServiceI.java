package com.taltatro.web.service;

import com.taltatro.dto.VciFileDocClassifyDTO;
import com.taltatro.dto.VciFileDocClassifyDTOList;
import com.taltatro.model.VciFileDocClassifyDO;
import com.taltatro.pagemodel.VciFileDocClassifyVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.web.pageModel.KeyValue;
import com.taltatro.starter.web.pagemodel.PageHelper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 文档分类服务接口
 */
public interface VciFileDocClassifyServiceI {

    /**
     * 列表查询
     *
     * @param requestMap 请求参数
     * @param page       分页参数
     */
    DataGrid<VciFileDocClassifyVO> gridVciFileDocClassify(Map<String, String> requestMap, PageHelper page) throws VciBaseException;

    /**
     * 持久化对象转页面对象
     *
     * @param entity 持久化对象
     * @return
     */
    List<VciFileDocClassifyVO> vciFileDocClassifyDO2VOs(Collection<VciFileDocClassifyDO> entity) throws VciBaseException;

    /**
     * 持久化对象转页面对象
     *
     * @param entity 持久化对象
     * @return
     */
    VciFileDocClassifyVO vciFileDocClassifyDO2VO(VciFileDocClassifyDO entity) throws VciBaseException;

    /**
     * 增加保存
     *
     * @param formDTO 表单DTO
     */
    VciFileDocClassifyVO addSave(VciFileDocClassifyDTO formDTO) throws VciBaseException;

    /**
     * 编辑保存
     *
     * @param formDTO 表单DTO
     */
    VciFileDocClassifyVO editSave(VciFileDocClassifyDTO formDTO) throws VciBaseException;

    /**
     * 删除
     *
     * @param formDTO 表单DTO
     */
    BaseResult deleteVciFileDocClassify(VciFileDocClassifyDTO formDTO) throws VciBaseException;

    /**
     * 查询通过oid
     *
     * @param objectOid
     * @return
     * @throws VciBaseException
     */
    VciFileDocClassifyVO getObjectByOid(String objectOid) throws VciBaseException;

    /**
     * 查询通过oids
     *
     * @param oids
     * @return
     * @throws VciBaseException
     */
    Collection<VciFileDocClassifyVO> listVciFileDocClassifyByOids(Collection<String> oids) throws VciBaseException;

    /**
     * 查询VciFileDocClassify
     *
     * @param requestMap
     * @param page
     * @return
     * @throws VciBaseException
     */
    DataGrid<VciFileDocClassifyVO> refDataGridVciFileDocClassify(Map<String, String> requestMap, PageHelper page) throws VciBaseException;

    /**
     * 检查文档分类ID是否存在
     * @param fileDocClassifyIds
     * @return
     */
    BaseResult checkClassifyIdsExist(Collection<String> fileDocClassifyIds);

    /**
     * 批量导入保存
     *
     * @param docClassifyDTOList
     * @return
     */
    BaseResult batchAddSave(VciFileDocClassifyDTOList docClassifyDTOList);

    /**
     * 查询通过ID
     *
     * @param id
     * @return
     * @throws VciBaseException
     */
    VciFileDocClassifyVO getObjectById(String id) throws VciBaseException;

    /**
     * 查询通过ids
     *
     * @param ids
     * @return
     * @throws VciBaseException
     */
    List<VciFileDocClassifyVO> listVciFileDocClassifyByIds(Collection<String> ids) throws VciBaseException;

    /**
     * Lists every document classification as key/value pairs for a selection list. It takes no
     * request map or PageHelper, so unlike gridVciFileDocClassify and
     * refDataGridVciFileDocClassify it applies no filter and no paging. The whole result comes
     * back in one list. Callers showing all classifications at once should use this instead of the
     * grid methods.
     */
    List<KeyValue> comboFileDocClassify();
}
