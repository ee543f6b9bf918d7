package com.taltatro.web.service;

import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.web.dto.BdSelectInputCharDTO;
import com.taltatro.web.model.BdSelectInputCharDO;
import com.taltatro.web.pageModel.BdSelectInputCharVO;
import com.taltatro.web.pageModel.KeyValue;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 可输可选内容服务
 */
public interface BdSelectInputCharServiceI {

    /**
     * 查询可输可选内容的列表
     * @param conditionMap 查询条件
     * @param pageHelper 分页和排序
     * @return 表格数据
     */
    DataGrid<BdSelectInputCharVO> gridBdSelectInputChar(Map<String, String> conditionMap, PageHelper pageHelper) throws VciBaseException;

    /**
     * 批量数据对象转换为显示对象
     */
    List<BdSelectInputCharVO> bdSelectInputCharDO2VOs(Collection<BdSelectInputCharDO> bdSelectInputCharDOs) throws VciBaseException;

    /**
     * 数据对象转换为显示对象
     */
    BdSelectInputCharVO bdSelectInputCharDO2VO(BdSelectInputCharDO bdSelectInputCharDO) throws VciBaseException;

    /**
     * 增加可输可选内容
     * @return 添加后的显示对象，已经存在时为空
     */
    BdSelectInputCharVO addSave(BdSelectInputCharDTO bdSelectInputCharDTO) throws VciBaseException;

    /**
     * 修改可输可选内容
     */
    BdSelectInputCharVO editSave(BdSelectInputCharDTO bdSelectInputCharDTO) throws VciBaseException;

    /**
     * 删除可输可选内容
     */
    BaseResult deleteBdSelectInputChar(BdSelectInputCharDTO bdSelectInputCharDTO) throws VciBaseException;

    /**
     * 使用主键获取可输可选内容
     */
    BdSelectInputCharVO getObjectByOid(String oid) throws VciBaseException;

    /**
     * 使用主键集合获取可输可选内容
     */
    Collection<BdSelectInputCharVO> listBdSelectInputCharByOids(Collection<String> oidCollections) throws VciBaseException;

    /**
     * 参照的列表
     */
    DataGrid<BdSelectInputCharVO> refDataGridBdSelectInputChar(Map<String, String> conditionMap, PageHelper pageHelper) throws VciBaseException;

    /**
     * 使用命名空间和标识获取可选的内容
     * @param namespace 命名空间
     * @param flag 标识
     * @return 键值对
     */
    List<KeyValue> listByFlag(String namespace, String flag);

    /**
     * 保存一个输入的值
     */
    void save(String namespace, String flag, String value, SessionInfo sessionInfo);

    /**
     * 保存同一个命名空间下多个标识的值
     */
    void saveBySameNamespace(String namespace, Map<String, String> flagValueMap, SessionInfo sessionInfo);

    /**
     * 保存同一个命名空间和标识下的多个值
     */
    void saveBySameNamespaceAndFlag(String namespace, String flag, Collection<String> values, SessionInfo sessionInfo);
}
