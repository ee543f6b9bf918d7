/*
 * Declares link type lookups, as a list or as a map, and conversion of LinkType data objects into
 * OsLinkTypeVO views, one at a time or in bulk.
 */
package com.taltatro.web.service;

import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.web.pageModel.OsLinkTypeVO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface WebLinkTypeServiceI {

    List<OsLinkTypeVO> selectAllLink();

    Map<String, OsLinkTypeVO> selectAllLinkMap();

    /**
     * <li>LinkType数据对象集合转VO对象集合</li>
     * @Param:Collection<LinkType> ltList 链接类型对象集合
     * @return List<LinkTypeVO> 关联信息VO对象集合
     */
    List<OsLinkTypeVO> linkTypeDO2VOs(Collection<LinkType> ltList);

    OsLinkTypeVO linkTypeDO2VO(LinkType linktype);

}
