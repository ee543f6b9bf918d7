/*
 * Declares lookups of attribute page objects, by id or as a full list or map, and conversion of
 * attribute definitions into those page objects.
 */
package com.taltatro.web.service;

import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.web.pageModel.OsAttributeVO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 属性服务接口
 */
public interface WebAttributeServiceI {
    List<OsAttributeVO> listAttrByIds(Collection<String> ids);

    /**
     * Overload that also receives a map of attribute page objects, the same type that
     * selectAllAttributeMap returns.
     */
    List<OsAttributeVO> listAttrByIds(Collection<String> ids, Map<String, OsAttributeVO> attributeMap);

    /**
     * 查询全量属性对象
     * @return
     */
    List<OsAttributeVO> selectAllAttribute();

    /**
     * 查询属性map
     * @return
     */
    Map<String, OsAttributeVO> selectAllAttributeMap();

    /**
     * 属性定义转页面对象
     *
     * @param attributeDefs
     * @return
     */
    List<OsAttributeVO> attributeDO2VOs(Collection<AttributeDef> attributeDefs);

    /**
     * Single-definition counterpart of attributeDO2VOs.
     */
    OsAttributeVO attributeDO2VO(AttributeDef attributeDef);
}
