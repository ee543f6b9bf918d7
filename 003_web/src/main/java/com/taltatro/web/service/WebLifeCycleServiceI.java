package com.taltatro.web.service;

import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.web.pageModel.OsLifeCycleLineVO;
import com.taltatro.web.pageModel.OsLifeCycleVO;
import com.taltatro.web.pageModel.OsStatusVO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * State changes on BusinessObject and lookup of lifecycle definitions. No method here declares a
 * checked exception, so failures can only surface as unchecked exceptions. The status names in the
 * examples use the same prefixed form whether they go to transStatus, transCboStatus or
 * getTransVO. Both batchTransVo overloads take parallel arrays, and the longer one adds a comments
 * array.
 */
public interface WebLifeCycleServiceI {

    /**
     * 同步提交其状态转换，并添加相应生命周期（用于标识状态是哪个生命周期下的）
     * <pre>
     *      //状态切换方案1 使用status的nameSpace进行切换
     *     BusinessObjectFactory businessObjectFactory = BOManagerFactoryAccess.getBusinessObjectFactory();
     *     BusinessObject bo = businessObjectFactory.createBusinessObject(btmOid);
     *     bo.setStateName("ZKF::9.大改18");
     *     webBoService.addSave(bo);
     *
     *     //批量状态切换 使用status的nameSpace进行切换
     *     webLifeCycleService.transCboStatus(bos, "ZKF::9.大改18");
     * </pre>
     *
     * @param bo 状态切换对象
     * @param newStatus 状态提交至哪个状态, ZKF::9.大改18
     * @throws VciBaseException  异常信息
     */
    void transStatus(BusinessObject bo, String newStatus);

    /**
     * 批量切换其状态
     * @param bos 状态切换对象
     * @param newStatus 状态提交至哪个状态, ZKF::9.大改18
     * @throws VciBaseException  异常信息
     */
    void transStatus(BusinessObject[] bos , String newStatus);

    /**
     * 批量切换业务对象CBO的状态
     * @param bos cbo对象集合，须添加ts
     * @param newStatus 状态提交至哪个状态, ZKF::9.大改18
     * @throws VciBaseException 异常信息
     */
    void transCboStatus(List<BusinessObject> bos, String newStatus);


    /**
     * <li>根据生命周期定义ID和起始状态组装一个OsLifeCycleLineVO对象</li>
     * @Param:String 生命周期的定义OID
     * @Param:String 起始状态
     * @param nextStatus 状态提交至哪个状态, ZKF::9.大改18
     * @return OsLifeCycleLineVO 生命周期转换定义
     */
    OsLifeCycleLineVO getTransVO(String oid, String startStatus, String nextStatus);

    /**
     * 转换状态
     * <pre>
     *
     *       //方案2 使用生命周期+状态提交
     *       OsLifeCycleLineVO lifeCycleLineVo = webLifeCycleService.getTransVO(lifeCycleOid, "ZKF::2.签发", "ZKF::2.修改");
     *       webLifeCycleService.doTransVO(bo, lifeCycleLineVo);
     *
     *        //方案3 使用生命周期索引进行状态提交
     *       bo.setAttributeValue(com.taltatro.ubcs.starter.util.IAttrConst.BO_ATTR_CURRENTLIFECYCLINDEX,"0");
     *       bo.setAttributeValue(com.taltatro.ubcs.starter.util.IAttrConst.BO_ATTR_CURRENTSTATUSINDEX,String.valueOf(0));
     *       bo.setAttributeValue(com.taltatro.ubcs.starter.util.IAttrConst.BO_ATTR_NEXTSTATUSINDEX,String.valueOf(1));
     *       bo.setAttributeValue(com.taltatro.ubcs.starter.util.IAttrConst.BO_ATTR_CURRENTSTATUSNAME,"ZKF::1.设计");
     *       webBoService.persistenceBatch(webBatchService.newBatch().setAddObjs(bo));
     *
     * </pre>
     * @Param:BusinessObject bo数据对象
     * @Param:OsLifeCycleLineVO 生命周期转换定义
     */
    void doTransVO(BusinessObject bo, OsLifeCycleLineVO transVO);

    /**
     * 批量转换业务数据对象
     * @Param:BusinessObject[] bos数据对象
     * @Param:OsLifeCycleLineVO[] transVOs 生命周期转换定义,长度相当于bos
     * @throws VciBaseException 异常对象
     */
    void batchTransVo(BusinessObject[] bos, OsLifeCycleLineVO[] transVOs);

    /**
     * 批量转换业务数据对象
     * @Param:BusinessObject[] bos数据对象
     * @Param:OsLifeCycleLineVO[] transVOs 生命周期转换定义,长度相当于bos
     * @Param:String[]  审批意见
     */
    void batchTransVo(BusinessObject[] bos, OsLifeCycleLineVO[] transVOs, String[] comments);

    /**
     * <li>根据ID获取生命周期生命周期对象</li>
     * @Param:String 生命周期ID
     * @Return OsLifeCycleVO 生命周期对象
     */
    OsLifeCycleVO getLifeCycleById(String nameSpace);

    /**
     * 所有生命周期定义
     * @Return Map<OID, OsLifeCycleVO>
     */
    Map<String, OsLifeCycleVO> selectAllLifeCycleMap();

    /**
     * 所有生命周期定义
     * @Return List<OsLifeCycleVO>
     */
    List<OsLifeCycleVO> selectAllLifeCycle();

    /**
     * Collection form of lifeCycleDO2VO.
     */
    List<OsLifeCycleVO> lifeCycleDO2VOs(Collection<LifeCycle> lcList);

    /**
     * Converts one LifeCycle definition into its VO.
     */
    OsLifeCycleVO lifeCycleDO2VO(LifeCycle lc);

    /**
     * <li>查询生命周期的状态列表</li>
     * @param lifeCycleId 生命周期对ID
     * @return List<StatusVO> 状态对象列表
     * @throws VciBaseException 异常对象
     */
    public List<OsStatusVO> listStatusById(String lifeCycleId);

}
