package com.taltatro.web.service;

import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.web.pageModel.OsERVO;
import com.taltatro.web.pageModel.OsLifeCycleLineVO;
import com.taltatro.web.pageModel.OsLifeCycleVO;
import com.taltatro.web.pageModel.OsStatusVO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Service for lifecycles, their statuses and status transitions. transStatus comes in single, List
 * and array forms, and transCboStatus takes a List. getTransVO and doTransVO split finding a
 * from/to transition from applying it to one object. batchTransVo takes parallel arrays; the
 * signatures do not require them to be the same length. Lifecycles can be converted in both
 * directions, LifeCycle to OsLifeCycleVO and back. selectAllLifeCycle and selectAllLifeCycleMap
 * return the same set as a List or a Map. Status names are looked up by their English code through
 * getStatusText.
 */
public interface OsLifeCycleServiceI extends OsBaseServiceI {

    /**
     * 根据生命周期状态英文名获取生命周期状态名称.
     *
     * @param value the value
     * @return the status text
     * @throws VciBaseException the VCI base exception
     */
    String getStatusText(String value) throws VciBaseException;

    /**
     * 将指定的业务对象修改成指定的状态.
     *
     * @param bo     the bo
     * @param toStat the to stat
     * @throws VciBaseException the VCI base exception
     */
    void transStatus(BusinessObject bo, String toStat) throws VciBaseException;

    /**
     * 批量转换成指定的状态.
     *
     * @param bos    the bos
     * @param toStat the to stat
     * @throws VciBaseException the vci base exception
     */
    void transStatus(List<BusinessObject> bos, String toStat) throws VciBaseException;

    /**
     * Trans status.
     *
     * @param bos    the bos
     * @param toStat the to stat
     * @throws VciBaseException the vci base exception
     */
    void transStatus(BusinessObject[] bos, String toStat) throws VciBaseException;

    /**
     * 批量更新CBO的状态.
     *
     * @param bos    the bos
     * @param toStat the to stat
     * @throws VciBaseException the vci base exception
     */
    void transCboStatus(List<BusinessObject> bos, String toStat) throws VciBaseException;

    /**
     * 获取生命周期.
     *
     * @param lifeCycleId the life cycle id
     * @return the life cycle by id
     */
    OsLifeCycleVO getLifeCycleById(String lifeCycleId);

    /**
     * 将集合中的LifeCycle数据转换成List值对象.
     *
     * @param lcIterator the lc iterator
     * @return the list
     */
    List<OsLifeCycleVO> lifeCycleDO2VOs(Collection<LifeCycle> lcIterator);

    /**
     * 单个实体转换.
     *
     * @param lc the lc
     * @return the os life cycle vo
     */
    OsLifeCycleVO lifeCycleDO2VO(LifeCycle lc);

    /**
     * 单个实体转换.
     *
     * @param lifeCycleVO the life cycle vo
     * @return the life cycle
     */
    LifeCycle lifeCycleVO2DO(OsLifeCycleVO lifeCycleVO);

    /**
     * 获取生命周期.
     *
     * @return the all life cycle
     * @throws VciBaseException the vci base exception
     */
    List<OsLifeCycleVO> selectAllLifeCycle() throws VciBaseException;

    /**
     * 获取所有生命周期，并将生命周期对象放入到Map中.
     *
     * @return the all life cycle map
     * @throws VciBaseException the vci base exception
     */
    Map<String, OsLifeCycleVO> selectAllLifeCycleMap() throws VciBaseException;

    /**
     * 根据 lifeCycleId以及From和To状态获取直接可转换的目标状态对应的流转配置值对象.
     *
     * @param lifeCycleId the life cycle id
     * @param fromStat    the from stat
     * @param toStat      the to stat
     * @return the trans vo
     * @throws VciBaseException the vci base exception
     */
    OsLifeCycleLineVO getTransVO(String lifeCycleId, String fromStat, String toStat) throws VciBaseException;

    /**
     * 根据转换配置值对象修改业务对象的状态.
     *
     * @param bo     the bo
     * @param lineVO the line vo
     * @throws VciBaseException the vci base exception
     */
    void doTransVO(BusinessObject bo, OsLifeCycleLineVO lineVO) throws VciBaseException;

    /**
     * 多个数据状态流转.
     *
     * @param bos     the bos
     * @param lineVOs the line vo s
     * @param toStats the to stats
     * @throws VciBaseException the vci base exception
     */
    void batchTransVo(BusinessObject[] bos, OsLifeCycleLineVO[] lineVOs, String[] toStats) throws VciBaseException;

    /**
     * Batch trans vo.
     *
     * @param bos     the bos
     * @param lineVOs the line vo s
     * @throws VciBaseException the vci base exception
     */
    void batchTransVo(BusinessObject[] bos, OsLifeCycleLineVO[] lineVOs) throws VciBaseException;

    /**
     * 根据生命周期查询相关生命周期状态值对象.
     *
     * @param lcId the lc id
     * @return the list
     */
    List<OsStatusVO> listStatusById(String lcId);

    /**
     * 批量新增生命周期.
     *
     * @param lifeCycles the life cycles
     */
    void batchAddLifeCycle(List<LifeCycle> lifeCycles);

    /**
     * 批量编辑生命周期.
     *
     * @param lifeCycleList the life cycle list
     */
    void batchEditLifeCycle(List<LifeCycle> lifeCycleList);

    /**
     * 获取已经设定了相应生命周期状态的生命周期值对象.
     *
     * @param statCode the stat code
     * @return the data grid
     */
    DataGrid<OsLifeCycleVO> listStatusUsed(String statCode);

    /**
     * 查询生命周期状态是否使用.
     *
     * @param statusDO the status do
     * @return the boolean
     */
    boolean checkStatusUsed(OsStatusVO statusDO);

    /**
     * 查询生命周期.
     *
     * @param lifeCycleQueryParams the life cycle query params
     * @return the data grid
     */
    DataGrid<OsLifeCycleVO> gridLifeCycle(BaseQueryObject lifeCycleQueryParams);

    /**
     * 生命周期状态图.
     *
     * @param id the id
     * @return the er vo
     */
    OsERVO listLinesPic(String id);
}
