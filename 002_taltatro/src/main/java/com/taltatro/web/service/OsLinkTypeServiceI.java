package com.taltatro.web.service;

import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.web.pageModel.OsBtmTypeAttributeVO;
import com.taltatro.web.pageModel.OsLinkTypeAttributeVO;
import com.taltatro.web.pageModel.OsLinkTypeVO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Link type definitions, returned as a List, a Map or a paged DataGrid. Lookups go by id through
 * getLinkTypeById or by oid through selectByOid. The DO2VO methods convert from the LinkType
 * model.
 */
public interface OsLinkTypeServiceI extends OsBaseServiceI {
    /**
     * 查询所有的链接定义.
     *
     * @return the all link
     */
    List<OsLinkTypeVO> selectAllLink();

    /**
     * 查询所有的链接定义.
     *
     * @return the all link map
     */
    Map<String, OsLinkTypeVO> selectAllLinkMap();

    /**
     * Os link type vo.
     *
     * @param linkTypesIterator the link types iterator
     * @return the list
     */
    List<OsLinkTypeVO> linkTypeDO2VOs(Collection<LinkType> linkTypesIterator);

    /**
     * Os link type vo.
     *
     * @param ltc the ltc
     * @return the os link type vo
     */
    OsLinkTypeVO linkTypeDO2VO(LinkType ltc);

    /**
     * List link type ids.
     *
     * @param typeIds the type ids
     * @return the list
     */
    List<OsLinkTypeVO> listLinkTypeIds(Collection<String> typeIds);

    /**
     * 获取链接类型.
     *
     * @param linkTypeId the link type id
     * @return the link type by id
     */
    OsLinkTypeVO getLinkTypeById(String linkTypeId);

    /**
     * 根据链接类型ID查询对应的属性
     *
     * @param linkTypeId the link type id
     * @return the list
     */
    List<OsLinkTypeAttributeVO> listAttributeByLinkId(String linkTypeId);

    /**
     * 链接类型表格.
     *
     * @param queryParams the query params
     * @return the data grid
     */
    DataGrid<OsLinkTypeVO> gridLinkType(BaseQueryObject queryParams);

    /**
     * 根据OID查询链接类型
     *
     * @param linkTypeOid the oid
     * @return the os link type vo
     */
    OsLinkTypeVO selectByOid(String linkTypeOid);

    /**
     * Takes a link type id but returns OsBtmTypeAttributeVO entries, the business-type attribute
     * model, not OsLinkTypeAttributeVO.
     */
    List<OsBtmTypeAttributeVO> checkAttributeTypeDifferent(String linkTypeId);
}
