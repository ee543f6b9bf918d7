/*
 * Shared default helpers for the metadata services, used to build paged grids.
 * queryObjectServiceInfoBySql builds rownum-paged SQL over one table from id and name filters. It
 * runs the SQL through WebBoServiceI, taken from the Spring context. Each row is copied into a new
 * doClass instance, with an optional callback, and the matching rows are counted for the total.
 * gridObject queries through a query wrapper and keeps only rows whose id has a ready-made view
 * object. clearCache is left to the implementations.
 */
package com.taltatro.web.service;

import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.util.ApplicationContextProvider;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.other.OsMapToObjFunction;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * @className: OsBaseServiceI
 * @description: 基础服务接口
 */
public interface OsBaseServiceI {


    default <T> DataGrid<T> queryObjectServiceInfoBySql(Map<String, String> conditionMap,
                                                        PageHelper pageHelper,
                                                        String tableName,
                                                        Class<T> doClass,
                                                        OsMapToObjFunction<T> mapToObjFunction) {
        List<String> conditionSqlList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(conditionMap)) {
            // Only the keys id and name, in any case, become filters; other keys are ignored and
            // empty values are skipped. id matches the column name and name matches the column
            // label. Quotes are doubled and '*' becomes '%', so "ab*" gives name like 'ab%'.
            for (String key : conditionMap.keySet()) {
                String value = conditionMap.get(key);
                if ("id".equalsIgnoreCase(key) && !"".equalsIgnoreCase(value)) {
                    conditionSqlList.add(" name like '" + conditionMap.get(key).replace("'", "''").replace("*", "%") + "' ");
                }
                if ("name".equalsIgnoreCase(key) && !"".equalsIgnoreCase(value)) {
                    conditionSqlList.add(" label like '" + conditionMap.get(key).replace("'", "''").replace("*", "%") + "' ");
                }
            }
        }

        String pageSql = "";
        // A missing helper or a limit of -1 means no paging. With limit 10 and page 3 the bounds
        // are rownum < 31 and RN >= 21, giving rows 21 to 30.
        if (pageHelper != null && pageHelper.getLimit() > -1) {
            pageSql = ") A" +
                    " where rownum < " + (pageHelper.getLimit() * pageHelper.getPage() + 1) +
                    " ) where RN >= " + (pageHelper.getLimit() * (pageHelper.getPage() - 1) + 1);
        }
        String whereSql = "";
        if (!CollectionUtils.isEmpty(conditionSqlList)) {
            // Filters are joined with and, with no and after the last one.
            for (int i = 0; i < conditionSqlList.size(); i++) {
                whereSql += (conditionSqlList.get(i));
                if (i != conditionSqlList.size() - 1) {
                    whereSql += (" and ");
                }
            }
        }
        // For the plenum table an empty literal is selected under the description alias instead of
        // a description column.
        String baseSql = "select oid,to_char(ts,'yyyy-mm-dd hh24:mi:ss') as ts," +
                "creator,to_char(createTime,'yyyy-mm-dd hh24:mi:ss') as createTime," +
                "modifier,to_char(modifyTime,'yyyy-mm-dd hh24:mi:ss') as modifyTime," +
                "name,label," + ("plenum".equalsIgnoreCase(tableName) ? " '' as " : "") + "description" +
                " from  " + tableName + (StringUtils.isNotBlank(whereSql) ? (" where " + whereSql) : "");
        // Ordering by lower(name) makes the sort ignore case. It applies inside the paging
        // wrapper, so pages follow this order.
        baseSql += " order by lower(name) asc ";

        // With paging the sorted query is wrapped twice: rownum is fixed after ordering, and the
        // outer level filters on RN.
        // The plain outer column list is always put around the query (not only when paging): the caller maps
        // the answer's columns by splitting the first select list at its commas, which those of to_char break.
        String sql = " select oid,ts,creator,createTime,modifier,modifyTime,name,label,description  from ("
                + (StringUtils.isNotBlank(pageSql) ? "select A.* , rownum RN from (" : "")
                + baseSql + (StringUtils.isNotBlank(pageSql) ? pageSql : ")");

