/*
 * Declares the service operations for PortalVI display objects: a paged grid query, add and edit
 * from a PortalVIDTO, a map from key to PortalVIVO covering all entries, and conversions between
 * the three forms. It extends OsBaseServiceI.
 */
package com.taltatro.web.service;

import com.taltatro.corba.portal.data.PortalVI;
import com.taltatro.dto.PortalVIDTO;
import com.taltatro.pagemodel.PortalVIVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface OsPortalVIServiceI extends OsBaseServiceI {

    /**
     * 表格查询数据
     */
    DataGrid<PortalVIVO> gridPortalVIVOs(BaseQueryObject queryObject);

    /**
     * 新增显示对象
     * @param portalVIDTO
     * @return BaseResult
     * @throws VciBaseException
     */
    BaseResult add(PortalVIDTO portalVIDTO) throws VciBaseException;

    /**
     * 更新显示对象
     * @param portalVIDTO
     * @return BaseResult
     * @throws VciBaseException
     */
    BaseResult edit(PortalVIDTO portalVIDTO) throws VciBaseException;

    /**
     * 查询Key-显示对象Value的map
     * @return Map<String, PortalVIVO>
     * @throws VciBaseException
     */
    Map<String,PortalVIVO> selectAllPortalVIMap() throws VciBaseException;

    /**
     * Collection-to-list conversion from PortalVI to PortalVIVO; the next line declares the
     * one-object form.
     */
    List<PortalVIVO> portalVIDOO2VOS(Collection<PortalVI> portalVIs);
    PortalVIVO portalVIDOO2VO(PortalVI portalVIDOO);
    /**
     * Same pair of collection and single forms, converting PortalVIDTO to PortalVI.
     */
    List<PortalVI> portalVIDTOO2VIS(Collection<PortalVIDTO> portalVIDTOs);
    PortalVI portalVIDTOO2VI(PortalVIDTO portalVIDTO);
}
