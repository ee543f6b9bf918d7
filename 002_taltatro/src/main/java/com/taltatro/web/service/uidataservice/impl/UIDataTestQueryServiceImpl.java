/*
 * Serves grid data for a business type by running one SQL select against that type's table,
 * filtered to a fixed set of three oid values, and wrapping the converted rows in a DataGrid. The
 * form, tree and template lookups return null.
 */
package com.taltatro.web.service.uidataservice.impl;

import com.taltatro.corba.query.data.KV;
import com.taltatro.web.pageModel.UIFormDataVO;
import com.taltatro.web.query.UIDataGridQuery;
import com.taltatro.web.query.UIFormQuery;
import com.taltatro.web.query.UITreeQuery;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.UIDataTree;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.service.uidataservice.UIDataBaseServiceI;
import com.taltatro.web.util.PlatformClientUtil;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class UIDataTestQueryServiceImpl implements UIDataBaseServiceI {
    @Override
    public DataGrid getDataForGrid(UIDataGridQuery dataGridQuery) throws Exception {

        PlatformClientUtil platformClientUtil = new PlatformClientUtil();
        // The table name comes from the query's btmName through VciBaseUtil.getTableName. The oid
        // filter does not depend on the query, so any type yields at most those three records.
        String sql="select * from "+VciBaseUtil.getTableName(dataGridQuery.getBtmName())+" where oid in ('D5DFA9D3-D2AF-4D1D-850F-73B102532740','BCE5B0E3-A49C-2453-8E62-8F4C7F4BEDF2','257BB15B-12CF-68D2-FCFE-1FA3E29DBD1E')";
        KV[][] kvs=platformClientUtil.getQueryService().queryBySql(sql);
        List<Map<String,Object>> resultMap=convertKV2ListMap(kvs);
        DataGrid dataGrid=new DataGrid();

        dataGrid.setData(resultMap);
        // Total is the size of this one result rather than a paged count, so three matching rows
        // give a total of 3.
        dataGrid.setTotal(resultMap.size());
        return dataGrid;
    }


    @Override
    public UIFormDataVO getDataForForm(UIFormQuery formQuery) throws Exception {

        // Callers receive null here and must handle it themselves.
        return null;
    }


    @Override
    public List<UIDataTree> getDataForTree(UITreeQuery treeQuery) throws Exception {
        return null;
    }

    @Override
    public BaseResult getDataByTemp(UITreeQuery treeQuery) throws Exception {
        return null;
    }
}
