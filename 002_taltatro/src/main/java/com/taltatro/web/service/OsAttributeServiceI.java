/*
 * Declares the attribute-definition service. It lists all attributes as a list or a map, converts
 * between platform AttributeDef objects and OsAttributeVO views (one or many), looks attributes up
 * by id, batch-adds and edits them, and serves a paged grid. It also holds a set of default
 * attributes with its own getters and setters.
 */
package com.taltatro.web.service;

import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.web.pageModel.OsAttributeVO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * @className: OsAttributeServiceI
 */
public interface OsAttributeServiceI extends OsBaseServiceI {


    List<OsAttributeVO> getDefaultAttributeVOs();

    /**
     * The default list and the default map have separate setters. Nothing in these signatures
     * keeps the two in step.
     */
    void setDefaultAttributeVOs(List<OsAttributeVO> defaultAttributeVOs);

    Map<String, OsAttributeVO> getDefaultAttributeVOMap();

    void setDefaultAttributeVOMap(Map<String, OsAttributeVO> defaultAttributeVOMap);

    List<OsAttributeVO> selectAllAttribute();

    Map<String, OsAttributeVO> selectAllAttributeMap();

    List<OsAttributeVO> attributeDO2VOs(Collection<AttributeDef> attributeDefs);

    OsAttributeVO attributeDO2VO(AttributeDef attributeDef);

    AttributeDef attributeVO2DO(OsAttributeVO attributeVO);

    OsAttributeVO getAttr(String attrId);

    List<OsAttributeVO> listAttrByIds(Collection<String> attrIds);

    void batchAddAttribute(List<AttributeDef> attributeDefIds);

    void batchEditAttribute(List<AttributeDef> attributeDefs);

    DataGrid<OsAttributeVO> gridAttribute(BaseQueryObject queryObject);

    boolean isDefaultAttr(String attrId);

}
