/*
 * Declares the contract for BdHomeConfig records: add, edit and delete from a BdHomeConfigDTO,
 * fetch one by oid, page through them with a BaseQueryObject into a DataGrid, or list them all.
 */
package com.taltatro.web.service;

import com.taltatro.dto.BdHomeConfigDTO;
import com.taltatro.pagemodel.BdHomeConfigVO;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.DataGrid;

import java.util.List;

public interface HomeConfigServiceI {
    void addData(BdHomeConfigDTO dto);

    void editData(BdHomeConfigDTO dto);

    void delData(BdHomeConfigDTO dto);

    BdHomeConfigVO getDataByOid(String oid);

    DataGrid<BdHomeConfigVO> gridData(BaseQueryObject queryObject);

    List<BdHomeConfigVO> getAllData();
}
