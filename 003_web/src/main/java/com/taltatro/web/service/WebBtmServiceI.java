package com.taltatro.web.service;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.web.pageModel.OsAttributeVO;
import com.taltatro.web.pageModel.OsBtmTypeAttributeVO;
import com.taltatro.web.pageModel.OsBtmTypeVO;
import com.taltatro.web.pageModel.OsUsedAttributeVO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Business type lookup and conversion from BizType to OsBtmTypeVO. The attrVOMap overloads let a
 * caller pass an attribute map it already holds, keyed by String. Only getBtmById declares a
 * checked exception (PLException). listBtmUsedInfo adds includeSuper to control whether the parent
 * type's attributes are included.
 */
public interface WebBtmServiceI {

    /**
     * 获取业务类型
     * @param nameSpace
     * @return
     * @throws PLException
     */
    OsBtmTypeVO getBtmById(String nameSpace) throws PLException;

    /**
     * <li>BizType对象转VO对象</li>
     * @Param:BizType bizType 业务类型对象
     * @Param:Map<String,OsAttributeVO> 属性以及视图属性关联对象
     * @return OsBtmTypeVO 业务类型对象
     */
    OsBtmTypeVO btmDO2VO(BizType bizType, Map<String, OsAttributeVO> attrVOMap);

    /**
     * <li>BTM对象使用的属性信息</li>
     * @param btmOid 业务类型ID
     * @return
     */
    List<OsUsedAttributeVO> listBtmUsedInfo(String btmOid);

    /**
     * <li>业务类型使用的属性信息</li>
     * @param btmOid 业务类型ID
     * @param includeSuper 是否包含父对象
     * @return
     */
    List<OsUsedAttributeVO> listBtmUsedInfo(String btmOid, boolean includeSuper);

    /**
     * <li>查询所有的BTM对象</li>
     * @Return Map:key:BTM对象的OID value:BTM对象的VO对象
     */
    Map<String, OsBtmTypeVO> selectAllBtmMap();

    /**
     * <li>查询所有的BTM对象</li>
     * @Param:Map<String,OsAttributeVO> 属性以及视图属性关联对象
     * @Return Map:key:BTM对象的OID value:BTM对象的VO对象
     */
    Map<String, OsBtmTypeVO> selectAllBtmMap(Map<String, OsAttributeVO> attrVOMap);

    /**
     * <li>查询所有的BTM对象</li>
     * @return List<BtmTypeVO> 业务类型对象集合
     */
    List<OsBtmTypeVO> selectAllBtm();

    /**
     * <li>查询所有的BTM对象</li>
     * @Param:Map<String,AttributeVO> 属性以及视图属性关联对象
     * @return List<BtmTypeVO> 业务类型对象集合
     */
    List<OsBtmTypeVO> selectAllBtm(Map<String, OsAttributeVO> attrVOMap);

    /**
     * <li>BizType数据对象集合转VO对象集合</li>
     * @Param:Collection<BizType> bizType 业务类型对象集合
     * @Param:Map<String,AttributeVO> 属性以及视图属性关联对象
     * @return List<BtmTypeVO> 业务类型对象集合
     */
    List<OsBtmTypeVO> btmDO2VOs(Collection<BizType> bizList, Map<String, OsAttributeVO> attrVOMap);


    /**
     *  根据id查询BTM
     */
    List<OsBtmTypeVO> listBtmByIds(Collection<String> oids);

    /**
     * <li>根据业务类型ID查询属性</li>
     * @param bizOid 业务类型ID
     */
    public List<OsBtmTypeAttributeVO> listAttributeByBtmId(String bizOid);
}
