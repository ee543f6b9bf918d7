package com.taltatro.web.service;

import com.taltatro.corba.omd.stm.StatePool;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.web.dto.OsStatusDTO;
import com.taltatro.web.pageModel.OsStatusVO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The Interface OsStatusServiceI .<br/>
 *
 */
public interface OsStatusServiceI extends OsBaseServiceI {

    /**
     * Converts one StatePool to a view object. statusDTO2DO goes the other way, from DTO to
     * StatePool.
     */
    OsStatusVO statusDO2VO(StatePool sp);

    /**
     * Collection form of statusDO2VO. batchAddStatus and batchEditSave take StatePool lists, while
     * addSave and editSave take one OsStatusDTO.
     */
    List<OsStatusVO> statusDO2VOs(Collection<StatePool> spIterator);

    /**
     * 获取所有生命周期状态.
     *
     * @return the all status
     */
    List<OsStatusVO> selectAllStatus();

    /**
     * 获取所有生命周期状态.
     *
     * @return the status map
     */
    Map<String, OsStatusVO> selectAllStatusMap();

    /**
     * 根据英文标识获取状态中文名称.
     *
     * @param statusCode the status code
     * @return the status text
     */
    String getStatusTextByValue(String statusCode);

    /**
     * 新增生命周期状态.
     *
     * @param sps the sps
     */
    void batchAddStatus(List<StatePool> sps);

    /**
     * 批量编辑生命周期状态.
     *
     * @param statePools the state pools
     */
    void batchEditSave(List<StatePool> statePools);

    /**
     * 分页查询生命周期状态.
     *
     * @param condition  the condition
     * @param pageHelper the page helper
     * @return the data grid
     */
    DataGrid<OsStatusVO> gridStatus(Map<String, String> condition, PageHelper pageHelper);

    /**
     * Gets the object by oid.
     *
     * @param oid the oid
     * @return the object by oid
     */
    OsStatusVO getObjectByOid(String oid);

    /**
     * Select by oid collection.
     *
     * @param oids the oid list
     * @return the list
     */
    List<OsStatusVO> selectByOidCollection(Collection<String> oids);

    /**
     * 新增保存状态
     *
     * @param status the status
     */
    void addSave(OsStatusDTO status);

    /**
     * 编辑状态
     *
     * @param status the status
     */
    void editSave(OsStatusDTO status);

    /**
     * 删除状态
     *
     * @param statusOid the status oid
     */
    void delete(String statusOid);

    /**
     * Status dto 2 do.
     *
     * @param status the status
     * @return the status pool
     */
    StatePool statusDTO2DO(OsStatusDTO status);
}