        // The service is fetched from the application context because a default interface method
        // cannot receive injection.
        WebBoServiceI boService = ApplicationContextProvider.getApplicationContext().getBean(WebBoServiceI.class);
        List<BusinessObject> dataMap = boService.queryBySql(sql, null);
        DataGrid<T> dataGrid = new DataGrid<>();
        if (!CollectionUtils.isEmpty(dataMap)) {
            List<T> dataList = new ArrayList<>();
            dataMap.stream().forEach(cbo -> {
                T obj = null;
                try {
                    // Each row gets a new instance through the no-argument constructor.
                    obj = doClass.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                // Keys are the result's column names and values are doClass field names. For
                // example, column name fills field id, and column label fills field name.
                Map<String, String> fieldMap = new HashMap<>();
                fieldMap.put("oid", "oid");
                fieldMap.put("name", "id");
                fieldMap.put("label", "name");
                fieldMap.put("description", "description");
                fieldMap.put("creator", "creator");
                fieldMap.put("modifier", "lastModifier");
                fieldMap.put("createtime", "createTime");
                fieldMap.put("modifyTime", "lastModifyTime");
                fieldMap.put("ts", "ts");
                WebUtil.copyValueToObjectFromCbos(cbo, obj, fieldMap);

                // The callback runs after the standard copy, so it can add fields or overwrite
                // them.
                if (mapToObjFunction != null) {
                    mapToObjFunction.convert(cbo, obj);
                }

                dataList.add(obj);
            });

            dataGrid.setData(dataList);
            // The count reuses the same where clause without paging, and runs only when the page
            // has rows. An empty page leaves the DataGrid's default total.
            List<Map> maps = boService.queryBySqlForMap("select count(oid) as total from " + tableName + " " +
                    (StringUtils.isNotBlank(whereSql) ? (" where " + whereSql) : ""), null);
            dataGrid.setTotal(VciBaseUtil.getInt(maps.get(0).get("total").toString()));
        }
        return dataGrid;
    }


    /**
     * 通用的grid方法
     *
     * @param baseQueryObject
     * @param tClass
     * @param voMap
     * @param voClass
     * @return
     */
    default DataGrid gridObject(BaseQueryObject baseQueryObject, Class<?> tClass, Map<String, ?> voMap, Class<?> voClass) {
        // A null query object and a null page helper are replaced with defaults, and name
        // ascending is added as the default sort.
        if (baseQueryObject == null) {
            baseQueryObject = new BaseQueryObject();
        }
        PageHelper pageHelper = baseQueryObject.getPageHelper();
        if (pageHelper == null) {
            pageHelper = new PageHelper(-1);
        }
        pageHelper.addDefaultAsc("name");
        VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(baseQueryObject.getConditionMap(), tClass, pageHelper);
        // The converted condition map must be in place before wrapperSql builds the query from it.
        queryWrapperForDO.setConditionMap(queryWrapperForDO.switchConditionMap());
        queryWrapperForDO.wrapperSql();
        WebBoServiceI boService = ApplicationContextProvider.getBean(WebBoServiceI.class);
        List<?> doList = boService.selectByQueryWrapper(queryWrapperForDO, tClass);
        DataGrid dataGrid = new DataGrid();
        if (!CollectionUtils.isEmpty(doList)) {
            List voList = new ArrayList();
            // Each row's id field is read by reflection. Only rows whose id is a key of voMap add
            // that view object, so the data can be shorter than the total, which counts every
            // matching row.
            doList.stream().forEach(obj -> {
                String id = VciBaseUtil.getStringValueFromObject(VciBaseUtil.getValueFromField("id", obj));
                if (voMap.containsKey(id)) {
                    voList.add(voMap.get(id));
                }
            });
            dataGrid.setData(voList);
            dataGrid.setTotal(VciBaseUtil.getInt(String.valueOf(boService.countByQueryWrapper(queryWrapperForDO, tClass))));
        }
        return dataGrid;
    }

    void clearCache();
}
